/*
 * Converts each edit of a password field into a ValidatePasswordState and reports it to the
 * listener given at construction. Text under 8 characters yields EMPTY or NO_LENGTH, and longer
 * text yields VALID or INVALID according to AppUtils.isValidatePassword.
 */
package com.ixvotor.android.harlequin.ui.setting.membership;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.AppUtils;
import app.util.DebugLog;

import com.ixvotor.android.harlequin.ui.setting.type.ValidatePasswordState;

public class PasswordTextWatcher implements TextWatcher {

	private PasswordValidationListener listener;  

	public interface PasswordValidationListener {  
        void onTextValidatePassword(ValidatePasswordState state);  
    }  

	public PasswordTextWatcher(PasswordValidationListener listener) {  
	    this.listener = listener;  
	}  

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {    
        // The length check runs before the validity rule. For example, "abc" (length 3) reports
        // NO_LENGTH, and only text of 8 or more characters reaches isValidatePassword.
        if (charSequence.toString().length() < 8 ) {
        	if (charSequence.toString().length() == 0) {
        		listener.onTextValidatePassword(ValidatePasswordState.EMPTY);
        	} else {
        		listener.onTextValidatePassword(ValidatePasswordState.NO_LENGTH);
        	}
        } else {
        	DebugLog.d("Utils.validatePassword(charSequence.toString()" + (AppUtils.isValidatePassword(charSequence.toString())));
        	if (AppUtils.isValidatePassword(charSequence.toString())) {
        		listener.onTextValidatePassword(ValidatePasswordState.VALID);
        	} else {
        		listener.onTextValidatePassword(ValidatePasswordState.INVALID);
        	}
        }
    }

	@Override
	public void afterTextChanged(Editable s) { }
}
