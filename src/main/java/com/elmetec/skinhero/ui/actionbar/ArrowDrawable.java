/*
 * Draws a white 24dp figure of three lines that turns by 180 degrees times progress, easing
 * progress toward target over 300 ms. Each draw measures the time since the previous draw and
 * updates progress through a DecelerateInterpolator. While progress differs from target, it calls
 * invalidateSelf, so the drawable keeps redrawing until the two match. The outer two lines reshape
 * with |progress|, going from three level lines at 0 to an arrow at 1. The reversed flag flips the
 * direction of rotation.
 */
package com.elmetec.skinhero.ui.actionbar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.view.animation.DecelerateInterpolator;

import com.elmetec.skinhero.Dimens;

import kotlin.jvm.internal.Intrinsics;

public final class ArrowDrawable extends android.graphics.drawable.Drawable {

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    private final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    private final DecelerateInterpolator interpolator = new DecelerateInterpolator();
    /**
     * Current rotation fraction: at 0 the figure is unrotated, and at 1 it is turned 180 degrees.
     */
    private float progress;
    private float target;
    /**
     * Milliseconds counted toward the 300 ms animation, summed across draw calls.
     */
    private int elapsed;
    private boolean reversed;
    /**
     * A value of 0 means no frame has been timed yet, so the first draw only records the time and
     * does not move progress.
     */
    private long lastUpdateTime;

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void draw(Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        // Advance the 300 ms rotation animation toward the target
        if ((double) this.progress != (double) this.target) {
            if (this.lastUpdateTime != 0L) {
                // Example: elapsed at 100 plus 50 ms since the last frame gives 150, half of the
                // 300 ms run.
                this.elapsed = (int) ((long) this.elapsed + (System.currentTimeMillis() - this.lastUpdateTime));
                // At or past 300 ms, progress snaps to target, and because the two are then equal
                // the redraw loop stops.
                if (this.elapsed >= 300) {
                    this.progress = this.target;
                } else if (this.progress < this.target) {
                    // While growing toward target, the eased fraction is scaled by target; for
                    // example, elapsed 150 gives target times the interpolation of 0.5.
                    this.progress = interpolator.getInterpolation((float) this.elapsed / (float) 300) * this.target;
                } else {
                    this.progress = 1.0F - interpolator.getInterpolation((float) this.elapsed / (float) 300);
                }
            }

            this.lastUpdateTime = System.currentTimeMillis();
            // Asks for another frame so the animation keeps going.
            this.invalidateSelf();
        }

        canvas.save();
        // Moves the origin to the middle of the 24dp box, so the rotation and every line
        // coordinate are relative to the center.
        canvas.translate((float) this.getIntrinsicWidth() / (float) 2, (float) this.getIntrinsicHeight() / (float) 2);
        canvas.rotate(180.0F * this.progress * (float) (this.reversed ? -1 : 1));
        // Middle line: at progress 0 it runs from -9dp to 9dp, and at progress 1 its right end is
        // pulled in by 3dp, to 6dp.
        canvas.drawLine(-Dimens.dp(9.0F), 0.0F, Dimens.dp(9) - Dimens.dp(3.0F) * this.progress, 0.0F, this.paint);
        // The outer lines mirror each other across the middle line. At progress 0 both run level
        // from x -9dp to 9dp at y ±5dp. At progress 1 they run from (-1.5dp, ∓7dp) to (6.5dp,
        // ±0.5dp), closing in near the middle line's end.
        float endY = (float) Dimens.dp(5) * (1 - Math.abs(this.progress)) - Dimens.dp(0.5F) * Math.abs(this.progress);
        float endX = (float) Dimens.dp(9) - Dimens.dp(2.5F) * Math.abs(this.progress);
        float startY = (float) Dimens.dp(5) + Dimens.dp(2.0F) * Math.abs(this.progress);
        float startX = (float) (-Dimens.dp(9)) + Dimens.dp(7.5F) * Math.abs(this.progress);
        canvas.drawLine(startX, -startY, endX, -endY, this.paint);
        canvas.drawLine(startX, startY, endX, endY, this.paint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        return Dimens.dp(24);
    }

    @Override
    public int getIntrinsicWidth() {
        return Dimens.dp(24);
    }

    public ArrowDrawable() {
        this.paint.setColor(Color.WHITE);
        this.paint.setStrokeWidth(Dimens.dp(2.0F));
    }
}
