/* Stand-in for the Facebook SDK (sign-in and sharing): nothing answers success by itself. A login, share, invite or like starts FacebookActivity for a result, and that result, handed to CallbackManager.onActivityResult, reaches the registered callback. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final int SHARE_REQUEST_CODE = 64207;
    public static final int APP_INVITE_REQUEST_CODE = 64208;
    public static final int LIKE_REQUEST_CODE = 64209;
    /** An extra of the result intent that turns it into an error. */
    public static final String EXTRA_ERROR = "com.facebook.platform.status.ERROR_DESCRIPTION";

    /** What a result intent becomes for one kind of request. */
    public interface Handler<RESULT> {
        RESULT toResult(Intent data);
    }

    private final Map<Integer, Registration<?>> registrations = new HashMap<Integer, Registration<?>>();

    private static final class Registration<RESULT> {
        final Handler<RESULT> handler;
        final FacebookCallback<RESULT> callback;

        Registration(Handler<RESULT> handler, FacebookCallback<RESULT> callback) {
            this.handler = handler;
            this.callback = callback;
        }

        void deliver(int resultCode, Intent data) {
            if (data != null && data.getStringExtra(EXTRA_ERROR) != null) {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(handler.toResult(data == null ? new Intent() : data));
            } else {
                callback.onCancel();
            }
        }
    }

    public <RESULT> void registerCallback(int requestCode, Handler<RESULT> handler, FacebookCallback<RESULT> callback) {
        registrations.put(requestCode, new Registration<RESULT>(handler, callback));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?> registration = registrations.get(requestCode);
        if (registration == null) {
            return false;
        }
        registration.deliver(resultCode, data);
        return true;
    }

    /** Starts the Facebook screen for a request; its result comes back to the activity. */
    public static void startRequest(Activity activity, int requestCode, Intent request) {
        activity.startActivityForResult(request.setClass(activity, FacebookActivity.class), requestCode);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
