/*
 * Base for the service tests. Before each test it gives the device an ANDROID_ID and starts a
 * StubServer on a free port, whose URL ApiFactory reads from a system property; after each test it
 * stops the server and empties the app's singletons. Its helpers sign in through LoginActivity,
 * wait by polling while idling the main looper, pick started activities out of the application's
 * queue and collect the texts a screen shows.
 */
package com.elmetec.skinhero.services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetec.skinhero.R;
import com.elmetec.skinhero.api.ApiFactory;
import com.elmetec.skinhero.models.LoginData;
import com.elmetec.skinhero.models.Session;
import com.elmetec.skinhero.models.UserProfile;
import com.elmetec.skinhero.providers.ProviderManager;
import com.elmetec.skinhero.stubserver.StubServer;
import com.elmetec.skinhero.ui.activities.LoginActivity;
import com.elmetec.skinhero.ui.activities.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shared services against the stub backend, started here on a free loopback port. The app's
 * process-wide caches outlive a test under Robolectric, so each test ends signed out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServicesTestBase {
    /**
     * One server per test, made in startServer and stopped in stopServer; subclasses queue events
     * and read reports through it.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Every device has one; the login's DeviceInfo reads it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        server = StubServer.start(0);
        // Set before any activity is built, so the app's calls go to this test's server.
        System.setProperty(ApiFactory.API_URL_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        // Clearing the property means nothing can still reach this server's URL once it has
        // stopped.
        System.clearProperty(ApiFactory.API_URL_PROPERTY);
        server.stop();
        // Leaves ProviderManager, the login, the profile and the session empty, so the next test
        // in the same process starts signed out.
        ProviderManager.getInstance().setListener(null);
        ProviderManager.getInstance().connect(null, null, null);
        LoginData.saveLoginDataInstance(null);
        UserProfile.saveProfile(null);
        Session.set(null);
    }

    /** Idles the main looper until condition holds (ApiHelper answers there after io work). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Checked once before waiting, so a condition that already holds costs no sleep; after
        // that, up to 500 rounds of 10 ms (about five seconds), each idling the main looper where
        // answers arrive.
        boolean holds = condition.getAsBoolean();
        for (int i = 0; i < 500 && !holds; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            holds = condition.getAsBoolean();
        }
        // If the condition never held, the test fails here with 'timed out'.
        assertTrue("timed out", holds);
    }

    /** Next activity the app started, waiting for it; null if none comes. */
    protected static Intent nextStarted(Class<? extends Activity> type) throws InterruptedException {
        // An array cell keeps the found intent between polls, since the lambda can't assign a
        // local.
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            // Drains the application's started-activity queue on each poll; intents for other
            // classes, or with no component, are used up and lost.
            while (found[0] == null
                    && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        // Reached only after a match, because await fails the test when none comes.
        return found[0];
    }

    /** Signs in with the Facebook stand-in from LoginActivity; the intent it starts MainActivity with. */
    protected Intent signIn() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clicking the Facebook button signs in; nextStarted then waits for the MainActivity
        // intent.
        login.findViewById(R.id.facebookLoginButton).performClick();
        return nextStarted(MainActivity.class);
    }

    protected static String userId() {
        // Needs a signed-in user: it reads the user cached by the latest sign-in.
        return LoginData.getInstance().getUser().getId();
    }

    /** What a new process finds: only what was stored. */
    protected static void dropProcessCaches() throws Exception {
        // Nulls every field of UserProfile and LoginData typed as the class itself, with a null
        // target, so such fields must be static; stored preferences stay as they are.
        for (Class<?> type : new Class<?>[]{UserProfile.class, LoginData.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    protected static List<String> texts(Activity activity) {
        // Idles first so UI updates still queued are in the views before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Unlike StartApp.printTexts, this also keeps empty texts and the texts of hidden views.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
