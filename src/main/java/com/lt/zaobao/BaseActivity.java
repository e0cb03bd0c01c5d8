/*
 * Base activity that reports itself to the ViewManager singleton each time it resumes and, when a
 * subclass sets mMyHandleBackButton, turns the back key into a step back through ViewManager's
 * history.
 */
package com.lt.zaobao;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.EmptyStackException;

public abstract class BaseActivity extends Activity {

    protected ViewManager mViewManager = ViewManager.getInstance();

    protected boolean mMyHandleBackButton = false;

    public void clickToTop() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
	 * 按下返回键时，若 mMyHandleBackButton 为真则由本页面处理返回，
	 * 回到 ViewManager 堆栈中的上一个页面。
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;

        // For the back key super.onKeyDown is never called; with the flag off the method returns
        // false and leaves the key unhandled.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (mMyHandleBackButton) {
                goBack();
                result = true;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    //让 ViewManager 记录这个 activity 为当前 activity
    @Override
    protected void onResume() {
        super.onResume();

        mViewManager.setCurrentActivity(this);

    }

    //返回	
    //不是所有的 activity 都有返回键，为确保只有带有返回键的 activity 才实现具体的返回操作，
    //要让子类 activity 使用 mMyHandleBackButton 标志来设置是否实现具体的返回操作。

    protected void goBack() {

        // canGoBack is checked first, and an EmptyStackException from goBack is still caught and
        // only logged, so a failed step leaves the current page in place.
        if (mViewManager.canGoBack()) {

            try {
                mViewManager.goBack();
            } catch (EmptyStackException e) {

                e.printStackTrace();
            }
        }
    }
}
