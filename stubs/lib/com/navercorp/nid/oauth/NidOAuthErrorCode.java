// Stands in for Naver login's com.navercorp.nid.oauth.NidOAuthErrorCode.
package com.navercorp.nid.oauth;

/**
 * This stub defines only two of the many error codes in the Naver SDK's enum.
 */
public enum NidOAuthErrorCode {
    NONE(""),
    CLIENT_USER_CANCEL("user_cancel");

    private final String code;

    NidOAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
