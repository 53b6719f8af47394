/*
 * Asks the IF504_V2 endpoint whether a volume may be downloaded or viewed, and handles the reply
 * before the caller's listener sees it. A 200 reply either caches the owned product or, for an
 * unowned product, rejects a preview of a work with no free pages. A 506 reply is passed on as
 * success. Other codes show dialogs for missing money (508) or login (403), or show the server
 * message, unless errorAuthDlgShow is off. checkDownloadAuth runs the same request with every
 * dialog off and hands the caller's AuthCallback to a CommandHandler on all outcomes except 401.
 */
package api.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.MainActivity;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.dialog.YesNoDlg;
import com.ixvotor.android.harlequin.model.data.IF530;
import com.ixvotor.android.harlequin.model.data.ProductVO;
import com.ixvotor.android.harlequin.viewer.ComicViewerActivity;

import app.command.AuthCallback;
import app.command.CommandHandler;
import app.dialogs.JoinEventDialog;
import app.dialogs.RechargeEventDialog;
import app.endpoints.ApiUrls;
import app.listener.ClickListener;
import app.model.EosInfo;
import event.EventPopupData;
import app.network.BaseRequest;
import app.network.RequestCallback;
import app.prefs.SharedPreferenceManager;
import app.store.ProductCache;
import app.util.AppUtils;
import app.util.DebugLog;

import java.io.IOException;

import org.json.JSONObject;

public class DownloadAuthRequest extends BaseRequest {
	/**
	 * When false, the wrapper skips every dialog for failing codes but still reports them through
	 * onError.
	 */
	boolean errorAuthDlgShow = true;

