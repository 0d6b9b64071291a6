/* Stand-in for the Facebook SDK (sign-in and sharing): nothing answers success by itself. A login, share, invite or like starts FacebookActivity for a result, and that result, handed to CallbackManager.onActivityResult, reaches the registered callback. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

/** A login result carries the extra "user_id". */
public class LoginManager {
    public static final String EXTRA_USER_ID = "user_id";

    private static LoginManager instance;
    private AccessToken currentAccessToken;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        CallbackManager.startRequest(activity, CallbackManager.LOGIN_REQUEST_CODE,
                new Intent().putStringArrayListExtra("permissions", new ArrayList<String>(permissions)));
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(CallbackManager.LOGIN_REQUEST_CODE,
                new CallbackManager.Handler<LoginResult>() {
                    @Override
                    public LoginResult toResult(Intent data) {
                        currentAccessToken = new AccessToken(data.getStringExtra(EXTRA_USER_ID));
                        return new LoginResult(currentAccessToken);
                    }
                }, callback);
    }

    public void logOut() {
        currentAccessToken = null;
    }
}
