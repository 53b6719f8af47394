/*
 * Runs the second sign-up step for either an email account (membershipType "E") or an SNS account.
 * For email it checks the address against the server's registration-code request and collects a
 * password twice. For SNS it shows the linked account instead. Agreement checkboxes, emailVerified
 * and passwordMatched feed updateOkButton, which marks the OK button ready or not. A ready OK
 * sends the sign-up request. A not-ready OK shows the first unmet rule in a dialog. Request
 * results return through onSuccess and onError. A successful sign-up posts a login message to
 * messageHandler and opens the completion screen, and the login result refreshes the main
 * activity's settings.
 */
package com.ixvotor.android.harlequin.ui.setting.membership;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.dialog.YesNoDlg;
import com.ixvotor.android.harlequin.customui.textedit.ClearableEditText;
import com.ixvotor.android.harlequin.ui.setting.type.ValidatePasswordState;
import com.ixvotor.android.harlequin.ui.setting.webview.CommonWebviewActivity;
import com.ixvotor.android.harlequin.ui.setting.webview.WebviewContentsType;

import org.json.JSONObject;

import base.BaseActivity;
import app.listener.ClickListener;
import sns.SnsData;
import app.util.AppUtils;
import app.util.DebugLog;
import app.network.BaseRequest;
import app.network.RequestCallback;
import api.request.AccountEmailRequest;
import api.request.LoginRequest;
import api.request.MemberRegisterRequest;
import api.request.RegistrationCodeRequest;
import api.request.SnsSignupRequest;

/**
 * Serves as the RequestCallback for every request it issues, and as the listener that
 * PasswordTextWatcher reports password validity to.
 */
public class MemberShipTwoActivity extends BaseActivity implements RequestCallback, PasswordTextWatcher.PasswordValidationListener {
    /**
     * Set to this activity in onCreate. messageHandler casts it to RequestCallback, which works
     * only because it is this activity.
     */
    Context context = null;

    ImageButton backButton = null;

    ScrollView contentsScroll = null;
    TextView subtitle = null;
    LinearLayout snsAuthLayout = null;
    LinearLayout emailAuthLayout = null;
    LinearLayout emailCefLayout = null;
    LinearLayout emailPassLayout = null;
    TextView cefEmailText = null;
    Button sendCefMailButton = null;
    Button cefFinishButton = null;
    TextView snsIdText = null;

    ClearableEditText newPassword = null;
    TextView newPassDescription = null;
    ClearableEditText newPassCheck = null;
    TextView newPassCheckDescription = null;

    TextView agreementText = null;
    TextView personalInfoText = null;
    TextView norraTixInfoText = null;
    LinearLayout agreeLayout = null;
    CheckBox allAgreeCheck = null;
    CheckBox termsAgreeCheck = null;
    CheckBox personalInfoCheck = null;
    CheckBox norraTixCheck = null;
    CheckBox youthCheck = null;
    CheckBox emailReceiveCheck = null;
    TextView emailReceiveText = null;

    Button okButton = null;
    TextView cefEmailDesc = null;

    Thread thread = null;

    // 가입 방법 이메일/SNS
    String membershipType = "";

    // 회원가입 정보 이메일
    String email = "";

    /**
     * Both come from the "uid" and "exp" intent extras. uid goes into every email-flow request,
     * and expiration only into MemberRegisterRequest.
     */
    String uid = "";
    String expiration = "";

    // sns 회원가입 정보
    SnsData snsData = null;

    // 이메일 검증 여부
    boolean emailVerified = false;

    /**
     * Written by both password watchers. It ends true only when the confirm text equals the
     * password and the password also passes validation.
     */
    boolean passwordMatched = false;

    /**
     * Read from the "isEventJoin" extra and only forwarded to the completion screen.
     */
    boolean eventJoin = false;

