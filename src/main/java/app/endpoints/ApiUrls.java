/*
 * Holds the app's server addresses as static string constants. Each endpoint path is appended to
 * one host, read from AppConfig when the class is initialized. Most endpoints have a version
 * string with the same numeric id (IF510 pairs with IF510_V). Ids are grouped by tens into member,
 * contents, library, NorraTix, push, user and other areas, followed by web pages for payment, help
 * desk and policy screens. There are no methods; callers only read the fields.
 */
package app.endpoints;

import com.ixvotor.android.harlequin.common.config.AppConfig;

/**
 * Every member is static final, so the class works as a namespace and keeps no per-instance state.
 */
public class ApiUrls {





    /**
     * Evaluated once, when ApiUrls is first initialized, by calling getHost() on the configured
     * server type. Every URL below concatenates it, so all of them keep the host chosen at that
     * moment. Because the value comes from a method call it is not a compile-time constant. It
     * must stay declared above the URL fields: static initializers run in textual order, and Java
     * rejects a simple-name forward reference to it.
     */
    public static final String URL_HOST = AppConfig.SERVER_TYPE.getHost();


    /**
     * The version strings are compile-time constants, so javac copies their values into every
     * class that uses them. After changing one, recompile the callers, or they keep sending the
     * old value. Each IFnnn_V matches the endpoint field IFnnn with the same number, and all of
     * them currently hold "1".
     */
    public static final String IF500_V = "1";
    public static final String IF501_V = "1";
    public static final String IF503_V = "1";
    public static final String IF504_V = "1";
    public static final String IF505_V = "1";
    public static final String IF506_V = "1";
    public static final String IF507_V = "1";
    public static final String IF508_V = "1";
    public static final String IF509_V = "1";

    public static final String IF510_V = "1";
    public static final String IF511_V = "1";
    public static final String IF512_V = "1";
    public static final String IF513_V = "1";
    public static final String IF514_V = "1";
    public static final String IF515_V = "1";
    public static final String IF516_V = "1";
    public static final String IF517_V = "1";
    public static final String IF518_V = "1";
    public static final String IF519_V = "1";
    public static final String IF520_V = "1";
    public static final String IF521_V = "1";
    public static final String IF522_V = "1";

    public static final String IF530_V = "1";
    public static final String IF531_V = "1";
    public static final String IF532_V = "1";
    public static final String IF533_V = "1";
    public static final String IF534_V = "1";
    public static final String IF535_V = "1";
    public static final String IF536_V = "1";
    public static final String IF537_V = "1";
    public static final String IF538_V = "1";
    public static final String IF539_V = "1";

    public static final String IF550_V = "1";
    public static final String IF551_V = "1";
    public static final String IF552_V = "1";
    public static final String IF553_V = "1";
    public static final String IF554_V = "1";

    public static final String IF560_V = "1";
    public static final String IF561_V = "1";
    public static final String IF562_V = "1";
    public static final String IF563_V = "1";

    public static final String IF570_V = "1";
    public static final String IF571_V = "1";
    public static final String IF572_V = "1";
    public static final String IF573_V = "1";
    public static final String IF574_V = "1";
    public static final String IF575_V = "1";

    public static final String IF590_V = "1";
    public static final String IF591_V = "1";
    public static final String IF592_V = "1";
    public static final String IF593_V = "1";
    public static final String IF594_V = "1";
    public static final String IF595_V = "1";
    public static final String IF596_V = "1";
    public static final String IF597_V = "1";

    /**
     * Follows the _V naming but is keyed by a descriptive name rather than an IF number.
     */
    public static final String IF_COMIC_DOWNLOAD_V = "1";


