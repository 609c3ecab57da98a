/*
 * Drives the app's API interfaces end to end against a StubServer. setUp fixes the device id,
 * starts the server and points ApiFactory at it through a system property; tearDown clears the
 * property, stops the server and drops the session. Every request goes through
 * ApiHelper.subscribeWithCallbacks as in the app, and call polls the main looper until a callback
 * has fired. ok, refused, signIn and boxOf build on call for the success path, the failure path,
 * sign-in and box setup.
 */
package com.elmetec.skinhero.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.elmetec.skinhero.MBApp;
import com.elmetec.skinhero.models.AuthRequest;
import com.elmetec.skinhero.models.AuthRequestWrapper;
import com.elmetec.skinhero.models.BaseApiModel;
import com.elmetec.skinhero.models.BoxObject;
import com.elmetec.skinhero.models.DeviceInfo;
import com.elmetec.skinhero.models.EventData;
import com.elmetec.skinhero.models.HistoryReferrals;
import com.elmetec.skinhero.models.LoginData;
import com.elmetec.skinhero.models.MyBoxesResponse;
import com.elmetec.skinhero.models.OpenedBoxResponse;
import com.elmetec.skinhero.models.ResponseException;
import com.elmetec.skinhero.models.Session;
import com.elmetec.skinhero.models.SkinObject;
import com.elmetec.skinhero.models.SkinsObject;
import com.elmetec.skinhero.models.UpdateBoxAvatarRequest;
import com.elmetec.skinhero.models.UpdateBoxSkinsRequest;
import com.elmetec.skinhero.models.UrlObjectResponse;
import com.elmetec.skinhero.stubserver.StubServer;
import com.elmetec.skinhero.util.CrashReporter;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Response;

