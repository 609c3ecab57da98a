/*
 * Keeps screen metrics in static fields that updateConfiguration refills, and converts sizes with
 * them. dp and scaledTextSize read density and screenSize each time they are called, so a size
 * computed before a refresh is not updated afterwards. One Handler on the main looper serves
 * runOnUIThread, runDelayed and cancelRunnable, so cancelRunnable can remove a runnable that
 * either of the others posted.
 */
package com.elmetec.skinhero;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen metrics and main-thread helpers for the LaunchActivity screens. updateConfiguration must
 * run before the first view is built: until then density is 1 and the screen size is 0 by 0.
 */
public final class Dimens {
    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the main
     * thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Point filled in place. Both getters return this same object, so callers see later
     * refreshes, and a caller that writes to it changes it for everyone.
     */
    private static final Point screenSize = new Point();
    private static float density = 1f;

    private Dimens() {
    }

    /**
     * Reads density and screen size; LaunchActivity calls it before building its views.
     */
    public static void updateConfiguration(Context context, Configuration configuration) {
        density = context.getResources().getDisplayMetrics().density;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getSize writes into the shared screenSize rather than replacing it.
        manager.getDefaultDisplay().getSize(screenSize);
    }

    /**
     * Dips to pixels, rounded up so that a non-zero size never becomes 0: dp(1) is 3 at density
     * 2.625.
     */
    public static int dp(float value) {
        // For negative values ceil rounds toward zero: dp(-1) at density 2.625 is -2.
        return value == 0 ? 0 : (int) Math.ceil(density * value);
    }

    public static int dp(int value) {
        // Uses the float path, so int and float sizes round the same way.
        return dp((float) value);
    }

    /**
     * The screen size in pixels, as of the last updateConfiguration.
     */
    public static Point getScreenSize() {
        return screenSize;
    }

    /**
     * Returns the same shared Point as getScreenSize.
     */
    public static Point screenSize() {
        return screenSize;
    }

    /**
     * Text size in sp, scaled down on screens narrower than 360dp so one-line titles keep fitting.
     */
    public static float scaledTextSize(float size) {
        // The shorter side is used, so the result is the same in both orientations. For example,
        // 480 by 800 pixels at density 1.5 gives 320dp, which turns size 18 into 16. Before
        // updateConfiguration runs, the size is 0, so widthDp is 0 and the size is returned
        // unchanged.
        float widthDp = Math.min(screenSize.x, screenSize.y) / density;
        return widthDp > 0 && widthDp < 360 ? size * widthDp / 360f : size;
    }

    /**
     * How far an action bar starts below the window top. The app's windows are not drawn under the
     * status bar, so this is 0.
     */
    public static int getTop() {
        return 0;
    }

    /**
     * How far the side menu header is drawn under the status bar: 0, as for getTop.
     */
    public static int getTopInset() {
        return 0;
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the system has no such dimension.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * The navigation bar's height in the view's window, or 0 while the view is not attached.
     */
    public static int getNavigationBarHeight(View view) {
        // getRootWindowInsets exists only from API 23, so older systems always get 0.
        if (Build.VERSION.SDK_INT >= 23) {
            WindowInsets insets = view.getRootWindowInsets();
            if (insets != null) {
                // Stable insets do not shrink while the system bars are hidden for a moment.
                return insets.getStableInsetBottom();
            }
        }
        return 0;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Posts to the main thread; from the main thread the runnable runs after the current message.
     */
    public static void runOnUIThread(Runnable runnable) {
        // Even a call made on the main thread does not run the runnable at once.
        handler.post(runnable);
    }

    public static void runDelayed(Runnable runnable) {
        // A delay of 0 still queues the runnable behind the messages already waiting.
        runDelayed(runnable, 0);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void cancelRunnable(Runnable runnable) {
        // Removes every pending post of this runnable from the shared handler.
        handler.removeCallbacks(runnable);
    }
}
