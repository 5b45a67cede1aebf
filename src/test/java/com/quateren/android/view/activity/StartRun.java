/*
 * Holds static helpers for the tests, built around await(), which spins the main looper until a
 * condition holds. The others build on await(): they type into the login screen, take the next
 * started activity, log a pupil in end to end, and find and tap views by their exact text.
 * noDeviceToken() makes the messaging service refuse a device token until it is closed.
 */
package com.quateren.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quateren.android.R;
import com.quateren.android.view.activity.home3.Home3Activity;
import com.quateren.android.view.activity.login.LoginActivity2;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test help for the start of the app: the login screen filled in and sent the way a
 * parent does it, against the school stand-in (school code demo), and waiting for answers that
 * arrive on the Rx io threads.
 */
public final class StartRun {

    /**
     * Never instantiated; every member is static.
     */
    private StartRun() {
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static void await(String what, BooleanSupplier condition) {
        // A deadline of 20000 ms of wall time.
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked first, so one already true costs no idle. Each round runs what
        // is queued on the main looper, then sleeps 20 ms so work on other threads can post its
        // result.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it; the loop still goes on until
                // the condition or the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // One last idle runs anything posted during the final sleep before the condition is
        // judged; the failure message names what was awaited.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Types the school code, NIS and password into the login screen and taps the button. */
    public static void signIn(Activity login, String code, String nis, String password) {
        ((EditText) login.findViewById(R.id.login_usernamesekolah)).setText(code);
        ((EditText) login.findViewById(R.id.login_nis)).setText(nis);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
    }

    /** The activity the given one starts next, waited for and taken off the list. */
    public static Intent nextStarted(Activity activity) {
        // peek leaves the intent queued and get removes it, so successive calls return successive
        // started activities.
        await("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs the pupil in through the login screen started with the given intent; returns home's intent. */
    public static Intent logIn(Intent loginIntent, String nis, String password) {
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class, loginIntent).setup().get();
        signIn(login, "demo", nis, password);
        Intent home = nextStarted(login);
        // Fails unless the login started Home3Activity; the intent is returned unlaunched so
        // callers build home themselves.
        assertEquals(Home3Activity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /**
     * Until closed, the messaging service gives no device token, as offline or without play
     * services.
     */
    public static AutoCloseable noDeviceToken() throws ReflectiveOperationException {
        // Replaces FirebaseMessaging's static instance field by reflection with a subclass whose
        // getToken() always returns an already failed task.
        Field instance = FirebaseMessaging.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new FirebaseMessaging() {
            @Override
            public Task<String> getToken() {
                return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
            }
        });
        // Closing sets the field to null.
        return () -> instance.set(null, null);
    }

    /** The first TextView under root showing exactly text, or null. */
    public static View findText(View root, String text) {
        // Depth-first in child order: a view is tested before its children, and the first exact,
        // whole-text match wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the nearest view with a click listener around the one showing text, once it shows. */
    public static void clickText(View root, String text) {
        // Waits for the text, then looks it up again, because await() returns nothing.
        await(text, () -> findText(root, text) != null);
        View view = findText(root, text);
        // Climbs until it reaches a view with a click listener; some ancestor within the tree must
        // have one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
