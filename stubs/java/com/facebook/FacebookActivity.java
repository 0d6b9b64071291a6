/* Stand-in for the Facebook SDK (sign-in and sharing): nothing answers success by itself. A login, share, invite or like starts FacebookActivity for a result, and that result, handed to CallbackManager.onActivityResult, reaches the registered callback. */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

/** Facebook cannot be reached from here: every request is cancelled. */
public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
