/*
 * Drives LaunchActivity against the stub backend to check the skin choice and the screens after
 * it. A tap toggles a skin and its price, an empty box is refused, and a refresh keeps the
 * selection. My items pages until an empty page, errors from a stopped server show with Try again,
 * and the last dialog shown is the one dismissed. Each test starts from LaunchTestBase's setup: a
 * fresh server and cleared in-memory state. It then asserts only after waitFor, because the
 * backend's answers arrive on other threads.
 */
package com.elmetec.skinhero.ui.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.elmetec.skinhero.api.ApiFactory;
import com.elmetec.skinhero.stubserver.StubServer;
import com.elmetec.skinhero.ui.ChooseItemsFragment;
import com.elmetec.skinhero.ui.MyBoxesFragment;
import com.elmetec.skinhero.ui.fragment.BaseFragment;
import com.elmetec.skinhero.ui.cells.ItemView;
import com.elmetec.skinhero.ui.cells.SkinCell;
import com.elmetec.skinhero.views.PriceBarView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The rules LaunchActivity's screens rest on: selection, price, paging, and the errors they show. */
public class LaunchRulesTest extends LaunchTestBase {

    /**
     * Reaches the skin list from a first run: "Got it" on the intro leads to ChooseItemsFragment.
     * More than two SkinCells are awaited because the tests tap the first two.
     */
    private void toChooseItems() {
        launch(null);
        click("Got it");
        waitForTop(ChooseItemsFragment.class);
        waitFor("the skins", () -> views(SkinCell.class).size() > 2);
    }

    @Test
    public void aSecondTapDeselectsAnEmptyBoxCannotGoOnAndARefreshKeepsTheSelection() throws Exception {
        toChooseItems();
        // The first tap selects the skin and the price becomes 100 coins; a second tap on the same
        // cell deselects it, and the price drops back to 0.
        views(SkinCell.class).get(0).performClick();
        assertTrue(shows("Price: 100 coins"));
        views(SkinCell.class).get(0).performClick();
        assertTrue(shows("Price: 0 coins"));
        // Next is tapped only once the saved box is empty, so the refusal comes from the emptied
        // box and not from a stale one.
        waitFor("the emptied box", () -> shows("Next") && savedBox().getSkins().isEmpty());
        click("Next");
        waitFor("the refusal", () -> shows("Put at least one item in the box"));
        // The refusal leaves the user where they were: the skin choice is still the top fragment.
        assertTrue(top() instanceof ChooseItemsFragment);

        views(SkinCell.class).get(1).performClick();
        // The refresh reloads the skins. The selection of the second cell must survive it, both on
        // the cells and in the saved box, whose only skin then has id "2".
        views(PriceBarView.class).get(0).getRefreshButton().performClick();
        waitFor("the reloaded skins", () -> shows("Next") && savedBox().getSkins().size() == 1);
        assertTrue(views(SkinCell.class).get(1).isSelected());
        assertFalse(views(SkinCell.class).get(0).isSelected());
        assertEquals("2", savedBox().getSkins().get(0).getId());
    }

    @Test
    public void myItemsArePagedFromTheLastIdUntilAnEmptyPage() throws Exception {
        // The backend account is made for the device's local Facebook account, so the app signed
        // in below sees these openings as its own.
        String session = backendSession(localFacebookToken());
        String box = backendBox(session, "1");
        // a hundred friends' openings pay 1000 coins: eleven openings, past the first page of ten
        openedByFriends(box, 100);
        // Eleven openings by the owner, each one more item, which is one more than the first page
        // of ten holds.
        for (int i = 0; i < 11; i++) {
            backend("POST", "boxes/" + box + "/open", session, "{}");
        }
        launchReturning();
        signIn();
        openMenu("My items");
        MyBoxesFragment items = waitForTop(MyBoxesFragment.class);
        // The items list is taken as the last RecyclerView in layout order.
        RecyclerView list = views(RecyclerView.class).get(views(RecyclerView.class).size() - 1);
        waitFor("the first page", () -> items.adapter.getItemCount() >= 10);
        // Each scroll to the bottom asks for the page after the last id. The count must settle at
        // 11 and stay there over three scrolls, so an empty page ends the paging and nothing is
        // added twice.
        for (int i = 0; i < 3; i++) {
            list.scrollBy(0, 100000);
            waitFor("the next page", () -> items.adapter.getItemCount() == 11);
        }
        Set<String> ids = new HashSet<>();
        for (ItemView item : views(ItemView.class)) {
            ids.add(item.getCurrentBox().getId());
        }
        assertEquals(11, items.adapter.getItemCount());
        // As many distinct box ids as item views means no page repeated an item.
        assertEquals(views(ItemView.class).size(), ids.size());
    }

    @Test
    public void serverErrorsShowTheirMessageAndTryAgainRecovers() throws Exception {
        launch(null);
        // With the server stopped before "Got it", the first skins request fails, and its
        // connection error names the loopback address.
        server.stop();
        click("Got it");
        waitForTop(ChooseItemsFragment.class);
        waitFor("the error", () -> shows("Try again"));
        assertFalse(shows("Next"));
        assertTrue(texts().toString(), texts().stream().anyMatch(text -> text.contains("127.0.0.1")));

        // A new server gets a new free port, so the API URL property is set again before "Try
        // again".
        server = StubServer.start(0);
        System.setProperty(ApiFactory.API_URL_PROPERTY, server.url());
        click("Try again");
        waitFor("the skins", () -> !views(SkinCell.class).isEmpty() && shows("Next"));

        // With the server stopped again, the box update after a tap fails: the error shows, and
        // the saved box stays without skins.
        server.stop();
        views(SkinCell.class).get(0).performClick();
        waitFor("the failed update", () -> shows("Next") && texts().stream().anyMatch(text -> text.contains("127.0.0.1")));
        assertTrue(savedBox().getSkins().isEmpty());
    }

    @Test
    public void aDialogShownOverAnotherIsStillTheOneDismissed() {
        launchReturning();
        BaseFragment screen = top();
        // Two dialogs are shown on the same screen, and dismissIfShowing must close the second
        // one, the one shown last.
        Dialog second = new Dialog(activity);
        screen.showDialog(new Dialog(activity));
        screen.showDialog(second);
        idle();
        screen.dismissIfShowing();
        assertFalse(second.isShowing());
    }
}
