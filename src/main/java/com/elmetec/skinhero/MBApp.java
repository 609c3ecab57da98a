/*
 * Sets up the application process when Android creates it: it stores itself and a main-thread
 * Handler in static fields, and the nested Companion reads and writes them. It also starts the
 * Facebook SDK, Fresco, analytics and ACRA crash reporting. Both Companion getters throw an
 * uninitialized-property exception if called before onCreate has stored the matching field. The
 * annotation makes ACRA send JSON reports with the listed fields and without asking the user.
 */
package com.elmetec.skinhero;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Intrinsics;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.elmetec.skinhero.util.Analytics;
import com.elmetec.skinhero.util.AppConstants;
import com.elmetec.skinhero.util.CrashReporter;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

@ReportsCrashes(
        reportType = HttpSender.Type.JSON,
        customReportContent = {ReportField.APP_VERSION_CODE, ReportField.ANDROID_VERSION,
                ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA,
                ReportField.STACK_TRACE, ReportField.LOGCAT,
                ReportField.USER_IP},
        mode = ReportingInteractionMode.SILENT
)
public final class MBApp extends android.support.multidex.MultiDexApplication {
    public static final Companion Companion = new Companion();

    public static MBApp application;
    public static Handler applicationHandler;

    public static final class Companion {
        /**
         * Reads the static field and throws rather than returning null while onCreate has not yet
         * run.
         */
        public final MBApp getApplication() {
            MBApp mBApp = application;
            if (mBApp == null) {
                // throws: property not initialized yet
                Intrinsics.throwUninitializedPropertyAccessException("application");
            }
            return mBApp;
        }

        /**
         * Same result as getApplication, including the exception before onCreate.
         */
        public final MBApp getInstance() {
            return getApplication();
        }

        public final void setApplication(MBApp mBApp) {
            application = mBApp;
        }

        public final Handler getApplicationHandler() {
            Handler handler = applicationHandler;
            if (handler == null) {
                // throws: property not initialized yet
                Intrinsics.throwUninitializedPropertyAccessException("applicationHandler");
            }
            return handler;
        }

        public final void setApplicationHandler(Handler handler) {
            applicationHandler = handler;
        }

        private Companion() {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the setup calls below, so any of them that calls
        // Companion.getApplication() gets this instance instead of an exception.
        Companion.setApplication(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        Fresco.initialize(this);
        Analytics.Companion.initialize();
        // Starts from the default config, which is built from the class annotation, and then
        // replaces the form URI with the app's crash report address.
        ACRAConfiguration newDefaultConfig = ACRA.getNewDefaultConfig(this);
        newDefaultConfig.setFormUri(AppConstants.Companion.getCrashReportUri());
        ACRA.init(this, newDefaultConfig);
        // ACRA.init must run first so that getErrorReporter has a reporter whose sender can be
        // replaced.
        ACRA.getErrorReporter().setReportSender(CrashReporter.Companion.getReportSender());
        // Set last, so getApplicationHandler keeps throwing until every earlier setup step has
        // finished.
        Companion.setApplicationHandler(new Handler(Looper.getMainLooper()));
    }
}
