/*
 * Builds the frame in code: first a background drawable, then one ImageProgressView that fills it
 * with CENTER_INSIDE scaling, then a click listener on the frame itself. Selection is the view's
 * own selected state. The click handler flips that state before it notifies, so the listener
 * already sees the new value.
 */
package com.elmetec.skinhero.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.elmetec.skinhero.R;

/**
 * One skin's image on a frame that marks it when selected. While selectable, a click toggles the
 * selection and then tells the select listener.
 */
public final class SkinView extends FrameLayout {
    private final ImageProgressView image;
    /**
     * Starts true, so a new view toggles on click until setSelectable(false) is called.
     */
    private boolean selectable = true;
    private View.OnClickListener onSelectListener;

    public SkinView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.skin_view_background);
        image = new ImageProgressView(context);
        image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the view is not selectable, the click is swallowed: the selection stays as
                // it is and the listener is not called.
                if (!selectable) {
                    return;
                }
                setSelected(!isSelected());
                if (onSelectListener != null) {
                    // Passes the SkinView rather than the inner image, so the listener can read
                    // isSelected() on it.
                    onSelectListener.onClick(SkinView.this);
                }
            }
        });
    }

    public ImageProgressView getImage() {
        return image;
    }

    /** Sets the image's width and height in pixels, centred in the view. */
    public void setImageSize(int size) {
        // Replaces the MATCH_PARENT params set in the constructor; for example, 120 gives a
        // 120×120 px image centred in a larger frame.
        image.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setOnSelectListener(View.OnClickListener listener) {
        this.onSelectListener = listener;
    }
}
