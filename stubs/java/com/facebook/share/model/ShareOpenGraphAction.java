/* Stand-in for the Facebook SDK (sign-in and sharing): nothing answers success by itself. A login, share, invite or like starts FacebookActivity for a result, and that result, handed to CallbackManager.onActivityResult, reaches the registered callback. */
package com.facebook.share.model;

import android.os.Bundle;

public final class ShareOpenGraphAction {
    final Bundle properties;

    private ShareOpenGraphAction(Bundle properties) {
        this.properties = properties;
    }

    public static final class Builder {
        private final Bundle properties = new Bundle();

        public Builder setActionType(String actionType) {
            properties.putString("og:type", actionType);
            return this;
        }

        public Builder putObject(String key, ShareOpenGraphObject object) {
            properties.putBundle(key, object.properties);
            return this;
        }

        public ShareOpenGraphAction build() {
            return new ShareOpenGraphAction(properties);
        }
    }
}
