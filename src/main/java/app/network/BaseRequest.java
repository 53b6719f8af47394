/*
 * Builds form-encoded POST requests, sends them through one shared Volley RequestQueue, and turns
 * each string response into a success, error or maintenance callback on a RequestCallback. A
 * subclass calls init first, which resets the header and parameter maps and records the instance
 * as the current request. It then sets the URL with setApiUrl, adds parameters, and calls send or
 * sendAuthenticated. Both send paths point the responseListener and errorListener fields at this
 * instance and queue a StringRequest whose params and headers are copies of the maps. The response
 * listener parses JSON, falls back to detecting a maintenance HTML page, checks the header code,
 * and drives the loading indicator and dialogs.
 */
package app.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.customui.dialog.YesNoDlg;
import com.ixvotor.android.harlequin.customui.tab.TabMain;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import api.request.DownloadAuthRequest;
import api.request.LoginRequest;
import app.mylibrary.MyLibraryFragment;
import app.util.AppUtils;
import app.util.DebugLog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixvotor.android.harlequin.viewer.utils.ImageLoader.BitmapMemoryCache;

public class BaseRequest {
    /**
     * Header names that addAppHeaders and setApiUrl put into the headers map, which is copied into
     * each queued StringRequest.
     */
    public static final String HEADER_API_VERSION 			= "Ixvotor_API_VERSION";
    public static final String HEADER_APP_ID               = "Ixvotor-App-ID";
    public static final String HEADER_APP_VERSION          = "Ixvotor-App-Version";
    public static final String HEADER_DEVICE_MODEL         = "Ixvotor-Device-Model";
    public static final String HEADER_DEVICE_RESOLUTION    = "Ixvotor-Device-Resolution";
    public static final String HEADER_OS_VERSION           = "Ixvotor-Os-Version";
    /**
     * RESPONSE_HEADER names the JSON object in a response that holds the numeric code and message
     * read by checkResponseError and shouldChangeDevice.
     */
    public static final String RESPONSE_HEADER  = "header";
    public static final String RESPONSE_MESSAGE = "message";
    public static final String RESPONSE_CODE    = "code";

    private Context context = null;

    private RequestCallback listener = null;

    /**
     * Static, so every instance shares one queue; getRequestQueue creates it lazily from whatever
     * context the first caller has set.
     */
    private static RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private JSONObject jsonParams = null;

    private String         url     = "";
    private Map<String, String> headers = null;
    private Map<String, String> params  = null;

    /**
     * When false, checkResponseError skips the header code check and any parsed JSON counts as
     * success; it also decides whether the maintenance toast shows inside the library fragment.
     */
    private   boolean responseErrorCheck = true;
    /**
     * Only stored and returned within the shown code.
     */
    private   boolean initLoading     = false;
    /**
     * Controls dialogs for unparseable responses, non-200 header codes and Volley errors; the
     * no-connection dialog uses networkErrDlgShow instead.
     */
    private   boolean errDlgShow      = true;
    private   boolean networkErrDlgShow = true;
    /**
     * When true, sendRequest starts the loading indicator; when false, the response listener stops
     * any visible loading after a 400 ms delay.
     */
    private   boolean autoLoadingIndicator = true;
    private   boolean autoLoadingIndicatorClose = true;
    /**
     * Defaults to false; when set, sendRequest refuses to queue anything unless a user with a
     * non-empty ID exists.
     */
    private   boolean loginCheckDlgShow = false;
    /**
     * Static elapsedRealtime timestamp in ms of the last send that used the indicator. It is
     * shared across instances so that bursts of requests start loading only once. Example: sends
     * at 1000 and 1150 give a gap of 150, which is under 200, so no second startLoading; the stamp
     * still moves to 1150.
     */
    private static long lastLoadingTime = 0;
    private   int loadingDelayMs = 200;
    /**
     * Static pointer to the latest instance that ran init. addParam, setApiUrl and the send
     * methods quietly do nothing while it is null.
     */
    private static BaseRequest currentRequest = null;

    /**
     * 이전의 request 이 있다면 취소합니다.
     */
    public static void cancelAll() {

        // Only requests tagged with the default tag are cancelled; requests queued under a custom
        // tag stay pending.
        if (currentRequest != null) {
            currentRequest.cancelPendingRequests("harlequin");
        }
    }

