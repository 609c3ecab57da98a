/*
 * Base for LaunchActivity tests under Robolectric: each test gets a stub backend on a free
 * loopback port and cleared in-memory state. The backend's URL goes to the app through a system
 * property. Helpers build and start the activity, then poll with waitFor, which advances the main
 * looper and sleeps so that work on other threads can finish. Reading the screen walks the visible
 * view trees of the latest showing dialog and then the activity; click, shows and views build on
 * that walk. Other helpers call the stub backend directly with OkHttp to set up accounts, boxes
 * and openings.
 */
package com.elmetec.skinhero.ui.launch;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetec.skinhero.api.ApiFactory;
import com.elmetec.skinhero.models.BoxObject;
import com.elmetec.skinhero.models.LoginData;
import com.elmetec.skinhero.models.Session;
import com.elmetec.skinhero.models.UserProfile;
import com.elmetec.skinhero.stubserver.StubServer;
import com.elmetec.skinhero.ui.BoxOpenFragment;
import com.elmetec.skinhero.ui.LaunchActivity;
import com.elmetec.skinhero.ui.fragment.BaseFragment;
import com.elmetec.skinhero.util.EventBus;
import com.elmetec.skinhero.util.Preferences;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * LaunchActivity against the stub backend, started here on a free loopback port: helpers to
 * start it, wait for the backend's answers, read and click what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchTestBase {
    /**
     * Tests that restart the backend assign the new instance here, so stopServer stops whichever
     * one is current.
     */
    protected StubServer server;
    /**
     * Set by launch; it stays null in tests that never launch, which stopServer checks.
     */
    protected ActivityController<LaunchActivity> controller;
    protected LaunchActivity activity;

    @Before
    public void startServer() throws Exception {
        // A fixed ANDROID_ID is written to the secure settings before the activity can read it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // Port 0 lets the stub take any free port. Its URL is then set under ApiFactory's property
        // name for the app to call.
        server = StubServer.start(0);
        System.setProperty(ApiFactory.API_URL_PROPERTY, server.url());
        // The in-memory copies outlive a test; the preferences do not.
        Session.set(null);
        LoginData.saveLoginDataInstance(null);
        UserProfile.saveProfile(null);
        // so do the listeners of earlier tests' activities on the process-wide bus
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("subject");
        bus.setAccessible(true);
        bus.set(null, io.reactivex.subjects.PublishSubject.create());
    }

    @After
    public void stopServer() {
        if (controller != null) {
            // Pause, stop and destroy run in lifecycle order, so the activity ends before its
            // server goes away.
            controller.pause().stop().destroy();
        }
        System.clearProperty(ApiFactory.API_URL_PROPERTY);
        server.stop();
    }

    /** Starts LaunchActivity (with intent, if not null) and waits for its first screen. */
    protected LaunchActivity launch(Intent intent) {
        // Without an intent the activity gets Robolectric's default one.
        controller = intent == null ? Robolectric.buildActivity(LaunchActivity.class)
                : Robolectric.buildActivity(LaunchActivity.class, intent);
        // setup takes the activity through create, start, resume and visible; idle then runs what
        // those callbacks posted to the main looper.
        activity = controller.setup().get();
        idle();
        return activity;
    }

    /** A returning user: no intro, LoginScreen first. */
    protected LaunchActivity launchReturning() {
        Preferences.putBoolean("first_box_created", false);
        return launch(null);
    }

    /** Signs in with the Facebook stand-in on LoginScreen and waits for the next screen. */
    protected void signIn() {
        click("Log in with Facebook");
        waitFor("the screen after sign-in", () -> !(top() instanceof com.elmetec.skinhero.ui.LoginScreen));
    }

    /** A returning user signed in with the local Facebook account, on the saved box boxId. */
    protected BoxOpenFragment signedInOnBox(String boxId) {
        // The saved box id is written before launch so that it is already there when the activity
        // starts.
        Preferences.putString("saved_box_id", boxId);
        launchReturning();
        signIn();
        return waitForTop(BoxOpenFragment.class);
    }

    /** The saved box, as the screens keep it. */
    protected static BoxObject savedBox() {
        // Read back from preferences as a BoxObject under "saved_box", so tests see what the
        // screens last stored.
        return Preferences.getObject("saved_box", BoxObject.class);
    }

    protected static android.content.Context activityContext() {
        // Gives the application context, not the activity.
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        // Runs everything already due on the main looper without moving its clock. Delayed work,
        // and work on other threads, is left to waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the drawer with the action bar's menu button and taps entry. */
    protected void openMenu(String entry) {
        // The drawer is opened through the action bar's back button.
        top().getActionBar().getButtonBack().performClick();
        waitFor("the drawer", () -> activity.sideMenu.getVisibility() == View.VISIBLE);
        // the entries below the drawer's fold are scrolled to
        activity.sideMenu.scrollToPosition(activity.getMenuAdapter().getItemCount() - 1);
        waitFor("the entry " + entry, () -> shows(entry));
        click(entry);
        // Waits for the drawer to close so that the chosen screen, not the drawer, is read next.
        waitFor("the drawer to close", () -> activity.sideMenu.getVisibility() != View.VISIBLE);
    }

    /** The intent in the chooser the screen started last. */
    protected Intent chosen() {
        // getNextStartedActivity takes the intent off the queue, so each call reads the next
        // start. The assert fails when nothing was started or the start was not a chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(chooser), chooser != null && Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Lets the io threads and the main looper run until condition holds (at most 10 s). */
    protected void waitFor(String what, BooleanSupplier condition) {
        // Makes 1000 rounds of 10 ms of looper time plus a 10 ms real sleep: about 10 s of looper
        // time and a little more of real time. The condition is checked after each advance, so a
        // condition that already holds returns after the first 10 ms.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // A real sleep is needed because advancing the looper's clock alone gives the io
                // threads no time to answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The failure lists every text on screen, so a timeout shows what was shown instead.
        fail("timed out waiting for " + what + "; the screen shows " + texts());
    }

    protected BaseFragment top() {
        List<BaseFragment> stack = activity.mainContent.getFragmentStack();
        // Returns the last fragment on mainContent's stack, or null when the stack is empty, which
        // callers such as waitForTop accept.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    protected <T extends BaseFragment> T waitForTop(Class<T> type) {
        // The cast after the wait cannot fail, because waitFor returns only once top() is of that
        // type.
        waitFor(type.getSimpleName(), () -> type.isInstance(top()));
        return type.cast(top());
    }

    /** The texts of the visible views: the activity's, then those of a dialog that shows. */
    protected List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            collect(root, texts, null);
        }
        return texts;
    }

    protected boolean shows(String text) {
        // Matches the whole text of one view, not a substring: "Price: 100 coins" must be a single
        // TextView's full text.
        return texts().contains(text);
    }

    protected View viewWithText(String text) {
        // Roots are searched dialog first; inside one root the last match in tree order is taken,
        // and later roots are not searched.
        for (View root : roots()) {
            List<View> found = new ArrayList<>();
            collect(root, new ArrayList<>(), view -> {
                if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                    found.add(view);
                }
            });
            if (!found.isEmpty()) {
                return found.get(found.size() - 1);
            }
        }
        fail("no view shows \"" + text + "\"; the screen shows " + texts());
        // fail throws, so this return is never reached.
        return null;
    }

    /** The visible views of a type, in layout order. */
    protected <T extends View> List<T> views(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (View root : roots()) {
            // The text list passed here is thrown away; only the visitor's matches are kept.
            collect(root, new ArrayList<>(), view -> {
                if (type.isInstance(view)) {
                    found.add(type.cast(view));
                }
            });
        }
        return found;
    }

    /** A tap on the text: the nearest view that takes clicks gets it. */
    protected void click(String text) {
        View view = viewWithText(text);
        // Climbs from the text to the nearest ancestor with click listeners, so a label inside a
        // clickable row clicks the row. If none has listeners, the top view gets the click.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs what the click posted before the test looks at the screen again.
        idle();
    }

    /** The showing dialog first, so its buttons are found before the screen's. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        // Only the latest dialog is read; an earlier dialog still showing under it is not.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    private interface Visitor {
        void visit(View view);
    }

    private static void collect(View view, List<String> texts, Visitor visitor) {
        // A view that is not VISIBLE is skipped with all its children, so texts on gone or
        // invisible parts never match.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (visitor != null) {
            visitor.visit(view);
        }
        // Empty texts are not listed, but the visitor still sees their views.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, visitor);
            }
        }
    }

    /** A call straight to the stub backend, as another device would make it: the JSON answer. */
    protected String backend(String method, String path, String session, String json) throws IOException {
        Request.Builder request = new Request.Builder().url(server.url() + path);
        if (session != null) {
            request.header(ApiFactory.SESSION_HEADER, session);
        }
        // A null json sends no body, as a GET needs.
        request.method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        // try-with-resources closes the response after its body is read as a string.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /** Signs in an account at the backend and returns its session id. */
    protected String backendSession(String token) throws IOException {
        // Tokens starting with "local-fb-" go as fbToken and all others as gToken; for example
        // "local-google-1000" is sent as gToken.
        String answer = backend("POST", "auth", null, "{\"credentials\":{\"" + (token.startsWith("local-fb-") ? "fbToken" : "gToken") + "\":\"" + token + "\"}}");
        return field(answer, "sessionId");
    }

    /** A box made at the backend with these skins; its id. */
    protected String backendBox(String session, String... skinIds) throws IOException {
        // The box is made empty first; its skins are then set with a PUT of the whole list.
        String id = field(backend("POST", "boxes", session, "{}"), "id");
        StringBuilder skins = new StringBuilder();
        for (String skin : skinIds) {
            // Joins the ids with commas: skins "1" and "2" give {"id":"1"},{"id":"2"}, and no ids
            // give an empty array.
            skins.append(skins.length() == 0 ? "" : ",").append("{\"id\":\"").append(skin).append("\"}");
        }
        backend("PUT", "boxes/" + id + "/skins", session, "{\"skins\":[" + skins + "]}");
        return id;
    }

    /** Openings of box by as many new friends, each paying the box's owner a tenth of its price. */
    protected void openedByFriends(String box, int friends) throws IOException {
        for (int i = 0; i < friends; i++) {
            // Each friend signs in with a new token from local-google-1000 upward, so 100 friends
            // use 1000 to 1099, and every opening comes from a different account.
            backend("POST", "boxes/" + box + "/open", backendSession("local-google-" + (1000 + i)), "{}");
        }
    }

    /** The first string value of key in a JSON text. */
    protected static String field(String json, String key) {
        // Matches the key, a colon, an optional quote, then the value up to a quote, comma or
        // brace. In {"id":12,"x":1}, key id gives "12". There must be no space after the colon,
        // and the first occurrence anywhere in the text wins, even inside a nested object.
        Matcher matcher = Pattern.compile("\"" + key + "\":\"?([^\",}]*)").matcher(json);
        // A missing key fails the test with the whole JSON as the message.
        assertTrue(json, matcher.find());
        return matcher.group(1);
    }

    /** The device's local Facebook account (the stand-in's id), so the backend can be set up for it. */
    protected static String localFacebookToken() {
        // commit writes synchronously, so the app can read user_id as soon as this returns; the
        // returned token carries the same id after "local-fb-".
        RuntimeEnvironment.getApplication().getSharedPreferences("com.facebook.login.local", 0)
                .edit().putString("user_id", "100000000000042").commit();
        return "local-fb-100000000000042";
    }
}
