/*
 * Tests the second enrollment step. The member number arrives in two extras, the form fields are
 * filled in, and tapping create either reports the first validation rule broken or sends the
 * request and shows the service's message.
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
public class MRRMemberEnroll2ActivityTest extends MerchantServerTestBase {

    /**
     * Package-visible so other tests can drive this form. It fills all three fields and taps
     * create in one step.
     */
    static MRRMemberEnroll2Activity enroll(Intent intent, String username, String pass1, String pass2) {
        MRRMemberEnroll2Activity enroll2 = Robolectric.buildActivity(MRRMemberEnroll2Activity.class, intent).setup().get();
        ((EditText) enroll2.findViewById(R.id.memberenroll2_username)).setText(username);
        ((EditText) enroll2.findViewById(R.id.memberenroll2_userpass1)).setText(pass1);
        ((EditText) enroll2.findViewById(R.id.memberenroll2_userpass2)).setText(pass2);
        enroll2.findViewById(R.id.memberenroll2_btnnew).performClick();
        return enroll2;
    }

    /**
     * Puts the same number into both the RRMemberNew2MemNum and RRMemberNew2MemNumD extras, then
     * returns whatever dialog appears.
     */
    private static String messageFor(String memberNumber, String username, String pass1, String pass2) {
        Intent intent = new Intent(app(), MRRMemberEnroll2Activity.class)
                .putExtra("RRMemberNew2MemNum", memberNumber).putExtra("RRMemberNew2MemNumD", memberNumber);
        enroll(intent, username, pass1, pass2);
        return dialogMessage();
    }

    @Test
    public void onlyTheFirstBrokenRuleIsReported() {
        // The checks run in this order: blank username, blank passwords, username shorter than 7,
        // password shorter than 7, mismatch. Only the first broken rule is reported, so all-blank
        // input yields the username message.
        assertEquals("Username cannot be blank", messageFor("100200304", "", "", ""));
        assertEquals("Passwords cannot be blank", messageFor("100200304", "erinmember", "", ""));
        // "erin" has 4 characters, below 7, even though the passwords themselves are valid.
        assertEquals("Usernames must be 7 or more characters", messageFor("100200304", "erin", "erinpass1", "erinpass1"));
        assertEquals("Passwords must be 7 or more characters", messageFor("100200304", "erinmember", "pass", "pass"));
        assertEquals("Passwords do not match", messageFor("100200304", "erinmember", "erinpass1", "erinpass2"));
    }

    @Test
    public void theServiceRepliesGiveTheirMessages() {
        // An unknown number, a number that already has credentials and a username already in use
        // each map to their own message.
        assertEquals("Unable to find you member information, please try again",
                messageFor("999999999", "newmember", "newpass12", "newpass12"));
        assertEquals("You have already created a username and password for this account",
                messageFor("100200300", "newmember", "newpass12", "newpass12"));
        assertEquals("Please use a different username and password",
                messageFor("100200304", "bobbymember", "newpass12", "newpass12"));
    }

    @Test
    public void indentedRepliesGiveTheSameMessages() {
        // Indented replies must map to the same three messages.
        indentedReplies = true;
        theServiceRepliesGiveTheirMessages();
    }
}
