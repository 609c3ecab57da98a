/*
 * Everything about the menu's place comes from drawerPosition: applyPosition moves the menu from
 * it, and drawChild dims the rest of the screen by it. drawerOpened records only the target side,
 * so onLayout can place the menu again once its width changes. Both programmatic motion and the
 * settle after a drag go through moveTo, which either jumps or animates and cancels any running
 * animation first. onInterceptTouchEvent and onTouchEvent share handleTouch, which can take a
 * gesture away from the children once it becomes a horizontal drag.
 */
package com.elmetec.skinhero.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * Holds the screen container and a side menu that slides in from the left over it. The menu is
 * opened by dragging from anywhere on the screen to the right, or by openDrawer; while it is open,
 * a touch outside it or a drag to the left closes it. The screen beneath is dimmed by how far the
 * menu is open.
 */
public final class DrawerLayoutContainer extends FrameLayout {
    private View drawerLayout;
    /**
     * The child whose drawing is followed by the dimming rectangle.
     */
    private FragmentContainer parentContainer;
    private final Paint scrimPaint = new Paint();
    private final int touchSlop;
    private boolean allowOpenDrawer;
    /**
     * The side the menu is at or moving toward; it is set before any animation finishes.
     */
    private boolean drawerOpened;
    /**
     * How far the menu is out, from 0 (hidden) to its width.
     */
    private float drawerPosition;
    private ValueAnimator animator;
    /**
     * True from the moment a move passes the touch slop until the finger lifts.
     */
    private boolean dragging;
    /**
     * True after a down until the gesture proves vertical or ends; only then can a drag start.
     */
    private boolean maybeDrag;
    private float startX;
    private float startY;
    /**
     * The drawer position when the finger went down; the drag offsets from it.
     */
    private float startPosition;

