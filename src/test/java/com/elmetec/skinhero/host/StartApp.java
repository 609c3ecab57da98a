/*
 * Boots the app inside Robolectric from one of its own launcher activities and points it at a
 * freshly started StubServer. It then follows each activity the app starts, one after another, and
 * hands the last one's window to printTexts and save. start finds the entry by querying the
 * package manager with the manifest's launcher intent, not by building a class name, so only
 * activities declared as launchers can be chosen. The API URL property must be set before the
 * first activity is built, because the app reads it when it talks to the backend.
 */
package com.elmetec.skinhero.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetec.skinhero.api.ApiFactory;
import com.elmetec.skinhero.stubserver.StubServer;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app under Robolectric, its host here, from the launcher entry named by
 * -Dentry (LaunchActivity or LoginActivity), as the manifest declares it, against the stub
 * backend started here, then prints the texts the screen shows and saves a screenshot to
 * target/screen-ENTRY.png. Not a test: surefire runs
 * it only when asked by name (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // -Dentry names the activity by its simple class name; without it the run starts from
        // LaunchActivity.
        String entry = System.getProperty("entry", "LaunchActivity");
        // A -Dport of 0, or none, lets StubServer take any free port; the URL it reports carries
        // whichever port that was.
        StubServer server = StubServer.start(Integer.getInteger("port", 0));
        System.setProperty(ApiFactory.API_URL_PROPERTY, server.url());
        // Restricting the query to this package keeps other installed launchers out of the result.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        for (ResolveInfo info : entries) {
            // The leading dot makes entry match a whole simple name: with entry=Activity, a name
            // ending in '.LaunchActivity' does not end with '.Activity' and is skipped.
            if (info.activityInfo.name.endsWith("." + entry)) {
                Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
                // setup drives the activity through its full start-up lifecycle, and it receives
                // the same launcher intent it would get from the home screen.
                Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
                // Idling runs the main-thread work queued during start-up, such as a callback that
                // starts the next screen, before the loop looks for a started intent.
                shadowOf(Looper.getMainLooper()).idle();
                // As the system would, the host starts each activity the app asks for.
                Intent next;
                // Each started intent is taken off the activity's queue once; an intent with no
                // explicit component ends the chain, since there is no class to build from it.
                while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
                    type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    activity = Robolectric.buildActivity(type, next).setup().get();
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // The screen reported is the last activity in the chain, read from the root of its
                // whole window.
                View root = activity.getWindow().getDecorView().getRootView();
                System.out.println("== " + activity.getClass().getName() + " shows:");
                printTexts(root);
                save(root, "target/screen-" + entry + ".png");
                return;
            }
        }
        throw new IllegalArgumentException("no launcher entry " + entry + " in the manifest");
    }

    /**
     * Depth-first walk that prints each non-empty text, indented by two spaces; a view that is not
     * VISIBLE cuts off its whole subtree, because its children can't be seen either.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their labels and contents print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    static void save(View root, String path) throws Exception {
        // Clamped to 1 because createBitmap rejects a zero size, which a root that was never laid
        // out has; such a root gives a 1x1 image.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // With GraphicsMode NATIVE the draw call puts real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect; the relative path resolves
            // against the working directory, and the target folder must already exist there.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}
