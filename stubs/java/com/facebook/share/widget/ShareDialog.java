/* Stand-in for the Facebook SDK (sign-in and sharing): nothing answers success by itself. A login, share, invite or like starts FacebookActivity for a result, and that result, handed to CallbackManager.onActivityResult, reaches the registered callback. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(CallbackManager.SHARE_REQUEST_CODE,
                new CallbackManager.Handler<Sharer.Result>() {
                    @Override
                    public Sharer.Result toResult(Intent data) {
                        return new Sharer.Result(data.getStringExtra("postId"));
                    }
                }, callback);
    }

    public void show(ShareContent content) {
        CallbackManager.startRequest(activity, CallbackManager.SHARE_REQUEST_CODE,
                new Intent().putExtras(content.getParameters()));
    }
}
