/*
 * Second step of leaving the account: shows the app money balance and an account identifier, and
 * asks for the password. OK is enabled while the password field holds any text. Pressing it sends
 * the typed text in a PasswordCheckRequest with this activity as the callback. A successful
 * response logs the user out the same way step one does and opens the completion screen. Back and
 * cancel do not finish this activity directly. They call the main activity's callFinishActivity,
 * after populateViews has registered this screen with it. A layout listener scrolls the content as
 * the keyboard opens or closes.
 */
package com.ixvotor.android.harlequin.ui.setting.membership;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.textedit.ClearableEditText;
import com.ixvotor.android.harlequin.fcm.PushManager;

import org.json.JSONObject;

import base.BaseActivity;

import api.request.PasswordCheckRequest;

import app.network.BaseRequest;
import app.network.RequestCallback;

import app.prefs.SharedPreferenceManager;

import app.util.AppUtils;
import app.util.DebugLog;

import download.DownloadQueueManager;

/**
 * 회원 탈퇴 2단계 화면
 * 
 *
 */
public class MemberLeaveTwoActivity extends BaseActivity implements RequestCallback{

    /**
     * This activity itself, used as the Context for requests and, cast, as their RequestCallback.
     */
    Context context = null;
    ImageButton backButton = null;
    ScrollView contentScroll = null;

    TextView norraTixView = null;
    TextView idView = null;
    ClearableEditText passwordField = null;

    Button cancelButton = null;
    Button okButton = null;

    LinearLayout emptyLayout = null;

    /**
     * Set from the current user in populateViews and passed on to the completion screen as "uid".
     */
    String userId = "";

    /**
     * 회원 탈퇴 완료 화면으로 이동
     */
    private void openCompletionScreen()
    {
        // Passes the user id under the "uid" key before starting the completion screen.
        Intent intent = new Intent(MemberLeaveTwoActivity.this, MemberLeaveCompletionActivity.class);
        intent.putExtra("uid", userId);
        startActivity(intent);
        this.overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
    }

