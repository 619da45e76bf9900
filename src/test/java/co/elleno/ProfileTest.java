/*
 * Exercises ProfileView, ChangePassword and log-out from a signed-in MainActivity against the
 * server that ApiStandIn starts, with a fresh mobile number for each test. The tests cover profile
 * fields read from the server and the offline toast, and a password change that must be stored and
 * then used by the next profile load and login. They also cover a change refused because the
 * stored password is stale, and log-out removing every user key that Login_Activity writes.
 */
package co.elleno;

import static co.elleno.Screens.click;
import static co.elleno.Screens.next;
import static co.elleno.Screens.text;
import static co.elleno.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    String mobile;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        ApiStandIn.connect();
        mobile = ApiStandIn.newMobile();
        // The password contains &, so every request that sends it must encode the form.
        main = Screens.signIn("Meera Nair", mobile, "old&pw");
    }

    private ProfileView profile() {
        click(main, R.id.button_profile);
        return next(main, ProfileView.class);
    }

    @Test
    public void profileShowsTheAccountFromTheServer() {
        ProfileView profile = profile();
        // The name is shown in upper case, and its first letter fills the profile picture.
        assertEquals("MEERA NAIR", text(profile, R.id.textView_profileview_name));
        assertEquals("M", text(profile, R.id.textView_namecappitalletterinprofilepic));
        // The expected amount is OPENING_BALANCE with an "Rs. " prefix.
        assertEquals("Rs. 1000", text(profile, R.id.textView_profileview_availablebalance));
        assertEquals(mobile, text(profile, R.id.textView_profileview_mobilenumber));
        assertEquals("user@example.com", text(profile, R.id.textView_profileview_email));
        // The joining date is checked only by its pattern, since its value depends on when the
        // account was created.
        assertTrue(text(profile, R.id.textView_profileview_joiningdate).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        profile.onBackPressed();
        next(profile, MainActivity.class);

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next ProfileView must show "No Connection" and finish
        // itself.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ProfileView offline = Robolectric.setupActivity(ProfileView.class);
        assertEquals("No Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(offline.isFinishing());
    }

    @Test
    public void changedPasswordIsStoredAndUsedForTheNextProfileAndLogin() {
        ProfileView profile = profile();
        click(profile, R.id.ll_contain_changepassword);
        ChangePassword change = next(profile, ChangePassword.class);

        // An empty field must be refused on screen before any request is made.
        click(change, R.id.button_change_password);
        assertEquals("Please enter new password", ShadowToast.getTextOfLatestToast());

        type(change, R.id.edittext_new_password, "n3w#pw&");
        click(change, R.id.button_change_password);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        // Reading through main shows the new password was committed to the shared "user" file, not
        // just held by ChangePassword.
        assertEquals("n3w#pw&", main.getSharedPreferences("user", 0).getString("password", null));

        // A profile load after the change must still succeed, so ProfileView has to send the newly
        // stored password.
        assertEquals("MEERA NAIR", text(profile(), R.id.textView_profileview_name));
        Login_Activity login = Robolectric.setupActivity(Login_Activity.class);
        type(login, R.id.edittext_mobile, mobile);
        type(login, R.id.edittext_password, "n3w#pw&");
        click(login, R.id.button_login);
        next(login, MainActivity.class);
    }

    @Test
    public void wrongCurrentPasswordShowsTheServersMessageAndKeepsTheStoredOne() {
        // The stored password is made stale so the server rejects the current password.
        // ChangePassword is then started directly.
        main.getSharedPreferences("user", 0).edit().putString("password", "stale").commit();
        ChangePassword change = Robolectric.setupActivity(ChangePassword.class);
        type(change, R.id.edittext_new_password, "another");
        click(change, R.id.button_change_password);

        assertEquals("Current password is wrong", ShadowToast.getTextOfLatestToast());
        // After a refusal, the screen stays open and the stored password keeps its old value.
        assertFalse(change.isFinishing());
        assertEquals("stale", main.getSharedPreferences("user", 0).getString("password", null));
    }

    @Test
    public void logOutClearsTheUserAndOpensLogin() {
        ProfileView profile = profile();
        click(profile, R.id.ll_contain_logout);

        next(profile, Login_Activity.class);
        SharedPreferences user = main.getSharedPreferences("user", 0);
        // Each key that Login_Activity stores on sign-in must be gone after log-out.
        for (String key : new String[]{"name", "balance", "username", "password"}) {
            assertFalse(key, user.contains(key));
        }
    }
}
