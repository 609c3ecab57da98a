/*
 * Drives the intro and MainActivity through choosing skins, picking a logo and opening a box,
 * using the launch and polling helpers it inherits. awaitSkins and awaitPrice wait on the skin
 * table and on the price text. One test takes a logo pick through a failed file and a real PNG,
 * and then pays for the box. Another reaches a ready box from a launch link and checks the refusal
 * on a short balance, the share text and the recreate confirmation.
 */
package com.elmetec.skinhero.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.elmetec.skinhero.R;
import com.elmetec.skinhero.ResourceIds;
import com.elmetec.skinhero.models.BoxObject;
import com.elmetec.skinhero.ui.activities.IntroActivity;
import com.elmetec.skinhero.ui.activities.MainActivity;
import com.elmetec.skinhero.ui.fragments.ChooseItemsFragment;
import com.elmetec.skinhero.ui.fragments.ChooseLogoFragment;
import com.elmetec.skinhero.ui.fragments.ReadyBoxFragment;
import com.elmetec.skinhero.ui.views.SkinsTableView;
import com.elmetec.skinhero.util.ImagePicker;
import com.elmetec.skinhero.util.Preferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Jobs 2 and 4: from the intro, and in MainActivity, a box is chosen, given a logo and opened. */
public class BoxFlowTest extends MainStackTest {

    /**
     * The table counts as loaded once it is visible and its skins list is non-null; an empty list
     * passes too.
     */
    static SkinsTableView awaitSkins(ChooseItemsFragment choose) {
        SkinsTableView table = choose.getView().findViewById(R.id.skinsTableRow);
        await("the skins", () -> table.getVisibility() == View.VISIBLE && table.getSkins() != null);
        return table;
    }

    static void awaitPrice(Activity activity, String price) {
        // Waits for the whole text, for example "Price: 100 coins" when price is "100".
        await("price " + price, () -> texts(activity.getWindow().getDecorView()).contains("Price: " + price + " coins"));
    }

    @Test
    public void theIntroOpensTheSkinChoiceAfterSignIn() {
        IntroActivity intro = signInAndGoOn(new Intent());
        intro.findViewById(ResourceIds.Ids.nextButton).performClick();
        awaitSkins(awaitScreen(intro, ChooseItemsFragment.class));
        // Nothing is selected yet, so the price starts at 0.
        awaitPrice(intro, "0");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the picked files for real
    public void aBoxIsChosenGivenALogoAndOpened() throws Exception {
        // first_box_created is set before sign-in, and the result is cast to MainActivity.
        Preferences.put("first_box_created", true);
        MainActivity main = signInAndGoOn(new Intent());
        ChooseItemsFragment choose = awaitScreen(main, ChooseItemsFragment.class);
        SkinsTableView table = awaitSkins(choose);
        // Selecting the third skin makes the price 100 coins.
        table.getSkinViews().get(2).performClick();
        awaitPrice(main, "100");
        choose.getView().findViewById(R.id.nextButton).performClick();

        ChooseLogoFragment logo = awaitScreen(main, ChooseLogoFragment.class);
        // a file that is no image is a failed pick
        Uri notAnImage = Uri.parse("content://media/external/file/2");
        // The content resolver returns the bytes of "text" for this URI, which cannot be decoded
        // as an image.
        shadowOf(main.getContentResolver()).registerInputStream(notAnImage, new ByteArrayInputStream("text".getBytes()));
        // The pick result goes straight to the fragment's onActivityResult with the picker's
        // request code, as if the picker had returned this file.
        logo.onActivityResult(ImagePicker.REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(notAnImage));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertShows(main, "Could not get the photo");
        Uri picture = Uri.parse("content://media/external/images/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 8×8 PNG needs the native graphics mode to be encoded here and decoded by the app.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(main.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        logo.onActivityResult(ImagePicker.REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(picture));
        // The pick counts as done once the saved box's avatar URL points at the stub server's
        // files/ path.
        await("the avatar", () -> Preferences.get("saved_box", BoxObject.class).getAvatarUrl().startsWith(server.url() + "files/"));
        logo.getView().findViewById(ResourceIds.Ids.nextButton).performClick();

        ReadyBoxFragment ready = awaitScreen(main, ReadyBoxFragment.class);
        assertEquals(100, ready.getBoxObject().getPrice());
        ready.getView().findViewById(ResourceIds.Ids.openButton).performClick();
        TextView balance = main.getBalanceTextView();
        // After paying the 100-coin price, the balance text must read 0.
        await("the balance", () -> "0".equals(balance.getText().toString()));
        // Opening the box clears the saved box id to an empty string.
        assertEquals("", Preferences.getString("saved_box_id"));
    }

    @Test
    public void aReadyBoxRefusesAShortBalanceSharesAndIsRecreated() {
        // The box is made under another account with skins 5, 6 and 11. Its id goes in the launch
        // link so that the app opens it as a ready box.
        BoxObject dear = as("local-fb-80", () -> boxOf(5, 6, 11));
        MainActivity main = signInAndGoOn(new Intent(Intent.ACTION_VIEW, Uri.parse("https://skinhero.example/box?id=" + dear.getId())));
        ReadyBoxFragment ready = awaitScreen(main, ReadyBoxFragment.class);
        ready.getView().findViewById(ResourceIds.Ids.openButton).performClick();
        // Opening must raise a dialog saying "Not enough coins" rather than open the box.
        await("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog shortDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(shortDialog.getWindow().getDecorView()).contains("Not enough coins"));
        // The negative button of that dialog leads to the offerwall.
        shortDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertOffersAsked(main, "Offers are not ready yet");

        ready.getView().findViewById(ResourceIds.Ids.sendToFriendButton).performClick();
        // The share goes through a chooser, so the text is read from the intent it wraps.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Open my box of skins: " + dear.getLinkToShare(), share.getStringExtra(Intent.EXTRA_TEXT));

        ready.getView().findViewById(ResourceIds.Ids.recreateButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitScreen(main, ChooseItemsFragment.class);
        assertEquals("", Preferences.getString("saved_box_id"));
    }

    /** The offerwall was asked for through ProviderManager: shown, or "not ready" when no provider is. */
    static void assertOffersAsked(Activity activity, String notReady) {
        // The main looper is run first, so that log entries and texts from the offers request are
        // in place.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        boolean shown = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Scans every log entry, so a matching message anywhere in the log counts as shown.
            shown |= item.msg.startsWith("offerwall for user");
        }
        // Passes when either the offerwall was logged or the not-ready text is on screen.
        assertTrue(shown || texts(activity.getWindow().getDecorView()).contains(notReady));
    }
}