    /**
     * 다른 화면 띄우기
     *
     * @param contentsType WebviewContentsType
     */
    private void openWebview (int contentsType) {
        // The contents type travels under the "WCT" extra, and the open animations pair with the
        // close animations in onBackPressed.
        Intent intent = new Intent(this, CommonWebviewActivity.class);
        intent.putExtra("WCT", contentsType);
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
    }

    /**
     * Attached to newPassCheck in initialize, so it runs on every edit of the confirm field.
     */
    private TextWatcher confirmPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s is the confirm field's text. A match counts only when the password itself is
            // valid; the password's own messages are handled in onTextValidatePassword.
            if (s.length() == 0) {
                newPassCheckDescription.setText("비밀번호를 다시 입력해 주세요");
                passwordMatched = false;
            } else if (newPassword.getText().toString().equals(s.toString())) {
                newPassCheckDescription.setText("");
                // Equal texts alone are not enough: if the password fails
                // AppUtils.isValidatePassword, the mismatch message is cleared but passwordMatched
                // stays false.
                passwordMatched = AppUtils.isValidatePassword(newPassword.getText().toString());
            } else {
                newPassCheckDescription.setText(Html.fromHtml("<font color=#FF5F49> 비밀번호가 일치하지 않습니다. </font>"));
                passwordMatched = false;
            }
            updateOkButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Three steps run in order. Unchecking any box clears all-agree. If all five individual boxes
     * are checked, all-agree takes cb's state. If cb is all-agree itself, its state is copied to
     * all five. Example: unchecking emailReceiveCheck clears all-agree. Checking it again with the
     * other four checked sets all-agree back to true.
     */
    private void updateAgreeChecks (CheckBox cb) {
        if (!cb.isChecked()) {
            allAgreeCheck.setChecked(cb.isChecked());
        }

        // This includes the optional email-receive box, so all-agree turns on only when every box,
        // optional ones too, is checked.
        if (termsAgreeCheck.isChecked() && personalInfoCheck.isChecked() && youthCheck.isChecked() && emailReceiveCheck.isChecked() && norraTixCheck.isChecked()) { // 나머지 체크 되면 AllAgree 켜질 경우.
            allAgreeCheck.setChecked(cb.isChecked());
        }

        if (cb.getId() == R.id.cb_all_agree) {
            termsAgreeCheck.setChecked(cb.isChecked());
            personalInfoCheck.setChecked(cb.isChecked());
            youthCheck.setChecked(cb.isChecked());
            emailReceiveCheck.setChecked(cb.isChecked());
            norraTixCheck.setChecked(cb.isChecked());
        }

        updateOkButton();
    }

    /**
     * The selected state is only a "ready" flag, not enablement, because the OK handler still runs
     * when unselected and explains what is missing. Email mode needs the four required checks plus
     * emailVerified and passwordMatched. SNS mode needs only the four checks. Email receipt is
     * never required.
     */
    private void updateOkButton () {
        if (membershipType.equals("E")) {
            if (termsAgreeCheck.isChecked() && personalInfoCheck.isChecked() && youthCheck.isChecked() && norraTixCheck.isChecked() && emailVerified && passwordMatched) {
                cefEmailDesc.setVisibility(View.GONE);
                okButton.setSelected(true);
            } else {
                // In email mode the verification hint stays visible for as long as the address is
                // unverified, whatever the other fields say.
                if (emailVerified) {
                    cefEmailDesc.setVisibility(View.GONE);
                } else {
                    cefEmailDesc.setVisibility(View.VISIBLE);
                }

                okButton.setSelected(false);
            }
        } else {
            if (termsAgreeCheck.isChecked() && personalInfoCheck.isChecked() && youthCheck.isChecked() && norraTixCheck.isChecked()) {
                okButton.setSelected(true);
            } else {
                okButton.setSelected(false);
            }
        }
    }

