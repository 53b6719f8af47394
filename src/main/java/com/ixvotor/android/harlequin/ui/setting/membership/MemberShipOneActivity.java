/*
 * First step of sign-up. The user either picks an SNS provider or types an email, and the screen
 * forwards to MemberShipTwoActivity with the matching account type. onCreate binds the views, then
 * setupViews decides whether the event-join area shows, and setListeners wires the buttons, the
 * SNS profile callback and a layout listener that scrolls when the keyboard appears. emailWatcher
 * enables OK only for a valid email. OK sends an EmailRequest, whose onSuccess or onError
 * callbacks here either continue to step two or mark the id as taken. The eventJoin flag, set once
 * in setupViews, is copied into every intent sent to step two.
 */
package com.ixvotor.android.harlequin.ui.setting.membership;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.ui.setting.login.OAuthUtil;
import com.ixvotor.android.harlequin.ui.setting.login.SnsLoginManager;

import org.json.JSONObject;

import base.BaseActivity;
import event.EventPopupData;
import app.network.BaseRequest;
import app.network.RequestCallback;
import api.request.EmailRequest;
import sns.SnsData;
import app.util.AppUtils;
import app.util.DebugLog;

public class MemberShipOneActivity extends BaseActivity 
	implements RequestCallback{

	/**
	 * Set to this activity in setupViews and used later by toasts and by the EmailRequest built in
	 * the OK listener.
	 */
	Context context = null;
	ImageButton backButton = null;
	/**
	 * Assigned in setListeners and null until then, which is why onActivityResult checks it before
	 * forwarding.
	 */
	SnsLoginManager snsLoginHelper = null;
	
	LinearLayout rootView = null;
	ScrollView scrollView = null;
	LinearLayout eventJoinLayout = null;
	Button naverJoinButton = null;
	Button facebookJoinButton = null;
	EditText idEditText = null;
	TextView emailDescription = null;
	Button okButton = null;
	LinearLayout emptyLayout = null;
	
	/**
	 * Stays false unless setupViews finds a "J" popup inside its event period and a user who is
	 * not logged in.
	 */
	boolean eventJoin = false;
	
	/*
	 * membership_type
	 *  S:naver,facebook(SNS)
	 *  E:이메일
	 */
	private void goToMemberShipTwo(String accountType, String id, String uid, String exp)
	{
		// The email path sends the typed id plus the uid and exp taken from the EmailRequest
		// response, under these exact extra keys.
		Intent intent = new Intent(this, MemberShipTwoActivity.class);
		intent.putExtra("membership_type", accountType);
		intent.putExtra("email", id);
		intent.putExtra("uid", uid);
		intent.putExtra("exp", exp);
		intent.putExtra("isEventJoin", eventJoin);
		
		startActivity(intent);
		overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
	}
	
	private void goToMemberShipTwoWithSns(String accountType, SnsData data)
	{
		// The SNS path sends the whole SnsData instead of email, uid and exp, so step two must
		// tell the paths apart by membership_type "S" or "E".
		Intent intent = new Intent(this, MemberShipTwoActivity.class);
		intent.putExtra("membership_type", accountType);
		intent.putExtra("sns_data", data);
		intent.putExtra("isEventJoin", eventJoin);
		
		startActivity(intent);
		overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
	}
	
	
	private void setListeners()
	{
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		
		// The Naver and Facebook buttons both go through snsLoginHelper with a one-letter provider
		// code, "N" or "F". The profile comes back through the UserProfileListener built below.
		naverJoinButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				snsLoginHelper.SnsLoginPopup("N");
			}
		});
		
		// Receives the profile after an SNS login. Provider results reach it through
		// onActivityResult.
		snsLoginHelper = new SnsLoginManager(this, new OAuthUtil.UserProfileListener() {

			@Override
			public void onError(String provider, String msg) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String provider, String id, String email, String name,
					String age, String gender, String resultCd, String resultMsg) {

				DebugLog.d("type:" + provider + ", id:" + id +", email:" + email + ", name:" + name + ", age:" + age + " ,gender:" + gender + ", retCode:"+ resultCd + ", retMsg:" + resultMsg);
				// Only result code "00" continues to step two. Any other code shows resultMsg as a
				// toast and keeps the user on this screen.
				if(resultCd.equals("00"))
				{
					SnsData snsData = new SnsData();
					snsData.setType(provider);
					snsData.setId(id);
					snsData.setEmail(email);
					snsData.setName(name);
					snsData.setAge(age);
					snsData.setGender(gender);
					
					goToMemberShipTwoWithSns("S",snsData);
				}else{
					Toast.makeText(context, resultMsg, Toast.LENGTH_SHORT).show();

				}
			}
		});

		facebookJoinButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				snsLoginHelper.SnsLoginPopup("F");
			}
		});
		
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sends the raw field text, which emailWatcher has already validated for OK to be
				// enabled. The response returns to this activity's onSuccess or onError.
				EmailRequest request = new EmailRequest(context,
						idEditText.getText().toString(), MemberShipOneActivity.this);
				// Turns off the request's error-dialog flag. Errors are reported through onError's
				// toast and description text instead.
				request.setErrDlgShow(false);
				request.request();
			}
		});
		
		// Runs on every layout pass, including when the soft keyboard opens or closes. It scrolls
		// to the bottom while the keyboard is visible and back to the top otherwise.
		idEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				
				if(! isKeyboardShown(idEditText.getRootView()))
				{
					scrollView.fullScroll(ScrollView.FOCUS_UP);
				}else{
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}
		});
	}
	
	/**
	 * Treats the keyboard as shown when the gap between the root view's bottom and the visible
	 * frame's bottom exceeds 100dp in pixels. At density 3.0 the threshold is 300px, so a 700px
	 * gap counts as shown and a 120px gap does not.
	 */
	private boolean isKeyboardShown(View rootView) {
        final int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 100;

        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        /* heightDiff = rootView bottom - visible frame bottom */
        int heightDiff = rootView.getBottom() - r.bottom;
        /* Threshold size: dp to pixels, multiply with display density */
        boolean isKeyboardShown = heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * dm.density;
        return isKeyboardShown;
    }
	
	private void setupViews()
	{
		context = this;
		
		// If there is no main activity, eventJoin keeps its default of false.
		if(HQApplication.getMainActivity() != null)
		{
			// Any exception while reading the popup data, such as a missing popup, is printed and
			// leaves eventJoin false.
			try {
				EventPopupData data = HQApplication.getMainActivity().getEventPopData();
				String popCategory = data.getType();
				String startTime = data.getStart_dt();
				String endTime = data.getEnd_dt();

				if(popCategory.equals("J") && AppUtils.isEventJoinPeriod(startTime, endTime) && ! HQApplication.getCurrentUser().isLogin())
				{
					eventJoin = true;
				}else{
					eventJoin = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		if(eventJoin)
		{
			eventJoinLayout.setVisibility(View.VISIBLE);
		}else{
			eventJoinLayout.setVisibility(View.GONE);
		}
		
		DisplayMetrics metrics;
		metrics = getResources().getDisplayMetrics();
		int dpi =  metrics.densityDpi;
		
		int cpuCoreCnt = AppUtils.getCpuCores();
		
		DebugLog.d("dpi:" + dpi + ", cpuCore:" + AppUtils.getCpuCores());
		// The bottom spacing is replaced only on devices at or below xhdpi (320 dpi) that run API
		// 17 or lower with one or two CPU cores. A core count of 0 or less does not qualify.
		if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
			
			// SDK 17 이하이고, CPU CORE 2 이하이면 ...
			if( (Build.VERSION.SDK_INT <= 17)  &&  ( (cpuCoreCnt > 0) && (cpuCoreCnt <= 2))) {
				
				// 가입하기 하단 여백 영역 재계산 하기
				ViewGroup.LayoutParams llp = emptyLayout.getLayoutParams();
				llp.height = getResources().getDimensionPixelSize(R.dimen.xhdpi_membership_bottom_empty);
				emptyLayout.setLayoutParams(llp);
			}
		}
		
		// The main activity keeps this screen through setFinishActivity. The certification
		// screen's dialogs later call callFinishActivity on the same main activity.
		if(HQApplication.getMainActivity() != null)
			HQApplication.getMainActivity().setFinishActivity(this);
		
		// Attached after all views are bound, because onTextChanged touches okButton and
		// emailDescription.
		idEditText.addTextChangedListener(emailWatcher);
	}
	
	@SuppressLint("MissingSuperCall")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Uses the base class's onCreateWithLayout in place of super.onCreate, hence the
		// MissingSuperCall suppression. findViewById works only after this call sets the layout.
		super.onCreateWithLayout(savedInstanceState, R.layout.activity_membership_one);

		backButton = (ImageButton) findViewById(R.id.ibtn_back);
		rootView = (LinearLayout) findViewById(R.id.ll_rootview);
		scrollView = (ScrollView) findViewById(R.id.sv_contents);
		eventJoinLayout = (LinearLayout) findViewById(R.id.ll_event_join);
		naverJoinButton = (Button) findViewById(R.id.btn_naver_join);
		facebookJoinButton = (Button) findViewById(R.id.btn_facebook_join);
		idEditText = (EditText) findViewById(R.id.et_id);
		emailDescription = (TextView) findViewById(R.id.tv_emailid_description);
		okButton = (Button) findViewById(R.id.btn_ok);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);

		// setupViews sets context and eventJoin before any listener can read them.
		setupViews();
		setListeners();

	}
	
	@SuppressLint("MissingSuperCall")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Every activity result is forwarded to the SNS login manager; this screen itself only
		// uses plain startActivity.
		if (snsLoginHelper != null) {
			snsLoginHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fragment_close_alpha, R.anim.fragment_close_translate);
	}

	@Override
	public void onError(BaseRequest request, int errCode, String errMsg) {
		DebugLog.d("code:" + errCode);
		Toast.makeText(getBaseContext(), errMsg, Toast.LENGTH_SHORT).show();
		
		// Server code 504 means a duplicate id. The description line switches to a red "already in
		// use" message in addition to the toast.
		if( errCode == 504)		// 중복아이디
			 emailDescription.setText(Html.fromHtml("<font color=#FF5F49>이미 사용중인 아이디 입니다.</font>"));
	}

	@Override
	public void onSuccess(BaseRequest request, JSONObject response) {
		
		DebugLog.d("response:" + response);
		// Only EmailRequest responses are handled. uid and exp become empty strings when missing,
		// because optString defaults to "".
		if (request instanceof EmailRequest) 
		{
			emailDescription.setText(Html.fromHtml("<font color=#50BDFE>사용 가능한 아이디 입니다.</font>"));
			
			String uid = response.optString("uid");
			String exp = response.optString("exp");
			
			// Rereads the field at response time rather than reusing the text that was sent.
			goToMemberShipTwo("E", idEditText.getText().toString(), uid, exp);
		}
	}

	@Override
	public void onFailure(BaseRequest request) {
	}

	@Override
	public void onNetWorkFailure(BaseRequest request) {
	}
	

	/**
	 * An empty field shows the default note that the email becomes the permanent member id. A
	 * valid email enables OK and clears the note. Any other text disables OK and shows a red
	 * format error.
	 */
	private TextWatcher emailWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			String et_value = s.toString();
			
			DebugLog.d("et_id:" + et_value);
			if(et_value.length() > 0){
				
				if(AppUtils.isValidEmail(et_value) == true)
				{
					okButton.setEnabled(true);
					emailDescription.setText("");
				}else{
					okButton.setEnabled(false);
					emailDescription.setText(Html.fromHtml("<font color=#FF5F49>잘못된 이메일 형식입니다.</font>"));
				}
			}else{
				okButton.setEnabled(false);
				emailDescription.setText("입력한 이메일이 회원 아이디로 등록되며, 추후 변경할 수 없습니다.");
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) 
		{
		}
	};

}
