/*
 * Signs a user in, either with an ID and password typed into the form or through an SNS provider
 * handled by SnsLoginManager, and leaves the screen once the server accepts the login. Both paths
 * end in a LoginRequest whose results come back to this activity's RequestCallback methods.
 * onSuccess goes back, and onError with status 504 can offer the sign-up screen. Before either
 * request is sent, the current user from HQApplication is asked whether the new identity differs
 * from the stored one; if it does, a confirmation dialog must be accepted first. onCreate also
 * fills the ID field from the stored user and wires a keyboard help image that fades in and
 * switches between two pictures.
 */
package com.ixvotor.android.harlequin.ui.setting.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.button.ImageButtonRight;
import com.ixvotor.android.harlequin.customui.dialog.YesNoDlg;
import com.ixvotor.android.harlequin.customui.textedit.ClearableEditText;
import com.ixvotor.android.harlequin.ui.setting.membership.IdFindActivity;
import com.ixvotor.android.harlequin.ui.setting.membership.MemberShipOneActivity;
import com.ixvotor.android.harlequin.ui.setting.membership.PassFindActivity;

import app.network.BaseRequest;
import app.network.RequestCallback;
import api.request.LoginRequest;
import app.util.AppUtils;
import app.util.DebugLog;
import app.viewanim.ViewAnimatorCompat;
import com.nineoldandroids.view.ViewHelper;
import appinfo.AppInfo;
import base.BaseActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;

