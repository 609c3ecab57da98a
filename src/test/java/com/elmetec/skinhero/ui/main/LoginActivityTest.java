/*
 * Checks LoginActivity's sign-in and routing. A first run goes to the intro, and a Facebook or
 * Google sign-in goes to MainActivity, storing the session and login type. A launch link's box id
 * is kept, the agreement link opens WebViewActivity, and a refused token shows the server's
 * message. Each test starts the activity through the inherited start helper and reads the
 * activities it started from its shadow.
 */
package com.elmetec.skinhero.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.elmetec.skinhero.R;
import com.elmetec.skinhero.models.LoginData;
import com.elmetec.skinhero.models.Session;
import com.elmetec.skinhero.models.UserProfile;
import com.elmetec.skinhero.ui.activities.IntroActivity;
import com.elmetec.skinhero.ui.activities.LoginActivity;
import com.elmetec.skinhero.ui.activities.MainActivity;
import com.elmetec.skinhero.ui.activities.WebViewActivity;
import com.elmetec.skinhero.util.Preferences;
import com.facebook.AccessToken;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;

/** Job 1: LoginActivity signs in, keeps a box id from the launch link and picks the next screen. */
public class LoginActivityTest extends MainStackTest {

    @Test
    public void theFirstRunOpensTheIntroThenFacebookSignInOpensMainAndSignsInAgainByTheSavedType() {
        // With first_box_created not set, the activity starts the intro.
        LoginActivity first = start(LoginActivity.class, new Intent());
        assertEquals(IntroActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // Once first_box_created is true, the sign-in buttons show instead.
        Preferences.put("first_box_created", true);
        LoginActivity login = start(LoginActivity.class, new Intent());
        assertShows(login, "Log in with Facebook");
        assertEquals(MainActivity.class.getName(), signInWithFacebook(login).getComponent().getClassName());
        // Sign-in leaves a session id, a login type of login_type_facebook, a balance of 100, and
        // the same user id in LoginData and UserProfile.
        assertNotNull(Session.get().getSessionId());
        assertEquals("login_type_facebook", Preferences.getString("login_type"));
        assertEquals(Long.valueOf(100), LoginData.getInstance().getUser().getBalanceAsString());
        assertEquals(LoginData.getInstance().getUser().getId(), UserProfile.Companion.getInstance().getId());

        // With the login type saved, a new start signs in again without a tap and goes to
        // MainActivity.
        LoginActivity again = start(LoginActivity.class, new Intent());
        assertEquals(MainActivity.class.getName(), awaitStarted(again).getComponent().getClassName());
    }

    @Test
    public void googleSignInDeliversItsAccountThroughTheActivityResult() {
        Preferences.put("first_box_created", true);
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.googleLoginButton).performClick();
        Intent signIn = awaitStarted(login);
        // The started sign-in intent is fed back as its own result data with RESULT_OK.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, signIn);
        assertEquals(MainActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        assertEquals("login_type_google", Preferences.getString("login_type"));
        assertNotNull(LoginData.getInstance().getUser().getId());
    }

    @Test
    public void aBoxIdFromTheLaunchLinkIsKeptAndSkipsTheIntro() {
        // A box id in the launch link sends a first run to MainActivity after sign-in, without
        // first_box_created, and the id is stored as saved_box_id.
        LoginActivity login = start(LoginActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://skinhero.example/box?id=17")));
        assertEquals(MainActivity.class.getName(), signInWithFacebook(login).getComponent().getClassName());
        assertEquals("17", Preferences.getString("saved_box_id"));
    }

    @Test
    public void theAgreementLinkOpensTheAgreementPage() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        TextView agreement = login.findViewById(R.id.agreementTextView);
        Spanned text = (Spanned) agreement.getText();
        // The first clickable span in the agreement text is clicked directly.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agreement);
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("/agreement"));
    }

    @Test
    public void aRefusedSignInShowsTheServerMessageAndTheButtons() {
        // A token that has not expired but that the backend does not know, together with a saved
        // Facebook login type, makes the activity try to sign in on its own.
        AccessToken.setCurrentAccessToken(new AccessToken("not-a-local-token", "local", "1", null, null, null,
                new Date(System.currentTimeMillis() + 100000), null, null));
        Preferences.put("login_type", "login_type_facebook");
        LoginActivity login = start(LoginActivity.class, new Intent());
        await("the message", () -> texts(login.getWindow().getDecorView()).contains("Unknown sign-in token"));
        assertShows(login, "Log in with Google");
        // After the refusal both buttons show and the saved login type is cleared to an empty
        // string.
        assertEquals("", Preferences.getString("login_type"));
    }
}
