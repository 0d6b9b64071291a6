/*
 * Tests member login by username and password and through the Facebook login activity. A success
 * stores the member key under loyaltymemberMIX and starts the home screen. A failure shows a
 * dialog and starts nothing.
 */
package com.prisatia.repeatrewardsmemmoblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.FacebookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MRRMemberLoginTest extends MerchantServerTestBase {

    /**
     * Builds the screen, fills in both fields and taps login. The reply may arrive later, so
     * callers wait on its result.
     */
    private MRRMemberLogin loginWith(String username, String password) {
        MRRMemberLogin login = Robolectric.buildActivity(MRRMemberLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.memberlogin_u)).setText(username);
        ((EditText) login.findViewById(R.id.memberlogin_p)).setText(password);
        login.findViewById(R.id.memberlogin_btnlogin).performClick();
        return login;
    }

    @Test
    public void goodLoginSavesTheMemberAndOpensHome() {
        MRRMemberLogin login = loginWith("alicemember", "alicepass1");
        assertEquals(MRRHomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // The stored key is what the home screen later uses to load the member.
        assertEquals("MIX-ALICE-7F3A", saved().getString("loyaltymemberMIX", ""));
    }

    @Test
    public void blankFieldsAndAWrongPairShowTheirMessages() {
        // A blank password is caught on the device, so the message appears without a server call.
        loginWith("alicemember", "");
        assertEquals("Username and Password cannot be blank.", dialogMessage());

        MRRMemberLogin login = loginWith("alicemember", "wrongpass1");
        // A wrong pair goes to the service, so the test waits for the error dialog and then checks
        // that nothing was started.
        idleUntil(() -> dialogMessage().startsWith("We are unable to find your username/password combination"));
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }

    /**
     * Waits for the Facebook section to become visible, taps the first child of its inner layout,
     * and checks that the request opens FacebookActivity.
     */
    private Intent facebookLogin(MRRMemberLogin login) {
        idleUntil(() -> login.findViewById(R.id.memberlogin_fbloginlayout).getVisibility() == View.VISIBLE);
        ((LinearLayout) login.findViewById(R.id.memberlogin_fbloginlayout2)).getChildAt(0).performClick();
        Intent request = nextStarted(login);
        assertEquals(FacebookActivity.class.getName(), request.getComponent().getClassName());
        return request;
    }

    @Test
    public void facebookLoginWithALinkedIdOpensHome() {
        MRRMemberLogin login = Robolectric.buildActivity(MRRMemberLogin.class).setup().get();
        Intent request = facebookLogin(login);
        // A result whose user_id is linked to the first member logs in exactly like the password
        // path.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("user_id", "fb-alice-1001"));
        assertEquals(MRRHomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("MIX-ALICE-7F3A", saved().getString("loyaltymemberMIX", ""));
    }

    @Test
    public void facebookLoginWithAnUnknownIdShowsTheError() {
        MRRMemberLogin login = Robolectric.buildActivity(MRRMemberLogin.class).setup().get();
        Intent request = facebookLogin(login);
        // An unlinked id shows the same message as a wrong username and password.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("user_id", "fb-nobody"));
        assertTrue(dialogMessage().startsWith("We are unable to find your username/password combination"));
    }
}