    /**
     * 새로 생성된 request에서 호출해야 합니다
     *
     * @param context
     */
    protected Boolean init(Context context, RequestCallback requestCallback) {
        // The context must be set before getRequestQueue runs, because the queue is built from it
        // on first use.
        this.context    	= context;
        this.currentRequest	= this;

        // Once the queue exists, its Volley cache is emptied every time a request is initialized.
        requestQueue 	= getRequestQueue();

        //리퀘스트큐가 생성된 상태에서는 시도마다 캐시를 비운다.
        if (requestQueue != null) requestQueue.getCache().clear();


        // Fresh maps on each init, so calling init again discards anything added earlier.
        listener 		= requestCallback;
        jsonParams 		= new JSONObject();
        headers 		= new HashMap<String, String>();
        params 			= new HashMap<String, String>();

        //로그인 요청이 아니고 사용자 정보가 있으면 uid 파라미터를 추가
        if(!(this instanceof LoginRequest) && HQApplication.getCurrentUser()!=null){
               // Every request except LoginRequest gets the current user's ID as "uid". It is
               // added before the subclass's own parameters, so a later put of "uid" overwrites
               // it.
               params.put("uid", HQApplication.getCurrentUser().getUserId());
        }
        addAppHeaders();

        return true;
    }

    /**
     * Reads versionName and packageName from the PackageManager. If the lookup throws, both
     * headers are sent as empty strings.
     */
    private void addAppHeaders() {
        String version = "";
        String packageName = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (NullPointerException e) {
            DebugLog.e("version:" + version);
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        headers.put(HEADER_APP_ID, packageName);
        headers.put(HEADER_APP_VERSION, version);
        headers.put(HEADER_OS_VERSION, Build.VERSION.RELEASE);
        headers.put(HEADER_DEVICE_MODEL, Build.MODEL);
    }


    public boolean isNetworkErrDlgShow() {
        return networkErrDlgShow;
    }

    public void setNetworkErrDlgShow(boolean networkErrDlgShow) {
        this.networkErrDlgShow = networkErrDlgShow;
    }

    public boolean isAutoLoadingIndicator() {
        return autoLoadingIndicator;
    }

    public void setAutoLoadingIndicator(boolean autoLoadingIndicator) {
        this.autoLoadingIndicator = autoLoadingIndicator;
    }

    /**
     * 성공(정상응답)시 로딩창을 닫을지 여부에 대한 설정
     *
     * @param autoLoadingIndicatorClose
     */
    public void setAutoLoadingIndicatorClose(boolean autoLoadingIndicatorClose) {
        this.autoLoadingIndicatorClose = autoLoadingIndicatorClose;
    }

    /**
     * 성공(정상응답)시 로딩창을 닫을지 여부
     */
    public boolean isAutoLoadingIndicatorClose() {
        return autoLoadingIndicatorClose;
    }

    public void setErrDlgShow(boolean errDlgShow) {
        this.errDlgShow = errDlgShow;
    }

    /**
     * 실행해야 할 Argument 추가하기
     *
     * @param key
     * @param value
     */
    public void addParam(String key, String value) {
        // Parameters added before any request has run init are dropped; a repeated key overwrites
        // the earlier value.
        if (currentRequest == null) {
            return;
        }

        params.put(key, value);
    }

    /**
     * JSON parameters are kept apart from the form map and reach the server only when
     * addAuthParams encrypts them.
     */
    public void addParam_JSON(String key, String value) {
        if (currentRequest != null) {
            try {
                this.jsonParams.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void addAuthParams() {
        if (currentRequest == null) {
            return;
        }

        // JSON 파라미터를 암호화하여 params 로 전송
        String key = AppUtils.getMetaDataString(context, "request.auth.key");
        if (!TextUtils.isEmpty(key)) {
            String encryString = AesCipher.encrypt_aes(key, jsonParams.toString());
            // The encrypted string replaces any plain "params" entry already in the map.
            params.put("params", encryString);
        }

    }

    /**
     * Adds the specified request to the global queue, if tag is specified then it is used else Default TAG is used.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        String _tag = !TextUtils.isEmpty(tag) ? tag : "harlequin";
        // Cancelling the same tag first means only the newest request per tag stays pending;
        // Volley does not deliver responses for cancelled requests. Example: two quick sends with
        // an empty tag leave only the second alive.
        cancelPendingRequests(_tag);//이전 요청을 취소
        // A 10000 ms timeout with one retry and a backoff multiplier of 1.0, so the retry also
        // waits 10 s.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));

        // set the default tag if tag is empty
        req.setTag(!TextUtils.isEmpty(tag) ? tag : "harlequin");


        getRequestQueue().add(req);
    }

    /**
     * Adds the specified request to the global queue using the Default TAG.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        // Unlike the tagged overload, this one neither cancels earlier requests nor sets the retry
        // policy.
        req.setTag("harlequin");
        getRequestQueue().add(req);
    }

    /**
     * Cancels all pending requests by the specified TAG, it is important to specify a TAG so that the pending/ongoing requests can be cancelled.
     */
    public void cancelPendingRequests(Object tag) {
        if (getRequestQueue() != null) {
            // The tag is converted with toString, so it must not be null.
            getRequestQueue().cancelAll(tag.toString());
        }
    }


    /**
     * 이미지 Response 요청에 대한 핸들링을 위한 ImageLoader 반환
     *
     * @param context
     * @return
     */
    public ImageLoader getImageLoader(Context context) {
        // Replaces the stored context. The loader is per instance but uses the shared queue with
        // its own BitmapMemoryCache.
        this.context = context;
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getRequestQueue(),
                    new BitmapMemoryCache());
        }
        return imageLoader;
    }

    public Map<String, String> getParamater() {
        // Returns the live map, so changes by the caller affect what is sent.
        return this.params;
    }


    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The first call needs a non-null context, which init or getImageLoader sets.
            requestQueue = Volley.newRequestQueue(context);
        }

        return requestQueue;
    }

