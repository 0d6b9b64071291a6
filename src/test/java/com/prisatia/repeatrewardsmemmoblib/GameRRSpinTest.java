/*
 * Robolectric tests of the wheel game screen, using the helpers of MerchantServerTestBase. They
 * check that a drag picks a wedge and that a second visit on the same day is refused. They check
 * that set stopping angles give set wedges, and that a won promo can be tweeted and shared. They
 * check that guests are sent to the offers, that reply errors are shown, and that indented replies
 * still work.
 */
package com.prisatia.repeatrewardsmemmoblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookActivity;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameRRSpinTest extends MerchantServerTestBase {

    /**
     * Signs the member in twice: in RRMember and through the base's signIn. It then builds the
     * screen through its full start-up and waits until one of the two layouts the screen can end
     * on becomes visible.
     */
    private static GameRRSpin wheel(String mix) {
        RRMember.getInstance().memberLoggedIn = true;
        signIn(mix);
        GameRRSpin game = Robolectric.buildActivity(GameRRSpin.class).setup().get();
        idleUntil(() -> game.findViewById(R.id.rrspin_layout2).getVisibility() == View.VISIBLE
                || game.findViewById(R.id.rrspin_layoutoffer1).getVisibility() == View.VISIBLE);
        return game;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The wheel stopping where it has turned to, as FlingRunnable ends a spin. */
    private static void stopAt(GameRRSpin game, double degrees) throws Exception {
        // The angle is set before the runnable runs, so the stop is worked out from this angle.
        game.currentrotation = degrees;
        Class<?> fling = Class.forName(GameRRSpin.class.getName() + "$FlingRunnable");
        // A nested class that is not static takes its enclosing instance as the first constructor
        // parameter. That is why GameRRSpin is listed before float. setAccessible lets the call
        // work whatever access the nested class has.
        Constructor<?> stop = fling.getDeclaredConstructor(GameRRSpin.class, float.class);
        stop.setAccessible(true);
        ((Runnable) stop.newInstance(game, 0f)).run();
    }

    private static void drag(View view, float[][] points) {
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is a down event, the last an up event, and every point between them
            // a move event. All share one down time and come 10 ms apart, like one real gesture.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10L * i, action, points[i][0], points[i][1], 0));
        }
    }

    @Test
    public void flingingTheWheelPicksAWedgeAndShowsItsPrizeOncePerDay() {
        homeWithMember("MIX-BOB-22C9");
        GameRRSpin game = wheel("MIX-BOB-22C9");
        assertEquals("Spin to Win", text(game, R.id.rrspin_title));

        // Five points that move right and down across the ring's view, speeding up and then
        // slowing at the end.
        drag(game.findViewById(R.id.rrspin_image_ring),
                new float[][] { { 500, 100 }, { 560, 200 }, { 620, 300 }, { 680, 400 }, { 700, 450 } });
        idleUntil(() -> game.findViewById(R.id.rrspin_offer_mainoffer).getVisibility() == View.VISIBLE);
        int wedge = Integer.parseInt(text(game, R.id.currentwedge));
        assertTrue(wedge >= 1 && wedge <= 12);
        assertTrue(text(game, R.id.rrspin_offer_mainoffer).length() > 0);
        // The wedge number is read from the currentwedge text view, and the wheel has twelve
        // wedges.
        assertEquals("Come back tomorrow to spin again!", text(game, R.id.rrspin_offer_spinagain));

        // Opening the wheel again for the same member shows the refusal instead of the wheel.
        assertEquals("You have already spun the wheel for today.\n\n Please try again tomorrow.",
                text(wheel("MIX-BOB-22C9"), R.id.rrspin_offer_mainoffer));
    }

    @Test
    public void theStoppingAngleGivesTheWedge() throws Exception {
        GameRRSpin game = wheel("MIX-CAROL-91D0");
        // The expected values fit twelve 30-degree wedges, with wedge 1 centred on 0 and the
        // numbers falling as the angle grows. 350 and 10 both give 1, and 315, on the border
        // between 3 and 2, is expected as 3. -60 gives the same wedge as 300.
        double[] angles = { 10, 20, 50, 100, 200, 250, 270, 300, 315, 330, 350, -60 };
        int[] wedges = { 1, 12, 11, 10, 6, 5, 4, 3, 3, 2, 1, 3 };
        for (int i = 0; i < angles.length; i++) {
            stopAt(game, angles[i]);
            assertEquals("angle " + angles[i], String.valueOf(wedges[i]), text(game, R.id.currentwedge));
        }
    }

    @Test
    public void aWonPromoCanBeTweetedAndSharedForPoints() throws Exception {
        GameRRSpin game = wheel("MIX-ALICE-7F3A");
        // 300 degrees is the angle the table above maps to wedge 3.
        stopAt(game, 300);
        idleUntil(() -> game.findViewById(R.id.rrspin_tweet_action_post).getVisibility() == View.VISIBLE);
        assertEquals("Free muffin with any drink", text(game, R.id.rrspin_offer_mainoffer));
        assertEquals("Promo Code:\n MUF0300", text(game, R.id.rrspin_offer_promoCode));
        assertTrue(text(game, R.id.rrspin_offer_expires).startsWith("Expires:\n "));

        game.findViewById(R.id.rrspin_tweet_action_post).performClick();
        // The started intent carries the ACTION_SEND intent in EXTRA_INTENT, as a chooser intent
        // does.
        Intent tweet = nextStarted(game).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals("I just won a prize at Corner Cafe! ", tweet.getStringExtra(Intent.EXTRA_TEXT));

        game.findViewById(R.id.rrspin_fb_action_post).performClick();
        Intent share = nextStarted(game);
        assertEquals(FacebookActivity.class.getName(), share.getComponent().getClassName());
        // The link starts with MERCHANT_FBCRAWLER_URL, and its c value is MERCHANT_ID, "1001".
        assertEquals("https://share.loyalty.example/fbcrawler.aspx?c=1001&l=w3", share.getStringExtra("link"));
        // Hands a successful result with a postId back to the screen. The test then waits until
        // the base reports the action as done for this member.
        shadowOf(game).receiveResult(share, Activity.RESULT_OK, new Intent().putExtra("postId", "p2"));
        idleUntil(() -> actionDone("MIX-ALICE-7F3A", "11"));
    }

    @Test
    public void guestsGoToTheOffersAndReplyErrorsAreShown() {
        RRMember.getInstance().memberLoggedIn = false;
        GameRRSpin guest = Robolectric.buildActivity(GameRRSpin.class).setup().get();
        // With no signed-in member, the screen opens the deals and offers screen and finishes
        // itself.
        assertEquals(MRRDealsOffersActivity.class.getName(), nextStarted(guest).getComponent().getClassName());
        assertTrue(guest.isFinishing());

        // wheel signs a member in again, here with a key for which the screen shows its error
        // text.
        assertEquals("Unable to display information at this time.\n\n  Please try again later",
                text(wheel("MIX-UNKNOWN"), R.id.rrspin_offer_mainoffer));
    }

    @Test
    public void indentedRepliesStillShowTheWheelAndThePrize() throws Exception {
        // Set before wheel, so every reply in this test is indented. The same prize is expected as
        // in the run without indentation at 300 degrees.
        indentedReplies = true;
        GameRRSpin game = wheel("MIX-ERIN-6E02");
        stopAt(game, 300);
        idleUntil(() -> game.findViewById(R.id.rrspin_tweet_action_post).getVisibility() == View.VISIBLE);
        assertEquals("Free muffin with any drink", text(game, R.id.rrspin_offer_mainoffer));
    }
}
