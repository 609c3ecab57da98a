/*
 * Checks that CircularProgressDrawable turns its drawable level into the sweep angle of the arc it
 * draws.
 */
package com.elmetec.skinhero.views;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressImageViewTest {

    @Test
    public void halfTheLevelsDrawHalfARing() {
        float[] sweep = new float[1];
        // The canvas only records the sweep angle of the last drawArc, so nothing is really drawn.
        Canvas canvas = new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                sweep[0] = sweepAngle;
            }
        };
        ProgressImageView.CircularProgressDrawable drawable = new ProgressImageView.CircularProgressDrawable();
        // Drawable levels run from 0 to 10000, so 5000 is half and should sweep 180 of 360
        // degrees.
        drawable.setLevel(5000);
        drawable.draw(canvas);
        assertEquals(180f, sweep[0], 0f);
    }
}
