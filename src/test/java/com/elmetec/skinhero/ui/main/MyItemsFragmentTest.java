/*
 * Walks through the opened-items list. The signed-in user's box is opened by twenty other users to
 * earn coins. The user then opens it three times, and the list must page to exactly those three
 * items. Rows are picked across a pause and resume, the picks are mailed through a chooser, and
 * the selection is cleared. Finally the create-box button returns to the box editor.
 */
package com.elmetec.skinhero.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.elmetec.skinhero.R;
import com.elmetec.skinhero.api.ApiFactory;
import com.elmetec.skinhero.models.BoxObject;
import com.elmetec.skinhero.models.OpenedBoxResponse;
import com.elmetec.skinhero.ui.activities.MainActivity;
import com.elmetec.skinhero.ui.adapter.StatefulListAdapter;
import com.elmetec.skinhero.ui.fragments.ChooseItemsFragment;
import com.elmetec.skinhero.ui.fragments.MyItemsFragment;
import com.elmetec.skinhero.util.Preferences;

import org.junit.Test;

/** Job 5: the opened items are listed, paged, selected and sent by e-mail. */
public class MyItemsFragmentTest extends MainStackTest {

    @Test
    public void openedItemsAreListedPagedAndSentByMail() {
        Preferences.put("first_box_created", true);
        MainActivity main = signInAndGoOn(new Intent());
        awaitScreen(main, ChooseItemsFragment.class);
        // A box of one skin, so every opening gives the same skin and every mailed line is the
        // same schema URL.
        BoxObject box = boxOf(0);
        // twenty friends' openings pay the 200 coins of two more openings
        for (int i = 0; i < 20; i++) {
            as("local-fb-" + (60 + i), () -> call(ApiFactory.getAuthApi().openBox(box.getId())));
        }
        String schema = "";
        for (int i = 0; i < 3; i++) {
            // Only the last schema URL is kept, which is enough because all three openings share
            // the one skin.
            schema = MainStackTest.<OpenedBoxResponse>call(ApiFactory.getAuthApi().openBox(box.getId())).getOpening().getSkin().getSchemaUrl();
        }
        openMenu(main, "My items");
        MyItemsFragment items = awaitScreen(main, MyItemsFragment.class);
        // the footer asks for the page after the last id, which is empty: paging ends with the three
        awaitLater("the last page", () -> items.getAdapter().getAdapterState() == StatefulListAdapter.AdapterState.ITEMS
                && !items.getAdapter().getFooterVisible() && !items.getAdapter().getLoading());
        // Exactly the three openings of this user; the friends' openings are not listed here.
        assertEquals(3, items.getAdapter().getItemCount());

        RecyclerView list = items.getView().findViewById(R.id.recyclerView);
        // a pick made before the user leaves goes with the rows reloaded on return
        list.getChildAt(1).performClick();
        // Pausing and resuming the latest activity makes the fragment reload its rows.
        controller.pause().resume();
        awaitLater("the reload", () -> items.getAdapter().getAdapterState() == StatefulListAdapter.AdapterState.ITEMS);
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        items.getView().findViewById(R.id.outputBoxButton).performClick();
        // The started activity is a chooser, and the mail intent is inside its EXTRA_INTENT.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The body is a heading followed by one schema URL for each selected item, each after a
        // blank line.
        assertEquals("Skins to output:\n\n" + schema + "\n\n" + schema, mail.getStringExtra(Intent.EXTRA_TEXT));
        // Sending empties the adapter's selection.
        assertTrue(items.getAdapter().getSelectedItems().isEmpty());
        // the selection is gone from the rows too: a new one mails only the new item
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The row's third child is its CheckBox; none may stay checked after sending.
            assertFalse(((CheckBox) ((ViewGroup) list.getChildAt(i)).getChildAt(2)).isChecked());
        }
        list.getChildAt(0).performClick();
        items.getView().findViewById(R.id.outputBoxButton).performClick();
        mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Skins to output:\n\n" + schema, mail.getStringExtra(Intent.EXTRA_TEXT));

        items.getView().findViewById(R.id.createBoxButton).performClick();
        awaitScreen(main, ChooseItemsFragment.class);
    }
}
