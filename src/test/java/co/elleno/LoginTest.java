/*
 * Drives Login_Activity against the server that ApiStandIn starts, registering a fresh mobile
 * number before each test. A correct password must open MainActivity and store the name, the
 * opening balance, the mobile number and the password. A wrong password must show the server's
 * message, start nothing, store nothing and leave the screen open.
 */
package co.elleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    String mobile;

    @Before
    public void setUp() throws Exception {
        ApiStandIn.connect();
        mobile = ApiStandIn.newMobile();
        // The password contains & and #, so the test passes only if the form is URL-encoded both
        // when registering and when logging in.
        ApiStandIn.register("Asha Rao", mobile, "s3cret&#");
    }

    private Login_Activity logIn(String password) {
        Login_Activity activity = Robolectric.setupActivity(Login_Activity.class);
        Screens.type(activity, R.id.edittext_mobile, mobile);
        Screens.type(activity, R.id.edittext_password, password);
        Screens.click(activity, R.id.button_login);
        return activity;
    }

    @Test
    public void rightPasswordOpensMainAndStoresTheUser() {
        Login_Activity activity = logIn("s3cret&#");

        Screens.next(activity, MainActivity.class);
        SharedPreferences user = activity.getSharedPreferences("user", 0);
        assertEquals("Asha Rao", user.getString("name", null));
        // The balance is stored exactly as the server returns it, and the server starts every
        // account at OPENING_BALANCE.
        assertEquals(ApiStandIn.OPENING_BALANCE, user.getString("balance", null));
        assertEquals(mobile, user.getString("username", null));
        assertEquals("s3cret&#", user.getString("password", null));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNothing() {
        Login_Activity activity = logIn("wrong");

        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.getSharedPreferences("user", 0).contains("username"));
        // A failed login must leave the screen open so the user can try again.
        assertFalse(activity.isFinishing());
    }
}