    // CASE 1 : Member
    public static final String IF500 = URL_HOST + "/protocol/appapi/hq/auth/user/login";
    /**
     * The _V2 fields are full URLs with /v2/ inserted after /hq/, not version strings. IF500_V
     * ("1") and IF500_V2 are unrelated despite the similar names. Only 500, 501 and 504 have a _V2
     * variant.
     */
    public static final String IF500_V2 = URL_HOST + "/protocol/appapi/hq/v2/auth/user/login";
    public static final String IF501 = URL_HOST + "/protocol/appapi/hq/auth/user/sns-login";
    public static final String IF501_V2 = URL_HOST + "/protocol/appapi/hq/v2/auth/user/sns-login";
    public static final String IF503 = URL_HOST + "/protocol/appapi/hq/auth/device/change";
    public static final String IF504 = URL_HOST + "/protocol/appapi/hq/auth/product/permission";
    public static final String IF504_V2 = URL_HOST + "/protocol/appapi/hq/v2/auth/product/permission";
    public static final String IF505 = URL_HOST + "/protocol/appapi/hq/auth/product/buy";
    public static final String IF506 = URL_HOST + "/protocol/appapi/hq/auth/product/read";
    public static final String IF507 = URL_HOST + "/protocol/appapi/hq/auth/email/send";
    public static final String IF508 = URL_HOST + "/protocol/appapi/hq/auth/email/confirm";
    public static final String IF509 = URL_HOST + "/protocol/appapi/hq/auth/product/buy-info";
    // -----------
    // CASE 2 : Contents
    public static final String IF510 = URL_HOST + "/protocol/appapi/hq/contents/product/list";
    public static final String IF511 = URL_HOST + "/protocol/appapi/hq/contents/product/detail";
    public static final String IF512 = URL_HOST + "/protocol/appapi/hq/contents/product/popular-list";
    public static final String IF513 = URL_HOST + "/protocol/appapi/hq/contents/recommendation/list";
    public static final String IF514 = URL_HOST + "/protocol/appapi/hq/contents/recommendation/theme";
    public static final String IF515 = URL_HOST + "/protocol/appapi/hq/contents/review/list";
    public static final String IF516 = URL_HOST + "/protocol/appapi/hq/contents/review/write";
    public static final String IF517 = URL_HOST + "/protocol/appapi/hq/contents/review/delete";
    public static final String IF518 = URL_HOST + "/protocol/appapi/hq/contents/review/recommend";
    /**
     * Search keyword recommendations are filed under the contents path, not a separate search
     * group.
     */
    public static final String IF519 = URL_HOST + "/protocol/appapi/hq/contents/search/recommend-keyword-list";
    /**
     * From 520 to 522 the review paths switch from hyphenated lower case to camelCase. Paths are
     * matched by the server as written, so keep this casing when editing.
     */
    public static final String IF520 = URL_HOST + "/protocol/appapi/hq/contents/review/commentReportSet";
    public static final String IF521 = URL_HOST + "/protocol/appapi/hq/contents/review/commentBlockUserSet";
    public static final String IF522 = URL_HOST + "/protocol/appapi/hq/contents/review/commentBlockUserDel";
    // -----------
    // CASE 3 : Library
    public static final String IF530 = URL_HOST + "/protocol/appapi/hq/user/library/list";
    public static final String IF531 = URL_HOST + "/protocol/appapi/hq/user/library/delete";
    public static final String IF532 = URL_HOST + "/protocol/appapi/hq/user/use-history/list";
    public static final String IF533 = URL_HOST + "/protocol/appapi/hq/user/use-history/delete";
    public static final String IF534 = URL_HOST + "/protocol/appapi/hq/user/favorite/list";
    public static final String IF535 = URL_HOST + "/protocol/appapi/hq/user/favorite/add";
    public static final String IF536 = URL_HOST + "/protocol/appapi/hq/user/favorite/delete";
    public static final String IF537 = URL_HOST + "/protocol/appapi/hq/user/bookmark/list";
    public static final String IF538 = URL_HOST + "/protocol/appapi/hq/user/bookmark/add";
    public static final String IF539 = URL_HOST + "/protocol/appapi/hq/user/bookmark/delete";
    // -----------
    // CASE 4 : NorraTix API
    public static final String IF550 = URL_HOST + "/protocol/appapi/hq/norratix/goods/catalogue";
    public static final String IF551 = URL_HOST + "/protocol/appapi/hq/norratix/recharge/begin-transaction";
    public static final String IF552 = URL_HOST + "/protocol/appapi/hq/norratix/recharge/commit-transaction";
    public static final String IF553 = URL_HOST + "/protocol/appapi/hq/norratix/history/in";
    public static final String IF554 = URL_HOST + "/protocol/appapi/hq/norratix/history/out";
    // -----------
    // CASE 5 : Push API
    public static final String IF560 = URL_HOST + "/protocol/appapi/hq/push/settings/set-token";
    public static final String IF561 = URL_HOST + "/protocol/appapi/hq/push/settings/set-enable";
    public static final String IF562 = URL_HOST + "/protocol/appapi/hq/push/settings/info";
    public static final String IF563 = URL_HOST + "/protocol/appapi/hq/push/message/read";
    // -----------
    // CASE 6 : User API
    public static final String IF570 = URL_HOST + "/protocol/appapi/hq/user/join/email";
    public static final String IF571 = URL_HOST + "/protocol/appapi/hq/user/join/sns";
    public static final String IF572 = URL_HOST + "/protocol/appapi/hq/user/join/check-available-email";
    public static final String IF573 = URL_HOST + "/protocol/appapi/hq/user/password/reset";
    public static final String IF574 = URL_HOST + "/protocol/appapi/hq/user/secede/leave";
    public static final String IF575 = URL_HOST + "/protocol/appapi/hq/user/secede/reason";
    // -----------
    // CASE 7 : Other API
    public static final String IF590 = URL_HOST + "/protocol/appapi/hq/etc/app/version";
    public static final String IF591 = URL_HOST + "/protocol/appapi/hq/etc/support/ask";
    public static final String IF592 = URL_HOST + "/protocol/appapi/hq/etc/support/ask-category";
    public static final String IF593 = URL_HOST + "/protocol/appapi/hq/etc/setting/email-recv-set";
    public static final String IF594 = URL_HOST + "/protocol/appapi/hq/etc/setting/email-recv";
    public static final String IF595 = URL_HOST + "/protocol/appapi/hq/etc/setting/norratix-bonus-event";
    /**
     * IF596 and IF597 sit in the Other group by number, but their paths live under /user/ rather
     * than /etc/.
     */
    public static final String IF596 = URL_HOST + "/protocol/appapi/hq/user/password/reset-pw-exp";
    public static final String IF597 = URL_HOST + "/protocol/appapi/hq/user/info/marketing-log";