    /**
     * 초기 로딩 여부 설정
     *
     * @param initLoading
     */
    public void setInitLoading(boolean initLoading) {
        this.initLoading = initLoading;
    }

    public boolean isInitLoading() {
        return initLoading;
    }

    public boolean isLoginCheckDlgShow() {
        return loginCheckDlgShow;
    }

    public void setLoginCheckDlgShow(boolean loginCheckDlgShow) {
        this.loginCheckDlgShow = loginCheckDlgShow;
    }

    public boolean isErrDlgShow() {
        return errDlgShow;
    }

    protected String getUrl() {
        return url;
    }


    public boolean isResponseErrorCheck() {
        return responseErrorCheck;
    }

    public void setResponseErrorCheck(boolean responseErrorCheck) {
        this.responseErrorCheck = responseErrorCheck;
    }

    protected void setApiUrl(String url, String apiVersion) {
        if (currentRequest == null) {
            return;
        }

        // Has no effect until some instance has run init, because of the currentRequest check
        // above.
        headers.put(HEADER_API_VERSION, apiVersion);

        this.url = url;
    }

    /**
     * 요청을 실행에 대한 핸들링 처리
     */
    protected boolean sendAuthenticated() throws IOException {
        // Goes through sendAuthenticatedRequest, which skips the loading indicator, the
        // connectivity check and the login check that send performs.
        if (currentRequest == null) {
            return false;
        }
        return sendAuthenticatedRequest("");
    }

    protected boolean send() throws IOException {
        if (currentRequest == null) {
            return false;
        }
        return sendRequest("");
    }

