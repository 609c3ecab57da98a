/*
 * Covers the support screen and MainActivity's drawer. Support is opened after the cached profile
 * is dropped, so it must read the profile back from preferences. It shows the coins help dialog
 * and mails a report. Every drawer entry is driven in turn, ending with log out, which must clear
 * the saved sign-in state. Resuming the activity refreshes the balance after a friend's opening.
 */
package com.elmetec.skinhero.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elmetec.skinhero.R;
import com.elmetec.skinhero.ResourceIds;
import com.elmetec.skinhero.api.ApiFactory;
import com.elmetec.skinhero.models.BoxObject;
import com.elmetec.skinhero.models.LoginData;
import com.elmetec.skinhero.models.Session;
import com.elmetec.skinhero.models.UserProfile;
import com.elmetec.skinhero.ui.activities.LoginActivity;
import com.elmetec.skinhero.ui.activities.MainActivity;
import com.elmetec.skinhero.ui.activities.SupportActivity;
import com.elmetec.skinhero.ui.activities.WebViewActivity;
import com.elmetec.skinhero.ui.fragments.ChooseItemsFragment;
import com.elmetec.skinhero.ui.fragments.MyItemsFragment;
import com.elmetec.skinhero.ui.fragments.ReferralsFragment;
import com.elmetec.skinhero.util.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 7 and 8: SupportFragment's normal mode, and MainActivity's drawer, balance and resume. */
public class SupportAndDrawerTest extends MainStackTest {

    @Test
    public void supportShowsTheCoinsInformationAndMailsTheHelpReportAfterARestart() throws Exception {
        MainActivity main = signedIn();
        // Read before the cache is dropped, to compare with the mail subject later.
        String userId = LoginData.getInstance().getUser().getId();
        // a new process: the saved profile is read back from the preferences
        java.lang.reflect.Field cached = UserProfile.class.getDeclaredField("profileInstance");
        cached.setAccessible(true);
        // Setting the static field to null means the next profile read cannot use the in-memory
        // copy.
        cached.set(null, null);

        openMenu(main, "Support");
        // The drawer only records the SupportActivity intent; the test starts it itself with that
        // intent.
        SupportActivity support = start(SupportActivity.class, awaitStarted(main));
        support.findViewById(ResourceIds.Ids.didntGetCoinsButton).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        // The dialog's own window is searched, because assertShows only sees the activity's
        // window.
        assertTrue(texts(info.getWindow().getDecorView()).toString(), texts(info.getWindow().getDecorView()).contains("I didn't get my coins"));
        info.dismiss();

        ((EditText) support.findViewById(ResourceIds.Ids.helpEditText)).setText("Where are my coins?");
        support.findViewById(ResourceIds.Ids.helpButton).performClick();
        // The support mail comes wrapped in a chooser, like the other mails.
        Intent mail = awaitStarted(support).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Support request from user " + userId, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith("Where are my coins?"));
    }

    @Test
    public void theDrawerOpensEachScreenAndLogsOut() {
        MainActivity main = signedIn();
        // The drawer list's first row is its header; every TextView in it must have white text.
        ViewGroup header = (ViewGroup) ((ViewGroup) main.findViewById(R.id.menuRecycler)).getChildAt(0);
        for (int i = 0; i < header.getChildCount(); i++) {
            if (header.getChildAt(i) instanceof TextView) {
                assertEquals(Color.WHITE, ((TextView) header.getChildAt(i)).getCurrentTextColor());
            }
        }
        openMenu(main, "My items");
        awaitScreen(main, MyItemsFragment.class);
        openMenu(main, "History");
        ReferralsFragment referrals = awaitScreen(main, ReferralsFragment.class);
        // its pages load outside the fragment's requests: leaving before they arrive is not this test's
        await("the referrals", () -> referrals.getView().findViewById(ResourceIds.Ids.emptyHistory).getVisibility() == android.view.View.VISIBLE);
        openMenu(main, "Create box");
        awaitScreen(main, ChooseItemsFragment.class);
        openMenu(main, "Get coins");
        // The menu entry and the balance view both ask for offers, and the stub server has none.
        BoxFlowTest.assertOffersAsked(main, "No offers are available right now");
        main.getBalanceView().performClick();
        BoxFlowTest.assertOffersAsked(main, "No offers are available right now");
        openMenu(main, "Support");
        // Each check consumes one started intent, so the next check sees only the following start.
        assertEquals(SupportActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        openMenu(main, "User agreement");
        Intent agreement = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(agreement.getStringExtra("url").endsWith("/agreement"));
        openMenu(main, "Privacy policy");
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith("/privacy-policy"));

        // A saved box id is planted so the check below proves log out clears it.
        Preferences.put("saved_box_id", "5");
        openMenu(main, "Log out");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // After log out, the stored values read back as empty strings rather than missing, and the
        // session keeps an empty id.
        assertEquals("", Preferences.getString("login_type"));
        assertEquals("", Preferences.getString("saved_box_id"));
        assertEquals("", Session.get().getSessionId());
        assertNull(LoginData.getInstance().getUser());
    }

    @Test
    public void onResumeTheProfileIsRefreshedAndItsEventsHandedOn() {
        MainActivity main = signedIn();
        // Index 11, the twelfth skin of the catalogue.
        BoxObject box = boxOf(12 - 1);
        as("local-fb-95", () -> call(ApiFactory.getAuthApi().openBox(box.getId())));
        // Clearing the log means only events logged after the resume can match.
        org.robolectric.shadows.ShadowLog.clear();
        // Window focus is given after resume, matching what a real return to the screen would do.
        controller.pause().resume().windowFocusChanged(true);
        // The test expects 100 coins plus a tenth of the box price, so a box priced 200 would show
        // 120.
        String balance = String.valueOf(100 + box.getPrice() / 10);
        await("the balance", () -> balance.equals(main.getBalanceTextView().getText().toString()));
        await("the event", () -> org.robolectric.shadows.ShadowLog.getLogs().stream()
                .anyMatch(item -> item.msg.contains("REFERRAL_CHARGED_EVENT")));
    }
}
