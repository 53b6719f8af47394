/*
 * Buys a volume through ApiUrls.IF509 and turns replies other than 200 into dialogs. Response
 * error checking is off, so the wrapping callback's onSuccess reads header.code itself. Code 200
 * goes to the caller's onSuccess. Code 508 saves norratix and shows either a cannot-charge notice
 * or a charge prompt. Code 403 shows a notice whose button opens login, and any other code shows a
 * plain notice. Every path other than 200 then ends in the caller's onError with the header code
 * and message.
 */
package api.request;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;
import app.prefs.SharedPreferenceManager;
import app.util.AppUtils;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.customui.dialog.YesNoDlg;

import app.model.EosInfo;

import app.listener.ClickListener;

import java.io.IOException;

import org.json.JSONObject;

public class VolumeBuyRequest extends BaseRequest {

    public VolumeBuyRequest(final Context context, final RequestCallback responseListener) {
        setResponseErrorCheck(false);   //응답처리를 에러 여부와 상관없게 처리함
        if(!init(context, new RequestCallback() {
            @Override
            public void onSuccess(BaseRequest request, JSONObject response) {
                JSONObject jsonHeader = response.optJSONObject("header");

                // optInt returns 0 when code is missing, and that falls through to the generic
                // notice branch.
                int headerCode = jsonHeader.optInt("code");
                String headerMsg = jsonHeader.optString("message");

                if(headerCode == 200) {
                    responseListener.onSuccess(request, response);
                } else {
                    if (headerCode == 508) {//머니 부족한 경우
                        // A missing price or norratix reads as 0.
                        int price = response.optInt("price");
                        int norratix = response.optInt("norratix");

                        // This is negative when the balance is short. For example, price 1000 and
                        // norratix 300 give -700, which Math.abs shows as 700.
                        int chargeRequestMoney = norratix - price;
                        // Runs on every 508 reply, before either dialog, using the norratix value
                        // from the response.
                        SharedPreferenceManager.getInstance(context).putMyNorraTix(norratix);

                        // Html.fromHtml turns the formatted absolute shortfall, wrapped in a
                        // colored font tag, into styled text. With price 1000 and norratix 300,
                        // 700 is shown.
                        Spanned message = Html.fromHtml(String.format("앱머니 <font color=#FF7692>%s</font>원이 부족합니다.<BR>충전하시겠습니까?", AppUtils.StringToNumFormat(Math.abs(chargeRequestMoney), "")));

                        EosInfo eosInfo = HQApplication.eosInfoData;
                        // With no EosInfo loaded, the charge prompt is shown; onError below still
                        // fires.
                        if(eosInfo != null) {
                            int level = eosInfo.getLevel();

                            // Levels 1, 2 and 3 get the cannot-charge notice. Every other level,
                            // like a missing EosInfo, gets the charge prompt.
                            if (level == 1
                                    || level == 2
                                    || level == 3) {
                                // The caller gets onFailure with a null request, not this one.
                                // After that it also gets onError from the end of the branch.
                                responseListener.onFailure(null);
                                AppUtils.showMoneyUnableToChargeNoticeDialog(context, AppUtils.StringToNumFormat(Math.abs(chargeRequestMoney), ""));
                            } else {
                                showChargePrompt(context, message);
                            }
                        } else {
                            showChargePrompt(context, message);
                        }
                    } else {
                        if (headerCode == 403) {
                            // 403 shows a single confirm button that dismisses the dialog and
                            // opens login through the main activity.
                            YesNoDlg.showDlg(context, "알림", headerMsg, false, null, new ClickListener() {
                                @Override
                                public void click(View v) {
                                    YesNoDlg.Dismiss();
                                    HQApplication.getMainActivity().callLoginActivity();
                                }
                            });
                            // Button text and visibility are set after showDlg, the same order
                            // showChargePrompt uses.
                            YesNoDlg.setYesBtnText("확인");
                            YesNoDlg.setNoBtnVisible(View.GONE);
                        } else {
                            YesNoDlg.showDlg(context, "알림", headerMsg, false, null, new ClickListener() {
                                @Override
                                public void click(View v) {
                                    YesNoDlg.Dismiss();
                                }
                            });
                            YesNoDlg.setYesBtnText("확인");
                            YesNoDlg.setNoBtnVisible(View.GONE);
                        }
                    }
                    // Runs right after the dialog calls return, for every code except 200, so the
                    // caller's onError never waits for the user's choice.
                    responseListener.onError(request, headerCode, headerMsg);
                }
            }

            @Override
            public void onError(BaseRequest request, int code, String msg) {
                // Transport-level errors pass straight through to the caller and show no dialog
                // here.
                responseListener.onError(request, code, msg);
            }

            @Override
            public void onFailure(BaseRequest request) {
                responseListener.onFailure(request);
            }

            @Override
            public void onNetWorkFailure(BaseRequest request) {
                responseListener.onNetWorkFailure(request);
            }
        })) {
            return;
        }
    }

    /**
     * Confirming dismisses the dialog and opens the norratix purchase screen. Both button labels
     * are set after showDlg.
     */
    private void showChargePrompt(Context context, CharSequence message) {
        YesNoDlg.showDlg(context, "알림", message, false, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 앱머니 충전 화면
                YesNoDlg.Dismiss();
                HQApplication.getMainActivity().callNorratixBuyActivity();
            }
        });
        YesNoDlg.setYesBtnText("충전하기");
        YesNoDlg.setNoBtnText("아니요");
    }

	/**
	 * The parameters are added here, not in the constructor, so request_JSON() sends without them
	 * unless request() ran first.
	 */
	public void request(String subdir, String vol_no, String buy_type) {
        addParam("subdir", subdir);
        addParam("vol_no", vol_no);
        addParam("buy_type", buy_type);

        setApiUrl(ApiUrls.IF509, "1");

        try {
            send();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}

	public void request_JSON() {
        setApiUrl(ApiUrls.IF509, "1");

        try {
            sendAuthenticatedRequest(ApiUrls.IF509);
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
