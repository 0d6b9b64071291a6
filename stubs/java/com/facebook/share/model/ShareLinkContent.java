/* Stand-in for the Facebook SDK (sign-in and sharing): nothing answers success by itself. A login, share, invite or like starts FacebookActivity for a result, and that result, handed to CallbackManager.onActivityResult, reaches the registered callback. */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public final class ShareLinkContent extends ShareContent {
    private ShareLinkContent(Bundle parameters) {
        super(parameters);
    }

    public static final class Builder {
        private final Bundle parameters = new Bundle();

        public Builder setContentUrl(Uri contentUrl) {
            parameters.putString("link", contentUrl.toString());
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(parameters);
        }
    }
}
