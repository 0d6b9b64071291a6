/* Stand-in for the Facebook SDK (sign-in and sharing): nothing answers success by itself. A login, share, invite or like starts FacebookActivity for a result, and that result, handed to CallbackManager.onActivityResult, reaches the registered callback. */
package com.facebook;

public class AccessToken {
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
