/*
 * A blank view whose height is a stored pixel value and whose width is whatever the parent offers.
 * setHeight changes the height and lays the view out again, while setCellHeight only stores the
 * value until the next layout pass.
 */
package com.elmetec.skinhero.ui.cells2;

import android.content.Context;
import android.widget.FrameLayout;

public final class CellSpacerView extends FrameLayout {

    private int cellHeight;

    public CellSpacerView(Context context, int cellHeight) {
        super(context);
        this.cellHeight = cellHeight;
    }


    public final int getCellHeight() {
        return cellHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are forced to EXACTLY, so a parent asking for wrap-content or an unspecified
        // size still gets exactly the parent's width and cellHeight.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
    }

    public final void setCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
    }

    public final void setHeight(int height) {
        cellHeight = height;
        requestLayout();
    }
}
