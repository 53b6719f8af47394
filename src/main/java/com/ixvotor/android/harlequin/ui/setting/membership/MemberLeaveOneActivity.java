/*
 * First step of leaving the account: shows the app money balance and three warnings, and turns on
 * the OK button only once all three checkboxes are ticked. On OK, the login type read in
 * populateViews picks the path. For login type N or F, when it equals the requested login type,
 * this screen sends a PasswordCheckRequest itself. Every other case opens the second step screen.
 * The activity is its own RequestCallback, so a successful response runs logoutAndLeave. That
 * method clears the local login state, cancels downloads, refreshes the main screen, resends the
 * push token and then opens the completion screen.
 */
package com.ixvotor.android.harlequin.ui.setting.membership;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.fcm.PushManager;

import org.json.JSONObject;

import base.BaseActivity;

import api.request.PasswordCheckRequest;

import app.network.BaseRequest;
import app.network.RequestCallback;

import app.prefs.SharedPreferenceManager;

import app.util.AppUtils;

import download.DownloadQueueManager;

/**
 * 회원 탈퇴 1단계 화면
 *
 */
public class MemberLeaveOneActivity extends BaseActivity implements RequestCallback{

    /**
     * Holds this activity; it serves as the Context for requests and, cast to RequestCallback,
     * routes the request result back to onSuccess here.
     */
    Context context = null;
    ImageButton backButton = null;

    TextView norraTixView = null;
    TextView description1 = null;
    TextView description2 = null;
    TextView description3 = null;

    CheckBox checkBox1 = null;
    CheckBox checkBox2 = null;
    CheckBox checkBox3 = null;

    Button cancelButton = null;
    Button okButton = null;

    ImageView emptyImage = null;

    /**
     * Stays empty until populateViews copies the current user's login type; the OK click and the
     * OK label both read it.
     */
    String loginType = "";
    String userId = "";

    /**
     * 회원 탈퇴 완료 화면으로 이동
     */
    private void openCompletionScreen()
    {
        // The completion screen receives the user id under the "uid" key; userId is filled in
        // populateViews.
        Intent intent = new Intent(MemberLeaveOneActivity.this, MemberLeaveCompletionActivity.class);

        intent.putExtra("uid", userId);

        startActivity(intent);
        overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
    }

    /**
     * 회원 탈퇴 화면 2단계로 이동
     */
    private void openLeaveTwoScreen()
    {
        Intent intent = new Intent(MemberLeaveOneActivity.this, MemberLeaveTwoActivity.class);

        startActivity(intent);
        overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
    }

    /**
     * 확인 버튼 활성화/비활성화 처리
     */
    private void updateOkButtonState()
    {
        // Each checkbox click re-checks all three boxes, so unticking any one of them disables OK
        // again.
        if(checkBox1.isChecked() && checkBox2.isChecked() && checkBox3.isChecked())        // 체크 완료
            okButton.setEnabled(true);
        else                                    // 미완료
            okButton.setEnabled(false);
    }

    /**
     * 로그아웃 처리 후 탈퇴 완료 화면으로 이동
     */
    private void logoutAndLeave()
    {
        // Marks the user logged out and clears the zzim map and library tabs before the user is
        // saved below, so the stored copy reflects the logged-out state.
        HQApplication.getCurrentUser().setLogin(false);
        HQApplication.getZzim_map().clear();
        HQApplication.getMainActivity().selTabMainMyLibChildFragmentAllClear();

        // 다운로드 전체 취소
        DownloadQueueManager.getInstance(context).cancelAll();

        // The current user is serialized after setLogin(false), so the saved user JSON records
        // logged out.
        HQApplication.setUser(HQApplication.getCurrentUser().toJSON().toString());

        HQApplication.getMainActivity().callFragSettingRefresh();

        // Unlike the calls just above, this refresh is skipped when there is no main activity.
        if(HQApplication.getMainActivity() != null)
            HQApplication.getMainActivity().MainTabCallRefresh();

        // 푸시 토큰 전달
        if(HQApplication.getMainActivity() != null && ! SharedPreferenceManager.getInstance(HQApplication.getMainActivity()).getPushToken().equals(""))
        {
            // The stored push token is sent again only when it is non-empty.
            PushManager.SendPushToken(HQApplication.getMainActivity(),
                    SharedPreferenceManager.getInstance(HQApplication.getMainActivity()).getPushToken(), false);
        }

        // The completion screen opens last, after all local state has been cleared.
        openCompletionScreen();
    }

