/*
 * Checks two things in ItemPagerView. A layout pass inside a parent must not ask the parent for
 * another layout. A box of a single skin must hide both arrows.
 */
package com.elmetec.skinhero.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import com.elmetec.skinhero.models.BoxObject;
import com.elmetec.skinhero.models.SkinObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemPagerViewTest {
    private final ItemPagerView view = new ItemPagerView(RuntimeEnvironment.getApplication());

    private static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    @Test
    public void aLayoutPassAsksTheParentForNoOther() {
        FrameLayout parent = new FrameLayout(view.getContext());
        parent.addView(view);
        // The parent is measured and laid out first, so that any layout request left afterwards
        // comes from the child's own pass.
        parent.measure(exactly(720), exactly(400));
        parent.layout(0, 0, 720, 400);
        view.measure(exactly(600), exactly(120));
        // The child is then laid out again at a smaller size, 600 by 120 inside 720 by 400. If
        // that pass requested layout, the parent would be flagged.
        view.layout(0, 0, 600, 120);
        assertFalse(parent.isLayoutRequested());
    }

    @Test
    public void aBoxOfOneSkinShowsNoArrows() {
        BoxObject box = new BoxObject();
        box.getSkins().add(new SkinObject());
        view.setBoxObject(box);
        // With one skin there is nothing to page to, so both arrows are INVISIBLE, keeping their
        // space, not GONE.
        assertEquals(View.INVISIBLE, view.getArrowLeft().getVisibility());
        assertEquals(View.INVISIBLE, view.getArrowRight().getVisibility());
    }
}
