/*
 * Keeps a stack of fragments in two full-size content layouts that trade roles: the front one
 * shows the top fragment, and the back one is filled before each transition. Presenting puts the
 * new fragment's action bar and view into the back layout, pushes the fragment and swaps the
 * layouts. It then hides the old fragment at once, fades the whole container in for a first
 * fragment, or runs a frame-stepped slide and fade. Closing rebuilds the previous fragment the
 * same way. Completion work waits in the open and close runnables, which resetViews runs once the
 * animation ends or is cut short. initStack must run before any present or close, because it
 * creates both layouts.
 */
package com.elmetec.skinhero.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.elmetec.skinhero.Dimens;
import com.elmetec.skinhero.ui.actionbar.ActionBar;
import com.elmetec.skinhero.util.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.anko.AnkoContext;
import org.jetbrains.anko._FrameLayout;
import org.jetbrains.anko._LinearLayout;

public final class FragmentContainer extends _FrameLayout {
    /**
     * Cast from the constructor's context, so the container must be built with an Activity; its
     * current focus is used to hide the keyboard.
     */
    private final Activity parentActivity;
    /**
     * During a present this receives the incoming fragment before the swap; during a close it ends
     * up holding the outgoing fragment until finishFragment hides it.
     */
    public ContentLayout contentViewBack;

    /**
     * Pending start of a transition animation, run when both layouts report no keyboard in
     * onLayout, or by a 300 ms fallback.
     */
    private Runnable waitingKeyboardClose;
    public ActionBar actionBar;
    /**
     * Completion work for an animated present: hiding the old fragment and clearing the front
     * translation. runOpenTransition runs it, then nulls it.
     */
    private Runnable onOpenFragmentTransition;
    /**
     * Completion work for an animated close, run by runCloseTransition.
     */
    private Runnable onCloseFragmentTransition;
    /**
     * Set when an animated slide starts and cleared by the completion runners; while it is set,
     * presentFragment refuses, and drawChild stops clipping so both layouts show.
     */
    private boolean transitionInProgress;

    /**
     * Milliseconds (nanoTime / 1,000,000) recorded when a step animation starts.
     */
    private long lastFrameTime;

    private final DecelerateInterpolator interpolator;

    /**
     * Linear progress from 0 to 1 of the current slide, before easing.
     */
    private float animationProgress;

    /**
     * The currently scheduled animation step. Each step acts only while it is still this value, so
     * nulling or replacing it turns a stale step into a no-op.
     */
    private Runnable fragmentTransition;

    private DrawerLayoutContainer drawerLayoutContainer;

    /**
     * Ordered bottom to top; the last element is the visible fragment.
     */
    private ArrayList<BaseFragment> fragmentStack;

    /**
     * The layout drawn in front and holding the visible fragment.
     */
    public ContentLayout contentView;

    public final ContentLayout getContentView() {
        return contentView;
    }

    public final void setContentView(ContentLayout contentView) {
        this.contentView = contentView;
    }

    public final ContentLayout getContentViewBack() {
        return contentViewBack;
    }

    public final void setContentViewBack(ContentLayout contentViewBack) {
        this.contentViewBack = contentViewBack;
    }

    public final boolean getFragmentTransitionInProgress() {
        return transitionInProgress;
    }

    public final void setFragmentTransitionInProgress(boolean transitionInProgress) {
        this.transitionInProgress = transitionInProgress;
    }

    public final long getLastFrameTime() {
        return lastFrameTime;
    }

    public final DecelerateInterpolator getInterpolator() {
        return interpolator;
    }

    public final float getAnimationProgress() {
        return animationProgress;
    }

    public final void setAnimationProgress(float animationProgress) {
        this.animationProgress = animationProgress;
    }

    public final Runnable getFragmentTransition() {
        return fragmentTransition;
    }

    public final void setFragmentTransition(Runnable run) {
        fragmentTransition = run;
    }

    public final DrawerLayoutContainer getDrawerLayoutContainer() {
        return drawerLayoutContainer;
    }

