package co.elleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
        login.findViewById(R.id.textview_signup).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(Signup.class, intent).setup().get();
    }

    private static void fill(Signup signup, String name, String mobile, String email, String password) {
        ((EditText) signup.findViewById(R.id.edittext_name)).setText(name);
        ((EditText) signup.findViewById(R.id.edittext_mobile)).setText(mobile);
        ((EditText) signup.findViewById(R.id.edittext_email)).setText(email);
        ((EditText) signup.findViewById(R.id.edittext_password)).setText(password);
        signup.findViewById(R.id.button_signup).performClick();
        ApiStandIn.idle();
    }

    @Test
    public void newAccountLogsInWithThePasswordThatWasTyped() {
        String mobile = ApiStandIn.newMobile();
        Signup signup = openFromLogin();
        fill(signup, "Ravi & Sons Kumar", mobile, "ravi.kumar@example.com", "p&ss#1");

        Intent review = shadowOf(signup).getNextStartedActivity();
        assertEquals(Review_Activity.class.getName(), review.getComponent().getClassName());
        Review_Activity result = Robolectric.buildActivity(Review_Activity.class, review).setup().get();
        assertEquals("Your account has been created. Please login", ((TextView) result.findViewById(R.id.textView_review_message)).getText().toString());
        result.findViewById(R.id.button_review_done).performClick();
        Intent loginIntent = shadowOf(result).getNextStartedActivity();
        assertEquals(Login_Activity.class.getName(), loginIntent.getComponent().getClassName());

        Login_Activity login = Robolectric.buildActivity(Login_Activity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.edittext_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.edittext_password)).setText("p&ss#1");
        login.findViewById(R.id.button_login).performClick();
        ApiStandIn.idle();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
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
                ApiStandIn.get("api/v1/login?username=" + mobile + "&password=second"));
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
            assertEquals(c[3], ((TextView) signup.findViewById(R.id.textview_message)).getText().toString());
            assertEquals(View.VISIBLE, signup.findViewById(R.id.rl_message).getVisibility());
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(signup).getNextStartedActivity());
    }
}
