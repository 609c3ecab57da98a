/*
 * Checks the referral history. Eleven boxes of the signed-in user are each opened by a different
 * user, giving eleven referrals. They load ten at a time into a pager of one referral per page,
 * with a counter. The help button and the send-again share are also checked, and a user with no
 * referrals sees the empty state.
 */
package com.elmetec.skinhero.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elmetec.skinhero.ResourceIds;
import com.elmetec.skinhero.api.ApiFactory;
import com.elmetec.skinhero.models.BoxObject;
import com.elmetec.skinhero.ui.activities.MainActivity;
import com.elmetec.skinhero.ui.fragments.ChooseItemsFragment;
import com.elmetec.skinhero.ui.fragments.ReferralsFragment;
import com.elmetec.skinhero.util.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 6: the referrals, one a page, with their counter, help and send again; the empty state. */
public class ReferralsFragmentTest extends MainStackTest {

    @Test
    public void referralsArePagedCountedAndSentAgain() {
        MainActivity main = signedIn();
        List<BoxObject> boxes = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            boxes.add(boxOf(0));
        }
        for (int i = 0; i < 11; i++) {
            String box = boxes.get(i).getId();
            // Tokens 90 to 100 give eleven distinct openers, one for each box.
            as("local-fb-" + (90 + i), () -> call(ApiFactory.getAuthApi().openBox(box)));
        }
        openMenu(main, "History");
        ReferralsFragment referrals = awaitScreen(main, ReferralsFragment.class);
        // The first load stops at ten of the eleven, so the pages come in tens.
        await("the first page", () -> referrals.getAdapter().getItems().size() == 10);
        TextView counter = referrals.getView().findViewById(ResourceIds.Ids.counter);
        // The counter shows the current page and the count loaded so far, 1 of 10 here.
        assertEquals("1/10", counter.getText().toString());
        assertEquals(View.GONE, referrals.getView().findViewById(ResourceIds.Ids.emptyHistory).getVisibility());

        ViewPager pager = referrals.getView().findViewById(ResourceIds.Ids.historyPager);
        // Moving to page 7 of 10 makes the fragment ask for the next page, which adds the eleventh
        // referral.
        pager.setCurrentItem(6, false);
        await("the next page", () -> referrals.getAdapter().getItems().size() == 11);

        // The pager's first attached child; its help and send-again buttons are used below.
        View page = pager.getChildAt(0);
        page.findViewById(ResourceIds.Ids.buttonHelp).performClick();
        awaitLater("the help", () -> texts(main.getWindow().getDecorView()).contains("Send your box to friends to get coins"));
        page.findViewById(ResourceIds.Ids.sendAgainButton).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared link is built from the API's base URL, which is the stub server's URL here.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Open my box of skins: " + server.url() + "boxes?id="));
    }

    @Test
    public void noReferralsShowTheEmptyState() {
        MainActivity main = signedIn();
        openMenu(main, "History");
        ReferralsFragment referrals = awaitScreen(main, ReferralsFragment.class);
        await("the empty state", () -> referrals.getView().findViewById(ResourceIds.Ids.emptyHistory).getVisibility() == View.VISIBLE);
    }
}
