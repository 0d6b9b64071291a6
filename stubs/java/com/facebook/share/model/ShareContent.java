/* Stand-in for the Facebook SDK (sign-in and sharing): nothing answers success by itself. A login, share, invite or like starts FacebookActivity for a result, and that result, handed to CallbackManager.onActivityResult, reaches the registered callback. */
package com.facebook.share.model;

import android.os.Bundle;

/** What is shared, as the values handed to the Facebook screen. */
public abstract class ShareContent {
    private final Bundle parameters;

    protected ShareContent(Bundle parameters) {
        this.parameters = parameters;
    }

    public Bundle getParameters() {
        return new Bundle(parameters);
    }
}