import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements RequestCallback{
	
	/**
	 * Created in onCreate and never cleared in this class; onActivityResult forwards results to
	 * it, so it must exist before any SNS popup is opened.
	 */
	private SnsLoginManager snsLoginManager = null;
	
	private ImageButtonRight keyHelpButton = null;
	private ImageButtonRight keyHelpToggleButton = null;
	private ImageView keyHelpImage = null;
	private ClearableEditText idEditText = null;
	private ClearableEditText passwordEditText = null;
	private CheckBox saveIdCheckBox = null;
	private Button loginButton = null;
	private TextView idSearchText = null;
	private TextView passwordSearchText = null;
	private TextView joinText = null;
	private Button naverLoginButton = null;
	private Button facebookLoginButton = null;
	/**
	 * Holds this activity so the join link and the 504 dialog can hand it to the main activity's
	 * setFinishActivity from inside anonymous listeners.
	 */
	private Activity currentActivity = null;
	
	/**
	 * Sends the ID and password text as typed, untrimmed, with this activity as the callback. The
	 * request shows and closes its own loading indicator, and the result arrives in onSuccess or
	 * onError.
	 */
	private void requestLogin() {
		LoginRequest request = new LoginRequest(this, this.idEditText.getText().toString(), this.passwordEditText.getText().toString(), this);		
		request.setAutoLoadingIndicator(true);
		request.setAutoLoadingIndicatorClose(true);
		request.request();
	}
	
	/**
	 * SNS variant: the ID and password are passed empty, and the provider data delivered by
	 * SnsLoginManager identifies the user. Results come back to the same callbacks as
	 * requestLogin.
	 */
	private void requestSnsLogin(String provider, String snsid, String snsname, String userId, String email, String token) {
		LoginRequest request = new LoginRequest(this, "", "", provider, snsid, snsname, userId, email, token, this);		
		request.setAutoLoadingIndicator(true);
		request.setAutoLoadingIndicatorClose(true);
		request.request();
	}
	
	/**
	 * Animates keyHelpImage's alpha to 1. Callers set the alpha to 0 and make the view visible
	 * first, so the image fades in from transparent. The listener does nothing at any stage of the
	 * animation.
	 */
	private void fadeInKeyHelp() {
		ViewAnimatorCompat
		.animate(keyHelpImage)
		.alpha(1f).setListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {				
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		})
		;

	}

	/**
	 * Once snsLoginManager exists, activity results go only to it and the base class never
	 * receives them. super is called only while the manager is still null.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(null!=snsLoginManager) {
			snsLoginManager.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}		
	}

	/**
	 * Goes back with the fade and bottom-slide transition, and any exception raised along the way
	 * is printed and swallowed. onSuccess also leaves the screen through this method after a
	 * login.
	 */
	@Override
	public void onBackPressed() {
		try {			
			super.onBackPressed();
			overridePendingTransition(R.anim.fragment_open_alpha, R.anim.close_bottom_translate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The base class inflates activity_login, so every findViewById call below depends on it
	 * running first. Then the SNS manager is built, views and listeners are bound, the saved ID is
	 * restored and a page analytics event is sent.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateWithLayout(savedInstanceState, R.layout.activity_login);
		
		this.currentActivity = this;
		
		this.snsLoginManager = new SnsLoginManager(this, new OAuthUtil.UserProfileListener() {
			
			@Override
			public void onSuccess(final String provider, final String snsid, final String snsname, final String  userId, final String email, final String token, String refreshToken, String domain) {
				// isChangeUser compares the SNS name and provider with the stored user. If they
				// differ, the login waits until the user accepts the warning that earlier data
				// will be reset; otherwise it is sent at once.
				if(HQApplication.getCurrentUser().isChangeUser(snsname, provider)) {
					YesNoDlg.showDlg(LoginActivity.this, "알림", "다른 사용자로 로그인 시 이전 데이터가 초기화됩니다.", false, null, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							YesNoDlg.Dismiss();
							requestSnsLogin(provider, snsid, snsname, userId, email, token);
						}
					});
					YesNoDlg.setYesBtnText("로그인");
				} else {
					requestSnsLogin(provider, snsid, snsname, userId, email, token);
				}
			}
			
			@Override
			public void onError(String provider, String code) {
				// SNS errors show the provider and the returned code in a dialog whose No button
				// is hidden.
				YesNoDlg.showDlg(LoginActivity.this, provider + " 로그인 알림", code, false, null, null);
				YesNoDlg.setNoBtnVisible(View.GONE);
			}
		});
		
		this.keyHelpButton = (ImageButtonRight)findViewById(R.id.ibtn_pc_key_help);
		this.keyHelpToggleButton = (ImageButtonRight)findViewById(R.id.ibtn_key_help_chg);
		// The tag records which picture is shown: "key" means the default keyboard image and "etc"
		// the alternate one. The toggle listener flips between them.
		this.keyHelpToggleButton.setTag("key");
		this.keyHelpImage = (ImageView)findViewById(R.id.iv_key_help);
		this.idEditText = (ClearableEditText)findViewById(R.id.et_id);
		this.passwordEditText = (ClearableEditText)findViewById(R.id.et_pwd);
		this.saveIdCheckBox = (CheckBox)findViewById(R.id.cb_id_save);
		this.loginButton = (Button)findViewById(R.id.btn_login);
		this.idSearchText = (TextView)findViewById(R.id.tv_id_search);
		this.passwordSearchText = (TextView)findViewById(R.id.tv_pwd_search);
		this.joinText = (TextView)findViewById(R.id.tv_join);
		this.naverLoginButton = (Button) findViewById(R.id.btn_naver_login);
		this.facebookLoginButton =  (Button) findViewById(R.id.btn_facebook_login);
				
		this.idSearchText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, IdFindActivity.class);
				startActivity(intent);
			}
		});
		
		this.passwordSearchText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, PassFindActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
			}
		});
		
		this.joinText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the main activity's finish entry and registers this login screen before
				// the sign-up flow opens. The 504 error dialog runs the same steps.
				if (HQApplication.getMainActivity() != null) {
					HQApplication.getMainActivity().clearFinishActivity();
	    			HQApplication.getMainActivity().setFinishActivity(currentActivity);
				}
				
				Intent intent = new Intent(LoginActivity.this, MemberShipOneActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
			}
		});
		
		this.keyHelpImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the image hides it and the toggle, and resets the alpha to 0 so the next
				// fade starts from transparent.
				ViewHelper.setAlpha(LoginActivity.this.keyHelpImage, 0f);
				LoginActivity.this.keyHelpImage.setVisibility(View.GONE);
				LoginActivity.this.keyHelpToggleButton.setVisibility(View.GONE);
			}
		});
		
		this.keyHelpButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// From hidden, the help button shows the image and the toggle and fades the image
				// in; otherwise it hides both the same way a tap on the image does.
				if(LoginActivity.this.keyHelpImage.getVisibility() == View.GONE) {
					LoginActivity.this.keyHelpToggleButton.setVisibility(View.VISIBLE);
					LoginActivity.this.keyHelpImage.setVisibility(View.VISIBLE);
					fadeInKeyHelp();
				} else {
					ViewHelper.setAlpha(LoginActivity.this.keyHelpImage, 0f);
					LoginActivity.this.keyHelpImage.setVisibility(View.GONE);
					LoginActivity.this.keyHelpToggleButton.setVisibility(View.GONE);
				}
			}
		});
		
		this.keyHelpToggleButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each switch sets the alpha to 0 before changing the drawable, so the new picture
				// fades in. Example: tag "key" becomes "etc", the title changes and
				// img_setting_keyboard_1 is shown.
				if(LoginActivity.this.keyHelpToggleButton.getTag().toString().equals("key")) {
					LoginActivity.this.keyHelpToggleButton.setTag("etc");
					LoginActivity.this.keyHelpToggleButton.setTitle("한글 자판 보기");
					ViewHelper.setAlpha(LoginActivity.this.keyHelpImage, 0f);
					LoginActivity.this.keyHelpImage.setImageResource(R.drawable.img_setting_keyboard_1);
					fadeInKeyHelp();
				} else {
					LoginActivity.this.keyHelpToggleButton.setTag("key");
					LoginActivity.this.keyHelpToggleButton.setTitle("특수 기호 보기");
					ViewHelper.setAlpha(LoginActivity.this.keyHelpImage, 0f);
					LoginActivity.this.keyHelpImage.setImageResource(R.drawable.img_setting_keyboard);
					fadeInKeyHelp();
				}
			}
		});
		
		this.loginButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String msg = "";
				
				// The ID check comes first, so with both fields blank only the ID message is
				// shown. Trimming applies only to this check: a password made only of spaces is
				// refused, but the request itself sends the untrimmed text.
				if(LoginActivity.this.idEditText.getText().toString().trim().equals("")) {
					msg = "아이디 또는 이메일을 입력해 주세요";
				} else if(LoginActivity.this.passwordEditText.getText().toString().trim().equals("")) {
					msg = "패스워드를 입력해 주세요";
				}
				
				// An empty msg means both fields passed; otherwise the message is shown as a toast
				// and nothing is sent.
				if(msg.equals("")) {
					// "E" (e-mail id) or "M" is the provider used for ID/password login when
					// comparing with the stored user.
					if(HQApplication.getCurrentUser().isChangeUser(LoginActivity.this.idEditText.getText().toString(), AppUtils.isValidEmail(LoginActivity.this.idEditText.getText().toString()) ? "E" : "M")) {
						YesNoDlg.showDlg(LoginActivity.this, "알림", "다른 사용자로 로그인 시 이전 데이터가 초기화됩니다.", false, null, new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								YesNoDlg.Dismiss();
								requestLogin();
							}
						});
						YesNoDlg.setYesBtnText("로그인");
					} else {
						requestLogin();
					}
				} else {
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		//Naver.
		this.naverLoginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the SNS popup for provider code "N"; the outcome reaches the
				// UserProfileListener set in onCreate.
				LoginActivity.this.snsLoginManager.SnsLoginPopup("N");
						
			}
		});
		
		//Facebook.
		this.facebookLoginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Starts false so that, if the installed-app check throws, the login is judged by
				// the browser list alone, which the catch also sets to null.
				boolean installFaceBook = false;
				List<AppInfo> appList = null;
				try
				{
					installFaceBook = AppUtils.getInstallPackage(HQApplication.getpContext().getApplicationContext(), "com.facebook.katana");
					
					appList = AppUtils.getCustomTabsPackageList(HQApplication.getpContext().getApplicationContext(), "https://m.facebook.com/");
				}
				catch ( Exception ex )
				{
					appList = null;
				}
				
				// Blocked only when neither route exists: the app is not installed and the
				// custom-tabs browser list is null or empty. In that case a toast reports the
				// missing browser and no popup opens.
				if ( !installFaceBook && ( null == appList || true == appList.isEmpty() ))
				{
					//브라우져 없음.
					AppUtils.showSafetyToast(HQApplication.getpContext().getApplicationContext(), R.string.error_not_installed_browser_app, false);
					return;
				}
				else
				{
					LoginActivity.this.snsLoginManager.SnsLoginPopup("F");
				}
						
			}
		});
		
		this.saveIdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The choice is written to the current user at once, before any login. The
				// listener is set before the restore code below, so the setChecked calls there
				// also go through it whenever they change the box.
				HQApplication.getCurrentUser().setSaveId(isChecked);
			}
		});
		
		DebugLog.debug("HQApplication.getCurrentUser().getLoginType():"+HQApplication.getCurrentUser().getLoginType());
		// After an "N" or "F" login, the field gets the stored email only for a Facebook email
		// account with save-ID on; otherwise the field is cleared and the box unchecked. For other
		// login types with save-ID on, the display user ID is shown. The exception is a user ID
		// that matches the email-style pattern but is not a valid email: then a valid stored email
		// is shown in its place.
		if(HQApplication.getCurrentUser().getLoginType().equals("N") || HQApplication.getCurrentUser().getLoginType().equals("F")) {
			if(HQApplication.getCurrentUser().isFacebookEmailAccount()) {
				if(HQApplication.getCurrentUser().isSaveId()) {
					saveIdCheckBox.setChecked(true);
					idEditText.setText(HQApplication.getCurrentUser().getEmail());
				} else {
					idEditText.setText("");
					saveIdCheckBox.setChecked(false);
				}
			} else {
				idEditText.setText("");
				saveIdCheckBox.setChecked(false);
			}
		} else {
			if (HQApplication.getCurrentUser().isSaveId()) {
				saveIdCheckBox.setChecked(true);
				String userID = HQApplication.getCurrentUser().getUserId_dp();
				if (AppUtils.isMatchesEmailUserId(userID)) {
					if (AppUtils.isValidEmail(userID)) {
						idEditText.setText(userID);
					} else {
						String email = HQApplication.getCurrentUser().getEmail();
						if (!TextUtils.isEmpty(email) && AppUtils.isValidEmail(email)) {
							idEditText.setText(email);
						} else {
							idEditText.setText(userID);
						}
					}
				} else {
					idEditText.setText(userID);
				}
			}
		}
		
		// If an ID was filled in, the password field takes focus 300 ms later, through a Handler
		// on the thread running onCreate.
		if(this.idEditText.getText().length()>0) {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					LoginActivity.this.passwordEditText.requestFocus();
				}
			}, 300L);
		}
		
		((HQApplication)getApplication()).sendPageAnalytics("Android_할리퀸_LoginActivity_로그인");
	}

	@Override
	protected void onDestroy() {
		
		// After destruction, if the main activity exists at this moment, its tabs are refreshed
		// 400 ms later.
		super.onDestroy();
		
		if(HQApplication.getMainActivity() != null) {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					HQApplication.getMainActivity().MainTabCallRefresh();	
				}
			}, 400L);
		}
	}

	@Override
	public void onFailure(final BaseRequest request) {
		
	}

	/**
	 * Any successful response leaves the screen through onBackPressed, so the same transition
	 * plays. The isFinishing check skips this when the activity is already closing.
	 */
	@Override
	public void onSuccess(final BaseRequest request, JSONObject jsonObject) {
		DebugLog.debug("request:"+request+", response:"+jsonObject);
		if(!isFinishing()) {
			onBackPressed();
		}
	}
	
	@Override
	public void onNetWorkFailure(BaseRequest request) {
	}

	@Override
	public void onError(BaseRequest request, int statusCode, String statusMessage) {
		DebugLog.debug("request:"+request+", code:"+statusCode);
		// Only 504 is handled. When its message contains "회원가입", a single-button dialog opens the
		// sign-up screen after registering this activity, as the join link does. Other codes, and
		// a 504 without that text, show nothing from this method.
		switch (statusCode) {
		case 504:
			if(statusMessage!=null && statusMessage.contains("회원가입")) {
				YesNoDlg.showDlg(this, "알림", statusMessage, false, null, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						YesNoDlg.Dismiss();
						
						if (HQApplication.getMainActivity() != null) {
							HQApplication.getMainActivity().clearFinishActivity();
			    			HQApplication.getMainActivity().setFinishActivity(currentActivity);
						}
						
						Intent intent = new Intent(LoginActivity.this, MemberShipOneActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
					}
				});
				YesNoDlg.setYesBtnText("확인");
				YesNoDlg.setNoBtnVisible(View.GONE);
			}
			break;

		default:
			break;
		}
	}

}
