/*
 * Fetches the host product list from ApiUrls.IF510 and saves it locally before the caller hears of
 * success. The constructor wraps the caller's callback in ProductSyncListener. On success it
 * stores host_thumbnail in shared preferences and hands prod_list to
 * ProductRepository.SycnProdList. The caller's onSuccess runs only from SyncSuccessCallback, after
 * that Realm transaction succeeds. A transaction error reaches the caller as onError with code
 * 500.
 */
package api.request;

import android.content.Context;

import app.alarm.AlarmScheduler;
import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;
import app.prefs.SharedPreferenceManager;
import app.store.ProductRepository;
import app.util.DebugLog;

import com.ixvotor.android.harlequin.HQApplication;

import io.realm.Realm;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostProductListRequest extends BaseRequest {

    /**
     * Keeps the caller's unwrapped callback. It is assigned before init, so it is set even when
     * init returns false.
     */
    private RequestCallback listener2 = null;

	public HostProductListRequest(Context context, RequestCallback responseListener) {
        listener2 = responseListener;
		if(!init(context, new ProductSyncListener(this, context, responseListener))) {
			return;
		}
	}

	public void request() {
        // On each call the alarm is released and set again. Without an application context this
        // step is skipped, but the request is still sent.
        final Context context = HQApplication.getpContext();
        if(context != null) {
            AlarmScheduler.releaseAlarm(context);
            AlarmScheduler.setAlarm(context);
        }

        setApiUrl(ApiUrls.IF510, "1");

		try {
			// request() sends to the URL from getUrl(), while request_JSON() passes the ApiUrls
			// constant to sendAuthenticatedRequest.
			sendRequest(getUrl());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void request_JSON() {
        setApiUrl(ApiUrls.IF510, "1");

        try {
            sendAuthenticatedRequest(ApiUrls.IF510);
        } catch (IOException e) {
            e.printStackTrace();
        }
	}

	class ProductSyncListener implements RequestCallback {

		/**
		 * onError reports this outer request in place of the request argument, while onFailure and
		 * onNetWorkFailure forward the argument unchanged.
		 */
		final HostProductListRequest mIF510Request;
		final Context mContext;
		final RequestCallback callback;

		ProductSyncListener(HostProductListRequest ReqIF510, Context context, RequestCallback _callback) {
			mIF510Request = ReqIF510;
			mContext = context;
			callback = _callback;
		}

		@Override
		public void onError(BaseRequest request, int code, String msg) {
            callback.onError(mIF510Request, code, msg);
		}

		@Override
		public void onFailure(BaseRequest request) {
            callback.onFailure(request);
		}

		@Override
		public void onNetWorkFailure(BaseRequest request) {
            callback.onNetWorkFailure(request);
		}

		@Override
		public void onSuccess(final BaseRequest request, final JSONObject result) {
            DebugLog.d("ReqIF510 response onSuccess");

			// If host_thumbnail is missing, the exception skips the prod_list read as well.
			// mResultProductInfo then stays null and the sync below still starts with that null
			// array.
			JSONArray mResultProductInfo = null;
			String host_thumbnail = null;

			try {
				host_thumbnail = result.getString("host_thumbnail");
				SharedPreferenceManager.getInstance(mContext).putHostThumbNail(host_thumbnail);
				
				mResultProductInfo = result.getJSONArray("prod_list");
                DebugLog.d("prod_list:"+mResultProductInfo.length());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
            ProductRepository productRepository = new ProductRepository();
            DebugLog.d("SycnProdList Call Start");
            // Success is not reported here. It comes only from the transaction callbacks, which
            // pass the full original response on to the caller.
            productRepository.SycnProdList(mResultProductInfo, new SyncSuccessCallback(this, result),
                    new SyncErrorCallback(this));
		}

		class SyncSuccessCallback implements Realm.Transaction.OnSuccess {
            final ProductSyncListener syncListener;
            final JSONObject response;

            SyncSuccessCallback(ProductSyncListener syncListener, JSONObject response) {
                this.syncListener = syncListener;
                this.response = response;
            }
            @Override
            public void onSuccess() {
                syncListener.callback.onSuccess(syncListener.mIF510Request, response);
            }
        }
        class SyncErrorCallback implements Realm.Transaction.OnError {
            final ProductSyncListener syncListener;

            SyncErrorCallback(ProductSyncListener syncListener) {
                this.syncListener = syncListener;
            }

            @Override
            public void onError(Throwable error) {
                // The Throwable is dropped. Every storage failure reaches the caller as code 500
                // with this fixed message.
                syncListener.callback
                    .onError(syncListener.mIF510Request,
                            500, "데이터 저장 실패");
            }
        }
	}
}
