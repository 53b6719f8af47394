/*
 * Runs startup as a chain of steps: access consent, then runtime permissions, then an app key and
 * network check, then a version request, then an optional event popup image download, then the
 * product list request, then auto login, and last a jump to MainActivity. Each network step is a
 * request built with this activity as its callback. Its result comes back to onSuccess or onError,
 * which pick the next step by the request's class, so the chain moves forward only through those
 * callbacks. The popupInfo field is filled from the version response, read by PopupImageLoader for
 * its image URL, and passed on to MainActivity. A 9999 error on the version request, or service
 * end level 3, stops the chain with a dialog instead.
 */
package com.ixvotor.android.harlequin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixvotor.android.harlequin.customui.dialog.YesNoDlg;
import com.ixvotor.android.harlequin.customui.loading.LoadingIndicatorSurfaceView;
import com.ixvotor.android.harlequin.fcm.PushManager;

import event.EventPopupData;

import java.util.Timer;
import java.util.TimerTask;

import app.util.AppUtils;
import app.util.DebugLog;

import org.json.JSONObject;

import app.prefs.SharedPreferenceManager;

import app.network.RequestCallback;

import app.network.BaseRequest;
import api.request.LoginRequest;
import api.request.HostProductListRequest;
import api.request.UuidRequest2;

import app.item.UserVO;

import app.model.EosInfo;

import app.network.NetworkUtils;

/**
 * Implementing RequestCallback lets every request created here with this as its callback report
 * back to onSuccess, onError, onFailure or onNetWorkFailure.
 */
public class SplashActivity extends Activity implements RequestCallback {

	/**
	 * Filled field by field from popup_info in the version response; it keeps its initial values
	 * when that response has no popup.
	 */
	EventPopupData popupInfo = new EventPopupData();
	/**
	 * Set to this in onCreate; the push token branch of autoLogin checks it for null before use.
	 */
	Context context = null;
	private LoadingIndicatorSurfaceView loadingView = null;

