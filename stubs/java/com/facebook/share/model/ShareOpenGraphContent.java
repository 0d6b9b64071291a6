/* Stand-in for the Facebook SDK (sign-in and sharing): nothing answers success by itself. A login, share, invite or like starts FacebookActivity for a result, and that result, handed to CallbackManager.onActivityResult, reaches the registered callback. */
package com.facebook.share.model;

import android.os.Bundle;

public final class ShareOpenGraphContent extends ShareContent {
    private ShareOpenGraphContent(Bundle parameters) {
        super(parameters);
    }

    public static final class Builder {
        private final Bundle parameters = new Bundle();

        public Builder setPreviewPropertyName(String previewPropertyName) {
            parameters.putString("preview_property_name", previewPropertyName);
            return this;
        }

        public Builder setAction(ShareOpenGraphAction action) {
            parameters.putBundle("action", action.properties);
            return this;
        }

        public ShareOpenGraphContent build() {
            return new ShareOpenGraphContent(parameters);
        }
    }
}
