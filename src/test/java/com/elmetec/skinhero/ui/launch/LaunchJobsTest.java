/*
 * Runs each job of LaunchActivity's screens end to end against the stub backend, using
 * LaunchTestBase's helpers to launch, click, wait for a fragment on top and read the texts shown.
 * The jobs are: sign-in by Facebook or Google, the agreement link, the have-box tutorial through
 * choosing items and a logo, opening, sharing and recreating a box, my boxes, referral history,
 * the drawer, feedback, logout and profile refreshes. Many tests first set up state straight on
 * the backend (sessions, boxes, openings) and then check the screen, Preferences and what the
 * server holds.
 */
package com.elmetec.skinhero.ui.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.elmetec.skinhero.ReferrerReceiver;
import com.elmetec.skinhero.models.BoxObject;
import com.elmetec.skinhero.models.LoginData;
import com.elmetec.skinhero.models.Session;
import com.elmetec.skinhero.models.UserProfile;
import com.elmetec.skinhero.ui.BoxOpenFragment;
import com.elmetec.skinhero.ui.ChooseItemsFragment;
import com.elmetec.skinhero.ui.ChooseLogoFragment;
import com.elmetec.skinhero.ui.FeedbackUi;
import com.elmetec.skinhero.ui.ReferralHistoryFragment;
import com.elmetec.skinhero.ui.cells.ItemView;
import com.elmetec.skinhero.util.AppConstants;
import com.elmetec.skinhero.ui.MyBoxesFragment;
import com.elmetec.skinhero.ui.HaveBoxScreen;
import com.elmetec.skinhero.ui.LoginScreen;
import com.elmetec.skinhero.ui.WebViewFragment;
import com.elmetec.skinhero.ui.activities.SupportActivity;
import com.elmetec.skinhero.ui.cells.SkinCell;
import com.elmetec.skinhero.util.Preferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Each job of LaunchActivity's screens, started from LaunchActivity against the stub backend. */
public class LaunchJobsTest extends LaunchTestBase {

    @Test
    public void signInWithFacebookSavesTheLoginAndGoesOnToChooseItems() {
        // launchReturning starts on LoginScreen rather than the have-box intro, as the next line
        // checks.
        launchReturning();
        assertTrue(top() instanceof LoginScreen);
        signIn();
        waitForTop(ChooseItemsFragment.class);
        // After sign-in the session has an id and the stub's first user, Player 1, starts with 100
        // coins.
        assertFalse(Session.get().getSessionId().isEmpty());
        assertEquals("Player 1", LoginData.getInstance().getUserName());
        assertEquals(Long.valueOf(100), UserProfile.Companion.getInstance().getBalanceAsString());
        assertEquals("login_type_facebook", Preferences.getString("login_type"));
    }

