/*
 * Checks that the launcher intent resolves to MRRHomeActivity and that each of the home screen's
 * six buttons starts its own screen. Each started screen is then built from that intent, so a
 * screen that fails during setup fails the test.
 */
package com.prisatia.repeatrewardsmemmoblib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MRRHomeActivityTest extends MerchantServerTestBase {

    @Test
    public void launcherOpensHomeAndEachButtonItsScreen() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(launcher, 0);
        // The first launcher match must be the home screen.
        assertEquals(MRRHomeActivity.class.getName(), found.get(0).activityInfo.name);

        MRRHomeActivity home = Robolectric.buildActivity(MRRHomeActivity.class, launcher).setup().get();
        // Buttons and screens are paired by index, so a new button needs its screen at the same
        // position in the list below.
        int[] buttons = { R.id.home_btnlogin, R.id.home_btnbarcode, R.id.home_btnbanked, R.id.home_btninfo,
                R.id.home_btnfeedback, R.id.home_btnsocial };
        List<Class<? extends Activity>> screens = Arrays.asList(MRRMemberLogin.class, MRRMemberBarcode.class,
                MRRMemberBanked.class, MRRInfoLoyaltyActivity.class, MRRInfoFeedback2Activity.class, SMInfo1.class);
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), started.getComponent().getClassName());
            // Builds the started screen with the exact intent it was given, so missing extras or
            // layout errors surface here.
            Robolectric.buildActivity(screens.get(i), started).setup();
        }
    }
}
