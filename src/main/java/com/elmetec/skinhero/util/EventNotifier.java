/*
 * Turns server events delivered with login data into dialogs, analytics logs and bus posts.
 * processLoginEvents walks the events of a LoginData, scales each positive payment down by 100 and
 * hands the event to showEventMessage. That method branches on the type code from EventData: six
 * of the handled types log a name to Analytics and open a dialog through showMessageDialog and
 * showDialog, the banned type posts UserBannedEvent, and the charged type only logs. The outer
 * class's static methods forward to one shared EventDialogs instance.
 */
package com.elmetec.skinhero.util;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;

import com.facebook.appevents.AppEventsLogger;
import com.elmetec.skinhero.R;
import com.elmetec.skinhero.events.UserBannedEvent;
import com.elmetec.skinhero.models.EventData;
import com.elmetec.skinhero.models.LoginData;

import java.text.DateFormat;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EventNotifier {
    /**
     * Both fields point to the same EventDialogs, so either name reaches the same object.
     */
    public static final EventDialogs companion = new EventDialogs(null);
    public static final EventDialogs Companion = companion;
    /**
     * Built once at class load with short date and time styles in the default locale of that
     * moment; later locale changes do not affect it.
     */
    private static final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());

    // Kotlin callers use these calls as statics.
    public static String formatLong(long value) { return companion.formatLong(value); }
    public static void processLoginEvents(Activity activity, LoginData loginData, AppEventsLogger logger) { companion.processLoginEvents(activity, loginData, logger); }
    public static void showResourceAlert(Context context, int titleRes, int messageRes) { companion.showResourceAlert(context, titleRes, messageRes); }

    public static final class EventDialogs {
        private EventDialogs() {
        }

        public /* synthetic */ EventDialogs(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Plain decimal text with no grouping, e.g. 1500 gives "1500" and -3 gives "-3".
         */
        public final String formatLong(long value) {
            return String.valueOf(value);
        }

        public final DateFormat getDateFormat() {
            return dateFormat;
        }

        /**
         * Returns without effect when activity is null or lacks window focus, so events arriving
         * then are neither shown nor logged, and nothing queues them; an unknown type also does
         * nothing.
         */
        public final void showEventMessage(Activity activity, int type, long payment, String message, AppEventsLogger appEventsLogger) {
            // Events are only shown while the activity is in the foreground
            if (activity != null && activity.hasWindowFocus()) {
                String string;
                if (type == EventData.Companion.getFIRST_LOGIN_BY_INVITATION_EVENT_TYPE()) {
                    // The format argument is the fixed number 20, not the payment; the next two
                    // branches do the same.
                    string = activity.getString(R.string.event_first_login, new Object[]{Integer.valueOf(20)});
                    Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.string.event_first_login, 20)");
                    Analytics.Companion.logEvent(EventData.Companion.getFIRST_LOGIN_BY_INVITATION_EVENT());
                    showMessageDialog(activity, string, true);
                } else if (type == EventData.Companion.getREFERRAL_ADDED_EVENT_TYPE()) {
                    string = activity.getString(R.string.event_referral_added, new Object[]{Integer.valueOf(20)});
                    Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri…event_referral_added, 20)");
                    Analytics.Companion.logEvent(EventData.Companion.getREFERRAL_ADDED_EVENT());
                    showMessageDialog(activity, string, true);
                } else if (type == EventData.Companion.getOFFER_COMPLETED_EVENT_TYPE()) {
                    // Only this branch uses payment: it goes to the Facebook logger as the value
                    // to sum, after processLoginEvents has already divided it by 100.
                    appEventsLogger.logEvent("fb_mobile_purchase", payment);
                    string = activity.getString(R.string.event_offer_completed, new Object[]{Integer.valueOf(20)});
                    Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri…vent_offer_completed, 20)");
                    Analytics.Companion.logEvent(EventData.Companion.getOFFER_COMPLETED_EVENT());
                    showMessageDialog(activity, string, true);
                } else if (type == EventData.Companion.getINVALID_ACCOUNT_EVENT_TYPE()) {
                    string = activity.getString(R.string.event_invalid_acount);
                    Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.string.event_invalid_acount)");
                    Analytics.Companion.logEvent(EventData.Companion.getINVALID_ACCOUNT_EVENT());
                    // Passing false picks the attention title and leaves out the overview button.
                    showMessageDialog(activity, string, false);
                } else if (type == EventData.Companion.getWITHDRAWAL_EVENT_TYPE()) {
                    string = activity.getString(R.string.event_withdrawal);
                    Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.string.event_withdrawal)");
                    Analytics.Companion.logEvent(EventData.Companion.getWITHDRAWAL_EVENT());
                    showMessageDialog(activity, string, true);
                } else if (type == EventData.Companion.getREFERRAL_CHARGED_EVENT_TYPE()) {
                    // Logged only; no dialog is shown.
                    Analytics.Companion.logEvent(EventData.Companion.getREFERRAL_CHARGED_EVENT());
                } else if (type == EventData.Companion.getUSER_BANNED_EVENT_TYPE()) {
                    Analytics.Companion.logEvent(EventData.Companion.getUSER_BANNED_EVENT());
                    // No dialog here; whatever subscribes to UserBannedEvent on the bus decides
                    // the response.
                    EventBus.instance.post(new UserBannedEvent());
                } else if (type == EventData.Companion.getBROAD_NOTIFICATION_TYPE()) {
                    Analytics.Companion.logEvent(EventData.Companion.getBROAD_NOTIFICATION());
                    // The message must be non-null here, since showMessageDialog rejects null.
                    showMessageDialog(activity, message, false);
                }
            }
        }

        /**
         * Does nothing when the event list is null or empty. Otherwise each event is handled in
         * list order, and each may open its own dialog, so several can stack up.
         */
        public final void processLoginEvents(Activity activity, LoginData loginData, AppEventsLogger appEventsLogger) {
            int i = 0;
            Intrinsics.checkParameterIsNotNull(activity, "context");
            Intrinsics.checkParameterIsNotNull(loginData, "user");
            Intrinsics.checkParameterIsNotNull(appEventsLogger, "fbLogger");
            if (loginData.getEvents() != null) {
                List events = loginData.getEvents();
                if (events == null) {
                    Intrinsics.throwNpe();
                }
                i = events.size();
            }
            if (i > 0) {
                List<EventData> events2 = loginData.getEvents();
                if (events2 == null) {
                    Intrinsics.throwNpe();
                }
                for (EventData eventData : events2) {
                    int type = eventData.getType();
                    long payment = eventData.getPayment();
                    // Payment is received in hundredths
                    if (payment > ((long) 0)) {
                        // Integer division truncates, e.g. 2599 gives 25; zero and negative
                        // amounts skip the division and pass through unchanged.
                        payment /= (long) 100;
                    }
                    // Only broadcast notifications carry a message text; the other types may have none.
                    String message = eventData.getMessage();
                    showEventMessage(activity, type, payment, message, appEventsLogger);
                }
            }
        }

        /**
         * Unlike showDialog, this show call is not guarded, so an exception from it reaches the
         * caller.
         */
        public final void showResourceAlert(Context context, int titleRes, int messageRes) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
            builder.setTitle(titleRes);
            builder.setMessage(messageRes);
            // The shared listener closes the dialog on OK.
            builder.setPositiveButton(R.string.ok, (OnClickListener) DismissClickListener.instance);
            builder.show();
        }

        public final void showMessageDialog(Context context, String message, boolean isEvent) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(message, "message");
            // OK is a literal label; the no-op listener is enough because AlertDialog closes
            // itself after a button click.
            showDialog(context, message, isEvent, "OK", NoOpClickListener.instance);
        }

        /**
         * isEvent picks the title and decides whether a second button opens the overview page.
         */
        public final void showDialog(Context context, String message, boolean isEvent, String okButtonLabel, OnClickListener okListener) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(message, "message");
            Intrinsics.checkParameterIsNotNull(okButtonLabel, "okButtonLabel");
            Intrinsics.checkParameterIsNotNull(okListener, "okListener");
            Builder builder = new Builder(context);
            String string;
            if (isEvent) {
                string = context.getString(R.string.event_message_caption);
            } else {
                string = context.getString(R.string.attention);
            }
            builder.setTitle(string);
            builder.setMessage(message);
            builder.setPositiveButton(okButtonLabel, okListener);
            if (isEvent) {
                // The listener keeps this context so it can start the view intent later.
                builder.setNegativeButton(context.getString(R.string.event_overview), new OpenUrlClickListener(context));
            }
            try {
                // A failure to show, such as a window that is no longer valid, is sent to
                // Analytics instead of being thrown.
                builder.create().show();
            } catch (Exception e) {
                Analytics.Companion.logException(e);
            }
        }
    }
}
