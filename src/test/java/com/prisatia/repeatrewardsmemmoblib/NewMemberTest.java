/*
 * Follows enrolment from the login screen through the member-number screen and the enrol step
 * against the running server. It checks the intents passed between screens and the MIX saved once
 * home opens.
 */
package com.prisatia.repeatrewardsmemmoblib;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewMemberTest extends MerchantServerTestBase {

    @Test
    public void newMemberEnrolsWithTheCardNumberAndOpensHome() {
        MRRMemberLogin login = Robolectric.buildActivity(MRRMemberLogin.class).setup().get();
        login.findViewById(R.id.memberlogin_btnnew).performClick();
        Intent toNew1 = nextStarted(login);
        assertEquals(MRRMemberNew1Activity.class.getName(), toNew1.getComponent().getClassName());

        MRRMemberNew1Activity new1 = Robolectric.buildActivity(MRRMemberNew1Activity.class, toNew1).setup().get();
        ((EditText) new1.findViewById(R.id.membernew1_memnum)).setText(" 100 200 304 ");
        new1.findViewById(R.id.membernew1_btnnext).performClick();
        Intent toEnroll2 = nextStarted(new1);
        assertEquals("100200304", toEnroll2.getStringExtra("RRMemberNew2MemNum"));
        assertEquals("100 200 304", toEnroll2.getStringExtra("RRMemberNew2MemNumD"));

        // A helper from MRRMemberEnroll2ActivityTest that fills in the name, the password and its
        // repeat, then submits.
        MRRMemberEnroll2Activity enroll2 = MRRMemberEnroll2ActivityTest.enroll(toEnroll2, "erinmember", "erinpass1", "erinpass1");
        assertEquals(MRRHomeActivity.class.getName(), nextStarted(enroll2).getComponent().getClassName());
        assertEquals("MIX-ERIN-6E02", saved().getString("loyaltymemberMIX", ""));
    }
}
