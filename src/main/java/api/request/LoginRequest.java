/*
 * Sends a login with either an id and password or social account details, and on success stores
 * the result for the app. DeviceDialogListener wraps the caller's callback, so a response reaches
 * handleLoginResult either directly or after a device release. handleLoginResult copies user
 * fields from the response and wipes cached products, downloads, search data and images when the
 * account differs from the stored user. It then records the new user, sets a member cookie, and
 * reports success only after a favorites request ends. Finally it sends the push token if one is
 * stored.
 */
package api.request;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;
import app.prefs.SharedPreferenceManager;
import app.store.ProductCache;
import app.store.SearchRepository;
import app.util.AppUtils;
import app.util.DebugLog;
import app.util.FileUtils;
import app.imagestore.ImageFiles;
import app.model2.ProductItem;
import download.DownloadQueueManager;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.fcm.PushManager;
import com.ixvotor.android.harlequin.model.data.IF530;
import com.ixvotor.android.harlequin.ui.mylibrary.utils.ImageType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class LoginRequest extends BaseRequest {
    public static final String REQUEST_ID = "uid";
    public static final String REQUEST_UPW = "upw";
    public static final String REQUEST_UUID = "uuid";
    public static final String REQUEST_MAC = "mac";
    public static final String REQUEST_SNSID = "snsid";
    public static final String REQUEST_EMAIL = "email";
    public static final String REQUEST_NAME = "name";
    public static final String REQUEST_DEVICE_NAME = "device_name";
    public static final String REQUEST_LOGIN_TYPE = "login_type";
    public String id;
    public String password;
    public String macAddress;
    public String loginType;
    public String snsid;
    public String email;
    public String name;
    public String age;
    public String gender;
    public static final String REQUEST_AGE = "age";
    public static final String REQUEST_GENDER = "gender";
    /**
     * Keeps the login type the request was built with, whereas loginType is overwritten by the
     * server's login_type in handleLoginResult.
     */
    public String reqLoginType = "";
    public boolean is_pwd_change;
    /**
     * Set to the response uid, the same value stored in id.
     */
    public String snsUserId;

    /**
     * Context given to the constructor; handleLoginResult and its helpers use it for preferences,
     * downloads, files and the follow-up request.
     */
    private Context context2;

    public LoginRequest(Context context, String id, String password, RequestCallback rcb) {
        // Picks the type from the id: a valid email gives "E", anything else gives "M", and every
        // social field is empty.
        this(context, id, password, AppUtils.isValidEmail(id) ? "E" : "M", "", "", "", "", "", rcb);
    }

    public LoginRequest(Context context, String id, String password, String loginType, String snsid, String email, String name, String age, String gender, RequestCallback rcb) {
        // context2 is set before init, so it holds the context even when init fails and the
        // constructor returns without adding parameters.
        this.context2 = context;
        // The caller's callback is wrapped, so results of this request reach DeviceDialogListener
        // first.
        if(!init(context, new DeviceDialogListener(this, context, rcb))) return;
        this.id = id;
        this.password = password;
        this.loginType = loginType;
        reqLoginType = loginType;
        this.snsid = snsid;
        this.email = email;
        this.name = name;
        this.age = age;
        this.gender = gender;

        String uuid = SharedPreferenceManager.getInstance(HQApplication.getpContext().getApplicationContext()).loadSaveUuid();
        DebugLog.debug("ReqLogin", "request() :: uuid - " + uuid);
        macAddress = this.macAddress;
        String device_name = android.os.Build.MODEL;
        // Types "M", "E" and empty send uid and upw; any other type sends snsid, email, name, age,
        // gender and login_type instead.
        if (loginType.equals("M") || loginType.equals("") || loginType.equals("E")) {
            addParam(REQUEST_ID, id);
            addParam(REQUEST_UPW, password);
        } else {
            addParam(REQUEST_SNSID, snsid);
            addParam(REQUEST_EMAIL, email);
            addParam(REQUEST_NAME, name);
            addParam(REQUEST_AGE, age);
            addParam(REQUEST_GENDER, gender);
            addParam(REQUEST_LOGIN_TYPE, loginType);
        }

        // uuid and device name are added for both kinds of login.
        addParam(REQUEST_UUID, uuid);
        addParam(REQUEST_DEVICE_NAME, device_name);

    }


    final void handleLoginResult(BaseRequest request, JSONObject response, RequestCallback rcb) {
        // The cast requires request to be a LoginRequest. The fields set below belong to that
        // object, while the wipe helpers also read this object's email.
        LoginRequest thisRequest = (LoginRequest) request;
        thisRequest.email = response.optString("email");

        String id = response.optString("uid");

        thisRequest.id = id;
        thisRequest.is_pwd_change = response.optBoolean("is_pwd_change", false);
        DebugLog.debug("oldLoginType:" + thisRequest.loginType + " / " + (id.isEmpty() ? "" : id.substring(0, 1)));
        // loginType is replaced by the server's value, defaulting to empty, before the wipe
        // helpers branch on it.
        thisRequest.loginType = response.optString("login_type", "");
        DebugLog.debug("loginType:" + thisRequest.loginType);
        thisRequest.snsUserId = response.optString("uid");

        SharedPreferenceManager.getInstance(context2).putMyNorraTix(response.optInt("norratix"));
        SharedPreferenceManager.getInstance(context2).putEmailYn(response.optString("flag_email_agree"));

        // These three run before HQApplication.setUserRequestData receives the new login, so each
        // isChangeUser call happens first.
        clearChangedUserRealm(thisRequest);
        clearChangedUserData(thisRequest);
        deleteChangedUserImages(thisRequest);

        HQApplication.setUserRequestData(thisRequest, response.optString("user_name"));
        CookieSyncManager.createInstance(context2);
        CookieManager cm = CookieManager.getInstance();
        DebugLog.debug("HQApplication.getCurrentUser().getUserId()):" + HQApplication.getCurrentUser().getUserId());
        // The cookie holds the user id read from the current user after setUserRequestData has
        // run.
        cm.setCookie(ApiUrls.URL_HOST, String.format("MyMemberInfo=ID=%s", HQApplication.getCurrentUser().getUserId()));
        // the login result is delivered whatever the outcome of the follow-up request
        new FavoriteListRequest(context2, new RequestCallback() {
            @Override
            public void onSuccess(BaseRequest request, JSONObject result) {
                rcb.onSuccess(LoginRequest.this, response);
            }

            @Override
            public void onFailure(BaseRequest request) {
                rcb.onSuccess(LoginRequest.this, response);
            }

            @Override
            public void onNetWorkFailure(BaseRequest request) {
                rcb.onSuccess(LoginRequest.this, response);
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String errorMessage) {
                rcb.onSuccess(LoginRequest.this, response);
            }
        }).request();
        // The push token is sent only when a context exists and a non-empty token is stored.
        if (context2 != null && !SharedPreferenceManager.getInstance(context2).getPushToken().equals("")) {
            PushManager.SendPushToken(context2, SharedPreferenceManager.getInstance(context2).getPushToken(), false);
        }
    }

    /**
     * Deletes the product cache when the login is for a different user. Types "N" and "F" compare
     * by this object's email; every other type compares by the returned id. Downloads are
     * cancelled first because cancelChangedUserDownloads reads the cached products that deleteAll
     * then removes. Both Realm callbacks are empty, so the outcome is not reported.
     */
    private void clearChangedUserRealm(LoginRequest thisRequest) {
        io.realm.Realm.Transaction.OnSuccess successCallback = new io.realm.Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {

            }
        };

        io.realm.Realm.Transaction.OnError errorCallback = new io.realm.Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {

            }
        };

        String loginType = thisRequest.loginType;
        if (loginType.equals("N") || loginType.equals("F")) {
            if (HQApplication.getCurrentUser().isChangeUser(email, loginType)) {
                ProductCache storeRepository = new ProductCache();
                cancelChangedUserDownloads(storeRepository);
                storeRepository.deleteAll(successCallback, errorCallback);
            }
        } else {
            if (HQApplication.getCurrentUser().isChangeUser(thisRequest.id, loginType)) {
                ProductCache storeRepository = new ProductCache();
                cancelChangedUserDownloads(storeRepository);
                storeRepository.deleteAll(successCallback, errorCallback);
            }
        }
    }

    /**
     * For each cached product, a download that cancelDownload reports as cancelled has its
     * download directory deleted. The rest are collected and passed together to
     * cancelDownload_last after the loop.
     */
    private void cancelChangedUserDownloads(ProductCache productCache) {
        ArrayList<IF530> queueList = new ArrayList<>();
        io.realm.RealmResults productList = productCache.all_select(ProductItem.class);
        for (int i = 0; i < productList.size(); i++) {
            IF530 comicData = new IF530(((ProductItem) productList.get(i)));
            if (DownloadQueueManager.getInstance(context2).cancelDownload(comicData.getOid())) {
                File deleteFile = new File(comicData.getDownPath(context2));
                DebugLog.debug("dir:" + deleteFile.toString());
                FileUtils.deleteDirectory(deleteFile);

            } else {
                queueList.add(comicData);
                DebugLog.debug("downloading Delete Oid:" + comicData.getOid() + "/" + comicData.getTitle() + "/" + comicData.getVol_text());
            }
        }
        DownloadQueueManager.getInstance(context2).cancelDownload_last(queueList);
    }

    /**
     * Removes the thumbnail and cover image directories under the same user-change test as
     * clearChangedUserRealm.
     */
    private void deleteChangedUserImages(LoginRequest thisRequest) {
        String loginType = thisRequest.loginType;
        if (loginType.equals("N") || loginType.equals("F")) {
            if (HQApplication.getCurrentUser().isChangeUser(email, loginType)) {
                ImageFiles.deleteDirectory(new File(ImageFiles.getDirPath(context2, ImageType.THUMB)));
                ImageFiles.deleteDirectory(new File(ImageFiles.getDirPath(context2, ImageType.COVER)));
            }
        } else {
            if (HQApplication.getCurrentUser().isChangeUser(thisRequest.id, loginType)) {
                ImageFiles.deleteDirectory(new File(ImageFiles.getDirPath(context2, ImageType.THUMB)));
                ImageFiles.deleteDirectory(new File(ImageFiles.getDirPath(context2, ImageType.COVER)));
            }
        }

    }

    /**
     * Clears stored search data under the same user-change test; the empty callbacks ignore the
     * result.
     */
    private void clearChangedUserData(LoginRequest thisRequest) {
        io.realm.Realm.Transaction.OnSuccess successCallback = new io.realm.Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {

            }
        };

        io.realm.Realm.Transaction.OnError errorCallback = new io.realm.Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {

            }
        };

        String loginType = thisRequest.loginType;

        if (loginType.equals("N") || loginType.equals("F")) {
            if (HQApplication.getCurrentUser().isChangeUser(email, loginType)) {
                SearchRepository searchStore = new SearchRepository();
                searchStore.deleteAll(successCallback, errorCallback);
            }
        } else {
            if (HQApplication.getCurrentUser().isChangeUser(thisRequest.id, loginType)) {
                SearchRepository searchStore = new SearchRepository();
                searchStore.deleteAll(successCallback, errorCallback);
            }
        }
    }

    /**
     * Types "M", "E" and empty go to IF500_V2 and others to IF501_V2, matching the parameter sets
     * chosen in the constructor. Any exception is printed and not rethrown.
     */
    public void request() {
        try {
            String url;
            if (loginType.equals("M") || loginType.equals("E") || loginType.equals("")) {
                url = ApiUrls.IF500_V2;
            } else {
                url = ApiUrls.IF501_V2;
            }
            setApiUrl(url, "1");
            sendRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses the same endpoint choice as request, sent with the authenticated variant; only
     * IOException is caught here.
     */
    public void request_JSON() {
        String url;
        if (loginType.equals("M") || loginType.equals("E") || loginType.equals("")) {
            url = ApiUrls.IF500_V2;
        } else {
            url = ApiUrls.IF501_V2;
        }
        setApiUrl(url, "1");
        try { sendAuthenticatedRequest(url); }
        catch (IOException e) { e.printStackTrace(); }
    }
}
