/*
 * Buys one or more volumes through the IF505 endpoint and reacts to the result code in the
 * response header before the caller's listener hears of it. On code 200 each owned product in
 * product_list goes into ProductCache, and the caller gets onSuccess. On code 508 the stored app
 * money is updated and either a charge dialog or a cannot-charge notice is shown. Any other code
 * shows the server's message. request() adds the purchase parameters and sends them;
 * request_JSON() sends authenticated without adding any.
 */
package api.request;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.customui.dialog.YesNoDlg;
import com.ixvotor.android.harlequin.model.data.ProductVO;

import app.endpoints.ApiUrls;
import app.model.EosInfo;
import app.network.BaseRequest;
import app.network.RequestCallback;
import app.prefs.SharedPreferenceManager;
import app.store.ProductCache;
import app.util.AppUtils;
import app.util.DebugLog;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyVolumesRequest extends BaseRequest {

	public BuyVolumesRequest(final Context context, final RequestCallback listener) {
		// Error checking is turned off here, and the wrapping callback below reads header.code
		// itself to choose between onSuccess, dialogs and onError.
		setResponseErrorCheck(false);

		init(context, new RequestCallback() {

			@Override
			public void onSuccess(BaseRequest request, JSONObject jo) {
				JSONObject header = jo.optJSONObject("header");
				int code = header.optInt("code");
				String message = header.optString("message");
				if (code == 200) { // 정상
					JSONArray jarray = jo.optJSONArray("product_list");
					ProductCache cache = new ProductCache();
					// Entries whose oid is "0" are skipped, so only products with a real oid reach
					// the cache.
					for (int i = 0; i < jarray.length(); i++) {
						if (!jarray.optJSONObject(i).optString("oid").equals("0")) {
							DebugLog.debug("ReqIF505 Success");
							ProductVO vo = new ProductVO().update(jarray.optJSONObject(i));
							cache.addMyProd(vo);
						}
					}
					listener.onSuccess(request, jo);
				} else {
					// Code 508 carries the required price and the money held, used for the
					// shortfall message.
					if (code == 508) {

						int price = jo.optInt("price");
						int norratix = jo.optInt("norratix");
						// diff is negative when short. For example, norratix 500 and price 1200
						// give -700, shown as 700.
						int diff = norratix - price;// 보유머니 - 필요머니

						// Saves the balance the server reported, so the stored app money matches
						// the server.
						SharedPreferenceManager.getInstance(context).putMyNorraTix(norratix);

						Spanned temp = Html.fromHtml(String.format("앱머니 <font color=#FF7692>%s</font>원이 부족합니다.<BR>충전하시겠습니까?",
								AppUtils.StringToNumFormat(Math.abs(diff), "")));

						EosInfo mEosInfo = HQApplication.eosInfoData;

						if (mEosInfo != null) {

							int level = mEosInfo.getLevel();

							// Levels 1 to 3 get onFailure(null) plus a notice that they cannot
							// charge, and other levels get the charge dialog; both then return, so
							// onError is not called.
							if (level == 1 || level == 2 || level == 3) {

								listener.onFailure(null);
								AppUtils.showMoneyUnableToChargeNoticeDialog(context, AppUtils.StringToNumFormat(Math.abs(diff), ""));
							} else {

								showNorratixChargeDialog(context, temp);
							}
							return;
						} else {

							// With no EosInfo the charge dialog is shown and control falls through
							// to onError below, unlike the return above.
							showNorratixChargeDialog(context, temp);
						}
					} else {
						// Any other failing code shows the server message with only a confirm
						// button.
						YesNoDlg.showDlg(context, "알림", message, false, null, null);
						YesNoDlg.setYesBtnText("확인");
						YesNoDlg.setNoBtnVisible(View.GONE);
					}
					listener.onError(request, code, message);
				}
			}

			@Override
			public void onFailure(BaseRequest request) {
				listener.onFailure(request);
			}

			@Override
			public void onError(BaseRequest request, int code, String message) {
				listener.onError(request, code, message);
			}

			@Override
			public void onNetWorkFailure(BaseRequest request) {
				listener.onNetWorkFailure(request);
			}
		}).booleanValue();
	}

	/**
	 * The yes button dismisses the dialog and opens the charge screen through the main activity;
	 * the no button gets no listener of its own.
	 */
	private void showNorratixChargeDialog(Context context, CharSequence message) {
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
	 * is_buy_all goes out as "Y" or "N", and price as its decimal string, for example 1200 becomes
	 * "1200".
	 */
	public void request(String subdir, String vol_nos, String buy_type, boolean is_buy_all, int price, String timestamp) {
		addParam("subdir", subdir);
		addParam("vol_nos", vol_nos);
		addParam("buy_type", buy_type);
		addParam("is_buy_all", is_buy_all ? "Y" : "N");
		addParam("price", price + "");
		addParam("timestamp", timestamp);
		setApiUrl(ApiUrls.IF505, "1");
		try {
			send();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void request_JSON() {
		setApiUrl(ApiUrls.IF505, "1");
		try {
			sendAuthenticatedRequest(ApiUrls.IF505);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
