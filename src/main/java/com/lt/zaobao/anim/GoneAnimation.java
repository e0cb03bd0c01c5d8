/*
 * Animation listener that hides the given view with View.GONE when the animation ends, so it stops
 * taking layout space.
 */
package com.lt.zaobao.anim;

import android.view.View;
import android.view.animation.Animation;

public class GoneAnimation implements Animation.AnimationListener {
	private View view;
	public GoneAnimation(View view){
		this.view = view;
	}
	@Override
	public void onAnimationEnd(Animation arg0) {
		view.setVisibility(View.GONE);

	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}

}
