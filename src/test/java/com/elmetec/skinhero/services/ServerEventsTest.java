/*
 * Queues events on the stub backend for the signed-in user, has MainActivity fetch the profile
 * again and reads the AlertDialogs that follow, in order. Most event types show a fixed message,
 * type 100 shows the event's own text, and a ban starts SupportActivity with the user's id instead
 * of showing a dialog.
 */
package com.elmetec.skinhero.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.elmetec.skinhero.R;
import com.elmetec.skinhero.ResourceIds.Ids;
import com.elmetec.skinhero.ui.activities.MainActivity;
import com.elmetec.skinhero.ui.activities.SupportActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Events the backend hands over with a profile: EventNotifier's dialogs, and a ban reaching the ban screen. */
public class ServerEventsTest extends ServicesTestBase {

    @Test
    public void anEventQueuedBeforeSignInShowsOnTheFirstProfileRefresh() throws Exception {
        // The first sign-in creates the user the event is queued for; the second supplies the
        // intent MainActivity starts with.
        signIn();
        server.addEvent(userId(), 3, 2000, "referral");
        // the window has its focus before the first profile answer lands, as on a device
        Robolectric.buildActivity(MainActivity.class, signIn()).create().start().postCreate(null).visible()
                .windowFocusChanged(true).resume();
        // Exactly one dialog: the queued event shows once and nothing else pops up.
        await(() -> ShadowDialog.getShownDialogs().size() == 1);
        assertEquals("A friend joined with your invite: you got 20 coins.",
                shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getMessage().toString());
    }

    @Test
    public void profileEventsShowAsDialogsAndABanOpensTheBanScreen() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, signIn());
        // Focus is given before any event is queued, as on a device.
        MainActivity activity = main.setup().windowFocusChanged(true).get();
        await(() -> activity.getBalanceView() != null && activity.getBalanceView().getAlpha() == 1f);
        String id = userId();
        server.addEvent(id, 4, 0, "first login");
        server.addEvent(id, 3, 2000, "referral");
        server.addEvent(id, 2, 2500, "offer");
        server.addEvent(id, 5, 1000, "referral charged");
        server.addEvent(id, 6, 0, "invalid");
        // a withdrawal has no text of its own
        server.addEvent(id, 1, 0, null);
        server.addEvent(id, 100, 0, "Maintenance tonight");
        server.addEvent(id, 8, 0, "banned");
        // Pausing and resuming makes MainActivity fetch the profile again, which brings all eight
        // queued events.
        main.pause().resume();

        List<String> messages = new ArrayList<>();
        // Eight events, six dialogs: type 5 shows none and type 8 opens the ban screen instead.
        await(() -> ShadowDialog.getShownDialogs().size() == 6);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            messages.add(shadowOf((AlertDialog) dialog).getMessage().toString());
        }
        // The dialogs follow the queue order, with the type 5 and type 8 events left out.
        assertEquals(Arrays.asList(
                "Welcome! You joined by invitation and got 20 coins.",
                "A friend joined with your invite: you got 20 coins.",
                "Offer completed: you got 20 coins.",
                "This account is not valid. Please contact support.",
                "Your skin is on its way.",
                "Maintenance tonight"), messages);

        // Waits for the SupportActivity start among all intents the app has started, skipping the
        // rest.
        Intent ban = nextStarted(SupportActivity.class);
        assertTrue(ban.getBooleanExtra("is_banned", false));
        assertEquals(id, ban.getStringExtra("ban_user_id"));
        // Built from the ban intent, the support screen takes the ban string as its title.
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class, ban).setup().get();
        assertEquals(activity.getString(R.string.event_banned),
                ((TextView) support.findViewById(Ids.titleTextView)).getText().toString());
    }
}
