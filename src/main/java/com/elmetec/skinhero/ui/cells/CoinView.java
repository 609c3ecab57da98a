/*
 * A frame with a brown rectangle background holding a single centered coin icon, built entirely in
 * the constructor through Anko's view factory; getCoinImage exposes the image so callers can
 * change it later.
 */
package com.elmetec.skinhero.ui.cells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elmetec.skinhero.R;

import org.jetbrains.anko.AnkoFactoriesSdk15View;
import org.jetbrains.anko.CustomViewPropertiesKt;
import org.jetbrains.anko._FrameLayout;
import org.jetbrains.anko.internals.AnkoInternals;

public final class CoinView extends _FrameLayout {
    private final ImageView coinImage;

    public final ImageView getCoinImage() {
        return coinImage;
    }

    public CoinView(Context context) {
        super(context);

        // Create the coin image through the view factory and attach it to this layout
        View view = (View) AnkoFactoriesSdk15View.INSTANCE.getIMAGE_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(this), 0));
        // The same object is cast here for the image setters and stored in coinImage once it has
        // been attached.
        ImageView imageView = (ImageView) view;
        // With CENTER scaling the icon is drawn unscaled in the middle of the
        // frame.
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageParams.gravity = Gravity.CENTER;
        view.setLayoutParams(imageParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.drawable.ic_coin);
        // addView attaches the child without new params, so the MATCH_PARENT params set above stay
        // in effect and the image covers the whole frame.
        AnkoInternals.INSTANCE.addView(this, view);
        this.coinImage = (ImageView) view;

        // The background is set on this frame itself, so it shows around the centered coin image.
        Drawable background = ContextCompat.getDrawable(context, R.drawable.back_brown_rect);
        CustomViewPropertiesKt.setBackgroundDrawable(this, background);
    }
}