/** The api against the stand-in backend, started here on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    /**
     * Created in setUp and stopped in tearDown, so each test talks to its own server instance.
     */
    private StubServer server;
    /**
     * Written by the callbacks and read by call's polling loop; call resets it to null first, so
     * null means no answer yet.
     */
    private Object result;

    @Before
    public void setUp() throws Exception {
        // Puts a fixed ANDROID_ID into the secure settings before any request is built.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // Port 0 lets the system choose a free port; url() then gives the address actually bound.
        server = StubServer.start(0);
        // ApiFactory takes its base URL from this property; the last test replaces it mid-test to
        // reach a closed port.
        System.setProperty(ApiFactory.API_URL_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        // Cleared first, so a later test never sees this test's URL, including the closed-port
        // one.
        System.clearProperty(ApiFactory.API_URL_PROPERTY);
        server.stop();
        // Session.set is static, so without this the signed-in user would carry over into the next
        // test.
        Session.set(null);
    }

    /** Runs request through ApiHelper and returns what reached either callback. */
    private Object call(Observable<? extends Response<? extends BaseApiModel>> request) throws InterruptedException {
        result = null;
        @SuppressWarnings("unchecked")
        Observable<Response<BaseApiModel>> typed = (Observable<Response<BaseApiModel>>) request;
        ApiHelper.subscribeWithCallbacks(typed, body -> result = body, error -> result = error);
        // Up to 500 rounds of 10 ms, about five seconds. Each round gives the request time to
        // finish elsewhere and then runs whatever was posted to the paused main looper, where the
        // callbacks are delivered.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A timeout fails the test here instead of returning null to the caller.
        assertNotNull("no answer", result);
        return result;
    }

    @SuppressWarnings("unchecked")
    private <T> T ok(Observable<? extends Response<? extends BaseApiModel>> request) throws InterruptedException {
        Object answer = call(request);
        // Failures arrive through the error callback as ResponseException, so any other object is
        // taken as the success body.
        if (answer instanceof ResponseException) {
            // The message carries the error type, so a failing test shows which refusal came back.
            throw new AssertionError(((ResponseException) answer).getType() + ": " + answer);
        }
        // Unchecked because of erasure: a wrong T shows up as a ClassCastException where the
        // caller uses the result.
        return (T) answer;
    }

    private ResponseException refused(Observable<? extends Response<? extends BaseApiModel>> request) throws InterruptedException {
        // If the call succeeds instead, this cast fails, and so does the test.
        return (ResponseException) call(request);
    }

    /** Signs in with a token of the Facebook or Google sign-in stand-in. */
    private Session signIn(String token) throws InterruptedException {
        // The token prefix picks the slot: "local-google-" tokens go in the second AuthRequest
        // field and all others, such as "local-fb-42", go in the first; the third field is always
        // null.
        boolean google = token.startsWith("local-google-");
        AuthRequest request = new AuthRequest(google ? null : token, google ? token : null, null);
        Session session = ok(ApiFactory.getAuthApi().auth(new AuthRequestWrapper(request)));
        // Later calls in the test run as this user until Session.set is called again.
        Session.set(session);
        return session;
    }

    private BoxObject boxOf(int... skinIndexes) throws InterruptedException {
        // The type witness is needed because Java cannot infer ok's T through the chained
        // getSkins() call.
        List<SkinObject> catalogue = ApiTest.this.<SkinsObject>ok(ApiFactory.getAuthApi().getSkins()).getSkins();
        // A new box comes from initBox and only then gets its skins.
        BoxObject box = ok(ApiFactory.getAuthApi().initBox());
        List<SkinObject> chosen = new java.util.ArrayList<>();
        for (int index : skinIndexes) {
            // Indexes follow catalogue order, so boxOf(0, 2, 3) takes the first, third and fourth
            // skins; an index past the end throws IndexOutOfBoundsException.
            chosen.add(catalogue.get(index));
        }
        return ok(ApiFactory.getAuthApi().updateBoxSkins(box.getId(), new UpdateBoxSkinsRequest(chosen)));
    }

    @Test
    public void signInMakesAUserAndShowsItsProfile() throws Exception {
        Session session = signIn("local-fb-42");
        assertTrue(session.getSessionId().length() > 0);
        // login is a separate step after auth and sends this device's info; the user it returns is
        // checked below.
        LoginData login = ok(ApiFactory.getAuthApi().login(new DeviceInfo(MBApp.Companion.getApplication()),
                ApiFactory.withHeaders(new HashMap<>())));
        assertEquals(Long.valueOf(100), login.getUser().getBalanceAsString());
        assertEquals(11, login.getUser().getClientVersion());

        // Signing in again with no session active shows that the same token leads back to the same
        // user id.
        Session.set(null);
        signIn("local-fb-42");
        LoginData profile = ok(ApiFactory.getAuthApi().profile());
        assertEquals(login.getUser().getId(), profile.getUser().getId());
    }

    @Test
    public void boxesGetSkinsAPriceAndAnAvatar() throws Exception {
        signIn("local-fb-1");
        SkinsObject skins = ok(ApiFactory.getAuthApi().getSkins());
        // The tests index the catalogue up to 7, so a shorter catalogue would fail later with an
        // index error instead of here.
        assertTrue(skins.getSkins().size() >= 9);
        BoxObject box = boxOf(0, 2, 3);
        assertEquals(3, box.getSkins().size());
        // Expects 100 coins per skin, so three skins give 300.
        assertEquals(3 * 100, box.getPrice());
        // Catalogue index 2 was the second pick, so it is expected at box position 1: skins keep
        // the order they were sent in.
        assertEquals(skins.getSkins().get(2).getName(), box.getSkins().get(1).getName());

        ok(ApiFactory.getAuthApi().updateBoxAvatar(box.getId(), new UpdateBoxAvatarRequest("http://pic/1")));
        BoxObject again = ok(ApiFactory.getAuthApi().getBox(box.getId()));
        assertEquals("http://pic/1", again.getAvatarUrl());
        assertEquals(box.getPrice(), again.getPrice());
        // The share link must carry the box id in its "id" query parameter.
        assertEquals(box.getId(), android.net.Uri.parse(again.getLinkToShare()).getQueryParameter("id"));
    }

    @Test
    public void openingChargesThePriceAndRefusesAShortBalance() throws Exception {
        signIn("local-fb-2");
        BoxObject cheap = boxOf(0);
        OpenedBoxResponse opened = ok(ApiFactory.getAuthApi().openBox(cheap.getId()));
        // Expects a new user's 100 coins minus a one-skin box at 100, which leaves 0.
        assertEquals(100 - 100, opened.getBalanceAsString());
        assertEquals(100, opened.getOpening().getPrice());
        // With one skin in the box, the opening can only yield that skin, so its id is known in
        // advance.
        assertEquals(cheap.getSkins().get(0).getId(), opened.getOpening().getSkin().getId());

        BoxObject dear = boxOf(5, 6);
        // Two skins cost 200 against a balance that is now 0, so the open is expected to be
        // refused rather than charged.
        ResponseException refusal = refused(ApiFactory.getAuthApi().openBox(dear.getId()));
        assertTrue(refusal.isOfType(ResponseException.Companion.getINSUFFICIENT_BALANCE()));
    }

    @Test
    public void openingsAndReferralsArePagedByLastId() throws Exception {
        Session owner = signIn("local-fb-3");
        BoxObject box = boxOf(7);
        // ten friends' openings pay the owner 100 coins: two openings of their own
        for (int i = 0; i < 10; i++) {
            // Ten distinct tokens, local-google-40 to local-google-49, each sign in as a separate
            // user.
            signIn("local-google-" + (40 + i));
            ok(ApiFactory.getAuthApi().openBox(box.getId()));
        }
        // Switching back to the saved owner session needs no new sign-in.
        Session.set(owner);
        // 100 starting coins plus the 100 referral payment fund exactly these two openings, which
        // is why the profile check below expects a balance of 0.
        for (int i = 0; i < 2; i++) {
            ok(ApiFactory.getAuthApi().openBox(box.getId()));
        }
        // Paging starts at last id 0 with a page size of 1. The id of the last item seen is passed
        // back for the next page, and with two items only one is left for it, even with a limit of
        // 2.
        MyBoxesResponse first = ok(ApiFactory.getAuthApi().getMyBoxes(0, 1));
        assertEquals(1, first.getList().size());
        int lastId = Integer.parseInt(first.getList().get(0).getId());
        MyBoxesResponse second = ok(ApiFactory.getAuthApi().getMyBoxes(lastId, 2));
        assertEquals(1, second.getList().size());

        // The ten friends' openings are expected to show up as a single referral entry paying 100.
        HistoryReferrals referrals = ok(ApiFactory.getAuthApi().referral(0, 10));
        assertEquals(1, referrals.getList().size());
        assertEquals(100, referrals.getList().get(0).getPayment());
        // Referrals page by box id, so asking for entries after the only one must return an empty
        // page.
        int lastBox = Integer.parseInt(referrals.getList().get(0).getBox().getId());
        assertEquals(0, ApiTest.this.<HistoryReferrals>ok(ApiFactory.getAuthApi().referral(lastBox, 10)).getList().size());
        LoginData profile = ok(ApiFactory.getAuthApi().profile());
        assertEquals(Long.valueOf(0), profile.getUser().getBalanceAsString());
        // Expects ten events, the first of them a referral charge.
        assertEquals(10, profile.getEvents().size());
        assertEquals(EventData.Companion.getREFERRAL_CHARGED_EVENT_TYPE(), profile.getEvents().get(0).getType());
    }

    @Test
    public void uploadedFilesAreServedBack() throws Exception {
        signIn("local-fb-5");
        // Four distinct bytes, so the round trip can be compared exactly.
        byte[] picture = {1, 2, 3, 4};
        UrlObjectResponse uploaded = ok(ApiFactory.getSecondaryApi().uploadFile(
                RequestBody.create(MediaType.parse("image/png"), picture)));
        // Fetched with a plain OkHttpClient and no session, so the returned URL must work on its
        // own.
        okhttp3.Response download = new OkHttpClient().newCall(
                new Request.Builder().url(uploaded.getResult().getUrl()).build()).execute();
        assertEquals("image/png", download.header("Content-Type"));
        // Arrays.toString compares contents, since the two arrays are different objects.
        assertEquals(java.util.Arrays.toString(picture), java.util.Arrays.toString(download.body().bytes()));
    }

    @Test
    public void crashReportsAreKeptUnderTheirId() throws Exception {
        // A one-slot array lets the lambda write the answer back, because captured locals must be
        // effectively final.
        String[] answer = new String[1];
        CrashReporter reporter = CrashReporter.Companion.getOrCreateInstance();
        reporter.setEmailCallback(text -> answer[0] = text);
        CrashReportData data = new CrashReportData();
        data.put(ReportField.STACK_TRACE, "java.lang.IllegalStateException: boom");
        reporter.send(MBApp.Companion.getApplication(), data);
        // The same polling as in call: up to about five seconds on the paused main looper.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reset before the assertions so that the shared reporter is reset even when an assertion
        // below fails.
        reporter.reset();
        // The first report kept by this test's server is expected to get id 1, which is also the
        // key read back below.
        assertTrue(answer[0], answer[0].startsWith("ID:1\n"));
        assertTrue(server.crashReport("1").get("report").contains("boom"));
    }

    @Test
    public void failuresReachTheErrorCallbackAsResponseExceptions() throws Exception {
        signIn("local-fb-6");
        // A box with no skins, from initBox alone, is expected to be refused as INVALID_PURCHASE
        // when opened.
        BoxObject empty = ok(ApiFactory.getAuthApi().initBox());
        // an exception in a 200 body
        assertEquals("INVALID_PURCHASE", refused(ApiFactory.getAuthApi().openBox(empty.getId())).getType());
        // an HTTP error
        Session unknown = new Session();
        // A session id the server never issued; its refusal is expected to be classed as an
        // expired session.
        unknown.setSessionId("no-such-session");
        Session.set(unknown);
        assertTrue(refused(ApiFactory.getAuthApi().profile()).isSessionExpired());
        // a refused connection
        int closedPort;
        // Binding port 0 and closing the socket right away gives a port with nothing listening on
        // it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Replaces setUp's URL for the rest of this test; tearDown clears it.
        System.setProperty(ApiFactory.API_URL_PROPERTY, "http://127.0.0.1:" + closedPort + "/");
        assertEquals(ResponseException.Companion.getCONNECTION_PROBLEMS_EXCEPTION(),
                refused(ApiFactory.getAuthApi().profile()).getType());
    }
}
