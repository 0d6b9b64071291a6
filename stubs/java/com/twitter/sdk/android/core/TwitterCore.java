/* Stand-in for Twitter Kit and Fabric (sharing services): a tweet is sent as text through an ACTION_SEND intent. */
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit {
    private final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
