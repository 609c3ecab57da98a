package com.elmetec.skinhero.ui.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.elmetec.skinhero.ReferrerReceiver;
import com.elmetec.skinhero.models.BoxObject;
import com.elmetec.skinhero.models.LoginData;
import com.elmetec.skinhero.models.Session;
import com.elmetec.skinhero.models.UserProfile;
import com.elmetec.skinhero.ui.BoxOpenFragment;
import com.elmetec.skinhero.ui.ChooseItemsFragment;
import com.elmetec.skinhero.ui.HaveBoxScreen;
import com.elmetec.skinhero.ui.LoginScreen;
import com.elmetec.skinhero.ui.WebViewFragment;
import com.elmetec.skinhero.ui.cells.SkinCell;
import com.elmetec.skinhero.util.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Each job of LaunchActivity's screens, started from LaunchActivity against the stub backend. */
public class LaunchJobsTest extends LaunchTestBase {

    @Test
    public void signInWithFacebookSavesTheLoginAndGoesOnToChooseItems() {
        launchReturning();
        assertTrue(top() instanceof LoginScreen);
        signIn();
        waitForTop(ChooseItemsFragment.class);
        assertFalse(Session.get().getSessionId().isEmpty());
        assertEquals("Player 1", LoginData.getInstance().getUserName());
        assertEquals(Long.valueOf(100), UserProfile.Companion.getInstance().getBalanceAsString());
        assertEquals("login_type_facebook", Preferences.getString("login_type"));
    }

    @Test
    public void signInWithGoogleOpensTheBoxOfTheLaunchLink() throws Exception {
        String boxId = backendBox(null, "1", "2");
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("skinhero://box?id=" + boxId)));
        assertTrue(top() instanceof LoginScreen);
        click("Log in with Google");
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);
        waitForTop(BoxOpenFragment.class);
        assertEquals(boxId, Preferences.getObject("saved_box", BoxObject.class).getId());
        assertEquals("login_type_google", Preferences.getString("login_type"));
    }

    @Test
    public void theAgreementLinkOpensItsPage() {
        launchReturning();
        TextView agreement = (TextView) viewWithText("By logging in you accept the user agreement");
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        WebViewFragment page = waitForTop(WebViewFragment.class);
        assertEquals(server.url() + "agreement", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void aRefusedSignInShowsTheServersMessage() {
        launchReturning();
        click("Log in with Google");
        Intent forged = shadowOf(activity).getNextStartedActivityForResult().intent
                .putExtra("com.google.android.gms.auth.api.signin.local.ID_TOKEN", "forged");
        shadowOf(activity).receiveResult(forged, Activity.RESULT_OK, forged);
        waitFor("the refusal", () -> shows("Unknown sign-in token"));
        assertTrue(top() instanceof LoginScreen);
        assertTrue(shows("Log in with Google"));
        assertEquals("", Preferences.getString("login_type"));
    }

    @Test
    public void haveBoxScreenCreatesYourOwnBox() {
        launch(null);
        assertTrue(top() instanceof HaveBoxScreen);
        click("Got it");
        ChooseItemsFragment items = waitForTop(ChooseItemsFragment.class);
        waitFor("the skins", () -> !views(SkinCell.class).isEmpty());
        assertFalse(Preferences.getObject("saved_box", BoxObject.class).getId().isEmpty());
    }

    @Test
    public void haveBoxScreenTakesTheBoxOfTheInstallReferrer() throws Exception {
        String boxId = backendBox(null, "3");
        new ReferrerReceiver().onReceive(activityContext(), new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=share&utm_content=opening_" + boxId));
        launch(null);
        click("Got it");
        waitFor("the offer", () -> shows("You have a box"));
        click("OPEN");
        waitForTop(LoginScreen.class);
        signIn();
        waitForTop(BoxOpenFragment.class);
        assertEquals(boxId, Preferences.getObject("saved_box", BoxObject.class).getId());
    }
}
