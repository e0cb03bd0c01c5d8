/*
 * Registers a new account in a chain of steps: local form checks, a server check of the email, a
 * server check of the name, and then the register request itself. The register button validates
 * the form on the UI thread, shows a progress dialog, and starts a worker thread with its own
 * Looper that sends the email check. Each server reply becomes a message code for regHandler,
 * which runs on the main thread and either starts the next request or ends the attempt. On success
 * the email and hashed password are stored in the AccountInfo preferences and the activity
 * finishes.
 */
package com.lt.zaobao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lt.econimics.datacenter.HttpManager;
import com.lt.econimics.datacenter.IDataCenter;
import com.lt.econimics.utils.CommonUtils;
import com.lt.econimics.utils.MD5Generator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {

  /**
   * Message codes for regHandler: 5 and 6 start the next server request and leave the progress
   * dialog open, and every other code ends the attempt and dismisses it.
   */
  private static final int MSG_REG_SUCCESS = 0;
  private static final int MSG_REG_FAIL = 1;
  private static final int MSG_CONNECT_ERROR = 2;
  private static final int MSG_INVALID_EMAIL = 3;
  private static final int MSG_INVALID_NAME = 4;
  private static final int MSG_REGISTER = 5;
  private static final int MSG_HTTP_CHECK_NAME = 6;
  /**
   * Request code for the terms screen, matched in onActivityResult.
   */
  private static final int REQUEST_TERMS = 1;

  private EditText mEmailEt, mNameEt, mPasswordEt, mRepasswordEt;
  private TextView mLegalTv, mErrorTipsTv;
  private Button mRegBtn, mLeftHeadBtn;
  private CheckBox mLegalCb;
  private TextView mHeadTitleTv;
  private Context mContext;
  private ProgressDialog mLoadingDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.register);

    mContext = this;
    initComponent();
  }

  private void initComponent() {
    mEmailEt = (EditText) findViewById(R.id.et_reg_email);
    mNameEt = (EditText) findViewById(R.id.et_reg_name);
    mPasswordEt = (EditText) findViewById(R.id.et_reg_password);
    mRepasswordEt = (EditText) findViewById(R.id.et_reg_repassword);
    mRegBtn = (Button) findViewById(R.id.btn_reg_register);
    mHeadTitleTv = (TextView) findViewById(R.id.register_titlebar_title);
    mLeftHeadBtn = (Button) findViewById(R.id.register_titlebar_back);
    mLegalCb = (CheckBox) findViewById(R.id.cb_reg_legal);
    mLegalTv = (TextView) findViewById(R.id.tv_reg_legal);
    mErrorTipsTv = (TextView) findViewById(R.id.tv_reg_errorTips);
    mLeftHeadBtn.setVisibility(View.VISIBLE);
    mLeftHeadBtn.setOnClickListener(this);

    mRegBtn.setOnClickListener(this);
    mLegalTv.setOnClickListener(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    mHeadTitleTv.setText(R.string.reg_head_title);
  }

  @Override
  public void onClick(View v) {
    if (v.equals(mRegBtn)) {
      // With no network, CommonUtils.settingNetwork is called instead, and no dialog or request is
      // started.
      if (!CommonUtils.isNetworkAvailable(mContext)) {
        CommonUtils.settingNetwork(mContext);
      } else {
        if (isLocalCheckable()) {
          Resources resources = mContext.getResources();
          // Indeterminate and cancelable: a user may dismiss it, and nothing here ties that to the
          // thread or the requests, which keep going.
          mLoadingDialog = ProgressDialog.show(mContext,
              resources.getString(R.string.connect_loading_title),
              resources.getString(R.string.connect_loading), true, true);
          mLoadingDialog.show();
          new Thread() {
            public void run() {
              // Looper.loop() below blocks this thread until something quits its Looper, which the
              // email check's callbacks do.
              Looper.prepare();
              try {
                checkWithRegister();
              } catch (Exception e) {
                regHandler.sendEmptyMessage(MSG_CONNECT_ERROR);
                // Quitting before loop() makes the Looper.loop() call below return at once, so the
                // thread ends after a failed start.
                Looper.myLooper().quit();
                e.printStackTrace();
              }
              Looper.loop();
            }
          }.start();

        }
      }
    } else if (v.equals(mLegalTv)) {
      Intent intent = new Intent(mContext, LegalActivity.class);
      startActivityForResult(intent, REQUEST_TERMS);
    } else if (v.equals(mLeftHeadBtn)) {
      finish();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
    case REQUEST_TERMS:
      // The checkbox mirrors the terms screen's result: RESULT_OK ticks it, and any other result,
      // such as leaving with back, clears it.
      if (resultCode == RESULT_OK) {
        mLegalCb.setChecked(true);
      } else {
        mLegalCb.setChecked(false);
      }
      break;

    default:
      break;
    }

  }

  /**
   * Runs the checks in a fixed order and stops at the first failure, showing only that failure's
   * tip: email pattern, name length 2 to 10, password length 6 to 16, matching repeat, accepted
   * terms. For example, a valid email with the name "a" fails on the name, so password errors are
   * not reported yet. Returns true only when all five pass.
   */
  private boolean isLocalCheckable() {
    boolean isCheckable = false;
    String regEmail = "^([a-z0-9A-Z])+([-|\\.]+[a-z0-9A-Z])?+[a-z0-9A-Z]*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
    String email = mEmailEt.getText().toString();
    Pattern pat = Pattern.compile(regEmail);
    Matcher mat = pat.matcher(email);

    if (!mat.find()) {
      mErrorTipsTv.setTextColor(Color.RED);
      mErrorTipsTv.setText(R.string.reg_errortips_email);
    } else {
      String name = mNameEt.getText().toString();
      if (name.length() < 2 || name.length() > 10) {
        setErrorTip(R.string.reg_errortips_nametype);
      } else {
        String password = mPasswordEt.getText().toString();
        if (password.length() < 6 || password.length() > 16) {
          setErrorTip(R.string.reg_errortips_psdlength);
        } else {
          if (!password.equals(mRepasswordEt.getText().toString())) {
            setErrorTip(R.string.reg_errortips_psdequal);
          } else {
            if (!mLegalCb.isChecked()) {
              setErrorTip(R.string.reg_errortips_disagree_terms);
            } else
              isCheckable = true;
          }
        }
      }
    }
    return isCheckable;
  }

  /**
   * Used by every check and server reply that reports a field problem; the tip stays visible
   * afterwards, and only registration success hides it again.
   */
  private void setErrorTip(int resId) {
    if (!mErrorTipsTv.isShown()) {
      mErrorTipsTv.setVisibility(View.VISIBLE);
    }
    mErrorTipsTv.setTextColor(Color.RED);
    mErrorTipsTv.setText(resId);
  }

  private void checkWithRegister() throws Exception {
    doHttpEmailCheck();
  }

  private void doHttpEmailCheck() throws Exception {
    HttpManager.getDataCenter().checkEmail(new IDataCenter.IDataCenterEvent() {

      @Override
      public void onDataRequestSucc(String response) {
        // 回调在注册线程的Looper上执行：处理完这一次应答即结束线程
        Looper.myLooper().quit();
        try {
          JSONObject jsonObj = new JSONObject(response);
          // The code field must be a string of digits; only 200 counts as an available email, and
          // any other value is reported as invalid.
          int status = Integer.parseInt((String) jsonObj.get("code"));
          if (status == 200) {
            regHandler.sendEmptyMessage(MSG_HTTP_CHECK_NAME);
          } else {
            regHandler.sendEmptyMessage(MSG_INVALID_EMAIL);
          }
        } catch (JSONException e) {
          // A reply that is not valid JSON or has no code field is reported as a failed
          // registration, and the dialog is dismissed.
          regHandler.sendEmptyMessage(MSG_REG_FAIL);
          e.printStackTrace();
        }
      }

      @Override
      public void onDataRequestFail(int statusCode, String response) {
        // Like the success path, this quits the worker's Looper, so the thread ends whichever way
        // the request finishes.
        Looper.myLooper().quit();
        regHandler.sendEmptyMessage(MSG_CONNECT_ERROR);
      }

    }, HttpManager.HttpMethod.POST, mEmailEt.getText().toString(),
        "YOUR_API_TOKEN");
  }

  /**
   * Called from regHandler on the main thread once the email is accepted; its callbacks touch no
   * Looper and leave dismissing the dialog to the message they post.
   */
  private void doHttpNameCheck() throws Exception {
    HttpManager.getDataCenter().checkName(new IDataCenter.IDataCenterEvent() {

      @Override
      public void onDataRequestSucc(String response) {
        try {
          JSONObject jsonObj = new JSONObject(response);
          int status = Integer.parseInt((String) jsonObj.get("code"));
          if (status == 200) {
            regHandler.sendEmptyMessage(MSG_REGISTER);
          } else {
            regHandler.sendEmptyMessage(MSG_INVALID_NAME);
          }
        } catch (JSONException e) {
          regHandler.sendEmptyMessage(MSG_REG_FAIL);
          e.printStackTrace();
        }
      }

      @Override
      public void onDataRequestFail(int statusCode, String response) {
        regHandler.sendEmptyMessage(MSG_CONNECT_ERROR);
      }

    }, HttpManager.HttpMethod.POST, mNameEt.getText().toString(),
        "YOUR_API_TOKEN");
  }

  /**
   * Sends the email, the name and the MD5 hash of the password; the same hash is what gets stored
   * locally on success.
   */
  private void doRegister() throws Exception {
    HttpManager.getDataCenter().register(new IDataCenter.IDataCenterEvent() {

      @Override
      public void onDataRequestSucc(String response) {
        try {
          JSONObject jsonObj = new JSONObject(response);
          int status = Integer.parseInt((String) jsonObj.get("code"));
          if (status == 200) {
            // commit() writes the account synchronously before the success message is posted, so
            // the stored login is in place when the activity finishes.
            SharedPreferences sp = getSharedPreferences("AccountInfo",
                Context.MODE_PRIVATE);
            SharedPreferences.Editor spEdit = sp.edit();
            spEdit.putString("userName", mEmailEt.getText().toString());
            spEdit.putString("password", MD5Generator.getMD5(mPasswordEt.getText().toString()));
            spEdit.commit();
            regHandler.sendEmptyMessage(MSG_REG_SUCCESS);
          } else {
            // Any code other than 200 shows the generic failure toast rather than a field tip.
            regHandler.sendEmptyMessage(MSG_REG_FAIL);
          }
        } catch (JSONException e) {
          regHandler.sendEmptyMessage(MSG_REG_FAIL);
          e.printStackTrace();
        }
      }

      @Override
      public void onDataRequestFail(int statusCode, String response) {
        regHandler.sendEmptyMessage(MSG_CONNECT_ERROR);
      }

    }, HttpManager.HttpMethod.POST, mEmailEt.getText().toString(), mNameEt.getText()
        .toString(),
        MD5Generator.getMD5(mPasswordEt.getText().toString()),
        "YOUR_API_TOKEN");
  }

  Handler regHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Terminal codes dismiss the dialog shown in onClick; success also hides the error tip and
      // finishes the activity.
      switch (msg.what) {
      case MSG_REG_SUCCESS:
        mLoadingDialog.dismiss();
        mErrorTipsTv.setVisibility(View.INVISIBLE);
        Toast.makeText(mContext, "注册成功", Toast.LENGTH_LONG).show();
        finish();
        break;
      case MSG_REG_FAIL:
        mLoadingDialog.dismiss();
        Toast.makeText(mContext, R.string.reg_fail, Toast.LENGTH_SHORT).show();
        break;
      case MSG_CONNECT_ERROR:
        mLoadingDialog.dismiss();
        Toast.makeText(mContext, R.string.connect_error, Toast.LENGTH_SHORT)
            .show();
        break;
      case MSG_INVALID_EMAIL:
        mLoadingDialog.dismiss();
        setErrorTip(R.string.reg_errortips_invalid_email);
        break;
      case MSG_REGISTER:
        try {
          doRegister();
        } catch (Exception e) {
          // If starting the request throws, the attempt ends as a connection error, which
          // dismisses the dialog.
          regHandler.sendEmptyMessage(MSG_CONNECT_ERROR);
          e.printStackTrace();
        }
        break;
      case MSG_HTTP_CHECK_NAME:
        try {
          doHttpNameCheck();
        } catch (Exception e) {
          regHandler.sendEmptyMessage(MSG_CONNECT_ERROR);
          e.printStackTrace();
        }
        break;
      case MSG_INVALID_NAME:
        mLoadingDialog.dismiss();
        setErrorTip(R.string.reg_errortips_invalid_name);
        break;

      default:
        break;
      }
    }
  };
}