    public DrawerLayoutContainer(Context context) {
        super(context);
        // The distance a finger may move before it counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    /**
     * Adds the side menu at full height above the container; its width comes from its layout
     * params, which the caller may change afterwards.
     */
    public void setDrawerLayout(View layout) {
        drawerLayout = layout;
        // Added after whatever is already present, so it draws and takes touches above the
        // container.
        addView(layout, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        applyPosition();
    }

    public void setParentContainer(FragmentContainer container) {
        parentContainer = container;
    }

    /**
     * Sets whether the menu may be opened and whether it starts open, without animation.
     */
    public void setupDrawer(boolean allowOpen, boolean opened) {
        allowOpenDrawer = allowOpen;
        // Cancelled first, so a running animation cannot overwrite the new position.
        cancelAnimation();
        drawerOpened = opened;
        // Before the first layout the width is 0, so even an open menu starts at 0; onLayout then
        // moves it to its edge.
        drawerPosition = opened ? drawerWidth() : 0;
        applyPosition();
    }

    /**
     * Opens or closes the menu with the slide animation.
     */
    public void setDrawerOpen(boolean open) {
        if (open) {
            openDrawer(true);
        } else {
            closeDrawer(true);
        }
    }

    /**
     * Does nothing while opening is not allowed.
     */
    public void openDrawer(boolean animated) {
        if (!allowOpenDrawer) {
            return;
        }
        moveTo(drawerWidth(), animated);
    }

    private void closeDrawer(boolean animated) {
        moveTo(0, animated);
    }

    /**
     * Disallowing also closes an open menu, animated or at once.
     */
    public void setAllowOpenDrawer(boolean allow, boolean animated) {
        allowOpenDrawer = allow;
        // An already closed menu is left alone, and nothing is animated.
        if (!allow && drawerPosition != 0) {
            closeDrawer(animated);
        }
    }

    public void setAllowOpenDrawer(boolean allow) {
        setAllowOpenDrawer(allow, false);
    }

    public void setDrawerEnabled(boolean enabled, boolean animated) {
        setAllowOpenDrawer(enabled, animated);
    }

    private int drawerWidth() {
        // 0 until the menu has been measured, or when there is no menu.
        return drawerLayout != null ? drawerLayout.getMeasuredWidth() : 0;
    }

    private void moveTo(float target, boolean animated) {
        cancelAnimation();
        // Set before the animation runs, so onLayout and later calls see the target rather than
        // the midway state.
        drawerOpened = target > 0;
        // No animator is made when there is no distance to cover.
        if (!animated || drawerPosition == target) {
            drawerPosition = target;
            applyPosition();
            return;
        }
        // Animates over 200ms from wherever the menu is now, which may be partway after a drag.
        animator = ValueAnimator.ofFloat(drawerPosition, target);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawerPosition = (Float) animation.getAnimatedValue();
                applyPosition();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the field lets onLayout place the menu from drawerOpened again.
                animator = null;
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Places the menu for drawerPosition and redraws the dimming.
     */
    private void applyPosition() {
        if (drawerLayout != null) {
            // Negative, or zero when fully out: with width 300 and position 120, the translation
            // is -180, so the menu's right edge sits at x 120.
            drawerLayout.setTranslationX(drawerPosition - drawerWidth());
            // Hidden at 0, so a closed menu neither draws nor takes touches.
            drawerLayout.setVisibility(drawerPosition > 0 ? VISIBLE : INVISIBLE);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The menu's width is known only now, so an open menu is moved to its new edge.
        if (animator == null && !dragging) {
            drawerPosition = drawerOpened ? drawerWidth() : 0;
        }
        applyPosition();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        int width = drawerWidth();
        if (child == parentContainer && drawerPosition > 0 && width > 0) {
            // The alpha grows with the open fraction, up to 0x99 when fully open: at width 300 and
            // position 150, 153 times 0.5 gives alpha 76 on black.
            scrimPaint.setColor(((int) (0x99 * drawerPosition / width)) << 24);
            // Covers only the part of the screen to the right of the menu's edge.
            canvas.drawRect(drawerPosition, 0, getWidth(), getHeight(), scrimPaint);
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true here takes the gesture from the children, which then get a cancel.
        return handleTouch(event, true) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached when no child took the touch, so the whole gesture comes here.
        return handleTouch(event, false) || super.onTouchEvent(event);
    }

    /**
     * Returns true while the touch belongs to the drawer: a horizontal drag, or any touch beside
     * the open menu.
     */
    private boolean handleTouch(MotionEvent event, boolean intercepting) {
        // A closed menu that may not open ignores touches. An open menu still reacts even when
        // opening is not allowed, so it can still be closed.
        if (drawerLayout == null || (!allowOpenDrawer && drawerPosition == 0)) {
            return false;
        }
        // Worked out again for every event, from the current x.
        boolean besideOpenMenu = drawerPosition > 0 && event.getX() > drawerPosition;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                startPosition = drawerPosition;
                maybeDrag = true;
                dragging = false;
                // While intercepting, a down is taken only beside the open menu, so children still
                // get taps. In onTouchEvent, taking it keeps the later moves coming here.
                return besideOpenMenu || !intercepting;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - startX;
                if (!dragging && maybeDrag) {
                    // A move that passes the slop more vertically than horizontally marks the
                    // gesture as a scroll, and it can no longer start a drag.
                    if (Math.abs(event.getY() - startY) > touchSlop && Math.abs(event.getY() - startY) > Math.abs(dx)) {
                        maybeDrag = false;
                    } else if (Math.abs(dx) > touchSlop && (dx > 0 ? allowOpenDrawer : drawerPosition > 0)) {
                        cancelAnimation();
                        dragging = true;
                        // Restarting from the current x stops the menu from jumping by the slop
                        // distance.
                        startX = event.getX();
                        dx = 0;
                        // Keeps the ancestors from taking the drag away.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    // Clamped to the menu's width: with width 300 and start 0, a move of 100 puts
                    // the menu at 100, and a move of 400 stops at 300.
                    drawerPosition = Math.max(0, Math.min(drawerWidth(), startPosition + dx));
                    applyPosition();
                }
                return dragging || besideOpenMenu;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With width 300, a release at 160 opens fully, and a release at 150 or less
                // closes.
                if (dragging) {
                    dragging = false;
                    // Settles on the nearer side.
                    moveTo(drawerPosition > drawerWidth() / 2f ? drawerWidth() : 0, true);
                    return true;
                }
                maybeDrag = false;
                if (besideOpenMenu) {
                    // A cancel beside the menu is consumed but leaves it open; only a lift closes
                    // it.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        closeDrawer(true);
                    }
                    return true;
                }
                return false;
            default:
                // Other actions, such as a second finger, stay with the drawer while it owns the
                // gesture.
                return dragging || besideOpenMenu;
        }
    }
}
