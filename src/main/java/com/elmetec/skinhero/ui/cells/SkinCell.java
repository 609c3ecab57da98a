/*
 * A selectable grid cell showing one SkinObject's image, scaled to fit inside a 6dp inset over a
 * selectable brown background. bindSkin stores the skin, loads its URL or a bundled empty image
 * when the URL is empty, and copies its selected flag onto the view. toggleSelected flips that
 * flag on the shared skin object and mirrors it onto the view.
 */
package com.elmetec.skinhero.ui.cells;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.elmetec.skinhero.R;
import com.elmetec.skinhero.models.SkinObject;
import com.elmetec.skinhero.ui.views.ImageProgressView;
import com.elmetec.skinhero.util.UiUtils;

import org.jetbrains.anko.DimensionsKt;

public final class SkinCell extends FrameLayout {
    private final ImageProgressView image;

    /**
     * Unset until bindSkin or setSkin runs; toggleSelected needs it to be non-null.
     */
    public SkinObject skin;
    private final int padding;

    public final ImageProgressView getImage() {
        return this.image;
    }

    public final int getPadding() {
        return this.padding;
    }

    public final SkinObject getSkin() {
        return this.skin;
    }

    public final void setSkin(SkinObject skin) {
        this.skin = skin;
    }

    public final void toggleSelected() {
        boolean isSelect;
        if (!this.skin.getSelected()) {
            isSelect = true;
        } else {
            isSelect = false;
        }

        this.skin.setSelected(isSelect);
        this.setSelected(isSelect);
    }

    public final void bindSkin(SkinObject item) {
        this.skin = item;
        String url = item.getSkinUrl();
        // Only an empty URL triggers the fallback image; url must not be null, since length() is
        // called on it.
        if (url.length() > 0) {
            this.image.setImageURI(url);
        } else {
            this.image.setImageURI(UiUtils.getResourceUri(R.drawable.img_empty));
        }

        // Selection is read from the skin, so a cell reused for another skin shows that skin's
        // state.
        this.setSelected(this.skin.getSelected());
    }

    public SkinCell(Context context) {
        super(context);
        this.image = new ImageProgressView(context);
        this.padding = DimensionsKt.dip(this.getContext(), 6);
        this.setBackgroundResource(R.drawable.back_brown_rect_selectable);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageParams.gravity = Gravity.CENTER;
        this.image.setLayoutParams(imageParams);
        this.image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);

        // The padding is on the image view, not the cell, so the 6dp inset shrinks the area
        // CENTER_INSIDE fits the picture into while the background still fills the cell.
        this.image.setPadding(this.padding, this.padding, this.padding, this.padding);
        this.addView(this.image);
    }
}
