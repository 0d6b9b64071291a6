/* Stand-in for the Facebook SDK (sign-in and sharing): nothing answers success by itself. A login, share, invite or like starts FacebookActivity for a result, and that result, handed to CallbackManager.onActivityResult, reaches the registered callback. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
