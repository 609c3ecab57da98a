/*
 * A FrameLayout whose measured size is always the width offered by its parent and the fixed height
 * in cellHeight, which the constructor sets. setHeight changes that height and requests a new
 * layout, while setCellHeight only stores it, so the new height shows on the next measure pass
 * something else triggers.
 */
package com.elmetec.skinhero.ui.cells;

import android.content.Context;
import android.widget.FrameLayout;

public final class CellFrame extends FrameLayout {
    private int cellHeight;

    public final int getCellHeight() {
        return this.cellHeight;
    }

    public final void setCellHeight(int height) {
        this.cellHeight = height;
    }

    public final void setHeight(int height) {
        this.cellHeight = height;
        this.requestLayout();
    }

    public CellFrame(Context context, int cellHeight) {
        super(context);
        this.cellHeight = cellHeight;
    }

    /**
     * Ignores the parent's modes and always measures exactly: the parent's width size by
     * cellHeight.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the parent's spec is used, so an UNSPECIFIED width spec may pass 0
        // here.
        int widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(this.cellHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightSpec);
    }
}
