/*
 * Robolectric tests of login, with TestServer.start run before each test. Empty fields stop at a
 * toast, with no navigation and no finish. Correct credentials open MainActivity with a non-empty
 * token. Wrong ones show the server's message and keep the screen open. A switch to an unreachable
 * host ends back on the public server once MainActivity starts.
 */
package com.norviza.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norviza.meeting.utis.PingIpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void emptyUserCodeOrPasswordShowsToastAndSendsNothing() {
        // Each pair is a user code and a password; the first lacks the code and the second lacks
        // the password, covering both sides of the empty check.
        for (String[] typed : new String[][]{{"", "123456"}, {"demo", ""}}) {
            LoginActivity login = TestServer.login(typed[0], typed[1]);
            assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
            // Running the queued main-looper tasks first means any started activity or finish
            // would already be visible to the assertions below.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(login).getNextStartedActivity());
            assertFalse(login.isFinishing());
        }
    }

    @Test
    public void rightPasswordOpensMainWithToken() {
        LoginActivity login = TestServer.login("demo", "123456");
        // Login finishes only after a 200 reply, so waiting on isFinishing waits out the
        // asynchronous callback before the started intent is read.
        TestServer.waitFor(login::isFinishing);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("token").length() > 0);
    }

    @Test
    public void wrongPasswordShowsServerMsgAndStays() {
        LoginActivity login = TestServer.login("demo", "wrong");
        TestServer.waitFor(() -> ShadowToast.showedToast("用户名或密码错误"));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unreachableIntranetLeavesPublicServer() {
        // Reads the same property that Constants used for PUBLIC_SERVER, so the check compares
        // against the configured public URL.
        String publicServer = System.getProperty("meeting.public.server");
        PingIpUtils.setIp("http://elsewhere.invalid");
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("token", "none")).setup();
        // Starting MainActivity is expected to bring the server back to the public one; the two
        // derived URLs checked next show that setServer rebuilt them too.
        TestServer.waitFor(() -> Constants.kServer.equals(publicServer));
        assertEquals(publicServer + "/api/login", Constants.LOGIN_URL);
        assertEquals(publicServer + "/api/files", Constants.GET_LABEL_FILE_LIST_URL);
    }
}
