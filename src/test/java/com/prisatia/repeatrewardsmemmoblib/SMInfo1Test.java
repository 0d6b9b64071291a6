/*
 * Drives the earn-points screen SMInfo1 for members in the server data. It counts and places the
 * action buttons and confirms each action through its dialog. Robolectric does not run the started
 * FacebookActivity, so each Facebook step takes the request the screen started and hands it back
 * through receiveResult with the result under test. Each test then waits for actionDone to report
 * the action's type as done on the server. One test turns on indentedReplies to check that an
 * indented link reply still posts its points.
 */
package com.prisatia.repeatrewardsmemmoblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.facebook.FacebookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SMInfo1Test extends MerchantServerTestBase {

    /**
     * The five row layouts, top to bottom; each holds up to two action buttons.
     */
    private static final int[] ROWS = { R.id.sminfo1_layout_b1, R.id.sminfo1_layout_b2, R.id.sminfo1_layout_b3,
            R.id.sminfo1_layout_b4, R.id.sminfo1_layout_b5 };

    private static SMInfo1 social(String mix) {
        signIn(mix);
        SMInfo1 social = Robolectric.buildActivity(SMInfo1.class).setup().get();
        // A non-empty title is taken as the sign that the member's actions have loaded.
        idleUntil(() -> social.getTitle().length() > 0);
        return social;
    }

    private static int buttonsShown(SMInfo1 social) {
        int shown = 0;
        for (int row : ROWS) {
            ViewGroup layout = (ViewGroup) social.findViewById(row);
            for (int i = 0; i < layout.getChildCount(); i++) {
                // A button counts only when both it and its row are visible, so the children of a
                // hidden row are not counted.
                if (layout.getVisibility() == View.VISIBLE && layout.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
            }
        }
        return shown;
    }

    /** Taps an action's button and the OK of the dialog it opens. */
    private static void act(SMInfo1 social, int button) {
        social.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Some actions confirm with a standard AlertDialog and others with a custom dialog whose
        // OK button is dialogButtonOK.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } else {
            dialog.findViewById(R.id.dialogButtonOK).performClick();
        }
    }

    private static Intent facebookRequest(SMInfo1 social) {
        Intent request = nextStarted(social);
        assertEquals(FacebookActivity.class.getName(), request.getComponent().getClassName());
        return request;
    }

    @Test
    public void postLikeEarnsPointsOpensThePageAndRebuildsTheButtons() {
        SMInfo1 social = social("MIX-ALICE-7F3A");
        assertEquals("Earn Points", social.getTitle().toString());
        // This member starts with eight buttons; after the post-like, its button is gone and seven
        // remain.
        assertEquals(8, buttonsShown(social));

        act(social, R.id.btn_sm2_fb_postlike);
        Intent web = nextStarted(social);
        assertEquals(MRRMenuWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.facebook.com/cornercafe.example", web.getStringExtra("MERCHANTWEBPAGE"));
        // The button disappears only once the server's reply comes back and the rows are rebuilt,
        // so the count waits for that.
        idleUntil(() -> social.findViewById(R.id.btn_sm2_fb_postlike).getVisibility() == View.GONE);
        assertEquals(7, buttonsShown(social));
        assertTrue(actionDone("MIX-ALICE-7F3A", "3"));

        // Building MRRMenuWeb from the same intent shows that it loads the page named in
        // MERCHANTWEBPAGE.
        WebView page = (WebView) Robolectric.buildActivity(MRRMenuWeb.class, web).setup().get()
                .findViewById(R.id.menuweb_webview);
        assertEquals("https://www.facebook.com/cornercafe.example", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void buttonsGoTwoToARowWithABlankBesideALastOddOne() {
        SMInfo1 social = social("MIX-BOB-22C9");
        LinearLayout first = (LinearLayout) social.findViewById(R.id.sminfo1_layout_b1);
        // Buttons fill the rows left to right in pairs. The fifth row holds share-this-app and a
        // blank that is INVISIBLE rather than GONE, so the lone button still takes half the width.
        assertEquals(R.id.btn_sm2_fb_login, first.getChildAt(0).getId());
        assertEquals(R.id.btn_sm2_fb_like, first.getChildAt(1).getId());
        LinearLayout last = (LinearLayout) social.findViewById(R.id.sminfo1_layout_b5);
        assertEquals(2, last.getChildCount());
        assertEquals(R.id.btn_sm2_fb_sharethisapp, last.getChildAt(0).getId());
        assertEquals(View.INVISIBLE, social.findViewById(R.id.btn_sm2_blank).getVisibility());
    }

    @Test
    public void facebookResultsPostTheirActions() {
        SMInfo1 social = social("MIX-CAROL-91D0");

        act(social, R.id.btn_sm2_fb_visited);
        // A share result carries a postId; the wait then checks that type 7 is recorded.
        shadowOf(social).receiveResult(facebookRequest(social), Activity.RESULT_OK, new Intent().putExtra("postId", "p1"));
        idleUntil(() -> actionDone("MIX-CAROL-91D0", "7"));

        act(social, R.id.btn_sm2_fb_sharethisapp);
        // The first share attempt is cancelled and a second succeeds; only after the success does
        // the wait check type 12.
        shadowOf(social).receiveResult(facebookRequest(social), Activity.RESULT_CANCELED, null);
        act(social, R.id.btn_sm2_fb_sharethisapp);
        shadowOf(social).receiveResult(facebookRequest(social), Activity.RESULT_OK, new Intent().putExtra("to", "friend"));
        idleUntil(() -> actionDone("MIX-CAROL-91D0", "12"));

        social.findViewById(R.id.btn_sm2_fb_like).performClick();
        // The like control sits inside the dialog's idiottest container; tapping the first child
        // of its first child starts the Facebook request.
        ViewGroup likeView = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.idiottest)).getChildAt(0);
        likeView.getChildAt(0).performClick();
        Bundle like = new Bundle();
        // The like result arrives as a Bundle under the platform's RESULT_ARGS extra, with
        // didComplete 1 and gesture "like"; type 2 is then recorded.
        like.putInt("didComplete", 1);
        like.putString("completionGesture", "like");
        shadowOf(social).receiveResult(facebookRequest(social), Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.platform.protocol.RESULT_ARGS", like));
        idleUntil(() -> actionDone("MIX-CAROL-91D0", "2"));
    }

    @Test
    public void facebookLoginLinksTheIdAndLaterResultsStillPostTheirPoints() {
        SMInfo1 social = social("MIX-ERIN-6E02");
        act(social, R.id.btn_sm2_fb_login);
        // The user_id links the Facebook account: type 1 is recorded and the login button is
        // hidden, and the later share must still post type 12.
        shadowOf(social).receiveResult(facebookRequest(social), Activity.RESULT_OK,
                new Intent().putExtra("user_id", "fb-erin-77"));
        idleUntil(() -> actionDone("MIX-ERIN-6E02", "1"));
        idleUntil(() -> social.findViewById(R.id.btn_sm2_fb_login).getVisibility() == View.GONE);

        act(social, R.id.btn_sm2_fb_sharethisapp);
        shadowOf(social).receiveResult(facebookRequest(social), Activity.RESULT_OK, new Intent().putExtra("to", "friend"));
        idleUntil(() -> actionDone("MIX-ERIN-6E02", "12"));
    }

    @Test
    public void calendarAndGameActionsOpenTheirScreens() {
        SMInfo1 social = social("MIX-DAVID-4B17");
        act(social, R.id.btn_sm2_fb_wantstoattend);
        Intent calendar = nextStarted(social);
        assertEquals(MRRCalendarActivity.class.getName(), calendar.getComponent().getClassName());
        // Building the calendar screen from its intent checks that it sets up without throwing.
        Robolectric.buildActivity(MRRCalendarActivity.class, calendar).setup();

        act(social, R.id.btn_sm2_fb_spinresults);
        assertEquals(GameRRSpin.class.getName(), nextStarted(social).getComponent().getClassName());
    }

    @Test
    public void anIndentedLinkReplyStillPostsTheSignupPoints() {
        // Set before the screen loads, so every reply in this test reaches the app indented;
        // plainReplies clears it afterwards.
        indentedReplies = true;
        SMInfo1 social = social("MIX-CAROL-91D0");
        act(social, R.id.btn_sm2_fb_login);
        shadowOf(social).receiveResult(facebookRequest(social), Activity.RESULT_OK,
                new Intent().putExtra("user_id", "fb-carol-5"));
        idleUntil(() -> actionDone("MIX-CAROL-91D0", "1"));
    }
}
