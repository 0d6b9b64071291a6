/*
 * Drives the deals list, program description and feedback screens under Robolectric against the
 * server fixture from MerchantServerTestBase. Each test waits with idleUntil for the screen's
 * asynchronous load before it checks what the screen shows. The feedback test also follows a tap
 * on the email line through to the chooser intent it starts.
 */
package com.prisatia.repeatrewardsmemmoblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest extends MerchantServerTestBase {

    @Test
    public void dealsListTheMerchantsCurrentOffers() {
        MRRDealsOffersActivity deals = Robolectric.buildActivity(MRRDealsOffersActivity.class).setup().get();
        ListView list = (ListView) deals.findViewById(R.id.dealsoffers_listview);
        // The adapter is set only after the offers reply is handled, so reading it any earlier
        // would find null.
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Double points every Tuesday", list.getAdapter().getItem(0));
    }

    @Test
    public void programInfoTurnsTheTokenIntoLineBreaks() {
        MRRInfoLoyaltyActivity info = Robolectric.buildActivity(MRRInfoLoyaltyActivity.class).setup().get();
        TextView about = (TextView) info.findViewById(R.id.infoloyalty_about);
        idleUntil(() -> about.getText().length() > 0);
        // The reply's line-break token becomes a newline, so the description comes out as three
        // lines.
        assertEquals("Welcome to Corner Cafe Rewards!\nEarn a point for every dollar you spend.\nRedeem your points for rewards.",
                about.getText().toString());
    }

    @Test
    public void feedbackMailsTheMerchantsAddressWithTheMerchantId() {
        // With the merchant's stored address emptied, a freshly built screen shows a different,
        // built-in address.
        Merchant.getInstance().feedbackemail = "";
        TextView email = (TextView) Robolectric.buildActivity(MRRInfoFeedback2Activity.class).setup().get()
                .findViewById(R.id.infofeedback2_email);
        assertEquals("feedback@loyalty-app.example", email.getText().toString());

        // Opening the screen from a home screen with a member loaded fills in the merchant's own
        // address, and the mail subject ends with the merchant id 1001.
        MRRInfoFeedback2Activity feedback = open(homeWithMember("MIX-BOB-22C9"), R.id.home_btnfeedback, MRRInfoFeedback2Activity.class);
        email = (TextView) feedback.findViewById(R.id.infofeedback2_email);
        assertEquals("feedback@cornercafe.example", email.getText().toString());
        email.performClick();
        Intent chooser = nextStarted(feedback);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels inside the chooser as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Android Device Feedback - 1001", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].equals("feedback@cornercafe.example"));
    }

    @Test
    public void programInfoReadsAnIndentedReplyToo() {
        // Repeats the plain test with indentedReplies set in the base class, so an indented reply
        // must give the same three-line text.
        indentedReplies = true;
        programInfoTurnsTheTokenIntoLineBreaks();
    }
}