    /**
     * 각 View 들에 대한 Click Listener 등록
     */
    private void bindClickListeners()
    {
        // 백버튼
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed so the close animation is applied there too.
                onBackPressed();
            }
        });

        // 요구사항 1 체크
        checkBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateOkButtonState();
            }
        });

        // 요구사항 2 체크
        checkBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateOkButtonState();
            }
        });

        // 요구사항 3 체크
        checkBox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateOkButtonState();
            }
        });

        // 취소
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // 다음
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only login types N and F can finish here without the second step; every other
                // type always goes to step two.
                if(loginType.equals("N") || loginType.equals("F"))
                {
                    // 로그인 방법과 요청 로그인 방법이 같으면 바로 탈퇴 요청, 다르면 2단계 화면으로 이동
                    if(loginType.equals(HQApplication.getCurrentUser().getReqLoginType()))
                    {
                        // The SNS id is sent as the value to check, so no password has to be
                        // typed; the result comes back to onSuccess on this activity.
                        new PasswordCheckRequest(context, HQApplication.getCurrentUser().getSnsid(), (RequestCallback)context).request();
                    }else{
                        openLeaveTwoScreen();
                    }
                }
                else
                {
                    openLeaveTwoScreen();
                }
            }
        });
    }

    /**
     * 화면에 Data 채워 넣기
     */
    private void populateViews()
    {
        // 메인 액티비티에 화면 등록
        if(HQApplication.getMainActivity() != null)
        {
            // Clears any previously registered screen before registering this one, so the main
            // activity holds this screen as the one to finish.
            HQApplication.getMainActivity().clearFinishActivity();
            HQApplication.getMainActivity().setFinishActivity(this);
        }

        loginType = HQApplication.getCurrentUser().getLoginType();
        userId = HQApplication.getCurrentUser().getUserId();

        // 앱머니
        norraTixView.setText(AppUtils.StringToNumFormat(SharedPreferenceManager.getInstance(context).getMyNorraTix(), ""));

        // For these login types, OK may complete the leave directly, so its label says so instead
        // of showing the layout's default.
        if(loginType.equals("N") || loginType.equals("F"))
            okButton.setText("회원탈퇴");

        // Html.fromHtml turns the font tags into colored spans, so the key phrases are shown in
        // pink.
        description1.setText(Html.fromHtml("회원 탈퇴 진행 시 <font color=#ff7692>아이디는 복구가 불가능</font>합니다."));
        description2.setText(Html.fromHtml("회원 탈퇴 후 회원정보는 모두 소멸됩니다.<br><br>" +
                "<font color=#ff7692>• 앱머니 : 소멸 및 환불 불가</font><br>" +
                "<font color=#ff7692>• 내 서재 : 다운로드 불가 및 내역 삭제</font><br>" +
                "<font color=#ff7692>• 이용내역(최근 본 작품, 찜 한 작품, 책갈피) : 내역삭제</font>"));
        description3.setText(Html.fromHtml("탈퇴 후에는 회원정보가 삭제되므로 본인 여부 확인방법이 없어, 독자 리뷰를 <font color=#ff7692>임의로 삭제해드릴 수 없습니다.</font>"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so that the closing transition uses the close animations.
        overridePendingTransition(R.anim.fragment_close_alpha, R.anim.fragment_close_translate);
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
        // The BaseActivity helper sets the layout; all views are looked up only after it returns.
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_member_leave_one);

        context = this;

        backButton = (ImageButton) findViewById(R.id.ibtn_back);

        norraTixView = (TextView) findViewById(R.id.tv_norratix);
        description1 = (TextView) findViewById(R.id.tv_description_01);
        description2 = (TextView) findViewById(R.id.tv_description_02);
        description3 = (TextView) findViewById(R.id.tv_description_03);

        checkBox1 = (CheckBox) findViewById(R.id.cb_01);
        checkBox2 = (CheckBox) findViewById(R.id.cb_02);
        checkBox3 = (CheckBox) findViewById(R.id.cb_03);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okButton = (Button) findViewById(R.id.btn_ok);

        emptyImage = (ImageView) findViewById(R.id.iv_empty);

        // populateViews runs before bindClickListeners, so loginType and the OK label are set
        // before any click can happen.
        populateViews();
        bindClickListeners();
    }

	@Override
	public void onSuccess(BaseRequest request, JSONObject jObject) {
		// Any successful response logs the user out; unlike step two, the request type is not
		// checked.
		logoutAndLeave();
	}

	/**
	 * Error, failure and network-failure callbacks take no action, so the user stays on this
	 * screen.
	 */
	@Override
	public void onError(BaseRequest request, int errCode, String errMessage) {
		
	}

	@Override
	public void onFailure(BaseRequest request) {
		
	}

	@Override
	public void onNetWorkFailure(BaseRequest request) {
		
	}
}