	public DownloadAuthRequest(final Context context, final RequestCallback listener) {
		setResponseErrorCheck(false);

		init(context, new RequestCallback() {

			@Override
			public void onSuccess(BaseRequest request, JSONObject jo) {
				JSONObject header = jo.optJSONObject("header");
				int code = header.optInt("code");
				String message = header.optString("message");
				if (code == 200) { // 정상
					JSONObject product_info = jo.optJSONObject("product_info");
					// An oid of "0" marks a product the user does not own, so nothing is cached
					// and only the preview check applies.
					if (product_info.optString("oid").equals("0")) {
						int free_page = product_info.optInt("free_page");
						// 미리보기 메세지
						if (request instanceof DownloadAuthRequest) {
							// Reads back the "is_preview" value that request() stored as "Y" or
							// "N".
							String isPreview = ((DownloadAuthRequest) request).getParamater().get("is_preview").toString();
							DebugLog.debug("request:" + isPreview);
							// A preview request for a work with 0 free pages is refused with a
							// dialog, then reported as onError with code -1, and onSuccess is
							// skipped.
							if (isPreview != null && isPreview.equals("Y") && free_page == 0) {
								YesNoDlg.showDlg(context, "알림", "미리보기를 지원하지 않는 작품입니다.", false, null, null);
								YesNoDlg.setNoBtnVisible(View.GONE);
								YesNoDlg.setYesBtnText("확인");
								listener.onError(request, -1, "미리보기를 지원하지 않는 작품입니다.");
								return;
							}
						}
					} else {
						ProductCache cache = new ProductCache();

						ProductVO vo = new ProductVO().update(product_info);
						cache.addMyProd(vo);
					}
					listener.onSuccess(request, jo);
				} else {
					// Code 506 is treated as success and goes to onSuccess, so the caller must
					// check the header code itself.
					if (code == 506) {
						listener.onSuccess(request, jo);
					} else {
						if (errorAuthDlgShow) {
							if (code == 508) {

								final int price = jo.optInt("price");
								final int norratix = jo.optInt("norratix");
								// diff is negative when money is short. For example, norratix 300
								// and price 1000 give -700, which is shown as 700 through
								// Math.abs.
								final int diff = norratix - price;// 보유머니 - 필요머니

								// The event flag and image URL decide whether a recharge event
								// dialog replaces the plain charge dialog.
								final boolean is_event = jo.optBoolean("is_event");
								final String event_image_url = jo.optString("event_image_url");

								SharedPreferenceManager.getInstance(context).putMyNorraTix(norratix);

								// The event image is loaded only inside the comic viewer;
								// elsewhere, or if loading fails or throws, the common charge path
								// is used.
								if (is_event && context instanceof ComicViewerActivity) {
									BaseRequest baseReq = new BaseRequest();
									ImageLoader imageLoader = baseReq.getImageLoader(context);
									imageLoader.get(event_image_url, new ImageListener() {

										@Override
										public void onErrorResponse(VolleyError error) {
											// 실패시
											callCommonNorratixBuyActivity(context, diff, listener);
										}

										@Override
										public void onResponse(ImageContainer response, boolean isImmediate) {

											try {
												Bitmap bmp = response.getBitmap();
												if (bmp != null) {

													RechargeEventDialog.showDlg(context, true, bmp, new ClickListener() {

														@Override
														public void click(View view) {
															DebugLog.debug("Event01");

															EosInfo mEosInfo = HQApplication.eosInfoData;

															if (mEosInfo != null) {

																int level = mEosInfo.getLevel();

																// Levels 1 to 3 get onFailure plus a notice that
																// they cannot charge; other levels, and a missing
																// EosInfo, open the charge screen.
																if (level == 1 || level == 2 || level == 3) {

																	listener.onFailure(request);
																	AppUtils.showMoneyUnableToChargeNoticeDialog(context, AppUtils.StringToNumFormat(Math.abs(diff), ""));

																} else {

																	HQApplication.getMainActivity().callNorratixBuyActivity();
																}

															} else {

																HQApplication.getMainActivity().callNorratixBuyActivity();
															}
														}
													});
												}
											} catch (Exception e) {
												e.printStackTrace();
												callCommonNorratixBuyActivity(context, diff, listener);
											}
										}
									});
								} else {
									callCommonNorratixBuyActivity(context, diff, listener);
								}
							} else if (code == 403) {
								// Code 403 is handled after a 300 ms delay on a new Handler, which
								// must be created on a thread with a Looper, normally the main
								// thread.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										boolean show = false;
										MainActivity ma = HQApplication.getMainActivity();
										if (ma != null) {
											try {
												EventPopupData pd = HQApplication.getMainActivity().getEventPopData();
												final String type = pd.getType();
												String start_dt = pd.getStart_dt();
												String end_dt = pd.getEnd_dt();
												// The join-event dialog is chosen only for event
												// type "J", inside its join period, and for a user
												// who is not logged in; any exception while checking
												// leaves show false.
												if (type.equals("J")) {
													if (AppUtils.isEventJoinPeriod(start_dt, end_dt)) {
														if (!HQApplication.getCurrentUser().isLogin()) {
															show = true;
														}
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										if (show) {
											// In the viewer, the first button closes the viewer
											// and opens sign-up, and the second opens login;
											// outside the viewer, login opens directly.
											if (context instanceof ComicViewerActivity) {
												JoinEventDialog.showDlg(context, true, new ClickListener() {
													@Override
													public void click(View view) {
														DebugLog.debug("Event01");

														((ComicViewerActivity) context).finish();

														HQApplication.getMainActivity().callMemberShipOneActivity();
													}
												}, new ClickListener() {
													@Override
													public void click(View view) {
														DebugLog.debug("Event02");

														HQApplication.getMainActivity().callLoginActivity();
													}
												});
											} else {
												HQApplication.getMainActivity().callLoginActivity();
											}

										} else if (ma != null) {
											ma.callLoginActivity();
										}
									}
								}, 300);

							} else {
								// Other codes show the server message; confirming closes the
								// viewer with its closing animation if it is still active.
								YesNoDlg.showDlg(context, "알림", message, false, null, new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										try {
											YesNoDlg.Dismiss();
											if (context instanceof ComicViewerActivity) {
												ComicViewerActivity activity = (ComicViewerActivity) context;
												if (AppUtils.isActivatingActivity(activity)) {
													activity.finish();
													activity.overridePendingTransition(R.anim.fragment_open_alpha, R.anim.activity_close_translate);
												}
											}
										} catch (Throwable e) {
											// closing the viewer is best effort
										}
									}
								});
								YesNoDlg.setYesBtnText("확인");
								YesNoDlg.setNoBtnVisible(View.GONE);
							}
						}
						// Every failing code except 506 ends here, whether or not a dialog was
						// shown.
						listener.onError(request, code, message);
					}
				}
			}

			@Override
			public void onFailure(BaseRequest request) {
				listener.onFailure(request);
			}

			@Override
			public void onError(BaseRequest request, int code, String message) {
				DebugLog.error("code:" + code + ", message:" + message);
				listener.onError(request, code, message);
			}

			@Override
			public void onNetWorkFailure(BaseRequest request) {
				DebugLog.error("request:" + request);
				listener.onNetWorkFailure(request);
			}

		}).booleanValue();
	}

	/**
	 * Sends the request with the loading indicator, network and error dialogs and auth dialogs all
	 * off. Because of that, the wrapper still calls onError for failing codes without showing
	 * anything. Here only 401 shows a dialog, using the duplicated-connection text when
	 * isDuplicated is true. Every other result, including 506, errors and network failure, passes
	 * callback to commandHandler when it is not null.
	 */
	public static void checkDownloadAuth(final Context context, final IF530 comicData, final boolean isDuplicated, final CommandHandler commandHandler,
			final AuthCallback callback) {
		DownloadAuthRequest downreq = new DownloadAuthRequest(context, new RequestCallback() {

			@Override
			public void onSuccess(BaseRequest request, JSONObject jo) {
				JSONObject header = jo.optJSONObject("header");
				int code = header.optInt("code");
				String message = header.optString("message", "");
				if (code != 200) {
					if (code == 401) {
						String msg = "";
						if (isDuplicated) {
							msg = HQApplication.getpContext().getString(R.string.download_duplicated_conn_error_message);
						} else {
							msg = message;
						}
						YesNoDlg.showDlg(context, "알림", msg, false, null, null);
						YesNoDlg.setYesBtnText("확인");
						YesNoDlg.setNoBtnVisible(View.GONE);
					} else {
						if (commandHandler != null) {
							commandHandler.send(callback);
						}
					}
				} else {
					if (commandHandler != null) {
						commandHandler.send(callback);
					}
				}
			}

			@Override
			public void onFailure(BaseRequest request) {
				if (commandHandler != null) {
					commandHandler.send(callback);
				}
			}

			@Override
			public void onError(BaseRequest request, int code, String message) {
				if (code == 401) {
					String msg = "";
					if (isDuplicated) {
						msg = HQApplication.getpContext().getString(R.string.download_duplicated_conn_error_message);
					} else {
						msg = message;
					}
					YesNoDlg.showDlg(context, "알림", msg, false, null, null);
					YesNoDlg.setYesBtnText("확인");
					YesNoDlg.setNoBtnVisible(View.GONE);
				} else {
					if (commandHandler != null) {
						commandHandler.send(callback);
					}
				}
			}

			@Override
			public void onNetWorkFailure(BaseRequest request) {
				DebugLog.error("request:" + request);
				if (commandHandler != null) {
					commandHandler.send(callback);
				}
			}

		});
		downreq.setAutoLoadingIndicator(false);
		downreq.setAutoLoadingIndicatorClose(false);
		downreq.setNetworkErrDlgShow(false);
		downreq.setErrDlgShow(false);
		downreq.setErrorAuthDlgShow(false);
		// Sends an empty direction and is_preview "N", so the preview check in the wrapper never
		// applies here.
		downreq.request(comicData.getOid(), comicData.getSubdir(), "" + comicData.getVol_no(), "", false);
	}

	private static void showNorratixChargeDialog(Context context, CharSequence message) {
		YesNoDlg.showDlg(context, "알림", message, false, null, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				YesNoDlg.Dismiss();
				HQApplication.getMainActivity().callNorratixBuyActivity();
			}
		});
		YesNoDlg.setYesBtnText("충전하기");
		YesNoDlg.setNoBtnText("아니요");
	}

	/**
	 * Builds the shortfall message from the absolute diff, for example -700 is shown as 700.
	 * Levels 1 to 3 get onFailure(null) and a notice that they cannot charge; other levels, or no
	 * EosInfo, get the charge dialog.
	 */
	public void callCommonNorratixBuyActivity(final Context context, int diff, final RequestCallback listener) {
		Spanned message = Html.fromHtml(String.format("앱머니 <font color=#FF7692>%s</font>원이 부족합니다.<BR>충전하시겠습니까?",
										AppUtils.StringToNumFormat(Math.abs(diff), "")));

		EosInfo mEosInfo = HQApplication.eosInfoData;

		if (mEosInfo != null) {

			int level = mEosInfo.getLevel();

			if (level == 1 || level == 2 || level == 3) {

				listener.onFailure(null);
				AppUtils.showMoneyUnableToChargeNoticeDialog(context, AppUtils.StringToNumFormat(Math.abs(diff), ""));
			} else {

				showNorratixChargeDialog(context, message);
			}
		} else {

			showNorratixChargeDialog(context, message);
		}
	}

	public boolean isErrorAuthDlgShow() {
		return errorAuthDlgShow;
	}

	/**
	 * Besides the call's own fields, adds the saved uuid and sets isHd to "Y" only when the stored
	 * image quality is 1.
	 */
	public void request(String oid, String subdir, String vol_no, String direction, boolean is_preview) {
		addParam("oid", oid);
		addParam("subdir", subdir);
		addParam("vol_no", vol_no);
		addParam("direction", direction);
		addParam("is_preview", is_preview ? "Y" : "N");
		String uuid = SharedPreferenceManager.getInstance(HQApplication.getpContext().getApplicationContext()).loadSaveUuid();
		DebugLog.debug("ReqIF504", "request() :: uuid - " + uuid);
		addParam("uuid", uuid);
		int imageQuality = SharedPreferenceManager.getInstance(HQApplication.getpContext().getApplicationContext()).getImageQuality();
		addParam("isHd", imageQuality == 1 ? "Y" : "N");
		setApiUrl(ApiUrls.IF504_V2, "1");
		try {
			// Sends through sendRequest with the built URL rather than send(), which the other
			// request classes in this package use.
			sendRequest(getUrl());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends authenticated with only the URL set; it adds no parameters of its own.
	 */
	public void request_JSON() {
		setApiUrl(ApiUrls.IF504_V2, "1");
		try {
			sendAuthenticatedRequest(ApiUrls.IF504_V2);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setErrorAuthDlgShow(boolean errorAuthDlgShow) {
		this.errorAuthDlgShow = errorAuthDlgShow;
	}
}
