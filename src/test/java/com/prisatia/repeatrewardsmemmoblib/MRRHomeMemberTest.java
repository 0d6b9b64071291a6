/*
 * Loads the home screen with a saved sign-in and checks the member's card number and points, the
 * points label, and the merchant location fields filled in from the server replies.
 */
package com.prisatia.repeatrewardsmemmoblib;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MRRHomeMemberTest extends MerchantServerTestBase {

    @Test
    public void homeLoadsTheSavedMemberAndTheMerchantLocation() {
        // Resets the shared singletons left by other tests, so the wait and the merchant checks
        // reflect only this load.
        RRMember.getInstance().memberLoggedIn = false;
        Merchant.getInstance().feedbackemail = "";
        signIn("MIX-ALICE-7F3A");

        MRRHomeActivity home = Robolectric.buildActivity(MRRHomeActivity.class).setup().get();
        // Member loading is asynchronous, so the test waits for the logged-in flag before reading
        // any fields.
        idleUntil(() -> RRMember.getInstance().memberLoggedIn);

        assertEquals("100200300", RRMember.getInstance().memberCardNumber);
        assertEquals("500", RRMember.getInstance().memberCurrentPoints);
        assertEquals("Current Points: 500", ((TextView) home.findViewById(R.id.home_points)).getText().toString());
        assertEquals("feedback@cornercafe.example", Merchant.getInstance().feedbackemail);
        assertEquals("Corner Cafe Downtown", Merchant.getInstance().locationFriendlyName);
        assertEquals("(555) 123-4567", Merchant.getInstance().feedbackmerchantphone);
    }

    @Test
    public void anIndentedLocationReplyIsAppliedToo() {
        // The same checks must pass when the base class serves indented replies.
        indentedReplies = true;
        homeLoadsTheSavedMemberAndTheMerchantLocation();
    }
}