    public final void setDrawerLayoutContainer(DrawerLayoutContainer drawerLayoutContainer) {
        this.drawerLayoutContainer = drawerLayoutContainer;
    }

    public final ArrayList<BaseFragment> getFragmentStack() {
        return fragmentStack;
    }

    public final void setFragmentStack(ArrayList<BaseFragment> fragmentStack) {
        this.fragmentStack = fragmentStack;
    }

    public final Runnable getOnOpenFragmentTransition() {
        return onOpenFragmentTransition;
    }

    public final void setOnOpenFragmentTransition(Runnable onOpenFragmentTransition) {
        this.onOpenFragmentTransition = onOpenFragmentTransition;
    }

    public final Runnable getOnCloseFragmentTransition() {
        return onCloseFragmentTransition;
    }

    public final void setOnCloseFragmentTransition(Runnable onCloseFragmentTransition) {
        this.onCloseFragmentTransition = onCloseFragmentTransition;
    }

    public final Runnable getWaitingKeyboardClose() {
        return waitingKeyboardClose;
    }

    public final void setWaitingKeyboardClose(Runnable waitingKeyboardClose) {
        this.waitingKeyboardClose = waitingKeyboardClose;
    }

    public final void setLastFrameTime(long lastFrameTime) {
        this.lastFrameTime = lastFrameTime;
    }

    public final Activity getParentActivity() {
        return parentActivity;
    }

    public final ActionBar getActionBar() {
        return actionBar;
    }

    public final void setActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public FragmentContainer(Context context) {
        super(context);

        this.parentActivity = (Activity) context;

        // A factor of 1.5 makes the slowdown toward the end stronger than the default of 1.
        this.interpolator = new DecelerateInterpolator(1.5F);

        this.fragmentStack = new ArrayList<>();
    }

    /**
     * A call made during a transition also forces it to finish, because resetViews runs the
     * pending completion work, which clears the flag. The value returned is the state after that.
     */
    public final boolean isTransitioning() {
        if (transitionInProgress) {
            resetViews();
        }

        return transitionInProgress;
    }

    /**
     * Runs whatever open or close completion work is pending and cancels any scheduled step. It
     * then restores alpha and scale on the container and both layouts; translation is reset by the
     * completion runnables instead. Both layouts must already exist.
     */
    private void resetViews() {
        runOpenTransition();
        runCloseTransition();
        if (fragmentTransition != null) {
            Dimens.cancelRunnable(fragmentTransition);
            fragmentTransition = null;
        }

        setAlpha(1.0F);
        contentView.setAlpha(1.0F);
        contentView.setScaleX(1.0F);
        contentView.setScaleY(1.0F);
        contentViewBack.setAlpha(1.0F);
        contentViewBack.setScaleX(1.0F);
        contentViewBack.setScaleY(1.0F);
    }

    /**
     * Schedules one frame of the slide. Passing opening=true restarts progress and records the
     * start time, and each later step schedules the next with opening=false.
     */
    private void runAnimationStep(final boolean opening, final boolean openAnimation) {
        if (opening) {
            animationProgress = 0.0F;
            lastFrameTime = System.nanoTime() / 1000000;
        }

        // An anonymous class is used so that this can be compared with the stored field to detect
        // a cancelled or superseded step.
        fragmentTransition = new Runnable() {
            @Override
            public final void run() {
                if (getFragmentTransition() == this) {
                    setFragmentTransition(null);

                    long instant = System.nanoTime() / 1000000;
                    // Elapsed time counts from the start recorded when opening and is capped at 18
                    // ms. After the first 18 ms, every step adds 18 / 150 = 0.12, so about nine
                    // steps complete the slide.
                    long current = instant - lastFrameTime > 18L ? 18L : instant - lastFrameTime;

                    setAnimationProgress((current / 150.0F) + animationProgress);
                    if (animationProgress > 1.0F) {
                        setAnimationProgress(1.0F);
                    }

                    float interpolated = interpolator.getInterpolation(animationProgress);

                    // An interpolated value of 0.5 gives alpha 0.5 and an offset of 24 dp. Opening
                    // brings the front layout in from 48 dp to the right; closing fades the
                    // outgoing back layout out toward 48 dp.
                    if (openAnimation) {
                        contentView.setAlpha(interpolated);
                        contentView.setTranslationX(Dimens.dp(48.0F) * (1.0F - interpolated));
                    } else {
                        contentViewBack.setAlpha(1.0F - interpolated);
                        contentViewBack.setTranslationX(Dimens.dp(48.0F) * interpolated);
                    }

                    if (animationProgress < 1) {
                        runAnimationStep(false, openAnimation);
                    } else {
                        // At full progress, resetViews runs the stored completion work, which ends
                        // the transition.
                        resetViews();
                    }
                }
            }
        };

        Dimens.runDelayed(fragmentTransition);
    }