    /**
     * Compares the application's key info with the app.key manifest meta-data. On a mismatch it
     * shows a dialog that cannot be cancelled and whose one button finishes the activity, so
     * nothing further runs.
     */
    private void checkAppKeyAndNetwork() {
		String keyInfo = HQApplication.getKeyInfo();
		String key = AppUtils.getMetaDataString(this, "app.key");
		if (!keyInfo.equals(key)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle("보안알림");
			builder.setCancelable(false);
			builder.setMessage("위변조된 앱입니다.\n앱을 종료합니다.");
			builder.setPositiveButton("앱 종료",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});

			builder.show();
		} else {

			// A network state of 0 is taken as no connection. A one-button dialog is shown with
			// the back key consumed and outside touches ignored, and the spinner is hidden;
			// nothing in this branch starts the next step.
			if(NetworkUtils.networkState(this) == 0) {
				YesNoDlg.showDlg(context, "네트워크 오류", "네트워크에 연결할 수 없습니다.\n네트워크 연결상태를 확인하세요.",
						false, null, null
				);
				YesNoDlg.setNoBtnVisible(View.GONE);
				YesNoDlg.setYesBtnText("확인");
				YesNoDlg.setCancelTouchOutside(false);
				YesNoDlg.setKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// 뒤로가기 키 입력 소비
						return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK;
					}
				});
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}

			} else {
				// This is the only caller of requestVersionCheck, so the version request runs only
				// after both the key check and the network check pass.
				requestVersionCheck();
			}
		}
	}

	/**
	 * Must run before any other use of loadingView, because goToMain, showUpdateDialog and
	 * onActivityResult use it without a null check.
	 */
	private void initView() {
		setContentView(R.layout.activity_splash);

		loadingView = findViewById(R.id.v_loading);
		loadingView.setVisibility(View.VISIBLE);
		HQApplication.setMainActivity(null);
	}


	/**
	 * 버전이 낮은지 체크
	 *
	 * @param serverVersion:서버에서받아온버전
	 * @param important:업데이트중요플레그
	 */
	final boolean isUpdateRequired(final String serverVersion, boolean important) {
		DebugLog.debug("ServerVersion:" + serverVersion + ", LocalVerSion:1.6.0, important:" + important);
		// When important is false the method returns false without comparing versions, so a newer
		// but non-important version never brings up the update dialog. Otherwise AppUtils.isUpdate
		// compares the installed versionName with serverVersion; if the package lookup fails, an
		// empty current version is compared instead.
		if (important) {
			String currentVersion = "";
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				currentVersion = packageInfo.versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			important = AppUtils.isUpdate(currentVersion, serverVersion);
		}
		return important;
	}

	/**
	 * Hides the spinner, then after l milliseconds on a Timer thread starts MainActivity with no
	 * transition and finishes the splash. Every caller here passes 0.
	 */
	private void goToMain(long l, final boolean bServerErr) {

		loadingView.setVisibility(View.GONE);

		Intent i = getIntent();
		// The launch URI and intent are read here on the UI thread and captured for the timer
		// task.
		final Uri data = i.getData();

		Timer timer = new Timer();
		final Intent launchIntent = i;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Intent mainIntent;
				mainIntent = new Intent(SplashActivity.this,
						MainActivity.class);

				if (data != null) {
					mainIntent.setData(data);
				}

				// 히스토리에서 실행된 경우가 아니면 전달받은 extras를 넘김
				if (launchIntent != null && launchIntent.getExtras() != null
							&& (launchIntent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
					mainIntent.putExtras(launchIntent.getExtras());
				}

				// SERVERCHECK is true only when this is reached from the maintenance dialog in
				// onError.
				mainIntent.putExtra("SERVERCHECK", bServerErr);

				// popupInfo is sent even when the version response had no popup; in that case its
				// fields keep their initial values.
				mainIntent.putExtra("EVENT_POP", popupInfo);

				SplashActivity.this.startActivity(mainIntent);
				SplashActivity.this.overridePendingTransition(0, 0);
				SplashActivity.this.finish();
			}
		}, l);
	}

	/**
	 * <li>자동로그인</li>
	 */
	private void autoLogin() {

		// Runs only after the product list request succeeds. Each login request here turns off its
		// own loading indicator and error dialog, so success comes back through onSuccess, which
		// calls goToMain, and failure through onError's dialog.
		if (HQApplication.getCurrentUser().isLogin()) {

			final UserVO user = HQApplication.getCurrentUser();

			/* 로그인 타입이 없거나 M, E인 경우 */
			if (user.getLoginType().equals("") || user.getLoginType().equals("M")
					|| user.getLoginType().equals("E")) {

				if (!user.getUserId().equals("")) {
					/* 페이스북 유저 아이디인 경우 이메일로 로그인 */
					if (AppUtils.isMatchesFacebookUserId(user.getUserId())) {
						LoginRequest request = new LoginRequest(this, user.getEmail(), user.getUserPassword(), this);
						request.setAutoLoadingIndicator(false);
						request.setAutoLoadingIndicatorClose(false);
						request.setErrDlgShow(false);
						request.request();
					}
					/* 그 외에는 아이디(E 타입은 이메일)로 로그인 */
					else {
						// Example: login type E sends the stored email, while type M or an empty
						// type sends the user id, each with the stored password.
						LoginRequest request = new LoginRequest(this, (user.getLoginType().equals("E") ? user.getEmail() : user.getUserId()), user.getUserPassword(), this);
						request.setAutoLoadingIndicator(false);
						request.setAutoLoadingIndicatorClose(false);
						request.setErrDlgShow(false);
						request.request();
					}
				}
				/* 유저아이디값이 없다면 메인으로 이동 */ else {
					goToMain(0, false);
				}
			}
			/* SNS 로그인 타입인 경우 */
			else {
				/* 페이스북이메일어카운트인경우 이메일로 로그인 */
				if (user.isFacebookEmailAccount()) {
					LoginRequest request = new LoginRequest(this, user.getEmail(), user.getUserPassword(), this);
					request.setAutoLoadingIndicator(false);
					request.setAutoLoadingIndicatorClose(false);
					request.setErrDlgShow(false);
					request.request();
				} else {
					// Other SNS accounts log in with their SNS id and profile fields, and with
					// empty id and password; the age becomes a string by concatenation.
					LoginRequest request = new LoginRequest(this, "", "",
							user.getLoginType(), user.getSnsid(),
							user.getEmail(), user.getName(),
							user.getUserAge() + "", user.getUserGender(), this);
					request.setAutoLoadingIndicator(false);
					request.setAutoLoadingIndicatorClose(false);
					request.setErrDlgShow(false);
					request.request();
				}
			}
		}
		/* 로그인 상태가 아닌 경우 푸시 토큰 전송 후 메인으로 이동 */
		else {
			if (context != null) {
				// The token is sent only when a non-empty one is stored; either way the user goes
				// on to main.
				if (!SharedPreferenceManager.getInstance(context).getPushToken().equals(""))
					PushManager.SendPushToken(context, SharedPreferenceManager.getInstance(context).getPushToken(), false);
			}
			goToMain(0, false);
		}

	}

	/**
	 * Called from both image listener callbacks, from the no-popup version branch and from the
	 * update dialog's cancel button; a successful response leads to autoLogin.
	 */
	final void requestProdList() {
		DebugLog.debug("ProdList API Call");
		new HostProductListRequest(this, this).request();
	}

	/**
	 * 최신버전 체크를위한 요청
	 */
	private void requestVersionCheck() {
		// The response carries version_info, eos_info and popup_info, all read in onSuccess.
		new UuidRequest2(this, this).request();
	}

	/**
	 * As in the other YesNoDlg calls here, the first listener serves the cancel button and the
	 * second the update button. Cancel goes on to the product list with the current version.
	 * Update opens the store page for this package id and then finishes the splash.
	 */
	final void showUpdateDialog() {
		loadingView.setVisibility(View.GONE);
		String message = "새 버전이 출시되었습니다.\n업데이트 하시겠습니까?";

		YesNoDlg.showDlg(this, false, "업데이트", message, false,
				new OnClickListener() {
			public void onClick(View v) {
				loadingView.setVisibility(View.GONE);
				requestProdList();
			}
		}, new OnClickListener() {
					public void onClick(View v) {
						YesNoDlg.Dismiss();

						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%s", getPackageName())));
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							DebugLog.error("SplashActivity", "YesNoDlg >> onClick() :: btn_update Occurred ActivityNotFoundException!", e);
							AppUtils.showSafetyToast(HQApplication.getpContext().getApplicationContext(), R.string.error_browser_app_not_installed, false);
						} catch (Exception e){
							DebugLog.error("SplashActivity", "YesNoDlg >> onClick() :: btn_update Occurred ActivityNotFoundException!", e);
						}

						// finish runs after the try and both catches, so pressing update always
						// closes the splash, whether or not a store app was found.
						finish();
					}
				});
		YesNoDlg.setYesBtnText("업데이트");
		YesNoDlg.setNoBtnText("취소");

	}

	/**
	 * 권한 체크 부여 여부
	 */
	public void checkVerify() {
		// The flow continues at once only when every permission is already granted. For request
		// codes 1 and 2 it otherwise resumes in onRequestPermissionsResult.
		int apiVersion = android.os.Build.VERSION.SDK_INT;

		// Below API 23 permissions are granted at install time, so the flow goes straight to the
		// key and network check.
		if (apiVersion >= 23) {

			int permissionREAD = 0;
			int permissionWRITE = 0;
			int permissionREADINFO = 0;

			int permissionREADIMAGE = 0;

			// Android 13 Ver
			if (apiVersion >= 33){
				permissionREADIMAGE = this.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES);
				String arrCheckPermission[] = {
						Manifest.permission.READ_MEDIA_IMAGES
				};
				int PERMISSIONS_REQUEST_CODE = 2;

				if (permissionREADIMAGE != PackageManager.PERMISSION_GRANTED) {
					this.shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES);
					this.requestPermissions(arrCheckPermission, PERMISSIONS_REQUEST_CODE);
				} else {
					checkAppKeyAndNetwork();
				}
			}else{
				permissionWRITE = this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				permissionREAD = this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
				permissionREADINFO = this.checkSelfPermission(Manifest.permission.GET_ACCOUNTS);

				String arrCheckPermission[] = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS };

				int PERMISSIONS_REQUEST_CODE = 1;

				if (permissionWRITE != PackageManager.PERMISSION_GRANTED
						|| permissionREAD != PackageManager.PERMISSION_GRANTED
						|| permissionREADINFO != PackageManager.PERMISSION_GRANTED) {

					this.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					this.requestPermissions(arrCheckPermission, PERMISSIONS_REQUEST_CODE);

				} else {
					checkAppKeyAndNetwork();

				}
			}

		} else {
			checkAppKeyAndNetwork();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		DebugLog.debug("requestCode:" + requestCode + ", resultCode:" + resultCode + ", data");
		// 10001 is the request code that onCreate uses when it starts AppAccessibilityActivity.
		if (requestCode == 10001) {
			if (resultCode == Activity.RESULT_OK) {
				DebugLog.debug("RESULT_OK : 접근권한 동의로 앱 실행");

				// 접근권한 ON
				SharedPreferenceManager.getInstance(this).putIsAppAccess(true);
				// The spinner is shown again before the permission check continues the chain.
				loadingView.setVisibility(View.VISIBLE);
				checkVerify();
			} else {
				DebugLog.debug("RESULT_CANCELED : 접근권한 동의 취소 후 앱 종료");
				Handler hd = new Handler();
				// Declining closes the splash after a 400 ms delay, with a fade-out animation.
				hd.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
						overridePendingTransition(android.R.anim.fade_in, R.anim.fade_out_translate);
					}
				}, 400);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		// Tablets follow the sensor orientation; phones are locked to portrait.
		if (AppUtils.isTablet(getBaseContext()))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// initView must come before checkVerify, because later steps use loadingView.
		initView();

		// Without stored consent the access notice comes first; onActivityResult(10001) then
		// stores it and runs checkVerify.
		if (SharedPreferenceManager.getInstance(this).isAppAccess()) {
			checkVerify();
		} else {
			startActivityForResult(new Intent(this, AppAccessibilityActivity.class), 10001);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onError(BaseRequest request, int code, String m) {
		DebugLog.debug("request Class Name:" + request.getClass().getName() + ", code:" + code + ", message:" + m);

		// Only LoginRequest errors, and UuidRequest2 errors with code 9999, get a reaction here;
		// any other error leaves the splash as it is.
		if (request instanceof LoginRequest) {
			YesNoDlg.showDlg(this, "알림", m, false, new OnClickListener() {
						public void onClick(View v) {
							finish();
						}
					}, new OnClickListener() {
						// Confirming clears the stored login state and the zzim map, then enters
						// main logged out.
						public void onClick(View v) {
							YesNoDlg.Dismiss();
							HQApplication.getCurrentUser().setLogin(false);
							HQApplication.getZzim_map().clear();
							goToMain(0, false);
						}
					});
			YesNoDlg.setNoBtnText("종료");
			YesNoDlg.setYesBtnText("확인");
		} else if (request instanceof UuidRequest2) {

			// Code 9999 means server maintenance: m is shown as the maintenance time, and
			// confirming enters main with SERVERCHECK set to true.
			if (code == 9999) {
				YesNoDlg.showDlg(
						this,
						false,
						"서버점검 알림",
						"점검시간 : " + m + "\n\n내 서재에 다운로드한 작품은 감상이 가능합니다.\n많은 양해 부탁 드립니다.",
						true,
						null,
						new OnClickListener() {
							public void onClick(View v) {
								goToMain(0, true);
								YesNoDlg.Dismiss();
							}
						});
				YesNoDlg.setNoBtnVisible(View.GONE);
				YesNoDlg.setYesBtnText("확인");
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Codes 1 and 2 are the two request codes that checkVerify uses.
		if (requestCode == 1 || requestCode == 2) {

			// An empty result array skips both the denial dialog and the continuation.
			if (grantResults.length > 0) {
				for (int i = 0; i < grantResults.length; i++) {

					// The first denied permission shows a dialog that cannot be cancelled, then
					// returns, so the chain continues only when every result is granted. Both
					// buttons end the process; the settings button first opens the app's details
					// page and then waits 500 ms.
					if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						new AlertDialog.Builder(this).setTitle("알림").setMessage("권한을 허용해주셔야 앱을 이용할 수 있습니다.")
								.setPositiveButton("종료", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();

										System.exit(0);
									}
								}).setNegativeButton("권한 설정", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();

										Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
										// NEW_TASK is needed because the intent is started from
										// the application context rather than from an activity.
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										getApplicationContext().startActivity(intent);

										Handler hd = new Handler();
										hd.postDelayed(new Runnable() {
											@Override
											public void run() {
												System.exit(0);
											}
										}, 500);


									}
								}).setCancelable(false).show();

						return;
					}
				}

				checkAppKeyAndNetwork();


			}
		}

	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSuccess(BaseRequest request, JSONObject json) {
		if (request instanceof LoginRequest) {
			// A null login response returns without going to main.
			if (json == null) {
				return;
			}

			goToMain(0, false);

		} else if (request instanceof UuidRequest2) {
			// optString and optBoolean return an empty string and false when a key is missing, so
			// a missing important flag never forces an update.
			JSONObject version_info = json.optJSONObject("version_info");
			JSONObject eos_info = json.optJSONObject("eos_info");
			String newVersion = version_info.optString("version");
			boolean important = version_info.optBoolean("important");

			/**********
			 * eos_info
			 **********/
			if (eos_info != null) {
				HQApplication.eosInfoData = new EosInfo();
				HQApplication.eosInfoData.setLevel(eos_info.optInt("level", 0));
				HQApplication.eosInfoData.setEnd_Dt(eos_info.optString("end_Dt", ""));
				HQApplication.eosInfoData.setNorraTix(eos_info.optInt("norratix", 0));

				/**
				 * 서비스 종료 레벨에 따른 처리
				 */
				struct:
				switch ( HQApplication.eosInfoData.getLevel() ) {
					case 0:
						SharedPreferenceManager.getInstance(context).putServiceTerminationDialogDismissOnce(true);
						break;
					case 1:
					case 2:
						SharedPreferenceManager.getInstance(context).putServiceTerminationDialogDismissOnce(false);
						/**
						 * A labelled break here leaves the switch, the same as a plain break
						 * would.
						 */
						break struct;
					case 3:
						// 서비스 종료 안내 팝업 출력
						AppUtils.showServiceTerminationDialog( context, null );
						if (loadingView != null) {
							loadingView.setVisibility(View.GONE);
						}
						return;

					default:
						SharedPreferenceManager.getInstance(context).putServiceTerminationDialogDismissOnce(true);
						break;
				}
			} else {
				SharedPreferenceManager.getInstance(context).putServiceTerminationDialogDismissOnce(true);
			}

			JSONObject event_info = json.optJSONObject("popup_info");

			// With a popup, the version step moves into ImageResponseListener and runs after the
			// image load. Without one, it runs at once in the else branch.
			if (event_info != null) {
				try {
					popupInfo.setPopup_id(event_info.optString("popup_id"));
					popupInfo.setId(event_info.optString("id"));
					popupInfo.setType(event_info.optString("type"));
					popupInfo.setTitle(event_info.optString("title"));
					popupInfo.setNo_more_read(event_info.optBoolean("no_more_read"));
					popupInfo.setImage_url(event_info.optString("image_url"));
					popupInfo.setNo_more_read_day(event_info.optInt("no_more_read_day"));
					popupInfo.setStart_dt(event_info.optString("start_dt"));
					popupInfo.setEnd_dt(event_info.optString("end_dt"));
					popupInfo.setExp_day(event_info.optString("exp_day"));

					Handler hd = new Handler();
					// A Handler built with no arguments posts to this thread's message queue, so
					// with a 0 ms delay the loader runs after onSuccess returns.
					hd.postDelayed(new PopupImageLoader(this, newVersion, important), 0);

				} catch (Exception e) {

					// If filling popupInfo throws, no loader is posted, so neither the version
					// step nor the product list request follows.
					DebugLog.error(e.getMessage());
				}

			} else {

				/** 버전체크 */

				SharedPreferenceManager.getInstance(this).putNewVersion(newVersion);

				// This is the same decision that ImageResponseListener makes: show the update
				// dialog when the update is important and newer, otherwise request the product
				// list.
				if (isUpdateRequired(newVersion, important)) {
					showUpdateDialog();
				} else {
					requestProdList();
				}
			}

		} else if (request instanceof HostProductListRequest) {
			// A null product list response returns without starting auto login.
			if (json == null) {
				return;
			}
			// autoLogin is the last step before goToMain.
			autoLogin();
		}
	}

	/**
	 * This callback and onNetWorkFailure have empty bodies, so a request that ends here does not
	 * move the chain forward.
	 */
	@Override
	public void onFailure(BaseRequest request) {
	}

	@Override
	public void onNetWorkFailure(BaseRequest request) {
	}
}
