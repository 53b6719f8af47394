// Stands in for Naver login's com.navercorp.nid.oauth.NidOAuthBehavior.
package com.navercorp.nid.oauth;

public enum NidOAuthBehavior {
    NAVERAPP,
    WEBVIEW
}
