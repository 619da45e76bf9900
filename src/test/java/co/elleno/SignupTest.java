package co.elleno;

import static co.elleno.Screens.click;
import static co.elleno.Screens.next;
import static co.elleno.Screens.text;
import static co.elleno.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import co.elleno.Money_Transfers.Review_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    @Before
    public void setUp() throws Exception {
        ApiStandIn.connect();
    }

    private Signup openFromLogin() {
        Login_Activity login = Robolectric.setupActivity(Login_Activity.class);
        click(login, R.id.textview_signup);
        return next(login, Signup.class);
    }

    private static void fill(Signup signup, String name, String mobile, String email, String password) {
        type(signup, R.id.edittext_name, name);
        type(signup, R.id.edittext_mobile, mobile);
        type(signup, R.id.edittext_email, email);
        type(signup, R.id.edittext_password, password);
        click(signup, R.id.button_signup);
    }

    @Test
    public void newAccountLogsInWithThePasswordThatWasTyped() {
        String mobile = ApiStandIn.newMobile();
        Signup signup = openFromLogin();
        fill(signup, "Ravi & Sons Kumar", mobile, "ravi.kumar@Mail-2.example.co.in", "p&ss#1");

        Review_Activity result = next(signup, Review_Activity.class);
        assertEquals("Your account has been created. Please login", text(result, R.id.textView_review_message));
        click(result, R.id.button_review_done);

        Login_Activity login = next(result, Login_Activity.class);
        type(login, R.id.edittext_mobile, mobile);
        type(login, R.id.edittext_password, "p&ss#1");
        click(login, R.id.button_login);
        next(login, MainActivity.class);
        assertEquals("Ravi & Sons Kumar", login.getSharedPreferences("user", 0).getString("name", null));
    }

    @Test
    public void registeredMobileShowsTheServersMessageAndMakesNoSecondAccount() throws Exception {
        String mobile = ApiStandIn.newMobile();
        ApiStandIn.register("First Owner", mobile, "first");
        Signup signup = openFromLogin();
        fill(signup, "Second Owner", mobile, "second@example.com", "second");

        assertEquals("failure\nMobile number already registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signup).getNextStartedActivity());
        assertEquals("{\"message\":\"Invalid mobile number or password\"}",
                ApiStandIn.post("api/v1/login", "username=" + mobile + "&password=second"));
    }

    @Test
    public void formChecksShowTheirMessagesAndSendNothing() {
        Signup signup = openFromLogin();
        String[][] cases = {
                {"", "9876543210", "a@b.com", "Please enter name"},
                {"Asha", "", "a@b.com", "Please enter moileno"},
                {"Asha", "98765", "a@b.com", "Please enter a valid mobileno"},
                {"Asha", "9876543210", "", "Please enter a email"},
                {"Asha", "9876543210", "asha@example", "Please enter a valid email"},
        };
        for (String[] c : cases) {
            fill(signup, c[0], c[1], c[2], "pw");
            assertEquals(c[3], text(signup, R.id.textview_message));
            assertEquals(View.VISIBLE, signup.findViewById(R.id.rl_message).getVisibility());
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(signup).getNextStartedActivity());
    }
}
