/*
 * Reads and writes the app's saved user settings through one PreferenceStore opened on the
 * "UserPreferences" file. Callers normally get the shared object from getInstance, and each
 * put/get pair maps one key constant to a value type, with a default that the getter applies when
 * the key is missing. Most writes use commit, which blocks until the file is written, while the
 * guide-popup flag and the UUID use apply instead. User info is AES-encrypted on write, and a
 * separate flag tells reads whether to decrypt.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.fcm.PushManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.network.AesCipher;
import app.util.AppUtils;
import app.util.DebugLog;

public class SharedPreferenceManager {

    private static SharedPreferenceManager instance;
    /**
     * Static, so every instance shares it; each construction, including through the public
     * constructor, replaces it with a fresh store on the same file.
     */
    private static PreferenceStore preferences;

    private Context context;
    public static final String USER_PREFS = "UserPreferences";

    /**
     * These strings are the identifiers stored in the file; renaming one leaves existing values
     * under the old key unread.
     */
    private final String allProdUpdateDateKey = "key_all_prod_update_date";
    private final String userInfoKey = "key_userInfo";
    private final String totalKindSortKey = "key_total_kind_sort";
    private final String totalIndexKey = "key_total_index";
    private final String hostThumbnailKey = "key_host_thumbnail";

    private final String mylibraryMenuListTypeKey = "key_mylibrary_menu_listtype";
    private final String mylibraryMenuKindKey = "key_mylibrary_menu_kind";
    private final String mylibraryMenuSortKey = "key_mylibrary_menu_sort";
    private final String norratixProductsKey = "key_norratix_products";

    private final String pushTokenKey = "key_pushtoken";
    private final String pushOnOffKey = "key_pushonoff";
    private final String pushAuthKey = "key_pushisauth";
    private final String imageQualityKey = "key_image_quality";

    private final String usetimeExpirationDelKey = "key_usetime_expiration_del";
    private final String usetimeShowKey = "key_usetime_show";

    private final String searchRecomKeywordListKey = "key_search_recom_keyword_list";

    private final String newAppVersionKey = "key_new_app_version";

    private final String mobileNetworkNotifyKey = "mobile_network_notify";
    private final String myNorraTixKey = "my_norratix";
    private final String emailYnKey = "email_yn";

    private final String popupIdKey = "popup_id";
    private final String popupDateKey = "popup_date";
    private final String previewPopupKey = "is_preview_popup";
    private final String appAccessKey = "is_app_access";

    private final String userCryptoKey = "user_crypto";

    private final String uuidKey = "pf_hq_key_guid_uuid";

    private final String permissionsDialogKey = "key_permissions_dialog";
    private final String serviceTerminationDialogDismissOnceKey = "key_is_service_termination_dialog_dismiss_once";

    /**
     * Public, so other code can read or write the same flag by key without going through this
     * class.
     */
    public final static String PREFERENCE_KEY_HIDE_INAPP_GUIDE_POPUP = "pf_hide_inapp_guide_popup";

    /**
     * Creates the instance from the first caller's context; later calls return it and ignore their
     * context argument.
     */
    public static SharedPreferenceManager getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferenceManager(context);
        }
        return instance;
    }

    public SharedPreferenceManager(Context context) {
        this.context = context;
        preferences = new PreferenceStore(context, USER_PREFS);
    }

    public void setHideInappGuidePopup(boolean state) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREFERENCE_KEY_HIDE_INAPP_GUIDE_POPUP, state);
        // apply writes to disk asynchronously, unlike the commit used by most setters here.
        editor.apply();
    }
    public boolean isHideInappGuidePopup() {
        return preferences.getBoolean(PREFERENCE_KEY_HIDE_INAPP_GUIDE_POPUP, false);
    }

    // 전체 업데이트 시 저장된 수신일자와 오늘 날짜 비교
    public boolean checkAllProdUpdate() {

        boolean checkFlg = false;
        String allProdUpdateDate = preferences.getString(allProdUpdateDateKey, "");

        // No stored stamp means no full update has been recorded yet, so one is reported as due.
        if (allProdUpdateDate.equals("")) {
            return true;
        }

        final Calendar cal = Calendar.getInstance();
        // SimpleDateFormat and Calendar use the device's default locale and time zone, so the day
        // boundary follows local time.
        SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
        // Builds the same stamp that putAllProdUpdateDate stores: eight digits of year, month and
        // day followed by "0000", twelve characters in all. Any other stored value, including one
        // from an earlier day, counts as stale and yields true.
        String updateDate = date.format(cal.getTime())+"0000";

        if (!updateDate.equals(allProdUpdateDate)){
            checkFlg = true;
        }

        return checkFlg;
    }

    // 전체 업데이트 수신일자 반환
    public String checkAllProdUpdateTime() {
        // Returns the raw twelve-character stamp, or an empty string when none has been saved.
        String allProdUpdateDate = preferences.getString(allProdUpdateDateKey, "");
        return allProdUpdateDate;
    }

    /**
     * Stamps today's date so that checkAllProdUpdate returns false for the rest of the local day.
     */
    public void putAllProdUpdateDate() {

        final Calendar cal = Calendar.getInstance();
        SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
        String allProdUpdateDate = date.format(cal.getTime())+"0000";

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(allProdUpdateDateKey, allProdUpdateDate);
        editor.commit();
    }

    // UserInfo 데이터 암호화 하여 보관
    public String getUserInfo() {

        String userInfo = preferences.getString(userInfoKey, "");

        // While the crypto flag is false, the stored text is returned unchanged; an absent key
        // yields an empty string.
        if (isUserInfoCrypto()) {
            // substring throws if the key info is shorter than 16 characters.
            String key = HQApplication.getKeyInfo().substring(0, 16);
            userInfo = AesCipher.decrypt_aes(key, userInfo);
        }

        return userInfo;
    }

    public void putUserInfo(String userInfo) {

        // The first 16 characters of the signing key info are the AES key, as in getUserInfo.
        String key = HQApplication.getKeyInfo().substring(0, 16);
        String encyptedUserInfo = AesCipher.encrypt_aes(key, userInfo);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(userInfoKey, encyptedUserInfo);
        editor.commit();

        // The flag is set only after the encrypted value is committed, and nothing in this class
        // sets it back to false, so every later read decrypts.
        putUserInfoCrypto();
    }

    public boolean isUserInfoCrypto() {
        return preferences.getBoolean(userCryptoKey, false);
    }

    public void putUserInfoCrypto() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(userCryptoKey, true);
        editor.commit();
    }

    //  My Library 정렬 순서

    public void putTotalSortIndex(int totalIndex) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(totalIndexKey, totalIndex);
        editor.commit();
    }

    /**
     * Defaults to 0 when no sort index has been saved; the other My Library getters below default
     * to 0 as well.
     */
    public int getTotalSortIndex() {
        return preferences.getInt(totalIndexKey, 0);
    }

    //  My Library 정렬 구분 값

    public void putTotalKindSort(int kindSort) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(totalKindSortKey, kindSort);
        editor.commit();
    }

    public int getTotalKindSort() {
        return preferences.getInt(totalKindSortKey, 0);
    }

    // 호스트 이미지 썸네일 url

    public void putHostThumbNail(String hostThumbNail) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(hostThumbnailKey, hostThumbNail);
        editor.commit();
    }

    public String getHostThumbNail() {
        // The harlequin.host system property, or a fixed host when that property is unset, is used
        // only when no thumbnail host has been stored.
        return preferences.getString(hostThumbnailKey, System.getProperty("harlequin.host", "http://img.ixvotor.com"));
    }

    // 마이라이브러리메뉴 리스트 타입

    public void putMylibraryMenuListType(int listType) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(mylibraryMenuListTypeKey, listType);
        editor.commit();
    }

    public int getMylibraryMenuListType() {
        return preferences.getInt(mylibraryMenuListTypeKey, 0);
    }

    // 마이라이브러리메뉴 티켓종류

    public void putMylibraryMenuKind(int kind) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(mylibraryMenuKindKey, kind);
        editor.commit();
    }

    public int getMylibraryMenuKind() {
        return preferences.getInt(mylibraryMenuKindKey, 0);
    }

    // 마이라이브러리메뉴 티켓 정렬 순서

    public void putMylibraryMenuSort(int sort) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(mylibraryMenuSortKey, sort);
        editor.commit();
    }

    public int getMylibraryMenuSort() {
        return preferences.getInt(mylibraryMenuSortKey, 0);
    }

    // 앱머니 구매용 상품 리스트

    public void putNorratixProducts(String products) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(norratixProductsKey, products);
        editor.commit();
    }

    public String getNorratixProducts() {
        // Uses the one-argument getString, so a missing key yields PreferenceStore's empty-string
        // default; getEmailYn and the two event-popup getters behave the same way.
        return preferences.getString(norratixProductsKey);
    }

    // 알림 (PUSH) 기기 토큰

    public void putPushToken(String pushToken) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(pushTokenKey, pushToken);
        editor.commit();
    }

    public String getPushToken() {

        return preferences.getString(pushTokenKey, "");
    }

    // 알림 on / off, 기본값은 알림 권한 여부

    public void putPushOnOff(boolean isOn) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(pushOnOffKey, isOn);
        editor.commit();
    }

    public boolean getPushOnOff() {

        // The stored on/off value wins; only when none exists does the default come from the
        // permission flag.
        int pushAuth = getPushAuthFlg();

        // With no auth flag saved, pushAuth is NONE's ordinal, which differs from AUTH's, so the
        // default is false; once the AUTH ordinal is stored, the default becomes true.
        return preferences.getBoolean(pushOnOffKey, (pushAuth == PushManager.PUSH_AUTH_FLG.AUTH.ordinal()));
    }

    // 알림 권한 flg

    public void putPushAuthFlg(int authFlg) {
        SharedPreferences.Editor editor = preferences.edit();
        // Stores an enum ordinal, so reordering PUSH_AUTH_FLG constants would change the meaning
        // of values already saved.
        editor.putInt(pushAuthKey, authFlg);
        editor.commit();
    }

    public int getPushAuthFlg() {

        return preferences.getInt(pushAuthKey, PushManager.PUSH_AUTH_FLG.NONE.ordinal());
    }

    // 이미지 퀄러티 조절

    public void putImageQuality(int imageQ) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(imageQualityKey, imageQ);
        editor.commit();
    }

    public int getImageQuality() {
        // Defaults to 0 until a quality level is saved.
        return preferences.getInt(imageQualityKey, 0);
    }

    // 이용권 조절 만료일 삭제

    public void putUsetimeExpirationDel(int isStart) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(usetimeExpirationDelKey, isStart);
        editor.commit();
    }

    public int getUsetimeExpirationDel() {
        // Both use-time values are stored as ints, defaulting to 0.
        return preferences.getInt(usetimeExpirationDelKey, 0);
    }

    // 이용권 조절 만료일 표시

    public void putUsetimeShow(int isStart) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(usetimeShowKey, isStart);
        editor.commit();
    }

    public int getUsetimeShow() {
        return preferences.getInt(usetimeShowKey, 0);
    }

    // 모바일 이동통신사 네트워크 사용시 다운로드 설정 팝업 표시 여부

    public boolean isMobileNetworkNotify() {
        // Defaults to true, so the download-settings popup shows on mobile networks until it is
        // turned off.
        return preferences.getBoolean(mobileNetworkNotifyKey, true);
    }

    // 모바일 이동통신사 네트워크 사용시 다운로드 설정 팝업 표시 여부 변경

    public void pubMobileNetworkNotify(boolean state) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(mobileNetworkNotifyKey, state);
        editor.commit();
    }

    // 검색 시 추천 키워드 리스트 저장

    public void putSearchRecomKeywordList(String searchRecomKeywordList) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(searchRecomKeywordListKey, searchRecomKeywordList);
        editor.commit();
    }

    public String getSearchRecomKeywordList() {
        // The keyword list is kept as one string; no value yields an empty string.
        return preferences.getString(searchRecomKeywordListKey, "");
    }

    // 신규 업데이트 앱 버전

    public void putNewVersion(String newAppVersion) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(newAppVersionKey, newAppVersion);
        editor.commit();
    }

    public String getNewVersion() {
        // Empty when no newer version has been recorded.
        return preferences.getString(newAppVersionKey, "");
    }

    // 앱머니 소지 잔액

    public void putMyNorraTix(int saveMoney) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(myNorraTixKey, saveMoney);
        editor.commit();
    }

    public int getMyNorraTix() {
        // The balance is an int defaulting to 0 before the first save.
        return preferences.getInt(myNorraTixKey, 0);
    }

    // 이메일 수신여부

    public void putEmailYn(String emailYn) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(emailYnKey, emailYn);
        editor.commit();
    }

    public String getEmailYn() {
        return preferences.getString(emailYnKey);
    }

    // 이벤트팝업 아이디

    public void putEventPopId(String popupId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(popupIdKey, popupId);
        editor.commit();
    }

    public String getEvenPopId() {
        return preferences.getString(popupIdKey);
    }

    // 이벤트팝업 날짜

    public void putEventPopDate(String popupDate) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(popupDateKey, popupDate);
        editor.commit();
    }

    public String getEvenPopDate() {
        return preferences.getString(popupDateKey);
    }

    // 미리보기 팝업 표시 여부

    public void putIsPreviewPopup(boolean isPreviewPopup) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(previewPopupKey, isPreviewPopup);
        editor.commit();
    }

    public boolean isPreviewPopup() {
        // Defaults to true, so the preview popup shows until it is switched off.
        return preferences.getBoolean(previewPopupKey, true);
    }

    // 앱 접속 여부

    public void putIsAppAccess(boolean appAccess) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(appAccessKey, appAccess);
        editor.commit();
    }

    public boolean isAppAccess() {
        // Defaults to false until access is recorded.
        return preferences.getBoolean(appAccessKey, false);
    }

    /**
     * Returns the saved UUID, or generates a dash-free one and saves it when none is stored or
     * loading failed, so later calls get the same value.
     */
    public String loadSaveUuid() {
        String uuid = loadUuid();

        if (TextUtils.isEmpty(uuid)) {
            uuid = AppUtils.getUuidRemovedDash();
            // apply updates the in-memory preferences at once, so a following loadUuid already
            // sees this value even before the disk write finishes.
            saveUuid(uuid);
        }

        return uuid;
    }

    public String loadUuid() {
        String uuid = "";
        // Any failure is logged and leaves the empty string, which loadSaveUuid treats as missing
        // and replaces.
        try {
            uuid = preferences.getString(uuidKey, "");
        } catch (Throwable t) {
            DebugLog.e("SharedPreferenceManager", "loadUuid() Occurred Error!", t);
        }

        return uuid;
    }

    public void saveUuid(String uuid) {
        // Write failures are only logged, so loadSaveUuid still returns the new UUID even if it
        // was not stored.
        try {
            final SharedPreferences.Editor edit = preferences.edit();
            edit.putString(uuidKey, uuid);
            edit.apply();
        } catch (Throwable t) {
            DebugLog.e("SharedPreferenceManager", "saveUuid() Occurred Error!", t);
        }
    }

    public boolean getPermissionsDialogFlag() {
        // Defaults to true, so the permissions dialog is flagged for showing until it is set
        // false.
        return preferences.getBoolean(permissionsDialogKey, true);
    }

    public void putPermissionsDialogFlag(boolean bFlag) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(permissionsDialogKey, bFlag);
        editor.commit();
    }


    public void putServiceTerminationDialogDismissOnce(boolean bFlag) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(serviceTerminationDialogDismissOnceKey, bFlag);
        editor.commit();
    }

    public boolean isServiceTerminationDialogDismissOnce() {
        // Defaults to false until the termination dialog has been dismissed once.
        return preferences.getBoolean(serviceTerminationDialogDismissOnceKey, false);
    }
}
