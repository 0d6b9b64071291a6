/* Stand-in for the Facebook SDK (sign-in and sharing): nothing answers success by itself. A login, share, invite or like starts FacebookActivity for a result, and that result, handed to CallbackManager.onActivityResult, reaches the registered callback. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    /** An invite result carries the result intent's extras. */
    public static final class Result {
        private final Bundle data;

        public Result(Bundle data) {
            this.data = data;
        }

        public Bundle getData() {
            return data;
        }
    }

    public AppInviteDialog(Activity activity) {
    }

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        CallbackManager.startRequest(activity, CallbackManager.APP_INVITE_REQUEST_CODE,
                new Intent().putExtras(content.getParameters()));
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.registerCallback(CallbackManager.APP_INVITE_REQUEST_CODE,
                new CallbackManager.Handler<Result>() {
                    @Override
                    public Result toResult(Intent data) {
                        Bundle extras = data.getExtras();
                        return new Result(extras == null ? new Bundle() : extras);
                    }
                }, callback);
    }
}
