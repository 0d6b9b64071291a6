/* Stand-in for Twitter Kit and Fabric (sharing services): a tweet is sent as text through an ACTION_SEND intent. */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;

import io.fabric.sdk.android.Kit;

public class TweetComposer extends Kit {

    public static class Builder {
        private final Context context;
        private String text = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public void show() {
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(intent, "Tweet"));
        }
    }
}
