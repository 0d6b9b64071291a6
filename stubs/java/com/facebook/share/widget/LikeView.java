/* Stand-in for the Facebook SDK (sign-in and sharing): nothing answers success by itself. A login, share, invite or like starts FacebookActivity for a result, and that result, handed to CallbackManager.onActivityResult, reaches the registered callback. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.facebook.CallbackManager;

/**
 * A like button for a Facebook object. Its result intent comes back to the activity's
 * onActivityResult, with the like's outcome in the bundle "com.facebook.platform.protocol.RESULT_ARGS".
 */
public class LikeView extends FrameLayout {

    public enum ObjectType { UNKNOWN, OPEN_GRAPH, PAGE }

    public enum Style { STANDARD, BUTTON, BOX_COUNT }

    private String objectId = "";
    private ObjectType objectType = ObjectType.UNKNOWN;

    public LikeView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        Button likeButton = new Button(context);
        likeButton.setText("Like");
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallbackManager.startRequest((Activity) context, CallbackManager.LIKE_REQUEST_CODE,
                        new Intent().putExtra("object_id", objectId).putExtra("object_type", objectType.name()));
            }
        });
        addView(likeButton);
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
        this.objectType = objectType;
    }

    public void setLikeViewStyle(Style style) {
    }
}