    /**
     * Returns false and changes nothing if a transition is still flagged after isTransitioning
     * forces it, or if the fragment's onBackPressed returns false. When removeLast is set, the
     * previous top fragment leaves the stack once it is hidden.
     */
    public final boolean presentFragment(BaseFragment fragment, final boolean removeLast, boolean animated) {
        boolean presented;
        if (!isTransitioning() && fragment.onBackPressed()) {
            if (parentActivity.getCurrentFocus() != null) {
                Dimens.hideKeyboard(parentActivity.getCurrentFocus());
            }

            // The old top fragment is captured before the push, so it can be hidden afterward.
            final BaseFragment old;
            if (!fragmentStack.isEmpty()) {
                old = fragmentStack.get(fragmentStack.size() - 1);
            } else {
                old = null;
            }

            fragment.setParentLayout(this);
            // Any existing view or action bar is detached from its earlier parent, so the addView
            // calls below cannot fail.
            View fView = attachFragmentView(fragment);
            // The action bar is added before the fragment view, so it comes first in the layout and
            // becomes the current actionBar.
            if (fragment.getActionBar() != null) {
                contentViewBack.addView(fragment.getActionBar());

                actionBar = fragment.getActionBar();
            }

            // Added after the action bar, so the view sits below it in the vertical layout.
            contentViewBack.addView(fView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fragmentStack.add(fragment);

            // onStart runs only after the fragment is on the stack and its views are attached.
            fragment.onStart();

            // After the swap the freshly filled layout is the front one; bringChildToFront makes
            // it draw above the other.
            ContentLayout oldView = contentView;
            contentView = contentViewBack;
            contentViewBack = oldView;

            contentView.setVisibility(VISIBLE);
            bringChildToFront(contentView);

            if (!animated) {
                hideFragment(old, removeLast);
            } else if (this.fragmentStack.size() == 1) {
                hideFragment(old, removeLast);

                List<Animator> animators = Collections.singletonList(ObjectAnimator.ofFloat(this, "alpha", new float[]{0.0F, 1.0F}));

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animators);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.setDuration(200L);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        resetViews();
                    }
                });
                animatorSet.start();
            } else {
                transitionInProgress = true;
                // Hiding the old fragment is deferred, so it stays visible behind the incoming one
                // until the slide finishes or is cut short.
                onOpenFragmentTransition = new Runnable() {
                    @Override
                    public final void run() {
                        hideFragment(old, removeLast);
                        getContentView().setTranslationX(0.0F);
                    }
                };

                // Starts invisible, so the first animation step fades it in.
                contentView.setAlpha(0.0F);
                contentView.setTranslationX(48.0F);
                // If a keyboard shows in either layout, the slide waits: ContentLayout.onLayout
                // starts it once both keyboards are gone, or the 300 ms delayed run starts it,
                // whichever comes first.
                if (contentView.isKeyboardVisible() || contentViewBack.isKeyboardVisible()) {
                    waitingKeyboardClose = new Runnable() {
                        @Override
                        public final void run() {
                            if (getWaitingKeyboardClose() == getWaitingKeyboardClose()) {
                                waitingKeyboardClose = null;
                                runAnimationStep(true, true);
                            }
                        }
                    };

                    Dimens.runDelayed(waitingKeyboardClose, 300L);
                } else {
                    runAnimationStep(true, true);
                }
            }

            presented = true;
        } else {
            presented = false;
        }

        return presented;
    }

    public final boolean presentFragment(BaseFragment fragment) {
        return presentFragment(fragment, false, true);
    }

    public final boolean presentFragment(BaseFragment fragment, boolean removeLast) {
        return presentFragment(fragment, removeLast, true);
    }

    /**
     * Calls onStart again on the top fragment; does nothing on an empty stack.
     */
    public final void resumeFragment() {
        if (!this.fragmentStack.isEmpty()) {
            this.fragmentStack.get(this.fragmentStack.size() - 1).onStart();
        }
    }

    /**
     * Closes the top fragment with animation only when its isTransitionAllowed returns true.
     */
    public final void popIfDone() {
        if (!this.fragmentStack.isEmpty() && this.fragmentStack.get(this.fragmentStack.size() - 1).isTransitionAllowed()) {
            this.closeLastFragment(true);
        }
    }

    /**
     * Runs pending completion work at once instead of waiting for the animation, then calls
     * dismissIfShowing on the top fragment.
     */
    public final void cancelPendingTransitions() {
        if (transitionInProgress) {
            if (onCloseFragmentTransition != null) {
                runCloseTransition();
            }

            if (onOpenFragmentTransition != null) {
                runOpenTransition();
            }
        }

        if (!this.fragmentStack.isEmpty()) {
            this.fragmentStack.get(this.fragmentStack.size() - 1).dismissIfShowing();
        }
    }

    /**
     * Adopts the given list itself as the stack and creates both layouts. The front one is added
     * second, so it draws above the back one. Fragments get this container as their parent, but no
     * views are attached here.
     */
    public final void initStack(ArrayList<BaseFragment> stack) {
        fragmentStack = stack;
        contentViewBack = new ContentLayout(getContext());
        addView(contentViewBack, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentView = new ContentLayout(getContext());
        addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        for (BaseFragment fragment : fragmentStack) {
            fragment.setParentLayout(this);
        }
    }

    /**
     * With remove set, the fragment is paused and taken off the stack. Otherwise its view is only
     * detached, by attachFragmentView, so it can be re-added later; the null check stops
     * attachFragmentView from creating a view. The back layout is hidden either way.
     */
    private void hideFragment(BaseFragment fragment, boolean remove) {
        if (fragment != null) {
            fragment.dismissIfShowing();
            if (remove) {
                fragment.setParentLayout(null);
                fragment.onPause();
                fragmentStack.remove(fragment);
            } else if (fragment.getFragmentView() != null) {
                attachFragmentView(fragment);
            }

            contentViewBack.setVisibility(View.GONE);
        }
    }

    /**
     * Always takes the fragment off the stack, then hides the back layout and puts the front
     * layout on top. This is the final step of a close.
     */
    private void finishFragment(BaseFragment fragment) {
        if (fragment != null) {
            fragment.dismissIfShowing();
            fragment.onPause();
            fragment.setParentLayout(null);
            fragmentStack.remove(fragment);
            contentViewBack.setVisibility(View.GONE);
            bringChildToFront(contentView);
        }
    }

    /**
     * Removes a fragment from the stack without touching either layout; the argument must not be
     * null.
     */
    private void destroyFragment(BaseFragment fragment) {
        fragment.dismissIfShowing();
        fragment.onPause();
        fragment.setParentLayout(null);
        fragmentStack.remove(fragment);
    }

    /**
     * With one fragment or none, only the keyboard is hidden. Otherwise the previous fragment is
     * rebuilt into the layout that becomes the front one, and the outgoing fragment is finished at
     * once or after the slide.
     */
    public final void closeLastFragment(boolean animation) {
        if (parentActivity.getCurrentFocus() != null) {
            Dimens.hideKeyboard(parentActivity.getCurrentFocus());
        }

        final BaseFragment lastFragment = !fragmentStack.isEmpty() ? fragmentStack.get(fragmentStack.size() - 1) : null;

        if (fragmentStack.size() > 1) {
            BaseFragment previousFragment = fragmentStack.get(fragmentStack.size() - 2);
            ContentLayout oldView = contentView;
            contentView = contentViewBack;
            contentViewBack = oldView;

            // The new front layout is not brought forward yet, so the outgoing layout, still on
            // top, fades away to reveal it; finishFragment brings it forward at the end.
            contentView.setVisibility(View.VISIBLE);
            previousFragment.setParentLayout(this);

            View fView = attachFragmentView(previousFragment);

            // After the swap the action bar goes into the new front layout, ahead of the fragment
            // view.
            if (previousFragment.getActionBar() != null) {
                contentView.addView(previousFragment.getActionBar());

                actionBar = previousFragment.getActionBar();
            }

            contentView.addView(fView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The previous fragment starts before the outgoing one is paused.
            previousFragment.onStart();

            if (!animation) {
                finishFragment(lastFragment);
            } else {
                transitionInProgress = true;
                // Besides finishing the outgoing fragment and clearing its offset, this re-enables
                // the drawer after a return to the root when the preference "first_box_created"
                // reads false. That preference defaults to true when unset.
                onCloseFragmentTransition = new Runnable() {
                    @Override
                    public final void run() {
                        finishFragment(lastFragment);
                        contentViewBack.setTranslationX(0.0F);
                        if (drawerLayoutContainer != null && fragmentStack.size() == 1) {
                            if (!Preferences.Companion.getBoolean("first_box_created", true)) {
                                DrawerLayoutContainer drawer = drawerLayoutContainer;

                                drawer.setAllowOpenDrawer(true, false);
                                drawer = drawerLayoutContainer;
                                if (drawer != null) {
                                    drawer.setAllowOpenDrawer(true);
                                }
                            }
                        }
                    }
                };

                // Uses the same keyboard wait as presentFragment, but starts a closing slide.
                if (contentView.isKeyboardVisible() || contentViewBack.isKeyboardVisible()) {
                    waitingKeyboardClose = new Runnable() {
                        @Override
                        public final void run() {
                            if (getWaitingKeyboardClose() == getWaitingKeyboardClose()) {
                                waitingKeyboardClose = null;
                                runAnimationStep(true, false);
                            }
                        }
                    };

                    Dimens.runDelayed(waitingKeyboardClose, 300L);
                } else {
                    runAnimationStep(true, false);
                }
            }
        }
    }

    public final void closeLastFragment() {
        closeLastFragment(true);
    }

    public final void popFragment() {
        closeLastFragment(true);
    }

    /**
     * Walks down from the second-from-top index to 0, destroying every fragment except the top
     * one, so [A, B, C, D] becomes [D]. Going downward keeps the lower indices still to visit
     * unchanged by each removal.
     */
    public final void clearAboveRootFragments() {
        for (int i = fragmentStack.size() - 2; i >= 0; --i) {
            destroyFragment(fragmentStack.get(i));
        }
    }

    public final void clearBelowRoot() {
        // Stops at index 1, keeping both the bottom and the top fragment: [A, B, C, D] becomes [A,
        // D].
        for (int i = fragmentStack.size() - 2; i >= 1; --i) {
            destroyFragment(fragmentStack.get(i));
        }
    }

    /**
     * Returns the fragment's view, created on first use. An existing view, and the action bar, are
     * first removed from their current parent, since a View may have only one parent and addView
     * would throw otherwise.
     */
    public final View attachFragmentView(BaseFragment fragment) {
        View fView = fragment.getFragmentView();
        if (fView == null) {
            // A new view is built through an AnkoContext owned by this container, and Anko does
            // not attach it; the caller adds it.
            fView = fragment.createView(AnkoContext.Companion.create(getContext(), this, false));
        } else {
            ViewGroup parent = (ViewGroup) fView.getParent();
            if (parent != null) {
                parent.removeView(fView);
            }
        }

        if (fragment.getActionBar() != null) {
            ActionBar bar = fragment.getActionBar();
            ViewGroup barParent = (ViewGroup) (bar != null ? bar.getParent() : null);

            if (barParent != null) {
                barParent.removeView(fragment.getActionBar());
            }
        }

        return fView;
    }

    /**
     * Works only when a transition is flagged and open work exists. The flag is cleared before the
     * work runs and the field is nulled after, so the work runs at most once.
     */
    private void runOpenTransition() {
        if (this.transitionInProgress && this.onOpenFragmentTransition != null) {
            this.transitionInProgress = false;

            Runnable onOpen = this.onOpenFragmentTransition;
            if (onOpen != null) {
                onOpen.run();
            }

            this.onOpenFragmentTransition = null;
        }
    }

    /**
     * Mirrors runOpenTransition for close work.
     */
    private void runCloseTransition() {
        if (this.transitionInProgress && this.onCloseFragmentTransition != null) {
            this.transitionInProgress = false;
            Runnable onClose = this.onCloseFragmentTransition;
            if (onClose != null) {
                onClose.run();
            }

            this.onCloseFragmentTransition = null;
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int width = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        float clipLeft = (float) this.getPaddingLeft();
        float clipRight = (float) width + (float) this.getPaddingRight();
        if (child == this.contentViewBack) {
            clipRight = this.getTranslationX();
        } else if (child == this.contentView) {
            clipLeft = this.getTranslationX();
        }

        // Save and restore keep the clip limited to this one child.
        int restoreCount = canvas.save();
        if (!this.transitionInProgress) {
            canvas.clipRect(clipLeft, 0.0F, clipRight, (float) this.getHeight());
        }

        boolean drawn = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(restoreCount);
        return drawn;
    }

    /**
     * A vertical layout holding one fragment's action bar and view. Each layout pass estimates
     * whether a keyboard is showing, and fires the container's pending keyboard wait once neither
     * layout shows one.
     */
    public final class ContentLayout extends _LinearLayout {
        private final Rect visibleFrame;
        private boolean keyboardVisible;

        public final boolean isKeyboardVisible() {
            return keyboardVisible;
        }

        public final void setKeyboardVisible(boolean keyboardVisible) {
            this.keyboardVisible = keyboardVisible;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            this.getWindowVisibleDisplayFrame(visibleFrame);

            int rootHeight = getRootView().getHeight();
            int softKey;
            // A nonzero frame top means the status bar is subtracted; otherwise the navigation bar
            // height is. With root 2000 and status bar 60, a frame of 60..2000 gives 0 (no
            // keyboard), and 60..1200 gives 800 (keyboard).
            if (visibleFrame.top != 0) {
                softKey = Dimens.getStatusBarHeight();
            } else {
                softKey = Dimens.getNavigationBarHeight(getRootView());
            }

            // whatever height the visible frame is missing is taken by the keyboard
            int keyboardSize = rootHeight - softKey - (visibleFrame.bottom - visibleFrame.top);
            this.keyboardVisible = keyboardSize > 0;
            // This reads both of the outer container's layouts, so both must exist. The delayed
            // fallback is cancelled before the direct run, so the slide does not start twice.
            if (waitingKeyboardClose != null && !contentView.keyboardVisible && !contentViewBack.keyboardVisible) {
                if (waitingKeyboardClose != null) {
                    Dimens.cancelRunnable(waitingKeyboardClose);
                }

                if (waitingKeyboardClose != null) {
                    waitingKeyboardClose.run();
                }

                waitingKeyboardClose = null;
            }
        }

        @Override
        public boolean hasOverlappingRendering() {
            // Returning false lets alpha apply to children directly without an offscreen buffer
            // while the layouts fade on every step.
            return false;
        }

        public ContentLayout(Context context) {
            super(context);

            this.visibleFrame = new Rect();
            // Vertical, so an action bar added first sits above the fragment view.
            setOrientation(VERTICAL);
        }
    }
}
