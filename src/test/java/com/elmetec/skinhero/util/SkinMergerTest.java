/*
 * Checks SkinMerger's mergeUnselected on lists of skins whose ids are a prefix plus their index.
 * Selected skins stay where they are, unselected slots take the new list's skin at the same index,
 * and the current list itself is returned. An empty current list stays empty.
 */
package com.elmetec.skinhero.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elmetec.skinhero.models.SkinObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinMergerTest {

    /**
     * Builds one skin per flag, with ids prefix0, prefix1 and so on, selected as the flag says.
     */
    private static List<SkinObject> skins(String prefix, boolean... selected) {
        List<SkinObject> list = new ArrayList<>();
        for (int i = 0; i < selected.length; i++) {
            SkinObject skin = new SkinObject();
            skin.setId(prefix + i);
            skin.setSelected(selected[i]);
            list.add(skin);
        }
        return list;
    }

    @Test
    public void mergeUnselectedKeepsSelectedSkinsInPlace() {
        List<SkinObject> current = skins("old", true, false, true, false);
        List<SkinObject> merged = SkinMerger.Companion.mergeUnselected(current, skins("new", false, false, false, false));

        // The same list object comes back, so callers see the merge in the list they passed.
        assertSame(current, merged);
        List<String> ids = new ArrayList<>();
        for (SkinObject skin : merged) {
            ids.add(skin.getId());
        }
        // Slots 0 and 2 were selected and keep the old skins; slots 1 and 3 take new1 and new3.
        assertEquals(List.of("old0", "new1", "old2", "new3"), ids);
    }

    @Test
    public void mergeUnselectedLeavesEmptyListUnchanged() {
        List<SkinObject> current = new ArrayList<>();
        // The current list's size decides the result, so one new skin adds nothing to an empty
        // list.
        assertEquals(0, SkinMerger.Companion.mergeUnselected(current, skins("new", false)).size());
    }
}
