package co.elleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;

/** Moves through the app as a user does: typing, clicking, and opening the screen that was started. */
final class Screens {

    private Screens() {
    }

    /** Registers an account on the stand-in, logs in through Login_Activity and returns the MainActivity it opens. */
    static MainActivity signIn(String name, String mobile, String password) throws Exception {
        ApiStandIn.register(name, mobile, password);
        Login_Activity login = Robolectric.setupActivity(Login_Activity.class);
        type(login, R.id.edittext_mobile, mobile);
        type(login, R.id.edittext_password, password);
        click(login, R.id.button_login);
        return next(login, MainActivity.class);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ApiStandIn.idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view of the given type in a view tree. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the activity that {@code from} started, checking that it is of the given class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ApiStandIn.idle();
        return activity;
    }

    /**
     * The text of the Snackbar shown last. Then the main looper's clock runs past its time on screen
     * (LENGTH_SHORT, 1.5 s, and its exit animation) until it is gone: SnackbarManager holds a Snackbar
     * that waits behind another only weakly, so a GC during the other's exit animation would drop it.
     */
    static String snackbar(Activity activity) {
        ApiStandIn.idle();
        View decor = activity.getWindow().getDecorView();
        TextView found = last(decor, android.support.design.R.id.snackbar_text);
        assertNotNull("no Snackbar shown", found);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull("the Snackbar is still shown", last(decor, android.support.design.R.id.snackbar_text));
        return found.getText().toString();
    }

    private static TextView last(View view, int id) {
        TextView found = view.getId() == id ? (TextView) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView child = last(((ViewGroup) view).getChildAt(i), id);
                found = child != null ? child : found;
            }
        }
        return found;
    }
}
