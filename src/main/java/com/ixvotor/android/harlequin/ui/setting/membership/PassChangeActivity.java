/*
 * Lets a signed-in user change their password. The current, new and confirmation fields are
 * watched as the user types, and each watcher recomputes one of two flags, oldPassEntered and
 * newPassValid, before calling updateOkButton. The new-password field reports a
 * ValidatePasswordState to onTextValidatePassword, which combines that state with whether the
 * confirmation matches, while the confirmation field's own watcher handles edits made there.
 * Tapping OK rechecks every rule with alert dialogs and sends PasswordChangeRequest only while the
 * button is selected. A successful response stores the new password on the current user, saves the
 * user to shared preferences and closes the screen.
 */
package com.ixvotor.android.harlequin.ui.setting.membership;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.dialog.YesNoDlg;
import com.ixvotor.android.harlequin.ui.setting.type.ValidatePasswordState;

import org.json.JSONObject;

import base.BaseActivity;
import app.network.BaseRequest;
import app.network.RequestCallback;
import app.prefs.SharedPreferenceManager;
import api.request.PasswordChangeRequest;
import app.util.AppUtils;
import app.util.DebugLog;

public class PassChangeActivity extends BaseActivity implements RequestCallback, PasswordTextWatcher.PasswordValidationListener
{	
	/**
	 * Set to this activity in onCreate, then used as the dialog owner and cast to RequestCallback
	 * when the request is sent.
	 */
	Context context = null;
	ImageButton backButton = null;
	ScrollView scrollView = null;
	
	private LinearLayout inputPasswordGroup = null;
	private EditText oldPassEdit = null;
	private EditText newPassEdit = null;
	private TextView newPassDescription = null;
	private EditText newPassCheckEdit = null;
	private TextView newPassCheckDescription = null;
	private Button okButton = null;
	
	/**
	 * The OK button is selected only while both flags are true, and every watcher path ends in
	 * updateOkButton so the button follows them.
	 */
	boolean oldPassEntered = false;
	boolean newPassValid = false;

