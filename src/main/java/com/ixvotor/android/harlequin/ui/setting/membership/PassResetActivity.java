/*
 * Runs a password reset screen that first verifies the user's email and then sends a new password.
 * initData reads uid, email and regiCode from the launching intent. The send button issues a
 * MemberRegisterRequest and the finish button a RegistrationCodeRequest. A successful code check
 * sets emailCertified. The two password fields feed onTextValidatePassword and
 * confirmPasswordWatcher, which keep passwordsMatch current. updateOkButtonState selects the OK
 * button only when both flags hold, and the OK click submits a PasswordChangeRequest only while it
 * is selected. That request's success saves the password and closes the screen through the main
 * activity.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.network.BaseRequest;
import app.network.RequestCallback;
import app.prefs.SharedPreferenceManager;
import app.util.AppUtils;
import app.util.DebugLog;

import api.request.MemberRegisterRequest;
import api.request.PasswordChangeRequest;
import api.request.RegistrationCodeRequest;

import base.BaseActivity;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.dialog.YesNoDlg;
import com.ixvotor.android.harlequin.customui.textedit.ClearableEditText;
import com.ixvotor.android.harlequin.ui.setting.type.ValidatePasswordState;

import org.json.JSONObject;

public class PassResetActivity extends BaseActivity implements RequestCallback, PasswordTextWatcher.PasswordValidationListener {

    /**
     * Holds this activity; the listeners cast it to RequestCallback, so every request's reply
     * comes back to onSuccess and the other callbacks below.
     */
    Context context = null;

    ImageButton backButton = null;
    ScrollView scrollView = null;
    TextView notiText = null;
    TextView authText = null;
    LinearLayout emailAuthLayout = null;
    TextView emailText = null;
    Button sendEmailButton = null;
    Button finishButton = null;
    LinearLayout passwordGroupLayout = null;
    ClearableEditText newPassEdit = null;
    TextView newPassDescription = null;
    ClearableEditText newPassCheckEdit = null;
    TextView newPassCheckDescription = null;
    Button okButton = null;

    /**
     * These start empty, but initData overwrites them from intent extras, and getStringExtra
     * returns null for an absent key.
     */
    String uid = "";
    String email = "";
    String regiCode = "";

    /**
     * emailCertified becomes true only in onSuccess for a RegistrationCodeRequest and is never
     * reset. passwordsMatch is recomputed on every edit of either password field.
     */
    boolean emailCertified = false;
    boolean passwordsMatch = false;

    /**
     * The selected state also gates submission: the OK click sends the change request only while
     * the button is selected.
     */
    private void updateOkButtonState() {
        if (emailCertified && passwordsMatch) {
            okButton.setSelected(true);
        } else {
            okButton.setSelected(false);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the server to send the verification mail; a successful reply shows a notice
                // dialog in onSuccess.
                new MemberRegisterRequest(context, uid, email, "2", "", (RequestCallback) context).request();
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits the code taken from the intent; success marks the email certified and
                // unlocks the OK condition.
                new RegistrationCodeRequest(context, uid, email, "2", regiCode, (RequestCallback) context).request();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, and the first one that fails shows a single-button
                // dialog and returns. For example, with the email certified and "abc" typed, the
                // flow stops at the isValidatePassword check. This step catches an invalid new
                // password even when confirmPasswordWatcher has already set passwordsMatch.
                try {
                    if (!emailCertified) {
                        YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.pwd_reset_not_certificated_email_error, false, null, null);
                        YesNoDlg.setNoBtnVisible(View.GONE);
                        return;
                    }

                    if (TextUtils.isEmpty(newPassEdit.getText())) {
                        YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.pwd_reset_not_input_pwd_error, false, null, null);
                        YesNoDlg.setNoBtnVisible(View.GONE);
                        return;
                    }

                    if (!AppUtils.isValidatePassword(newPassEdit.getText().toString())) {
                        YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.pwd_reset_invalid_pwd_error, false, null, null);
                        YesNoDlg.setNoBtnVisible(View.GONE);
                        return;
                    }

                    if (TextUtils.isEmpty(newPassCheckEdit.getText())) {
                        YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.pwd_reset_not_input_pwd_confirm_error, false, null, null);
                        YesNoDlg.setNoBtnVisible(View.GONE);
                        return;
                    }

                    if (!newPassEdit.getText().toString().equals(newPassCheckEdit.getText().toString())) {
                        YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.pwd_reset_invalid_pwd_confirm_error, false, null, null);
                        YesNoDlg.setNoBtnVisible(View.GONE);
                        return;
                    }
                } catch (Exception e) {
                    DebugLog.e("PassResetActivity", "onClick()" + " :: " + "Validation Ocuurred Exception!", e);
                }

                // This is reached only after every check passed or one threw. The request carries
                // regiCode from the intent together with the new password.
                if (okButton.isSelected()) {
                    new PasswordChangeRequest(context, uid, newPassEdit.getText().toString(), "", "email", regiCode, "", (RequestCallback)context).request();
                }
            }
        });
    }

    private void initData() {

        if (HQApplication.getMainActivity() != null) {
            //pass reset activity의 종료를 위해 finish 처리용 activity로 등록
            HQApplication.getMainActivity().setFinishActivity(this);
        }
        // The button stays deselected until both email certification and a valid matching password
        // are present.
        okButton.setSelected(false);
        // The new-password field reports through PasswordTextWatcher to onTextValidatePassword,
        // while the confirm field uses the inline watcher below.
        newPassEdit.addTextChangedListener(new PasswordTextWatcher(this));
        newPassCheckEdit.addTextChangedListener(confirmPasswordWatcher);

        Intent intent = getIntent();
        if (intent != null) {
            uid = intent.getStringExtra("uid");
            email = intent.getStringExtra("email");
            regiCode = intent.getStringExtra("regicode");

            emailText.setText(email);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fragment_close_alpha, R.anim.fragment_close_translate);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set through the base class's onCreateWithLayout, so the findViewById calls
        // must come after it.
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_pass_reset);

        context = this;

        backButton = (ImageButton)findViewById(R.id.ibtn_back);
        scrollView = (ScrollView)findViewById(R.id.sv_contents);
        notiText = (TextView)findViewById(R.id.tv_noti_text);
        authText = (TextView)findViewById(R.id.tv_my_auth);
        emailAuthLayout = (LinearLayout)findViewById(R.id.ll_email_auth);
        emailText = (TextView)findViewById(R.id.tv_cef_email);
        sendEmailButton = (Button)findViewById(R.id.btn_cefmail_send);
        finishButton = (Button)findViewById(R.id.btn_cef_finish);
        passwordGroupLayout = (LinearLayout)findViewById(R.id.li_input_pwd_group);
        newPassEdit = (ClearableEditText)findViewById(R.id.et_newpass);
        newPassDescription = (TextView)findViewById(R.id.tv_newpass_description);
        newPassCheckEdit = (ClearableEditText)findViewById(R.id.et_newpass_check);
        newPassCheckDescription = (TextView)findViewById(R.id.tv_newpass_check_description);
        okButton = (Button)findViewById(R.id.btn_ok);

        // initData must follow the view lookups because it touches okButton, the edit fields and
        // emailText. bindListeners comes after it.
        initData();
        bindListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Branches on the request's runtime type, because all three requests share this callback.
     */
    @Override
    public void onSuccess(BaseRequest request, JSONObject responseContents) {
        if (request instanceof MemberRegisterRequest) {
            YesNoDlg.showDlg(context, "알림", "인증 메일이 발송되었습니다.", false, null, null);
            YesNoDlg.setNoBtnVisible(View.GONE);
        } else if (request instanceof RegistrationCodeRequest) {
            emailCertified = true;
            updateOkButtonState();
            // Scrolls the content to the bottom one second after certification succeeds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }, 1000);
            // Puts the cef_finish drawable at the right of the email text as a visible mark of
            // certification.
            emailText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cef_finish, 0);
        } else if (request instanceof PasswordChangeRequest) {
            // The dialog's confirm action copies the confirm field into the current user and
            // persists the user JSON. It then dismisses the dialog and closes the screen through
            // the main activity registered in initData. The confirm field equals the new field
            // here, because the OK checks required them to match.
            YesNoDlg.showDlg(context, "알림", "비밀번호가 재설정되었습니다.", false, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HQApplication.getCurrentUser().setUserPassword(newPassCheckEdit.getText().toString());
                    SharedPreferenceManager.getInstance(getBaseContext()).putUserInfo(HQApplication.getCurrentUser().toJSON().toString());
                    YesNoDlg.Dismiss();
                    if (HQApplication.getMainActivity() != null) {
                        HQApplication.getMainActivity().callFinishActivity();
                    }
                }
            });
            YesNoDlg.setNoBtnVisible(View.GONE);
        }
    }

    /**
     * No dialog or state change on error; the flags keep their values, so the user can retry.
     */
    @Override
    public void onError(BaseRequest request, int errorCode, String errorContents) {

    }

    @Override
    public void onFailure(BaseRequest request) {

    }

    @Override
    public void onNetWorkFailure(BaseRequest request) {

    }

    /**
     * Compares the confirm text with the current new-password text on every change. An empty
     * confirm field clears the message and forces passwordsMatch to false.
     */
    private TextWatcher confirmPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 0) {
                newPassCheckDescription.setText("");
                passwordsMatch = false;
            } else {
                if (newPassEdit.getText().toString().equals(s.toString())) {
                    newPassCheckDescription.setText("");
                    passwordsMatch = true;
                } else {
                    newPassCheckDescription.setText(Html.fromHtml("<font color=#FF5F49> 새 비밀번호가 일치하지 않습니다. </font>"));
                    passwordsMatch = false;
                }
            }
            updateOkButtonState();
        }
        @Override
        public void afterTextChanged(Editable s) { }
    };

    /**
     * Runs on every change to the new-password field and first recomputes the match against the
     * confirm field. That way, editing the new password after confirming also updates
     * passwordsMatch.
     */
    @Override
    public void onTextValidatePassword(ValidatePasswordState validatePasswordState) {

        DebugLog.d("ValidatePasswordState:" + validatePasswordState);

        if (newPassCheckEdit.getText().length() == 0) {
            newPassCheckDescription.setText("");
            passwordsMatch = false;
        } else {
            if (newPassEdit.getText().toString().equals(newPassCheckEdit.getText().toString())) {
                newPassCheckDescription.setText("");
                passwordsMatch = true;
            } else {
                newPassCheckDescription.setText(Html.fromHtml("<font color=#FF5F49> 새 비밀번호가 일치하지 않습니다. </font>"));
                passwordsMatch = false;
            }
        }

        // The validity state then overrides the match result: EMPTY, NO_LENGTH and INVALID force
        // false, while VALID keeps the equality result. For example, with the confirm field
        // holding "abcd1234!" and the new field "abcd123", the state is NO_LENGTH and
        // passwordsMatch is false.
        if (validatePasswordState == ValidatePasswordState.EMPTY) {
            newPassDescription.setText(validatePasswordState.getValue());
            passwordsMatch = false;
        } else if (validatePasswordState == ValidatePasswordState.NO_LENGTH) {
            newPassDescription.setText(Html.fromHtml("<font color=#FF5F49>" + validatePasswordState.getValue() + "</font>"));
            passwordsMatch = false;
        } else if (validatePasswordState == ValidatePasswordState.INVALID) {
            newPassDescription.setText(Html.fromHtml("<font color=#FF5F49>" + validatePasswordState.getValue() + "</font>"));
            passwordsMatch = false;
        } else if (validatePasswordState == ValidatePasswordState.VALID) {
            newPassDescription.setText(Html.fromHtml("<font color=#50BDFE>" + validatePasswordState.getValue() + "</font>"));
            if (newPassEdit.getText().toString().equals(newPassCheckEdit.getText().toString())) {
                passwordsMatch = true;
            } else {
                passwordsMatch = false;
            }
        }

        updateOkButtonState();
    }
}
