/*
 * Sign-up completion screen: reads the "email" and "isEventJoin" extras and shows a welcome line
 * containing the email. For an event sign-up, it also shows a divider and a note about the sign-up
 * bonus. The certification button always opens OwnCertificationActivity. The use-now button closes
 * the flow through the main activity's callFinishActivity. For an event sign-up, it first asks in
 * a yes/no dialog. Back presses are ignored, so leaving this screen goes through those buttons.
 */
package com.ixvotor.android.harlequin.ui.setting.membership;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.dialog.YesNoDlg;

import base.BaseActivity;

import app.listener.ClickListener;

/**
 * 회원 가입 완료
 *
 */
public class MemberShipCompletioniActivity extends BaseActivity {

    TextView welcomeView = null;

    Button authButton = null;
    Button useButton = null;

    ImageView dividerImage = null;
    TextView ownCertText = null;

    /**
     * Filled from the "email" extra; if the extra is absent it becomes null, and String.format
     * then prints "null" in the welcome line.
     */
    String email = "";
    /**
     * Defaults to false when the extra is missing, which hides the bonus note and skips the
     * dialog.
     */
    boolean isEventJoin = false;

    /**
     * 각 View 들에 대한 Click Listener 등록
     */
    private void bindClickListeners()
    {
        // 본인인증
        authButton.setOnClickListener(new ClickListener() {
            @Override
            public void click(View v) {
                // Opens certification on top of this screen without finishing it.
                Intent intent = new Intent(MemberShipCompletioniActivity.this, OwnCertificationActivity.class);
                startActivity(intent);
            }
        });

        // 바로 사용
        useButton.setOnClickListener(new ClickListener() {
            @Override
            public void click(View v) {
                // Only event sign-ups are warned that closing now gives up the bonus; others close
                // right away.
                if (isEventJoin) {
                    String msg = "지금 이 화면에서<br>본인인증을 완료해야<br><font color=#ff7692>가입축하 앱머니 1,000원</font>을<br>받으실 수 있습니다.<br><br>정말 화면을 닫고 바로<br>이용하시겠습니까?";
                    Spanned text = Html.fromHtml(msg);

                    // The first listener closes the flow through the main activity, and the second
                    // dismisses the dialog and then opens certification.
                    YesNoDlg.showDlg(MemberShipCompletioniActivity.this, "알림", text, false
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(HQApplication.getMainActivity() != null)
                                        HQApplication.getMainActivity().callFinishActivity();
                                }
                            }
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog is dismissed before the certification screen
                                    // starts, so it does not stay open behind it.
                                    YesNoDlg.Dismiss();
                                    Intent intent = new Intent(MemberShipCompletioniActivity.this, OwnCertificationActivity.class);
                                    startActivity(intent);
                                }
                            });
                    // Button labels are set after showDlg on the static dialog, replacing its
                    // defaults.
                    YesNoDlg.setNoBtnText("바로 이용");
                    YesNoDlg.setYesBtnText("인증하기");
                } else {
                    // Closing relies on this screen having been registered as the finish activity
                    // in populateViews.
                    if(HQApplication.getMainActivity() != null)
                        HQApplication.getMainActivity().callFinishActivity();
                }
            }
        });
    }

    /**
     * 화면 Data 채워 넣기
     */
    private void populateViews()
    {
        // 메인 액티비티에 화면 등록
        if(HQApplication.getMainActivity() != null)
            HQApplication.getMainActivity().setFinishActivity(this);

        // Both extras are read before the views are filled, because the welcome text and
        // visibility depend on them.
        Intent intent = getIntent();
        if(intent != null) {
            email = intent.getStringExtra("email");
            isEventJoin = intent.getBooleanExtra("isEventJoin", false);
        }

        // 환영 메시지
        welcomeView.setText(Html.fromHtml(String.format("환영합니다!!<br><font color=#ff7692>%s</font>으로<br>회원가입이 완료되었습니다.", email)));

        // The note is always set but is only visible for event sign-ups, as decided just below.
        ownCertText.setText(Html.fromHtml("<font color=#111111>'본인 인증하기' 버튼을 눌러 인증을<br> 완료하면</font> <font color=#ff7692>가입축하 앱머니 1,000원이 지급</font><font color=#111111>됩니다.</font><br><font color=#989898>(본인 인증은 최초 1회만 필요)</font>"));

        // The divider and the note are shown or hidden together.
        if (isEventJoin) {
            dividerImage.setVisibility(View.VISIBLE);
            ownCertText.setVisibility(View.VISIBLE);
        } else {
            dividerImage.setVisibility(View.GONE);
            ownCertText.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty, so the system back key neither closes nor navigates away from this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    };

	@SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // populateViews runs after all views are found and before the listeners are bound.
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_membership_completion);

        welcomeView = (TextView)findViewById(R.id.tv_join_welcom);
        authButton = (Button)findViewById(R.id.btn_my_auth);
        useButton = (Button)findViewById(R.id.btn_use);
        dividerImage = (ImageView)findViewById(R.id.iv_div);
        ownCertText = (TextView)findViewById(R.id.tv_own_cef);

        populateViews();
        bindClickListeners();
    }
}
