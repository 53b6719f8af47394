// Stands in for Naver login's com.navercorp.nid.profile.data.NidProfileResponse.
package com.navercorp.nid.profile.data;

public class NidProfileResponse {
    private final String resultCode;
    private final String message;
    private final NidProfile profile;

    public NidProfileResponse(String resultCode, String message, NidProfile profile) {
        this.resultCode = resultCode;
        this.message = message;
        this.profile = profile;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public NidProfile getProfile() {
        return profile;
    }
}
