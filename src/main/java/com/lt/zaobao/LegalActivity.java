/*
 * Shows the legal terms screen and closes on any of its three buttons; only the agree button sets
 * RESULT_OK, so a caller waiting for a result can tell acceptance apart from closing.
 */
package com.lt.zaobao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class LegalActivity extends Activity implements View.OnClickListener{


	private Button mDisagreeBtn;
	
	private Button mAggreeBtn;
	
	private TextView mHeadTitleTv;
	
	private Button mLeftHeadBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.legal);
		mDisagreeBtn = (Button)findViewById(R.id.btn_legal_disagree);
		mAggreeBtn = (Button)findViewById(R.id.btn_legal_agree);
		mHeadTitleTv = (TextView)findViewById(R.id.legal_titlebar_title);
		mLeftHeadBtn = (Button)findViewById(R.id.legal_titlebar_back); 
		
		mDisagreeBtn.setOnClickListener(this);
		mAggreeBtn.setOnClickListener(this);
		mLeftHeadBtn.setOnClickListener(this);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		mHeadTitleTv.setText(R.string.legal_title);
	}


	@Override
	public void onClick(View v) {
		if(v.equals(mDisagreeBtn)){
			// Finishing without setResult leaves the result at RESULT_CANCELED, the same as the
			// title bar back button.
			this.finish();
		}else if(v.equals(mAggreeBtn)){
			setResult(RESULT_OK);
			this.finish();
		}else if(v.equals(mLeftHeadBtn)){
			this.finish();
		}
	}

}