    /**
     * 로그아웃 처리 후 탈퇴 완료 화면으로 이동
     */
    private void logoutAndOpenCompletion()
    {
        // Logout order matters: state is changed first, then the user is serialized below, so the
        // saved JSON records the logged-out state.
        HQApplication.getCurrentUser().setLogin(false);
        HQApplication.getZzim_map().clear();
        // Each main-activity call here is guarded, so logout still completes when no main activity
        // is registered.
        if(HQApplication.getMainActivity() != null)
            HQApplication.getMainActivity().selTabMainMyLibChildFragmentAllClear();

        // 다운로드 취소
        DownloadQueueManager.getInstance(context).cancelAll();

        // Saves the user only after setLogin(false) and the map clear above.
        HQApplication.setUser(HQApplication.getCurrentUser().toJSON().toString());
        if(HQApplication.getMainActivity() != null)
            HQApplication.getMainActivity().callFragSettingRefresh();
        
        if(HQApplication.getMainActivity() != null) 
        	HQApplication.getMainActivity().MainTabCallRefresh();
        
        // 푸시 토큰 전달
        if(HQApplication.getMainActivity() != null && ! SharedPreferenceManager.getInstance(HQApplication.getMainActivity()).getPushToken().equals(""))
        {
            // The push token is resent only when one is stored and the main activity exists.
            PushManager.SendPushToken(HQApplication.getMainActivity(),
                    SharedPreferenceManager.getInstance(HQApplication.getMainActivity()).getPushToken(), false);
        }
        
        // The completion screen opens only after all local state is cleared.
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
                // Finishing goes through the main activity, which holds this screen as its finish
                // activity; without a main activity the click does nothing.
                if(HQApplication.getMainActivity() != null)
                   HQApplication.getMainActivity().callFinishActivity();
            }
        });

        // 키보드 컨트롤에 따른 스크롤 처리
        passwordField.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Global layout fires on every layout pass, including keyboard show and
                        // hide, so the scroll goes to the bottom while the keyboard is open and
                        // back to the top when it closes.
                        if(isKeyboardVisible(passwordField.getRootView()))
                            contentScroll.fullScroll(View.FOCUS_DOWN);
                        else
                            contentScroll.fullScroll(View.FOCUS_UP);
                    }
                });

        // 취소
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(HQApplication.getMainActivity() != null)
                   HQApplication.getMainActivity().callFinishActivity();
            }
        });

        // 다음
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	
                // Sends the text exactly as typed; OK is only enabled when it is non-empty, and
                // the result returns to onSuccess here.
                new PasswordCheckRequest(context, passwordField.getText().toString(), (RequestCallback)context).request();
            }
        });
    }

    /**
     * 화면 사이즈에 따른 empty View 레이아웃 조절 및 화면 Data 채워 넣기
     */
    private void populateViews()
    {
        // device 해상도와 cpuCore 로 저해상도 처리
        int lowDpi = getResources().getDisplayMetrics().densityDpi;
        // Used with density and API level to detect a low-end device below.
        int cpuCore = AppUtils.getCpuCores();

        DebugLog.d("dpi:" + lowDpi + ", cpuCore:" + AppUtils.getCpuCores());

        // Shrinks the empty spacer only when all four hold: for example 320 dpi, API 17 and 2
        // cores apply, while 480 dpi, API 16 or 4 cores do not; a core count of 0 or less never
        // applies.
        if(lowDpi <= 320 && Build.VERSION.SDK_INT <= 17 && cpuCore > 0 && cpuCore <= 2)
        {
            // The existing layout params are changed and set back so the new height takes effect.
            ViewGroup.LayoutParams params = emptyLayout.getLayoutParams();
            params.height = getResources().getDimensionPixelSize(R.dimen.xhdpi_membership_bottom_empty);
            emptyLayout.setLayoutParams(params);
        }

        // Read before registering with the main activity; the field is used later by
        // openCompletionScreen.
        userId = HQApplication.getCurrentUser().getUserId();

        // 메인 액티비티에 화면 등록
        if(HQApplication.getMainActivity() != null)
        	HQApplication.getMainActivity().setFinishActivity(this);

        // 앱머니
        norraTixView.setText(AppUtils.StringToNumFormat(SharedPreferenceManager.getInstance(context).getMyNorraTix(), ""));

        // 계정정보(이메일)
        if(HQApplication.getCurrentUser().getLoginType().equals("E"))
        {
            // Login type E always shows the email.
            idView.setText(HQApplication.getCurrentUser().getEmail());
        }
        else
        {
            // Other types show the user id when the login type matches the requested one;
            // otherwise the display falls back as below.
            if(HQApplication.getCurrentUser().getLoginType().equals(HQApplication.getCurrentUser().getReqLoginType()))
            {
                idView.setText(HQApplication.getCurrentUser().getUserId());
            }
            else
            {
                // userId 값이 이메일 형식이 아닐 경우, 유효한 email 값이 있으면 email 값을 사용
                String userId = HQApplication.getCurrentUser().getUserId();
                if(AppUtils.isValidEmail(userId))
                    idView.setText(userId);
                else
                {
                    String email = HQApplication.getCurrentUser().getEmail();
                    if(TextUtils.isEmpty(email) || AppUtils.isValidEmail(email) == false)
                        idView.setText(userId);
                    else
                        idView.setText(email);
                }
            }
        }

        // 패스워드
        passwordField.addTextChangedListener(passwordWatcher);
    }

    /**
     * 키보드 상태 구하기
     *
     * @param view                          view
     */
    private boolean isKeyboardVisible(View view)
    {
        // Filled with the visible part of the window, which shrinks when the keyboard covers the
        // bottom.
        Rect r = new Rect();

        view.getWindowVisibleDisplayFrame(r);
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();

        // The keyboard counts as open when more than 100 dp is hidden: at density 2.0, a root
        // bottom of 1920 and a visible bottom of 1100 hide 820 px, which exceeds 200 px, so the
        // result is true.
        return view.getBottom() - r.bottom > 100 * metrics.density;
    }

    /**
     * password changed listener
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {}

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        // Enabled on any non-zero length; clearing the field disables OK again.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 패스워드가 입력 되어 있다면 active
            if(s.length() > 0)
                okButton.setEnabled(true);
            else
                okButton.setEnabled(false);
        }
    };

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; finishing is left to the main activity, and only the
        // close animation is applied here.
        if(HQApplication.getMainActivity() != null) 
        	HQApplication.getMainActivity().callFinishActivity();
        overridePendingTransition(R.anim.fragment_close_alpha, R.anim.fragment_close_translate);
    }

    /**
     * onActivityResult
     *
     * @param requestCode                   the request code
     * @param resultCode                    the result code
     * @param data                          the data
     */
	@SuppressLint("MissingSuperCall")
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    /**
     * The lint check is suppressed because BaseActivity's onCreateWithLayout is called instead of
     * super.onCreate.
     */
    @SuppressLint("MissingSuperCall")
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_member_leave_two);

        context = this;

        backButton = (ImageButton) findViewById(R.id.ibtn_back);
        contentScroll = (ScrollView) findViewById(R.id.sv_contents);

        norraTixView = (TextView) findViewById(R.id.tv_norratix);
        idView = (TextView) findViewById(R.id.tv_id);
        passwordField = (ClearableEditText) findViewById(R.id.et_password);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okButton = (Button) findViewById(R.id.btn_ok);

        emptyLayout = (LinearLayout)findViewById(R.id.ll_empty);

        // populateViews attaches the password watcher and registers this screen before the
        // listeners are bound.
        populateViews();
        bindClickListeners();
    }

	@Override
	public void onSuccess(BaseRequest request, JSONObject jObject) {
		// Only a PasswordCheckRequest success logs the user out; other request types are ignored.
		if(request instanceof PasswordCheckRequest)
			logoutAndOpenCompletion();
	}

	/**
	 * Error and failure callbacks take no action, leaving the password screen open for another
	 * try.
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
