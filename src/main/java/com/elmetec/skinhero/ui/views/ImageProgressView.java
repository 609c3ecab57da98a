/*
 * Both constructors give the Fresco hierarchy a new CircularProgressDrawable as its progress-bar
 * image, so every view draws its own arc and none is shared. Layout inflation uses the
 * two-argument constructor.
 */
package com.elmetec.skinhero.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elmetec.skinhero.views.ProgressImageView;

/**
 * A Fresco image view that shows a circular progress arc while its image loads; it can also be
 * built from a layout.
 */
public final class ImageProgressView extends SimpleDraweeView {
    public ImageProgressView(Context context) {
        super(context);
        getHierarchy().setProgressBarImage(new ProgressImageView.CircularProgressDrawable());
    }

    public ImageProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHierarchy().setProgressBarImage(new ProgressImageView.CircularProgressDrawable());
    }
}
