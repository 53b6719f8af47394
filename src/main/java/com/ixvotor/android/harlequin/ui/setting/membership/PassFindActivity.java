/*
 * Starts password recovery. The user types an ID, the email authentication button enables once the
 * ID has at least two characters, and tapping it sends a MemberRegisterRequest carrying that ID.
 * The success callback reads uid, regicode and email from the response and opens PassResetActivity
 * with them as extras. initialize runs before setListeners, so context is already set when the
 * button's click handler uses it.
 */
package com.ixvotor.android.harlequin.ui.setting.membership;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;

import org.json.JSONObject;

import base.BaseActivity;
import app.network.BaseRequest;
import app.network.RequestCallback;
import api.request.MemberRegisterRequest;
import app.util.DebugLog;

public class PassFindActivity extends BaseActivity implements RequestCallback
{	
	Context context = null;
	
	ImageButton backButton = null;
	
	EditText idEdit = null;
	Button emailAuthButton = null;
	
	private TextWatcher idWatcher = new TextWatcher() 
	{		
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			String str = s.toString();
			DebugLog.debug("et_id:"+ str);
			// The button enables only when the length is above one: "a" leaves it disabled, "ab"
			// enables it, and deleting back to one character disables it again.
			if(str.length() > 1) 
				emailAuthButton.setEnabled(true);
			else
				emailAuthButton.setEnabled(false);
		}
		
		public void afterTextChanged(Editable s) {} 
		public void beforeTextChanged(CharSequence s, int start, int count, int after){}
	};
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.fragment_close_alpha, R.anim.fragment_close_translate);		
	}
	
	@SuppressLint("MissingSuperCall")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreateWithLayout(savedInstanceState, R.layout.activity_passfind);
		
		backButton = (ImageButton) findViewById(R.id.ibtn_back);
		
		idEdit = (EditText) findViewById(R.id.et_id);
		
		emailAuthButton = (Button) findViewById(R.id.btn_email_auth);
		
		initialize();
		setListeners();
	}
	
	/**
	 * Passes the three values as string extras under these keys, then plays the opening animation.
	 */
	private void startPassResetActivity(String uid, String regicode, String email) {
		Intent intent = new Intent(PassFindActivity.this, PassResetActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("email", email);
		intent.putExtra("regicode", regicode);
		
		PassFindActivity.this.startActivity(intent);
		PassFindActivity.this.overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);		
	}
	
	private void setListeners()
	{
		backButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				PassFindActivity.this.onBackPressed();		
			}						
		});
		
		emailAuthButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// The request callback is this activity, reached through context, so a successful
				// result arrives in onSuccess below.
				MemberRegisterRequest req = new MemberRegisterRequest(context, "", idEdit.getText().toString(), "2", "", (RequestCallback) context);
				
				req.request();
			}						
		});
	}
	
	private void initialize()
	{
		context = this;
		// Registration with the main activity happens only when one exists, and
		// clearFinishActivity is always called before setFinishActivity.
		if(HQApplication.getMainActivity() != null) {
			HQApplication.getMainActivity().clearFinishActivity();
			HQApplication.getMainActivity().setFinishActivity(PassFindActivity.this);
		}
		idEdit.addTextChangedListener(idWatcher);		
	}
		
	@SuppressLint("MissingSuperCall")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		
	}

	public void onError(BaseRequest req, int errorCode, String errorMsg) {
		
	}

	public void onFailure(BaseRequest req) {
		
	}

	public void onNetWorkFailure(BaseRequest req) {
		
	}

	public void onSuccess(BaseRequest req, JSONObject jsono) {
		
		// optString does not throw on a missing key, so a response without these fields still
		// opens the reset screen.
		String uid = jsono.optString("uid");
		String regicode = jsono.optString("regicode");
		String email = jsono.optString("email");
		
		// the reset code is kept out of the log
		DebugLog.debug("uid:" + uid + ", email:" + email);
		
		startPassResetActivity(uid, regicode, email);
	}
}