    // ============
    // ASP API
    // ============
    public static final String URL_PAYMENT_NORRATIX = URL_HOST + "/payment/norratix/norratix_recharge.asp";
    /**
     * Like the payment page above, this .asp address sits outside the /protocol/appapi tree and
     * has no version constant.
     */
    public static final String URL_OWN_CERTIF = URL_HOST + "/login/certify_harlequin.asp";

    // 고객센터 URL
    public static final String URL_NOTICE = URL_HOST + "/app/hq/helpdesk/notice/a/";
    /**
     * Ends with an empty s_category query value, so the caller appends a category to pick an FAQ
     * list. Used as is, the parameter is sent empty.
     */
    public static final String URL_FAQ = URL_HOST + "/app/hq/helpdesk/faq/a?s_category=";
    /**
     * This URL and URL_NOTICE end with a slash, so a caller can append a further path segment
     * without adding a separator.
     */
    public static final String URL_INQUIRY = URL_HOST + "/app/hq/helpdesk/qna/";

    /**
     * The policy pages share the /app/hq/policy/ prefix and differ only in the last segment.
     */
    public static final String URL_AGREEMENT = URL_HOST + "/app/hq/policy/service"; // 이용약관
    public static final String URL_PERSONAL_INFO = URL_HOST + "/app/hq/policy/privacy";  // 개인정보 처리방침
    public static final String URL_YOUTH = URL_HOST + "/app/hq/policy/youthpolicy";  // 청소년 보호정책
    public static final String URL_NORRATIX = URL_HOST + "/app/hq/policy/norratix";  // 앱머니 규정
    public static final String URL_PERSONAL_INFO_JOIN = URL_HOST + "/app/hq/policy/privacyonjoin";  // 개인정보 수집 이용 동의
    public static final String URL_MARKETING_EMAIL_RECEIVE = URL_HOST + "/app/hq/policy/privacyonmarketing";  // 이벤트 및 마케팅 이메일 수신
    public static final String URL_PERSONAL_USE_DETAIL = URL_HOST + "/app/hq/policy/privacyonused";  // 개인정보 수집 및 이용 동의 상세

}
