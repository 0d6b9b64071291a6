/* Stand-in for the Facebook SDK (sign-in and sharing): nothing answers success by itself. A login, share, invite or like starts FacebookActivity for a result, and that result, handed to CallbackManager.onActivityResult, reaches the registered callback. */
package com.facebook.share.model;

import android.os.Bundle;

public final class AppInviteContent extends ShareContent {
    private AppInviteContent(Bundle parameters) {
        super(parameters);
    }

    public static class Builder {
        private final Bundle parameters = new Bundle();

        public Builder setApplinkUrl(String applinkUrl) {
            parameters.putString("app_link_url", applinkUrl);
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            parameters.putString("preview_image_url", previewImageUrl);
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(parameters);
        }
    }
}