    /**
     * Called after initialize, so the watchers and intent data are already in place when the first
     * click can arrive.
     */
    private void bindClickListeners () {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                onBackPressed();
            }
        });

        sendCefMailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Sends the verification mail. Its success shows a notice in onSuccess and does
                // not change emailVerified.
                new MemberRegisterRequest(context, uid, email, "1", expiration, MemberShipTwoActivity.this).request();
            }
        });

        cefFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // This is the same request initialize sends, but with the default error dialogs
                // left on. Its success in onSuccess is what sets emailVerified.
                new RegistrationCodeRequest(context, uid, email, "1", "", MemberShipTwoActivity.this).request();
            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                openWebview(WebviewContentsType.AGREEMENT.getValue());
            }
        });

        personalInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                openWebview(WebviewContentsType.PERSONAL_INFO_JOIN.getValue());
            }
        });

        norraTixInfoText.setOnClickListener(new ClickListener() {
            @Override
            public void click (View v) {
                openWebview(WebviewContentsType.NORRATIX.getValue());
            }
        });

        emailReceiveText.setOnClickListener(new ClickListener() {
            @Override
            public void click (View v) {
                openWebview(WebviewContentsType.MARKETING_USER_INFO_RECEIVE.getValue());
            }
        });

        allAgreeCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Passing allAgreeCheck makes updateAgreeChecks copy its new state to all five
                // individual boxes.
                updateAgreeChecks(allAgreeCheck);
                // 키보드 숨기기
                AppUtils.showHideKeyboard(context, newPassword, false);
            }
        });

        termsAgreeCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                updateAgreeChecks(termsAgreeCheck);
            }
        });

        norraTixCheck.setOnClickListener(new ClickListener() {
            @Override
            public void click (View v) {
                updateAgreeChecks(norraTixCheck);
            }
        });

        personalInfoCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                updateAgreeChecks(personalInfoCheck);
            }
        });

        youthCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                updateAgreeChecks(youthCheck);
            }
        });

        emailReceiveCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                updateAgreeChecks(emailReceiveCheck);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                // When not ready, checks run in a fixed priority and show only the first failure.
                // For email that order is verification, password empty, password invalid, confirm
                // empty, mismatch, then the agreements. For SNS only the agreement checks run.
                if (membershipType.equals("E")) {
                    if (okButton.isSelected()) {
                        // Marketing consent is sent as "Y" or "N" from the email-receive box, and
                        // the password is read straight from the field.
                        AccountEmailRequest accountEmailRequest = new AccountEmailRequest(context, uid, email, newPassword.getText().toString(), emailReceiveCheck.isChecked() ? "Y" : "N", MemberShipTwoActivity.this);
                        accountEmailRequest.request();
                    } else {
                        try {
                            if (!emailVerified) {
                                YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.membership_two_not_certificated_email_error, false, null, null);
                                // Hiding the No button turns the dialog into a single-button
                                // alert, and the same pairing repeats for every validation
                                // message.
                                YesNoDlg.setNoBtnVisible(View.GONE);
                            } else {
                                if (TextUtils.isEmpty(newPassword.getText())) {
                                    YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.membership_two_not_input_pwd_error, false, null, null);
                                    YesNoDlg.setNoBtnVisible(View.GONE);
                                    // Each password-stage failure returns, so the agreement chain
                                    // below is reached only once both password fields pass.
                                    return;
                                } else if (!AppUtils.isValidatePassword(newPassword.getText().toString())) {
                                    YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.membership_two_not_invalid_pwd_error, false, null, null);
                                    YesNoDlg.setNoBtnVisible(View.GONE);
                                    return;
                                }

                                if (TextUtils.isEmpty(newPassCheck.getText())) {
                                    YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.membership_two_not_input_pwd_confirm_error, false, null, null);
                                    YesNoDlg.setNoBtnVisible(View.GONE);
                                    return;
                                } else if (!newPassword.getText().toString().equals(newPassCheck.getText().toString())) {
                                    YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.membership_two_invalid_pwd_confirm_error, false, null, null);
                                    YesNoDlg.setNoBtnVisible(View.GONE);
                                    return;
                                }

                                // This agreement chain is an else-if, so at most one agreement
                                // message appears per tap.
                                if (!termsAgreeCheck.isChecked()) {
                                    YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.membership_two_check_terms_of_service_error, false, null, null);
                                    YesNoDlg.setNoBtnVisible(View.GONE);
                                } else if (!personalInfoCheck.isChecked()) {
                                    YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.membership_two_check_privacy_policy_error, false, null, null);
                                    YesNoDlg.setNoBtnVisible(View.GONE);
                                } else if (!norraTixCheck.isChecked()) {
                                    YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.membership_two_check_app_money_policy_error, false, null, null);
                                    YesNoDlg.setNoBtnVisible(View.GONE);
                                } else if (!youthCheck.isChecked()) {
                                    YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.membership_two_check_not_adult_policy_error, false, null, null);
                                    YesNoDlg.setNoBtnVisible(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            DebugLog.error("MemberShipTwoActivity", "onClick() :: Validation Ocuurred Exception! [Email]", e);
                        }
                    }
                } else {
                    if (okButton.isSelected()) {
                        // All profile values come from snsData, so the SNS path requires the
                        // "sns_data" extra to be present.
                        SnsSignupRequest snsSignupRequest = new SnsSignupRequest(context, snsData.getId(), snsData.getEmail(), snsData.getName(), snsData.getAge(), snsData.getGender(),
                                snsData.getType(), emailReceiveCheck.isChecked() ? "Y" : "N", MemberShipTwoActivity.this);
                        // The default error dialog is turned off so that onError can show its own
                        // dialog for code 504.
                        snsSignupRequest.setErrDlgShow(false);
                        snsSignupRequest.request();
                    } else {
                        try {
                            if (!termsAgreeCheck.isChecked()) {
                                YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.membership_two_check_terms_of_service_error, false, null, null);
                                YesNoDlg.setNoBtnVisible(View.GONE);
                            } else if (!personalInfoCheck.isChecked()) {
                                YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.membership_two_check_privacy_policy_error, false, null, null);
                                YesNoDlg.setNoBtnVisible(View.GONE);
                            } else if (!norraTixCheck.isChecked()) {
                                YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.membership_two_check_app_money_policy_error, false, null, null);
                                YesNoDlg.setNoBtnVisible(View.GONE);
                            } else if (!youthCheck.isChecked()) {
                                YesNoDlg.showDlg(context, R.string.alert_title_alarm, R.string.membership_two_check_not_adult_policy_error, false, null, null);
                                YesNoDlg.setNoBtnVisible(View.GONE);
                            }
                        } catch (Exception e) {
                            DebugLog.error("MemberShipTwoActivity", "onClick() :: Validation Ocuurred Exception! [SNS]", e);
                        }
                    }
                }
            }
        });
    }

    /**
     * Passes this activity to the main activity's setFinishActivity when a main activity exists.
     * The 504 path later calls callFinishActivity on that same main activity.
     */
    private void initialize () {
        if (HQApplication.getMainActivity() != null) {
            HQApplication.getMainActivity().setFinishActivity(this);
        }

        okButton.setSelected(false);
        // The password field reports through onTextValidatePassword, and the confirm field through
        // confirmPasswordWatcher. Both can change passwordMatched.
        newPassword.addTextChangedListener(new PasswordTextWatcher(this));
        newPassCheck.addTextChangedListener(confirmPasswordWatcher);

        Intent intent = getIntent();
        if (intent != null) {
            // The caller must supply "membership_type", because it is dereferenced without a null
            // check just below.
            membershipType = intent.getStringExtra("membership_type");
            email = intent.getStringExtra("email");
            uid = intent.getStringExtra("uid");
            expiration = intent.getStringExtra("exp");
            eventJoin = intent.getBooleanExtra("isEventJoin", false);

            cefEmailText.setText(email);
            // The email flow sends the finish button's request at once, with both error dialogs
            // off. A success sets emailVerified through onSuccess. A failure stays silent and
            // leaves the user to verify by hand.
            if (membershipType.equals("E")) {
                RegistrationCodeRequest registrationCodeRequest = new RegistrationCodeRequest(context, uid, email, "1", "", this);
                registrationCodeRequest.setNetworkErrDlgShow(false);
                registrationCodeRequest.setErrDlgShow(false);
                registrationCodeRequest.request();

            } else {
                cefEmailDesc.setVisibility(View.GONE);
            }

            // Read before updateTypeView because that method fills the SNS row from snsData.
            snsData = (SnsData) intent.getParcelableExtra("sns_data");

            updateTypeView(membershipType);
        }
    }

    /**
     * Switches between the email and SNS sections and sets the subtitle. In email mode the SNS
     * section is hidden, and in SNS mode the reverse.
     */
    private void updateTypeView (String type) {
        if (type.equals("E")) {
            subtitle.setText("이메일 주소로 회원가입");
            emailAuthLayout.setVisibility(View.VISIBLE);
            snsAuthLayout.setVisibility(View.GONE);
        } else {
            emailAuthLayout.setVisibility(View.GONE);
            snsAuthLayout.setVisibility(View.VISIBLE);
            if (snsData != null) {
                // Type "N" gets one logo and colour, and every other type falls to the second
                // branch.
                if (snsData.getType().equals("N")) {
                    subtitle.setText("네이버 아이디로 회원가입");
                    snsIdText.setText(snsData.getEmail());
                    snsIdText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_setting_never_logo, 0, 0, 0);
                    snsIdText.setTextColor(AppUtils.getColorRes(context, R.color.color_00D037));
                } else {
                    subtitle.setText("페이스북 아이디로 회원가입");
                    snsIdText.setText(snsData.getEmail());
                    snsIdText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_setting_facebook_logo, 0, 0, 0);
                    snsIdText.setTextColor(AppUtils.getColorRes(context, R.color.color_4766A7));
                }
            }
        }
    }

    @Override
    public void onBackPressed () {
        super.onBackPressed();
        overridePendingTransition(R.anim.fragment_close_alpha, R.anim.fragment_close_translate);
    }

    /**
     * The layout is set through BaseActivity's onCreateWithLayout rather than super.onCreate, and
     * every findViewById below depends on that having run first.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_membership_two);

        context = this;
        backButton = (ImageButton) findViewById(R.id.ibtn_back);
        contentsScroll = (ScrollView) findViewById(R.id.sv_contents);
        subtitle = (TextView) findViewById(R.id.tv_join_subtitle);
        snsAuthLayout = (LinearLayout) findViewById(R.id.ll_sns_auth);
        emailAuthLayout = (LinearLayout) findViewById(R.id.ll_email_auth);
        emailCefLayout = (LinearLayout) findViewById(R.id.ll_email_cef);
        emailPassLayout = (LinearLayout) findViewById(R.id.ll_email_pass);
        cefEmailText = (TextView) findViewById(R.id.tv_cef_email);
        sendCefMailButton = (Button) findViewById(R.id.btn_cefmail_send);
        cefFinishButton = (Button) findViewById(R.id.btn_cef_finish);
        snsIdText = (TextView) findViewById(R.id.tv_sns_id);

        newPassword = (ClearableEditText) findViewById(R.id.et_newpass);
        newPassDescription = (TextView) findViewById(R.id.tv_newpass_description);
        newPassCheck = (ClearableEditText) findViewById(R.id.et_newpass_check);
        newPassCheckDescription = (TextView) findViewById(R.id.tv_newpass_check_description);

        agreementText = (TextView) findViewById(R.id.tv_agreement);
        personalInfoText = (TextView) findViewById(R.id.tv_personal_info);
        norraTixInfoText = (TextView) findViewById(R.id.tv_norratix_info);
        agreeLayout = (LinearLayout) findViewById(R.id.ll_agree);
        allAgreeCheck = (CheckBox) findViewById(R.id.cb_all_agree);
        termsAgreeCheck = (CheckBox) findViewById(R.id.cb_terms_agree);
        personalInfoCheck = (CheckBox) findViewById(R.id.cb_personal_info_agree);
        norraTixCheck = (CheckBox) findViewById(R.id.cb_norratix_info_agree);
        youthCheck = (CheckBox) findViewById(R.id.cb_youth_agree);
        emailReceiveCheck = (CheckBox) findViewById(R.id.cb_email_receive);
        emailReceiveText = (TextView) findViewById(R.id.tv_email_receive);
        cefEmailDesc = (TextView) findViewById(R.id.tv_cef_email_d);

        okButton = (Button) findViewById(R.id.btn_ok);

        // initialize must run before bindClickListeners, since it sets membershipType, which the
        // OK handler branches on.
        initialize();
        bindClickListeners();
    }

    /**
     * Message 0 logs in with the email and the typed password. Message 1 logs in with snsData's
     * fields. Loading indicators and error dialogs are off, so the login stays silent, and its
     * success arrives in onSuccess's LoginRequest branch.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage (Message msg) {
            if (msg.what == 0) {
                LoginRequest loginRequest = new LoginRequest(context, email, newPassword.getText().toString(), (RequestCallback) context);
                loginRequest.setAutoLoadingIndicator(false);
                loginRequest.setAutoLoadingIndicatorClose(false);
                loginRequest.setErrDlgShow(false);
                loginRequest.setNetworkErrDlgShow(false);
                loginRequest.request();
            } else if (msg.what == 1) {
                LoginRequest loginRequest = new LoginRequest(context, "", "", snsData.getType(), snsData.getId(), snsData.getEmail(), snsData.getName(), snsData.getAge(), snsData.getGender(),
                        (RequestCallback) context);
                loginRequest.setAutoLoadingIndicator(false);
                loginRequest.setAutoLoadingIndicatorClose(false);
                loginRequest.setErrDlgShow(false);
                loginRequest.setNetworkErrDlgShow(false);
                loginRequest.request();
            }
        }
    };

    @Override
    public void onError (BaseRequest baseRequest, int nErrorCode, String szErrorMessage) {
        DebugLog.debug("code:" + nErrorCode + ", message:" + szErrorMessage);

        // Only code 504 from SnsSignupRequest gets a dialog, and every other error is just logged.
        // Confirming that dialog starts the SNS login through message 1. About 500 ms later it
        // asks the main activity to run callFinishActivity.
        if (nErrorCode == 504 && baseRequest instanceof SnsSignupRequest) {
            YesNoDlg.showDlg(context, "알림", szErrorMessage, false, null, new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    YesNoDlg.Dismiss();
                    messageHandler.sendEmptyMessage(1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run () {
                            if (HQApplication.getMainActivity()!=null){
                                HQApplication.getMainActivity().callFinishActivity();
                            }
                        }
                    },500);
                }
            });
            YesNoDlg.setYesBtnText("확인");
            YesNoDlg.setNoBtnVisible(View.GONE);
        }
    }

    /**
     * Takes no action on failure, so any feedback for a failed request comes from the request's
     * own error dialogs.
     */
    @Override
    public void onFailure (BaseRequest baseRequest) {

    }

    @Override
    public void onNetWorkFailure (BaseRequest baseRequest) {

    }

    /**
     * Dispatches on the type of the finished request, with one branch per request this activity
     * issues.
     */
    @Override
    public void onSuccess (BaseRequest baseRequest, JSONObject jsonObject) {
        if (baseRequest instanceof MemberRegisterRequest) {
            YesNoDlg.showDlg(context, "알림", "인증 메일이 발송되었습니다.", false, null, null);
            YesNoDlg.setNoBtnVisible(View.GONE);
        } else if (baseRequest instanceof RegistrationCodeRequest) {
            // Marking the email verified reruns updateOkButton, which hides the hint and can make
            // OK ready. The field also gets a completion icon.
            emailVerified = true;
            updateOkButton();
            cefEmailText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cef_finish, 0);

            // After 1000 ms the form scrolls to its bottom, where the password and agreement
            // sections sit below the email section.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run () {
                    contentsScroll.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 1000);
        } else if (baseRequest instanceof AccountEmailRequest) {
            // The login is only queued on the handler, so it runs on a later pass of the message
            // loop, after the completion screen has been started.
            messageHandler.sendEmptyMessage(0);
            Intent intent = new Intent(this, MemberShipCompletioniActivity.class);
            intent.putExtra("email", email);
            intent.putExtra("isEventJoin", eventJoin);
            startActivity(intent);
        } else if (baseRequest instanceof SnsSignupRequest) {
            messageHandler.sendEmptyMessage(1);
            Intent intent = new Intent(this, MemberShipCompletioniActivity.class);
            intent.putExtra("email", snsData.getEmail());
            intent.putExtra("isEventJoin", eventJoin);
            startActivity(intent);
        } else if (baseRequest instanceof LoginRequest) {
        	// This branch assumes a main activity and a current user both exist, since it
        	// dereferences both without null checks.
        	DebugLog.debug("HQApplication.getCurrentUser().getUserId():"+HQApplication.getCurrentUser().getUserId());
            if (HQApplication.getMainActivity().getSettingFrag()!=null){
                HQApplication.getMainActivity().getSettingFrag().setUserid(HQApplication.getCurrentUser().getUserId());
            }
            HQApplication.getMainActivity().callFragSettingRefresh();
        }
    }

    /**
     * Called by PasswordTextWatcher when the password changes. It first recomputes the match
     * against the confirm field, then lets the state override it. Example: password "x" with
     * confirm "x" first gives true, then NO_LENGTH forces it back to false.
     */
    @Override
    public void onTextValidatePassword (ValidatePasswordState state) {
        DebugLog.debug("ValidatePasswordState:"+state);
        if (newPassCheck.getText().length() == 0) {
            newPassCheckDescription.setText("비밀번호를 다시 입력해 주세요");
            passwordMatched = false;
        } else if (newPassword.getText().toString().equals(newPassCheck.getText().toString())) {
            newPassCheckDescription.setText("");
            passwordMatched = true;
        } else {
            newPassCheckDescription.setText(Html.fromHtml("<font color=#FF5F49> 비밀번호가 일치하지 않습니다. </font>"));
            passwordMatched = false;
        }

        // The states map to a plain hint for EMPTY, red for NO_LENGTH and INVALID, and blue for
        // VALID. Only VALID can leave passwordMatched true.
        if (state == ValidatePasswordState.EMPTY) {
            newPassDescription.setText(state.getValue());
            passwordMatched = false;
        } else if (state == ValidatePasswordState.NO_LENGTH) {
            newPassDescription.setText(Html.fromHtml("<font color=#FF5F49>" + state.getValue() + "</font>"));
            passwordMatched = false;
        } else if (state == ValidatePasswordState.INVALID) {
            newPassDescription.setText(Html.fromHtml("<font color=#FF5F49>" + state.getValue() + "</font>"));
            passwordMatched = false;
        } else if (state == ValidatePasswordState.VALID) {
            newPassDescription.setText(Html.fromHtml("<font color=#50BDFE>" + state.getValue() + "</font>"));
            // This comparison is repeated because the first block's result was discarded for the
            // non-VALID states, and VALID needs it back.
            if (newPassword.getText().toString().equals(newPassCheck.getText().toString())) {
                passwordMatched = true;
            } else {
                passwordMatched = false;
            }
        }


        // Runs after both blocks so the button reflects the final passwordMatched value.
        updateOkButton();
    }
}
