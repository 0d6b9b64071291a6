/*
 * Tests the rewards list. Each row is a map with text, availability and points-needed keys, and a
 * row reads "Available!" when the whole-number point balance reaches the reward's cost. Tapping a
 * row opens MRRMemberBanked2 with that reward's key, and the offers button opens the deals screen.
 * The empty-list and error replies are checked as well.
 */
package com.prisatia.repeatrewardsmemmoblib;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MRRMemberBankedTest extends MerchantServerTestBase {

    /**
     * Waits for the adapter, which is set only once the rewards reply has been handled.
     */
    private static ListAdapter rewards(MRRMemberBanked banked) {
        ListView list = (ListView) banked.findViewById(R.id.memberbanked_listview);
        idleUntil(() -> list.getAdapter() != null);
        return list.getAdapter();
    }

    /**
     * Rows are maps, so the value is looked up by key, for example myOfferText.
     */
    private static String row(ListAdapter adapter, int position, String key) {
        return ((Map<?, ?>) adapter.getItem(position)).get(key).toString();
    }

    @Test
    public void rewardsListMarksWhatThePointsCoverAndOpensAReward() {
        MRRMemberBanked banked = open(homeWithMember("MIX-ALICE-7F3A"), R.id.home_btnbanked, MRRMemberBanked.class);
        ListAdapter adapter = rewards(banked);
        // With 500 points the first reward is covered; the third needs 800, so its availability is
        // empty.
        assertEquals(3, adapter.getCount());
        assertEquals("Free Coffee", row(adapter, 0, "myOfferText"));
        assertEquals("Available!", row(adapter, 0, "myOfferAvailable"));
        assertEquals("$5.00 Certificate", row(adapter, 1, "myOfferText"));
        assertEquals("Points Needed:  800", row(adapter, 2, "myOfferPointsNeeded"));
        assertEquals("", row(adapter, 2, "myOfferAvailable"));

        banked.findViewById(R.id.memberbanked_btnvewoffer).performClick();
        assertEquals(MRRDealsOffersActivity.class.getName(), nextStarted(banked).getComponent().getClassName());

        ListView list = (ListView) banked.findViewById(R.id.memberbanked_listview);
        // A click on row 0 must start the detail screen with that row's key.
        list.performItemClick(list, 0, adapter.getItemId(0));
        Intent one = nextStarted(banked);
        assertEquals(MRRMemberBanked2.class.getName(), one.getComponent().getClassName());
        assertEquals("OFF-COFFEE", one.getStringExtra("RRKeyToLookUp"));
    }

    @Test
    public void pointsAreTruncatedBeforeTheyAreCompared() {
        signIn("MIX-ALICE-7F3A");
        // "99.9" truncates to 99, which is below the first reward's 100, so the row is not
        // available; "100.0" truncates to 100, which is enough.
        RRMember.getInstance().memberCurrentPoints = "99.9";
        ListAdapter adapter = rewards(Robolectric.buildActivity(MRRMemberBanked.class).setup().get());
        assertEquals("", row(adapter, 0, "myOfferAvailable"));

        RRMember.getInstance().memberCurrentPoints = "100.0";
        adapter = rewards(Robolectric.buildActivity(MRRMemberBanked.class).setup().get());
        assertEquals("Available!", row(adapter, 0, "myOfferAvailable"));
    }

    @Test
    public void anEmptyListShowsTheNoRewardsTextAndOtherCodesTheError() {
        // This member has no rewards, so the list is hidden and the no-rewards text is shown.
        signIn("MIX-CAROL-91D0");
        MRRMemberBanked banked = Robolectric.buildActivity(MRRMemberBanked.class).setup().get();
        idleUntil(() -> banked.findViewById(R.id.memberbanked_norewards).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, banked.findViewById(R.id.memberbanked_listview).getVisibility());

        // For an unknown member the service answers with another code, which shows the generic
        // error dialog.
        signIn("MIX-UNKNOWN");
        Robolectric.buildActivity(MRRMemberBanked.class).setup();
        assertEquals("Unable to process your request at this time.  Please try again.", dialogMessage());
    }
}
