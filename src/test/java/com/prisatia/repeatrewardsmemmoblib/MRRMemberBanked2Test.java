/*
 * Tests the single-reward screen, which is opened with the reward key in the RRKeyToLookUp extra.
 * A confirmed redemption deducts points and shows a certificate number with a countdown. The other
 * tests cover the not-enough-points view, an unknown key and a refused redemption. Member state
 * lives in the shared RRMember singleton, which signIn sets up or the tests set directly.
 */
package com.prisatia.repeatrewardsmemmoblib;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MRRMemberBanked2Test extends MerchantServerTestBase {

    /**
     * Builds the screen for one reward key, the way a tap on the rewards list would.
     */
    private static MRRMemberBanked2 reward(String key) {
        Intent intent = new Intent(app(), MRRMemberBanked2.class).putExtra("RRKeyToLookUp", key);
        return Robolectric.buildActivity(MRRMemberBanked2.class, intent).setup().get();
    }

    private static String text(MRRMemberBanked2 screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void redeemingAsksFirstThenDeductsThePointsAndCountsDown() {
        homeWithMember("MIX-ALICE-7F3A");
        MRRMemberBanked2 screen = reward("OFF-COFFEE");
        View redeem = screen.findViewById(R.id.memberbanked2_btnRedeemNow);
        // The redeem button is shown only after the reward has loaded and the balance covers it.
        idleUntil(() -> redeem.getVisibility() == View.VISIBLE);
        assertEquals("Current Balance:  500  points  ", text(screen, R.id.memberbanked2_lblCurrentBalance));
        // 500 points minus a 100-point reward gives 400; the labels keep the screen's double
        // spaces and trailing space.
        assertEquals("Balance After Redemption:  400  points  ", text(screen, R.id.memberbanked2_lblNewBalance));

        // A tap only asks for confirmation; nothing is deducted until the positive button is
        // pressed.
        redeem.performClick();
        assertEquals("Redeem Free Coffee now? Show this screen to the cashier.", dialogMessage());
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The certificate line becomes visible once the redemption reply has been handled.
        idleUntil(() -> screen.findViewById(R.id.memberbanked2_countdown3).getVisibility() == View.VISIBLE);

        assertEquals("400", RRMember.getInstance().memberCurrentPoints);
        assertEquals("Certificate Number:  C1001", text(screen, R.id.memberbanked2_countdown3));
        assertEquals(View.GONE, redeem.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.memberbanked2_countdown).getVisibility());

        // Leaving during the countdown asks for confirmation first.
        screen.onBackPressed();
        assertEquals("Are you sure you wish to leave this page?", dialogMessage());
    }

    @Test
    public void tooFewPointsShowWhenTheRewardIsAvailable() {
        signIn("MIX-BOB-22C9");
        // 50 points is below the 250 this reward needs, so the unavailable labels replace the
        // redeem button.
        RRMember.getInstance().memberCurrentPoints = "50";
        MRRMemberBanked2 screen = reward("OFF-5DOLLAR");
        idleUntil(() -> screen.findViewById(R.id.memberbanked2_theOfferNotAvail).getVisibility() == View.VISIBLE);
        assertEquals("Available at:  250 points", text(screen, R.id.memberbanked2_theOfferNotAvail));
        assertEquals("Current Balance:  50 points", text(screen, R.id.memberbanked2_theOfferNotAvail2));
        assertEquals("$5.00 Certificate", text(screen, R.id.memberbanked2_theOffer));
        assertEquals(View.GONE, screen.findViewById(R.id.memberbanked2_btnRedeemNow).getVisibility());
    }

    @Test
    public void anUnknownRewardAndAFailedRedemptionShowTheirErrors() {
        signIn("MIX-BOB-22C9");
        // A key with no matching reward shows the no-rewards dialog.
        reward("OFF-NONE");
        assertEquals("We cannot find any current rewards.  Please check back later for our updated list.", dialogMessage());

        // the screen trusts the member's stored balance; the service refuses what the points don't cover
        RRMember.getInstance().memberCurrentPoints = "900";
        MRRMemberBanked2 screen = reward("OFF-LUNCH");
        View redeem = screen.findViewById(R.id.memberbanked2_btnRedeemNow);
        idleUntil(() -> redeem.getVisibility() == View.VISIBLE);
        redeem.performClick();
        dialogMessage();
        // The positive button of the confirmation sends the redemption request.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> dialogMessage().equals("Unable to process your request at this time.  Please try again."));
        // After the refusal the redeem button stays visible, and the stored balance is no longer
        // the 900 set above but 50.
        assertEquals(View.VISIBLE, redeem.getVisibility());
        assertEquals("50", RRMember.getInstance().memberCurrentPoints);
        // The rewards list must still build after a failed redemption.
        Robolectric.buildActivity(MRRMemberBanked.class).setup();
    }
}
