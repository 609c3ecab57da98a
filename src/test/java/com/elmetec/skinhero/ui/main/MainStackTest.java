/*
 * Gives the main-screen tests a stub API server per test, reset sign-in statics, helpers to start
 * activities, and waits on Robolectric's main looper. Each test starts a server on a free port,
 * points ApiFactory at it through a system property, and clears the Session, LoginData and
 * UserProfile statics. The same is undone after the test. API calls go through ApiHelper, whose
 * answers arrive on the main looper, so call, awaitScreen and awaitStarted all poll through await.
 * The helpers expect the order start, sign in, then act. The static controller always holds the
 * activity started last.
 */
package com.elmetec.skinhero.ui.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetec.skinhero.api.ApiFactory;
import com.elmetec.skinhero.api.ApiHelper;
import com.elmetec.skinhero.models.AuthRequest;
import com.elmetec.skinhero.models.AuthRequestWrapper;
import com.elmetec.skinhero.models.BaseApiModel;
import com.elmetec.skinhero.models.BoxObject;
import com.elmetec.skinhero.models.ResponseException;
import com.elmetec.skinhero.models.SkinObject;
import com.elmetec.skinhero.models.SkinsObject;
import com.elmetec.skinhero.models.UpdateBoxSkinsRequest;
import com.elmetec.skinhero.models.LoginData;
import com.elmetec.skinhero.models.Session;
import com.elmetec.skinhero.models.UserProfile;
import com.elmetec.skinhero.stubserver.StubServer;
import com.elmetec.skinhero.ui.activities.LoginActivity;
import com.elmetec.skinhero.ui.activities.MainActivity;
import com.elmetec.skinhero.ui.fragments.ChooseItemsFragment;
import com.elmetec.skinhero.util.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import io.reactivex.Observable;
import retrofit2.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared set-up of the Stack M tests: the stub server, a clean sign-in state, waiting and views. */
@RunWith(RobolectricTestRunner.class)
public abstract class MainStackTest {
    /**
     * A new server for each test, made in startServer and stopped in stopServer.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Gives the device a fixed ANDROID_ID so that anything the app derives from it is the same
        // in every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "m1");
        // Port 0 lets the system pick a free port, so url() must be read after start.
        server = StubServer.start(0);
        // ApiFactory reads this property as its base URL, which sends every request to the stub
        // server.
        System.setProperty(ApiFactory.API_URL_PROPERTY, server.url());
        // The statics outlive a test in the same JVM, so they are cleared before as well as after.
        clearStatics();
    }

    @After
    public void stopServer() {
        // The property is cleared before stopping, so no later test reaches a dead server.
        System.clearProperty(ApiFactory.API_URL_PROPERTY);
        server.stop();
        clearStatics();
    }

    /**
     * Clears the app's static sign-in state: the session, the login data and the cached profile.
     */
    private static void clearStatics() {
        Session.set(null);
        LoginData.saveLoginDataInstance(null);
        UserProfile.saveProfile(null);
    }