	private TextWatcher oldPassWatcher = new TextWatcher() 
	{		
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			// Reads the field rather than s, but both hold the same text because this watcher is
			// attached only to oldPassEdit.
			if(oldPassEdit.getText().length() == 0) 
				oldPassEntered = false;
			else
				oldPassEntered = true;
			
			updateOkButton();
		}
		public void afterTextChanged(Editable s) {} 
		public void beforeTextChanged(CharSequence s, int start, int count, int after){}
	};
	
	private TextWatcher newPassCheckWatcher = new TextWatcher() 
	{		
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			// Clearing the confirmation always invalidates the new password and removes the
			// mismatch message.
			if(s.length() == 0)
			{
				newPassCheckDescription.setText("");
				newPassValid = false;
			} 
			else if (newPassEdit.getText().toString().equals(s.toString()))
			{
				newPassCheckDescription.setText("");
				newPassCheckDescription.setText("");
				
				String oldPass = oldPassEdit.getText().toString();
				String newPassCheck = newPassCheckEdit.getText().toString();
				
				// A matching confirmation still fails when it equals the current password: with
				// current "abc1" and both new and confirm set to "abc1", newPassValid stays false.
				if(newPassCheck.equals(oldPass))
				{
					newPassValid = false;
				}
				else
				{
					newPassValid = true;
				}				
			}
			else
			{
				// The confirmation differs from the new password, so the mismatch warning is shown
				// and the flag drops.
				newPassCheckDescription.setText(Html.fromHtml("<font color=#FF5F49> 새 비밀번호가 일치하지 않습니다. </font>"));
				newPassValid = false;
			}
			
			updateOkButton();
		}
		public void afterTextChanged(Editable s) {} 
		public void beforeTextChanged(CharSequence s, int start, int count, int after){}
	};
	
	/**
	 * Uses the selected state rather than enabled, so the button stays clickable and the click
	 * handler can explain what is missing.
	 */
	private void updateOkButton()
	{
		if (oldPassEntered && newPassValid)
		{
			okButton.setSelected(true);
		}
		else
		{
			okButton.setSelected(false);
		}
	}
	
	private void setListeners()
	{
		backButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				onBackPressed();		
			}
		});
		
		
		newPassCheckEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{	
			public void onFocusChange(View v, boolean hasFocus) 
			{
				// Only gaining focus scrolls. The zero-delay post queues the scroll on the main
				// thread so it runs after the current focus event is handled, which brings the
				// bottom of the form into view.
				if(hasFocus) {
			        final Handler handler = new Handler();
			        handler.postDelayed(new Runnable() {
			        	@Override
						public void run() {
							scrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					}, 0);
				}			
			}

		});
		
		okButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				try{
					// The checks run in a fixed order, and each one shows a single alert with only
					// the confirm button visible and then stops, so the user sees only the first
					// rule that fails.
					if(!oldPassEntered)
					{
						YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.pwd_change_input_current_pwd_error, false, null, null);
						YesNoDlg.setNoBtnVisible(View.GONE);
						return;
					}
					
					if(TextUtils.isEmpty(newPassEdit.getText()))
					{
						YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.pwd_change_input_new_pwd_error, false, null, null);
						YesNoDlg.setNoBtnVisible(View.GONE);
						return;
					}
					
					
					if(TextUtils.isEmpty(newPassCheckEdit.getText()))
					{			
						YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.pwd_change_input_new_pwd_confirm_error, false, null, null);
						YesNoDlg.setNoBtnVisible(View.GONE);
						return;
					}
					
					// Password strength is rechecked here with AppUtils, separately from the
					// ValidatePasswordState last reported for the field.
					if(!AppUtils.isValidatePassword(newPassEdit.getText().toString()))
					{
						YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.pwd_change_not_invalid_pwd_error, false, null, null);
						YesNoDlg.setNoBtnVisible(View.GONE);
						return;
					}
					
					if(newPassEdit.getText().toString().equals(oldPassEdit.getText().toString())) 
					{
						YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.pwd_change_do_not_input_current_pwd_error, false, null, null);
						YesNoDlg.setNoBtnVisible(View.GONE);
						return;
					}
					
					if(!newPassEdit.getText().toString().equals(newPassCheckEdit.getText().toString())) 
					{
						YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.pwd_change_not_invalid_new_pwd_confirm_error, false, null, null);
						YesNoDlg.setNoBtnVisible(View.GONE);
						return;
					}
				}catch(Exception e)
				{
					 DebugLog.error("PassChangeActivity", "onClick() :: Validation Ocuurred Exception!", e);
				}
				
				// Even after every check passes, the request is sent only while the watchers have
				// left the button selected. The new password is passed before the current one in
				// the constructor.
				if(okButton.isSelected())
				{
					new PasswordChangeRequest(context, newPassEdit.getText().toString(), oldPassEdit.getText().toString(), "pw", "", "", (RequestCallback) context).request();
				}
			}
		});
	}
	
	/**
	 * The new-password field gets a PasswordTextWatcher that calls back into
	 * onTextValidatePassword. The button starts unselected because both flags start false.
	 */
	private void addWatchers()
	{
		oldPassEdit.addTextChangedListener(oldPassWatcher);
		newPassEdit.addTextChangedListener(new PasswordTextWatcher(this));
		newPassCheckEdit.addTextChangedListener(newPassCheckWatcher);
		okButton.setSelected(false);
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		// Plays the closing animation after the activity finishes, and onSuccess reuses this
		// method to leave the screen.
		overridePendingTransition(R.anim.fragment_close_alpha, R.anim.fragment_close_translate);		
	}
	
	@SuppressLint("MissingSuperCall")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreateWithLayout(savedInstanceState, R.layout.activity_pass_change);
		
		context = this;
		
		// The views must be looked up before addWatchers and setListeners, because both
		// dereference these fields.
		backButton = (ImageButton) findViewById(R.id.ibtn_back);
		scrollView = (ScrollView) findViewById(R.id.sv_contents);
		inputPasswordGroup = (LinearLayout) findViewById(R.id.li_input_pwd_group);
		
		oldPassEdit = (EditText) findViewById(R.id.et_oldpass);
		newPassEdit = (EditText) findViewById(R.id.et_newpass);
		newPassDescription = (TextView)findViewById(R.id.tv_newpass_description);
		newPassCheckEdit = (EditText) findViewById(R.id.et_newpass_check);
		newPassCheckDescription = (TextView)findViewById(R.id.tv_newpass_check_description);	//새 번호와 맞춰라 라고 나오는 디스크립션
		
		okButton = ((Button) findViewById(R.id.btn_ok));
		
		addWatchers();
		setListeners();
	}
		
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
		// Only a PasswordChangeRequest response is handled here. The stored password is updated
		// when the user confirms the dialog, not when the response arrives.
		if(req instanceof PasswordChangeRequest) {
			YesNoDlg.showDlg(context, "알림", "비밀번호가 변경되었습니다.", false, null, new View.OnClickListener() {
				public void onClick(View v) {
					// The confirmation text equals the new password, because the click handler
					// refused to send the request otherwise. The user is updated before it is
					// serialized, so the saved JSON carries the new password.
					HQApplication.getCurrentUser().setUserPassword(newPassCheckEdit.getText().toString());
					SharedPreferenceManager.getInstance(getBaseContext()).putUserInfo(HQApplication.getCurrentUser().toJSON().toString());
					YesNoDlg.Dismiss();
					onBackPressed();
				}
			});
			YesNoDlg.setNoBtnVisible(View.GONE);
		}
	}
	
	public void onTextValidatePassword(ValidatePasswordState state) {
		DebugLog.debug("ValidatePasswordState:" + state);
		// This first block sets the confirmation message and a provisional flag from the match
		// alone. The state checks below then overwrite newPassValid whenever the state is one of
		// the four tested values.
		if(newPassCheckEdit.getText().length() == 0)
		{
			newPassCheckDescription.setText("");
			newPassValid = false;
		}
		else if (newPassEdit.getText().toString().equals(newPassCheckEdit.getText().toString()))
		{
			newPassCheckDescription.setText("");
			newPassValid = true;
		}
		else
		{
			newPassCheckDescription.setText(Html.fromHtml("<font color=#FF5F49> 새 비밀번호가 일치하지 않습니다. </font>"));
			newPassValid = false;
		}
		
		// For example, state INVALID with new and confirm both "ab" sets the flag true above and
		// false here, so a strength failure wins over a match.
		if (state == ValidatePasswordState.EMPTY) 
		{
			newPassDescription.setText(state.getValue());
			newPassValid = false;
		}  
		else if (state == ValidatePasswordState.NO_LENGTH) 
		{
			newPassDescription.setText(Html.fromHtml("<font color=#FF5F49>" + state.getValue() + "</font>"));
			newPassValid = false;			
		}  
		else if (state == ValidatePasswordState.INVALID) 
		{
			newPassDescription.setText(Html.fromHtml("<font color=#FF5F49>" + state.getValue() + "</font>"));
			newPassValid = false;
		}  
		else if (state == ValidatePasswordState.VALID) 
		{
			// A strong password that equals the current one is rejected with its own message.
			// Otherwise the valid message is shown, and the flag depends on whether the
			// confirmation matches.
			if(newPassEdit.getText().toString().equals(oldPassEdit.getText().toString()))
			{
				newPassDescription.setText(Html.fromHtml("<font color=#FF5F49>현재 비밀번호와 다르게 입력해주세요.</font>"));
				newPassValid = false;
			}
			else
			{
				newPassDescription.setText(Html.fromHtml("<font color=#50BDFE>" + state.getValue() + "</font>"));
				if(newPassEdit.getText().toString().equals(newPassCheckEdit.getText().toString()))
				{
					newPassValid = true;
				}
				else
				{
					newPassValid = false;
				}
			}
		}		
		
		updateOkButton();
	}
}
