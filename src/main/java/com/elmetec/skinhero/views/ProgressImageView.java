/*
 * A Fresco image view whose loading indicator is a grey ring that grows clockwise as loading
 * progresses. The hierarchy drives the ring by setting the drawable's level, and draw turns the
 * stored level into an arc centred on the canvas.
 */
package com.elmetec.skinhero.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elmetec.skinhero.util.UiUtils;

public final class ProgressImageView extends SimpleDraweeView {
    public ProgressImageView(Context context) {
        super(context);
        initProgressDrawable();
    }


    private void initProgressDrawable() {
        // Fresco shows the progress-bar image while the picture loads and reports progress to it
        // through its level.
        getHierarchy().setProgressBarImage(new CircularProgressDrawable());
    }


    @Override
    public void setImageURI(String uri) {
        super.setImageURI(uri);
    }

    public static final class CircularProgressDrawable extends ProgressBarDrawable {
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int color = 0xAAAAAAAA; //semi-transparent grey
        private final RectF arcBounds = new RectF();
        /**
         * A 20dp radius gives a 40dp-wide ring, and the 4dp stroke is centred on that circle.
         */
        private int radius = UiUtils.dpToPx(20);
        private float progress;

        public CircularProgressDrawable() {
            paint.setStrokeWidth(UiUtils.dpToPx(4));
            paint.setStyle(Paint.Style.STROKE);
        }

        private void drawArc(Canvas canvas, float progress, int color) {
            paint.setColor(color);
            // Levels run from 0 to 10000, so level 2500 gives 90 degrees and level 5000 gives 180.
            float sweep = progress * 360f / 10000f;
            // A start angle of 0 is the three o'clock position, and the sweep is rounded to whole
            // degrees.
            canvas.drawArc(arcBounds, 0, Math.round(sweep), false, paint);
        }

        @Override
        public void draw(Canvas canvas) {
            // Integer halves centre the square on the canvas; for example, a 201px-wide canvas
            // gives a centre of 100.
            arcBounds.set((float) (canvas.getWidth() / 2 - this.radius),
                    (float) (canvas.getHeight() / 2 - this.radius),
                    (float) (canvas.getWidth() / 2 + this.radius),
                    (float) (canvas.getHeight() / 2 + this.radius));

            drawArc(canvas, progress, color);
        }

        @Override
        protected boolean onLevelChange(int level) {
            this.progress = (float) level;
            // invalidateSelf asks for a redraw with the new level, and returning true reports that
            // the appearance changed.
            invalidateSelf();
            return true;
        }
    }
}