    /** Idles the main looper until done holds (ApiHelper answers there after io work). */
    protected static void await(String what, BooleanSupplier done) {
        // Up to 500 rounds of idling plus a 10 ms sleep, about five seconds, before the wait
        // fails.
        for (int i = 0; i < 500; i++) {
            // Idling first runs the callbacks that ApiHelper posted after its background work, and
            // only then is the condition checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                // The sleep gives the io threads time to finish the request before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The controller of the activity started last. */
    protected static ActivityController<? extends Activity> controller;

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and a visible window. It is
        // stored as the static controller so tests can pause and resume the latest one.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        MainStackTest.controller = controller;
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Signs in with Facebook from LoginActivity and returns the activity it starts next. */
    protected static Intent signInWithFacebook(LoginActivity login) {
        // The click starts the sign-in against the stub server. The activity it leads to is only
        // recorded by Robolectric, so it is read back with awaitStarted.
        login.findViewById(com.elmetec.skinhero.R.id.facebookLoginButton).performClick();
        return awaitStarted(login);
    }

    /** Runs request through ApiHelper with the current session and returns its answer. */
    @SuppressWarnings("unchecked")
    protected static <T> T call(Observable<? extends Response<? extends BaseApiModel>> request) {
        // A one-slot array lets the lambdas write the result. Success and error both fill it, so
        // the wait ends either way.
        Object[] result = new Object[1];
        ApiHelper.subscribeWithCallbacks((Observable<Response<BaseApiModel>>) request, body -> result[0] = body, error -> result[0] = error);
        await("an answer", () -> result[0] != null);
        // An error answer fails the test with the server's message instead of being returned as if
        // it were a body.
        if (result[0] instanceof ResponseException) {
            throw new AssertionError(((ResponseException) result[0]).getMessage());
        }
        return (T) result[0];
    }

    /** Signs the user of token in through the api alone, leaving the app's session as it was. */
    protected static <T> T as(String token, Supplier<T> calls) {
        // The app's session is kept so the finally block can put it back even if calls throws.
        Session app = Session.Companion.getInstance();
        // Signs in through the API with a token, which is how other users are simulated.
        Session session = call(ApiFactory.getAuthApi().auth(new AuthRequestWrapper(new AuthRequest(token, null, null))));
        Session.Companion.setInstance(session);
        try {
            return calls.get();
        } finally {
            Session.Companion.setInstance(app);
        }
    }

    /** A box of the catalogue's skins at the given indexes, made by the signed-in user. */
    protected static BoxObject boxOf(int... skinIndexes) {
        // Indexes refer to the catalogue order from getSkins, so boxOf(0, 3) takes the first and
        // fourth skins. An index past the end throws.
        List<SkinObject> catalogue = MainStackTest.<SkinsObject>call(ApiFactory.getAuthApi().getSkins()).getSkins();
        List<SkinObject> chosen = new ArrayList<>();
        for (int index : skinIndexes) {
            chosen.add(catalogue.get(index));
        }
        // The box is created empty and then filled; the updated box returned by the second call is
        // the result.
        BoxObject box = call(ApiFactory.getAuthApi().initBox());
        return call(ApiFactory.getAuthApi().updateBoxSkins(box.getId(), new UpdateBoxSkinsRequest(chosen)));
    }

    /** Signs in from LoginActivity as the app does and starts the activity it goes to next. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T signInAndGoOn(Intent launch) {
        Intent next = signInWithFacebook(start(LoginActivity.class, launch));
        try {
            // The class name comes from the intent LoginActivity started, so the cast to T is only
            // checked when the caller uses the result.
            return start((Class<T>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The fragment shown in the activity's fragmentsContainer, once it is of the given type. */
    protected static <F extends Fragment> F awaitScreen(FragmentActivity activity, Class<F> type) {
        // The screen may be swapped asynchronously, so the container is polled until its fragment
        // has the wanted type.
        await(type.getSimpleName(), () -> type.isInstance(activity.getSupportFragmentManager()
                .findFragmentById(com.elmetec.skinhero.R.id.fragmentsContainer)));
        return type.cast(activity.getSupportFragmentManager().findFragmentById(com.elmetec.skinhero.R.id.fragmentsContainer));
    }

    /** Clicks the drawer's menu entry labelled label. */
    protected static void openMenu(Activity main, String label) {
        // Idles first so the drawer's list reflects the latest state before its rows are searched.
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.widget.RecyclerView menu = main.findViewById(com.elmetec.skinhero.R.id.menuRecycler);
        // Log out is the last entry and may not be laid out yet, so the list scrolls there and is
        // re-measured at its own size to create that row.
        if (label.equals("Log out")) {
            menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
            menu.measure(View.MeasureSpec.makeMeasureSpec(menu.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(menu.getHeight(), View.MeasureSpec.EXACTLY));
            menu.layout(menu.getLeft(), menu.getTop(), menu.getRight(), menu.getBottom());
        }
        // Only rows that are currently attached are searched. A label matches when any visible
        // TextView in the row has exactly that text.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (texts(menu.getChildAt(i)).contains(label)) {
                menu.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + label + " in " + texts(menu));
    }

    /** Lets delayed main-looper tasks run, then waits for done. */
    protected static void awaitLater(String what, BooleanSupplier done) {
        await(what, () -> {
            // Each round also advances the main looper's clock by 200 ms, so tasks posted with a
            // delay run, which plain idle() would not do.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return done.getAsBoolean();
        });
    }

    protected static Intent awaitStarted(Activity activity) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from Robolectric's queue, so each started
        // activity is returned once.
        await("a started activity", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Signs in past the intro and waits for MainActivity's first screen. */
    protected static MainActivity signedIn() {
        // Skips the intro, so the first screen after sign-in is ChooseItemsFragment.
        Preferences.put("first_box_created", true);
        MainActivity main = signInAndGoOn(new Intent());
        awaitScreen(main, ChooseItemsFragment.class);
        return main;
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views and everything beneath them are left out, so only text a user could see is
        // collected, in depth-first order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * The check is by exact text over the whole window, so dialogs in other windows are not seen.
     */
    protected static void assertShows(Activity activity, String text) {
        List<String> texts = texts(activity.getWindow().getDecorView());
        assertTrue(text + " not in " + texts, texts.contains(text));
    }
}
