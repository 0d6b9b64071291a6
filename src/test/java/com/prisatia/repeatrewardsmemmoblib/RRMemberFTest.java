/*
 * Checks how LoginResults turns a reply code, message and MIX into the short code the screens act
 * on, with no server or Robolectric.
 */
package com.prisatia.repeatrewardsmemmoblib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RRMemberFTest {

    @Test
    public void loginRepliesMapToTheCodesTheScreensTest() {
        RRMemberF mf = new RRMemberF();
        assertEquals("Y", mf.LoginResults("0", "", "MIX-1"));
        // Code "0" succeeds only with a non-empty MIX. An unlisted code such as "9" comes back
        // unchanged, and an empty code gives an empty result.
        assertEquals("", mf.LoginResults("0", "", ""));
        assertEquals("N", mf.LoginResults("1", "Not found", ""));
        assertEquals("D", mf.LoginResults("2", "", ""));
        assertEquals("H1", mf.LoginResults("3", "", ""));
        assertEquals("H", mf.LoginResults("4", "", ""));
        assertEquals("C", mf.LoginResults("5", "", ""));
        assertEquals("9", mf.LoginResults("9", "", ""));
        assertEquals("", mf.LoginResults("", "", ""));
    }
}