    protected boolean sendAuthenticatedRequest(String tag) throws IOException {
        if (currentRequest == null) {
            return false;
        }

        // Encrypts the JSON parameters into the map before queuing so the getParams copy includes
        // them.
        addAuthParams();

        // The listener objects belong to this instance; setRequest makes the callbacks report this
        // request.
        responseListener.setRequest(this);
        errorListener.setRequest(this);


        addToRequestQueue(new StringRequest(Request.Method.POST, url, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Copies the instance maps into new ones for Volley instead of handing over the
                // live maps.
                Map<String, String> params = new HashMap<String, String>();
                params.putAll(BaseRequest.this.params);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.putAll(BaseRequest.this.headers);
                return params;
            }
        }, tag);
        return true;
    }

    protected boolean sendRequest(String tag) throws IOException {
        if (currentRequest == null) {
            return false;
        }

        if (isAutoLoadingIndicator()) {
            // Starts the indicator only if at least loadingDelayMs has passed since the last
            // indicator send; the timestamp is updated either way.
            if ((SystemClock.elapsedRealtime() - lastLoadingTime) >= loadingDelayMs) {
                HQApplication.startLoading();
            }

            lastLoadingTime = SystemClock.elapsedRealtime();
        }
        // 네트워크 에러 검사 (0 : 연결 없음)
        if (NetworkUtils.networkState(context) == 0) {
            // Stops the loading just started. With no connection, it shows the dialog if enabled,
            // calls onNetWorkFailure and returns false without queuing.
            HQApplication.stopLoading();
            if (isNetworkErrDlgShow()) {

                YesNoDlg.showDlg(context, "네트워크 오류", "네트워크에 연결할 수 없습니다.\n네트워크 연결상태를 확인하세요.", false, null, null);
                YesNoDlg.setNoBtnVisible(View.GONE);
            }

            if (listener != null) listener.onNetWorkFailure(this);

            return false;
        }

        DebugLog.d("isLoginCheckDlgShow:" + isLoginCheckDlgShow() + ", baseRequest:" + currentRequest.getClass());

        // No user or an empty user ID means not logged in.
        if (isLoginCheckDlgShow() && (HQApplication.getCurrentUser() == null || HQApplication.getCurrentUser().getUserId().equals(""))) {
            // Not logged in: shows a login prompt with only the confirm button, calls onFailure
            // and returns false.
            YesNoDlg.showDlg(context, "로그인", "로그인 후 이용해 주세요.", false, null, null);
            YesNoDlg.setNoBtnVisible(View.GONE);


            if (listener != null) listener.onFailure(this);

            return false;
        }

        // Same wiring and queuing as the authenticated path, but with no encrypted parameters
        // added.
        responseListener.setRequest(this);
        errorListener.setRequest(this);


        addToRequestQueue(new StringRequest(Request.Method.POST, url, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.putAll(BaseRequest.this.params);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.putAll(BaseRequest.this.headers);
                return params;
            }
        }, tag);
        return true;
    }

    /**
     * Response handler shared by both send paths. parsedResponse is a field of the listener and is
     * overwritten on every response.
     */
    RequestResponseListener<String> responseListener = new RequestResponseListener<String>() {

        JSONObject parsedResponse = null;

        @Override
        public void onResponse(String response) {
            super.onResponse(response);

            try {
                String tag = request.getClass().toString();
                // Keeps the simple class name, e.g. "class a.b.FooRequest" becomes "FooRequest",
                // for the debug log.
                tag = tag.substring(tag.lastIndexOf(".") + 1);
                DebugLog.d(tag + "(" + BaseRequest.this.getUrl() + ") = paramater:" + request.getParamater().toString() + ", onResponse:" + response);

                // With the auto indicator off, loading is stopped after 400 ms through a Handler
                // on the delivering thread's looper, which is the main thread under Volley's
                // default delivery.
                if (HQApplication.getLoadingActivity() != null && !BaseRequest.this.autoLoadingIndicator) {
                    //로딩창 끄기 루틴 0.4초 지연후 수행
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            HQApplication.stopLoading();
                        }
                    }, 400);
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.e(e.toString());
            }


            try {
                //response 응답이 오류시 점검페이지가 응답 될 수 있음
                //통신 받은 결과를 JSON 형태로 파싱
                parsedResponse = new JSONObject(response);
                // A body that parses as JSON clears the server-check flag on the main activity.
                if (HQApplication.getMainActivity() != null) HQApplication.getMainActivity().setServerCheck(false);
            } catch (JSONException e) {
                try {
                    // Percent-encodes the body's characters as ISO-8859-1 bytes and decodes those
                    // bytes as UTF-8. This recovers UTF-8 text from a body that Volley decoded as
                    // ISO-8859-1 for lack of a charset header.
                    String responseTemp = URLEncoder.encode(response.toString(), "iso8859-1");
                    responseTemp = URLDecoder.decode(responseTemp, "UTF-8");
                    // If the maintenance marker text is present, the message is taken from the
                    // first cell marked font14 with strong text.
                    if(responseTemp.contains("정기점검")){
                        int cellStart = responseTemp.indexOf("<td class=\"font14\"><strong>");
                        int cellEnd = cellStart < 0 ? -1 : responseTemp.indexOf("</strong></td>", cellStart);
                        // Example: opening markup at 100 and closing markup at 140 give substring
                        // 100 to 140, and the opening markup is then removed, leaving the cell
                        // text. If either marker is missing, the message becomes an empty string.
                        responseTemp = cellEnd < 0 ? "" : responseTemp.substring(cellStart, cellEnd);
                        responseTemp = responseTemp.replace("<td class=\"font14\"><strong>", "");

                        if (HQApplication.getMainActivity() != null){
                            HQApplication.getMainActivity().setServerCheck(true);
                            HQApplication.getMainActivity().setServerCheckTime(responseTemp);
                        }
                        // Replaced with an empty object, but the method returns before it is read.
                        parsedResponse = new JSONObject();
                        try {
                            if (!(HQApplication.getMainActivity() == null)) {
                                HQApplication.stopLoading();
                                // Inside the library fragment only a toast is shown, and only when
                                // responseErrorCheck is on. Elsewhere a toast with the extracted
                                // message is shown and the library tab is selected.
                                if(HQApplication.getMainActivity().getCurrentFragment() instanceof MyLibraryFragment){ //소장함은 서버점검시에도 기본접근 가능!
                                    if(isResponseErrorCheck()) {
                                        Toast.makeText(context, "서버점검 중 입니다.\n일부 기능만 이용 가능합니다.", Toast.LENGTH_LONG).show();
                                    }
                                }else{
                                    Toast.makeText(context, "서버점검 중 입니다."+"["+responseTemp+"]\n내 서재로 이동합니다.", Toast.LENGTH_LONG).show();
                                    HQApplication.getMainActivity().selTabMain(TabMain.TAB_INDEX.LIBRARY);
                                }
                            }
                            if (listener != null) {

                                // DownloadAuthRequest callers get onNetWorkFailure; all others get
                                // onError with code 9999 and the extracted message.
                                if ((request instanceof DownloadAuthRequest)) {
                                    listener.onNetWorkFailure(request);
                                } else {
                                    // 9999 : 서버점검 오류 코드
                                    listener.onError(request, 9999, responseTemp);
                                }
                            }
                        } catch (NullPointerException e1) {
                            e1.printStackTrace();
                        }
                        return;
                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
                DebugLog.e(e.toString());

                //판단할 수 없는 서비스 오류시 출력
                if (isErrDlgShow()) {
                    // Any other non-JSON body: an optional error dialog and onError with code -1.
                    YesNoDlg.showDlg(context, "네트워크 오류", "데이터 조회 실패", false, null, null);
                    YesNoDlg.setNoBtnVisible(View.GONE);
                }

                if (listener != null) listener.onError(request, -1, "데이터 조회 실패");

                return;
            }

            //로그인시에만 디바이스 이전에  대한 관련 기능 체크
            if (request instanceof LoginRequest) {
                // 응답결과 디바이스 체크
                boolean isDeviceChange = shouldChangeDevice(parsedResponse);
                // For login, a 503 response with can_change_device true skips the header check and
                // is reported as success.
                if (isDeviceChange) {
                    if (listener != null) listener.onSuccess(request, parsedResponse);
                    // 다른 단말기에서 로그인 할 수 있도록 무조건 오케이 처리
                    if(isAutoLoadingIndicatorClose()) onSuccessOK();
                } else {
                    // 응답결과 에러 체크
                    boolean checkResponseError = checkResponseError(request, parsedResponse);
                    // Other login responses follow the normal path, with success only when the
                    // header code is 200 or checking is off.
                    if (checkResponseError) {
                        if (listener != null) listener.onSuccess(request, parsedResponse);
                        if(isAutoLoadingIndicatorClose())onSuccessOK();
                    }
                }
            } else {
                // onSuccess fires only if checkResponseError passes. The loading indicator is
                // closed here only when autoLoadingIndicatorClose is set; otherwise the caller
                // must stop it.
                boolean checkResponseError = checkResponseError(request, parsedResponse);
                if (checkResponseError) {
                    if (listener != null) listener.onSuccess(request, parsedResponse);
                    if(isAutoLoadingIndicatorClose())onSuccessOK();
                }
            }
        }
    };

    public void onSuccessOK() {
        // Stops the application-wide loading indicator.
        HQApplication.stopLoading();
    }


    /**
     * Handles Volley failures such as timeouts, HTTP error statuses and connection errors, after
     * any retries.
     */
    RequestErrorListener errorListener = new RequestErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);

            String tag = request.getClass().toString();
            tag = tag.substring(tag.lastIndexOf(".") + 1);


			/* 네트워크 에러 발생 */
            if (error != null && error.networkResponse != null) {
                // A status code is logged only when an HTTP response exists; timeouts and
                // connection failures have no networkResponse.
                DebugLog.e("Error Response code:" + error.networkResponse.statusCode);

            }

            // Loading is stopped on every error, whatever autoLoadingIndicatorClose says.
            HQApplication.stopLoading();
            String error_msg = "";
            // The dialog falls back to a generic network message when Volley's message is null or
            // empty.
            if (error.getLocalizedMessage() != null && !error.getLocalizedMessage().equals("")) {
                error_msg = error.getLocalizedMessage();
            } else {
                error_msg = "네트워크에 문제가 있습니다.\n네트워크 확인 후 재시도 바랍니다.";
            }
            if (isErrDlgShow()) {
                YesNoDlg.showDlg(context, "알림", error_msg, false, null, null);
                YesNoDlg.setNoBtnVisible(View.GONE);
            }

            DebugLog.d(tag + " = paramater:" + request.getParamater().toString() + ", ErrorMsg:" + error_msg);

            // The listener receives Volley's raw localized message, which can be null, not the
            // fallback text.
            if (listener != null) listener.onError(request, -1, error.getLocalizedMessage());
        }
    };

    /**
     * 응답결과 에러체크
     *
     * @param response
     * @return boolean
     */
    private boolean checkResponseError(BaseRequest request, JSONObject response) {
        // Returns true when checking is off or the header code is 200. Otherwise it stops loading,
        // may show a dialog, calls onError and returns false.
        boolean result = true;

        DebugLog.d("isResponseErrorCheck():"+isResponseErrorCheck()+", request:"+request+", response:"+ response);

        if(!isResponseErrorCheck()){
            //checkResponseError 수행하지 않는다면 result true로 바로 반환
            return result;
        }
        JSONObject header;
        header = response.optJSONObject(RESPONSE_HEADER);
        // A missing header becomes an empty object, so optInt gives 0 and optString gives "". Such
        // a response is treated as an error with code 0 and an empty message.
        if (header == null) header = new JSONObject();

        int respCode    = header.optInt(RESPONSE_CODE);
        String respMsg  = header.optString(RESPONSE_MESSAGE);


        // 응답결과 200 : 정상처리
        if (respCode == 200) {
            result = true;
        } else {
            result = false;
			/* 데이터 오류 발생 */
            //실제 응답결과의 오류가 발생시 로딩창을 닫는다
            HQApplication.stopLoading();

            if (isErrDlgShow()) {
            	// 로그인 시 code=504 이고 메시지에 회원가입이 포함된 경우는 대화상자를 띄우지 않는다
                if(respCode==403){
                    YesNoDlg.showDlg(context, "알림", respMsg, false, null,new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            YesNoDlg.Dismiss();
                            HQApplication.getMainActivity().callLoginActivity();
                        }
                    });
                    YesNoDlg.setYesBtnText("확인");
                    YesNoDlg.setNoBtnVisible(View.GONE);
                }
                else if(!(request instanceof LoginRequest && respCode==504 && !TextUtils.isEmpty(respMsg) && respMsg.contains("회원가입"))) {
                    YesNoDlg.showDlg(context, "알림", respMsg, false, null, null);
                    YesNoDlg.setNoBtnVisible(View.GONE);
                }
            }

            // onError is called for every non-200 code, even when errDlgShow suppressed the
            // dialog.
            if (listener != null) listener.onError(BaseRequest.this, respCode, respMsg);

        }

        return result;
    }

    /**
     * 로그인 인증안되었을때 다른단말기에서 로그인을 할것인가?(response check)
     *
     * @param parsedResponse
     * @return boolean
     */

    private boolean shouldChangeDevice(JSONObject parsedResponse) {


        // Returns true only when the header code is 503 and the top-level boolean
        // can_change_device is true. optBoolean yields false when that field is missing, and a
        // missing header also gives false.
        JSONObject header = parsedResponse.optJSONObject(RESPONSE_HEADER);
        if (header == null) return false;
        int code = header.optInt(RESPONSE_CODE);


        // 503 이외의 응답은 false
        if (code == 503) {
            return parsedResponse.optBoolean("can_change_device");
        }
        return false;

    }

}
