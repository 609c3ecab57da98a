/*
 * Checks which screen MainActivity shows first. It is reached by signing in through LoginActivity
 * with the Intent the app was launched with. A shared box link opens the box ready to open. A
 * saved box restores its selected skins. A saved box id that fails to load leads to the items
 * list.
 */
package com.elmetec.skinhero.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.elmetec.skinhero.api.ApiFactory;
import com.elmetec.skinhero.models.BoxObject;
import com.elmetec.skinhero.ui.activities.MainActivity;
import com.elmetec.skinhero.ui.fragments.ChooseItemsFragment;
import com.elmetec.skinhero.ui.fragments.MyItemsFragment;
import com.elmetec.skinhero.ui.fragments.ReadyBoxFragment;
import com.elmetec.skinhero.ui.views.SkinsTableView;
import com.elmetec.skinhero.util.Preferences;

import org.junit.Test;

/** Job 3: MainActivity's first screen follows the saved box. */
public class MainActivityTest extends MainStackTest {

    @Test
    public void theSharedLinkOfABoxOpensItReadyToOpen() {
        // The box is made under another token, so the signed-in user opens a friend's box, not one
        // of their own.
        BoxObject box = as("local-fb-77", () -> boxOf(0, 3));
        // The VIEW intent of the box's link is LoginActivity's launch intent, and signInAndGoOn
        // starts the next activity with whatever intent LoginActivity passes on.
        MainActivity main = signInAndGoOn(new Intent(Intent.ACTION_VIEW, Uri.parse(box.getLinkToShare())));
        ReadyBoxFragment ready = awaitScreen(main, ReadyBoxFragment.class);
        // Only the ids are compared, because the fragment holds the box it loaded, not the test's
        // object.
        assertEquals(box.getId(), ready.getBoxObject().getId());
        BoxFlowTest.awaitPrice(main, "200");
    }

    @Test
    public void aSavedBoxAndItsSkinsAreRestoredAndABoxThatFailsLeadsToMyItems() {
        // Set first so the sign-in goes past the intro to the main screens.
        Preferences.put("first_box_created", true);
        MainActivity main = signInAndGoOn(new Intent());
        BoxObject mine = boxOf(1, 4);
        Preferences.put("saved_box", mine);
        Preferences.put("saved_skins", call(ApiFactory.getAuthApi().getSkins()));
        // A fresh MainActivity reads the saved box and skins from Preferences rather than from the
        // earlier instance.
        MainActivity restored = start(MainActivity.class, new Intent());
        SkinsTableView table = BoxFlowTest.awaitSkins(awaitScreen(restored, ChooseItemsFragment.class));
        assertTrue(table.getSkinViews().get(1).isSelected());
        assertTrue(table.getSkinViews().get(4).isSelected());
        assertFalse(table.getSkinViews().get(0).isSelected());
        BoxFlowTest.awaitPrice(restored, String.valueOf(mine.getPrice()));

        // The same restart with a saved box id whose box fails to load must land on
        // MyItemsFragment.
        Preferences.put("saved_box_id", "99999");
        awaitScreen(start(MainActivity.class, new Intent()), MyItemsFragment.class);
    }
}
