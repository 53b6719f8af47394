// Stands in for the Facebook SDK's com.facebook.AccessToken: carries the signed-in account (id,
// name, email, age, gender) that the GraphRequest stand-in answers.
package com.facebook;

import java.util.Map;

public final class AccessToken {
    /**
     * Holds account fields here, unlike the SDK's AccessToken, which holds a token string and user
     * id.
     */
    final Map<String, String> user;

    public AccessToken(Map<String, String> user) {
        this.user = user;
    }
}