    @Test
    public void signInWithGoogleOpensTheBoxOfTheLaunchLink() throws Exception {
        // A backend box with skins 1 and 2; its share link becomes the VIEW intent LaunchActivity
        // starts with.
        String boxId = backendBox(null, "1", "2");
        String link = field(backend("GET", "boxes/" + boxId, null, null), "linkToShare");
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertTrue(top() instanceof LoginScreen);
        click("Log in with Google");
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-in request comes back with RESULT_OK and its own intent as the result data.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);
        waitForTop(BoxOpenFragment.class);
        // The box from the launch link is the one saved and opened after sign-in.
        assertEquals(boxId, Preferences.getObject("saved_box", BoxObject.class).getId());
        assertEquals("login_type_google", Preferences.getString("login_type"));
    }

    @Test
    public void theAgreementLinkOpensItsPage() {
        launchReturning();
        TextView agreement = (TextView) viewWithText("By logging in you accept the user agreement");
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        WebViewFragment page = waitForTop(WebViewFragment.class);
        // The page URL is the server URL plus 'agreement', so it follows the stub's port.
        assertEquals(server.url() + "agreement", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void aRefusedSignInShowsTheServersMessage() {
        launchReturning();
        click("Log in with Google");
        // The returned sign-in data carries ID_TOKEN 'forged', which the stub refuses with
        // 'Unknown sign-in token'.
        Intent forged = shadowOf(activity).getNextStartedActivityForResult().intent
                .putExtra("com.google.android.gms.auth.api.signin.local.ID_TOKEN", "forged");
        shadowOf(activity).receiveResult(forged, Activity.RESULT_OK, forged);
        waitFor("the refusal", () -> shows("Unknown sign-in token"));
        assertTrue(top() instanceof LoginScreen);
        assertTrue(shows("Log in with Google"));
        // A refused sign-in stores no login type and stays on LoginScreen.
        assertEquals("", Preferences.getString("login_type"));
    }

    @Test
    public void haveBoxScreenCreatesYourOwnBox() {
        // launch(null) with nothing stored opens the have-box intro.
        launch(null);
        assertTrue(top() instanceof HaveBoxScreen);
        click("Got it");
        ChooseItemsFragment items = waitForTop(ChooseItemsFragment.class);
        waitFor("the skins", () -> !views(SkinCell.class).isEmpty());
        // A box already exists and is saved once the skins are listed, before any skin is picked.
        assertFalse(Preferences.getObject("saved_box", BoxObject.class).getId().isEmpty());
    }

    @Test
    public void haveBoxScreenTakesTheBoxOfTheInstallReferrer() throws Exception {
        String boxId = backendBox(null, "3");
        // Calling the receiver directly stores the referrer's box id before launch, just as the
        // broadcast does in ReferrerTest.
        new ReferrerReceiver().onReceive(activityContext(), new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=share&utm_content=opening_" + boxId));
        launch(null);
        click("Got it");
        // With a referrer stored, the intro offers that box; opening it needs a sign-in first.
        waitFor("the offer", () -> shows("You have a box"));
        click("OPEN");
        waitForTop(LoginScreen.class);
        signIn();
        waitForTop(BoxOpenFragment.class);
        assertEquals(boxId, Preferences.getObject("saved_box", BoxObject.class).getId());
    }

    /** The tutorial up to ChooseLogoFragment, with the first skin in the box. */
    private ChooseLogoFragment toChooseLogo() {
        launch(null);
        click("Got it");
        waitForTop(ChooseItemsFragment.class);
        waitFor("the skins", () -> !views(SkinCell.class).isEmpty());
        views(SkinCell.class).get(0).performClick();
        // One skin gives a price of 100 coins.
        assertTrue(shows("Price: 100 coins"));
        // Waits until the server's box holds the skin before Next, so the next screen works on the
        // saved box.
        waitFor("the box on the server", () -> savedBox().getSkins().size() == 1);
        click("Next");
        return waitForTop(ChooseLogoFragment.class);
    }

    @Test
    public void chooseItemsUpdatesTheBoxAndThePriceWithEachSelection() throws Exception {
        launch(null);
        click("Got it");
        waitForTop(ChooseItemsFragment.class);
        // More than two cells, so index 2 exists.
        waitFor("the skins", () -> views(SkinCell.class).size() > 2);
        views(SkinCell.class).get(0).performClick();
        views(SkinCell.class).get(2).performClick();
        // Cells 0 and 2, skins 1 and 3 on the server, make 200 coins: 100 each at these prices.
        assertTrue(texts().toString(), shows("Price: 200 coins"));
        waitFor("the box on the server", () -> savedBox().getSkins().size() == 2);
        // Read back from the backend to confirm that the selection reached the server and not just
        // the screen.
        String box = backend("GET", "boxes/" + savedBox().getId(), null, null);
        assertTrue(box, box.contains("\"id\":\"1\"") && box.contains("\"id\":\"3\""));
        click("Next");
        waitForTop(ChooseLogoFragment.class);
    }

    @Test
    public void chooseLogoUploadsThePickedImageAsTheBoxAvatar() throws Exception {
        toChooseLogo();
        click("Load logo");
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A 40x30 PNG is served for a content Uri and returned as the picker's result, so the app
        // reads a real image through the resolver.
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri logo = Uri.parse("content://com.example.photos/logo.png");
        shadowOf(activity.getContentResolver()).registerInputStream(logo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(logo));
        // The avatar URL moves under the server's files/ path once the upload is done.
        waitFor("the avatar", () -> savedBox().getAvatarUrl().startsWith(server.url() + "files/"));
        String box = backend("GET", "boxes/" + savedBox().getId(), null, null);
        assertEquals(savedBox().getAvatarUrl(), field(box, "avatarUrl"));
        // Fetching the avatar URL shows that the stored file is served as PNG.
        assertEquals("image/png", new URL(savedBox().getAvatarUrl()).openConnection().getContentType());
        String boxId = savedBox().getId();
        click("Next");
        waitForTop(LoginScreen.class);
        // Next without a sign-in keeps the box id and clears the first-box flag, so the default
        // true passed below is not what comes back.
        assertEquals(boxId, Preferences.getString("saved_box_id"));
        assertFalse(Preferences.getBoolean("first_box_created", true));
        // BoxOpenFragment asks the same price for the box as ChooseItemsFragment showed
        signIn();
        waitForTop(BoxOpenFragment.class);
        assertTrue(texts().toString(), shows("Price: 100 coins"));
    }

    @Test
    public void boxOpenChargesTheBalanceAndOffersTheWonSkin() throws Exception {
        // Skin 1 costs 100 and the new user has 100, so opening takes the balance to 0.
        signedInOnBox(backendBox(null, "1"));
        assertTrue(texts().toString(), shows("Price: 100 coins"));
        assertTrue(shows("100"));
        click("Open");
        waitFor("the won skin", () -> shows("Congratulations! You got this item"));
        waitFor("the new balance", () -> shows("0"));
        click("Take");
        waitForTop(MyBoxesFragment.class);
        // Taking the prize clears the saved box id.
        assertEquals("", Preferences.getString("saved_box_id"));
    }

    @Test
    public void boxOpenWithAShortBalanceOffersCoins() throws Exception {
        // Skins 6 and 7 cost more than the starting 100 coins, so opening is refused.
        signedInOnBox(backendBox(null, "6", "7"));
        click("Open");
        waitFor("the refusal", () -> shows("Not enough coins"));
        boolean offers = activity.getOfferManager().getTapjoyProvider().isAvailable();
        click("GET COINS");
        // The no-offers message shows exactly when Tapjoy is unavailable, whichever the stub
        // gives.
        assertEquals(!offers, shows("No offers are available right now"));
        assertTrue(top() instanceof BoxOpenFragment);
    }

    @Test
    public void boxOpenSendsItsLinkToAFriendAndRecreates() throws Exception {
        String boxId = backendBox(null, "2");
        signedInOnBox(boxId);
        click("Send to a friend");
        waitFor("the dialog", () -> shows("OK"));
        click("OK");
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the box link on the stub server.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.url() + "boxes?id=" + boxId));
        click("Create a new box");
        waitFor("the warning", () -> shows("CONFIRM"));
        click("CONFIRM");
        waitForTop(ChooseItemsFragment.class);
        // The old box is replaced by a new one with a different id.
        waitFor("a new box", () -> !savedBox().getId().isEmpty() && !boxId.equals(savedBox().getId()));
    }

    @Test
    public void myBoxesPagesTheWonItemsAndSendsTheSelectedByMail() throws Exception {
        String session = backendSession(localFacebookToken());
        String box = backendBox(session, "1");
        // twenty friends' openings pay the 200 coins of two more openings
        openedByFriends(box, 20);
        // Three openings, each 100 coins: one paid from the starting 100 and two from the friends'
        // 200, giving three won items.
        for (int i = 0; i < 3; i++) {
            backend("POST", "boxes/" + box + "/open", session, "{}");
        }
        launchReturning();
        signIn();
        openMenu("My items");
        waitForTop(MyBoxesFragment.class);
        waitFor("the won items", () -> views(ItemView.class).size() == 3);
        views(ItemView.class).get(0).performClick();
        views(ItemView.class).get(2).performClick();
        click("Output");
        click("OK");
        Intent mail = chosen();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Splitting on the skins URL gives 3 parts when the text holds two skin links, one per
        // selected item (0 and 2).
        assertEquals(3, mail.getStringExtra(Intent.EXTRA_TEXT).split(server.url() + "skins/").length);
        click("Create box");
        waitForTop(ChooseItemsFragment.class);
    }

    @Test
    public void referralHistoryShowsTheReferralsWithACounterAndSharesAgain() throws Exception {
        String session = backendSession(localFacebookToken());
        String box = backendBox(session, "1");
        // A second user, signed in with a Google token, opens the box once: one referral for its
        // owner.
        backend("POST", "boxes/" + box + "/open", backendSession("local-google-7"), "{}");
        launchReturning();
        signIn();
        openMenu("History");
        waitForTop(ReferralHistoryFragment.class);
        waitFor("the counter", () -> shows("1/1"));
        assertFalse(shows("No history yet"));
        click("Send again");
        assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).endsWith(server.url() + "boxes?id=" + box));
    }

    @Test
    public void referralHistorySharesAgainFromAPageKeptAfterAClear() throws Exception {
        String box = backendBox(backendSession(localFacebookToken()), "1");
        backend("POST", "boxes/" + box + "/open", backendSession("local-google-7"), "{}");
        launchReturning();
        signIn();
        openMenu("History");
        ReferralHistoryFragment history = waitForTop(ReferralHistoryFragment.class);
        waitFor("the counter", () -> shows("1/1"));
        // With the adapter emptied, Send again must still share the box link, which the page kept
        // after the clear.
        history.adapter.clear();
        click("Send again");
        assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).endsWith(server.url() + "boxes?id=" + box));
    }

    @Test
    public void referralHistoryWithoutReferralsShowsTheEmptyState() {
        launchReturning();
        signIn();
        openMenu("History");
        waitFor("the empty state", () -> shows("No history yet"));
    }

    @Test
    public void theDrawerShowsTheProfileAndOpensThePages() {
        launchReturning();
        signIn();
        waitForTop(ChooseItemsFragment.class);
        // On this screen the action bar's back button opens the side drawer.
        top().getActionBar().getButtonBack().performClick();
        waitFor("the profile", () -> shows("Player 1"));
        // The profile name is drawn white in the drawer.
        assertEquals(Color.WHITE, ((TextView) viewWithText("Player 1")).getCurrentTextColor());
        click("User agreement");
        WebViewFragment page = waitForTop(WebViewFragment.class);
        assertEquals(server.url() + "agreement", shadowOf(page.webView).getLastLoadedUrl());
        // Back from the page returns to the item choice.
        activity.onBackPressed();
        waitForTop(ChooseItemsFragment.class);
        openMenu("Privacy policy");
        page = waitForTop(WebViewFragment.class);
        assertEquals(server.url() + "privacy-policy", shadowOf(page.webView).getLastLoadedUrl());
        activity.onBackPressed();
        waitForTop(ChooseItemsFragment.class);
        boolean offers = activity.getOfferManager().getTapjoyProvider().isAvailable();
        top().getActionBar().getButtonBack().performClick();
        waitFor("the drawer", () -> shows("Get coins"));
        click("Get coins");
        // without offers the drawer stays open (its message goes to the focused view, if any)
        assertEquals(!offers, activity.sideMenu.getVisibility() == View.VISIBLE);
    }

    @Test
    public void feedbackExplainsMissingCoinsAndMailsTheHelpReport() {
        launchReturning();
        signIn();
        openMenu("Support");
        waitForTop(FeedbackUi.class);
        click("I didn't get my coins");
        assertTrue(shows("Coins for an offer can take up to 24 hours to arrive. If they still have not arrived, write to us below."));
        click("OK");
        views(EditText.class).get(0).setText("Where are my coins?");
        click("Send");
        Intent mail = chosen();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(AppConstants.Companion.getSupportEmail(), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // User 1 is the stub's first user, named in the subject.
        assertEquals("Support request from user 1", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Where are my coins?", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logoutClearsTheLoginAndReturnsToLoginScreen() throws Exception {
        signedInOnBox(backendBox(null, "1"));
        openMenu("Log out");
        waitForTop(LoginScreen.class);
        // Logout leaves only LoginScreen on the fragment stack.
        assertEquals(1, activity.mainContent.getFragmentStack().size());
        // The session may be gone entirely or only emptied.
        assertTrue(Session.get() == null || Session.get().getSessionId().isEmpty());
        assertEquals(null, LoginData.getInstance().getUser());
        assertEquals("", Preferences.getString("saved_box_id"));
        assertEquals("", Preferences.getString("login_type"));
        assertTrue(shows("Log in with Facebook"));
    }

    @Test
    public void aBalanceChangeReachesTheScreensThatShowIt() throws Exception {
        String session = backendSession(localFacebookToken());
        String box = backendBox(session, "1");
        launchReturning();
        signIn();
        waitForTop(ChooseItemsFragment.class);
        assertTrue(shows("100"));
        // Another user opening the box adds 10 coins for its owner: 100 becomes 110.
        backend("POST", "boxes/" + box + "/open", backendSession("local-google-8"), "{}");
        // Pausing and resuming makes the screen fetch the profile again, which brings the new
        // balance.
        controller.pause().resume();
        waitFor("the new balance", () -> shows("110"));
    }

    @Test
    public void aBanOnAProfileRefreshOpensTheBanScreen() {
        launchReturning();
        signIn();
        waitForTop(ChooseItemsFragment.class);
        server.addEvent(LoginData.getInstance().getUser().getId(), 8, 0, "banned");
        // Focus first, as in ServerEventsTest; then pause and resume fetch the profile that
        // carries the ban.
        controller.windowFocusChanged(true).pause().resume();
        Intent[] ban = new Intent[1];
        waitFor("the ban screen", () -> {
            // Drains the application's started intents until a SupportActivity start turns up;
            // other intents are dropped.
            for (Intent next; ban[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                ban[0] = SupportActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return ban[0] != null;
        });
        assertTrue(ban[0].getBooleanExtra("is_banned", false));
    }
}
