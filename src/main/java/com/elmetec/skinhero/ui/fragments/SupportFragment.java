/*
 * Lets the user reach support: one button shows an alert about missing coins, and a help button
 * emails the typed message together with device data. When the fragment was flagged through
 * setBanned, the title shows the ban message, or a default banned text if none was set. Sending
 * registers a CrashReporter callback and then triggers a silent ACRA report; the string that
 * callback receives becomes the device data, and buildAndSendReport picks a subject id and opens
 * an email chooser for the support address. The reportSent flag blocks repeated sends until the
 * callback has run.
 */
package com.elmetec.skinhero.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elmetec.skinhero.R;
import com.elmetec.skinhero.ResourceIds.Ids;
import com.elmetec.skinhero.models.UserProfile;
import com.elmetec.skinhero.util.AppConstants;
import com.elmetec.skinhero.util.Analytics;
import com.elmetec.skinhero.util.Callback;
import com.elmetec.skinhero.util.CrashReporter;
import com.elmetec.skinhero.util.EventNotifier;

import java.util.Arrays;
import java.util.HashMap;

import org.acra.ACRA;

/**
 * A Fragment which provides receive feedback and report for all type errors or bans
 **/

public final class SupportFragment extends BaseFragment {
    /**
     * Set through setBanned before the view is created; only then is the title replaced in
     * onViewCreated.
     */
    private boolean isBanned;
    /**
     * Custom ban text; when null, the default banned string is shown instead.
     */
    private String banMessage;
    /**
     * Fallback id for the email subject when no user profile exists.
     */
    private String bannedUserId;
    /**
     * True from a help tap until the report callback runs; taps in between are ignored.
     */
    private boolean reportSent;
    private HashMap viewCache;

    public final void setBanMessage(String banMessage) {
        this.banMessage = banMessage;
    }

    public final void setBannedUserId(String bannedUserId) {
        this.bannedUserId = bannedUserId;
    }

    public final void setBanned(boolean banned) {
        this.isBanned = banned;
    }

    /**
     * Joins the typed report and the device data under a DEVICE DATA header; a null report becomes
     * empty and null device data becomes a newline. The subject resource is formatted with one id:
     * the profile's id, else the banned user id, else Unknown.
     */
    private final void buildAndSendReport(String report, String deviceData) {
        StringBuilder sb = new StringBuilder();
        sb.append(report != null ? report : "");
        sb.append("\n\nDEVICE DATA:\n");
        sb.append(deviceData != null ? deviceData : "\n");
        String fullReport = sb.toString();
        String subject = this.getString(R.string.support_email_subject);
        if (UserProfile.Companion.getInstance() != null) {
            Object[] args = new Object[]{UserProfile.Companion.getInstance().getId()};
            subject = String.format(subject, Arrays.copyOf(args, args.length));
        } else if (this.bannedUserId != null) {
            Object[] args = new Object[]{this.bannedUserId};
            subject = String.format(subject, Arrays.copyOf(args, args.length));
        } else {
            Object[] args = new Object[]{"Unknown"};
            subject = String.format(subject, Arrays.copyOf(args, args.length));
        }

        Context context = this.getContext();
        sendFeedbackEmail(context, AppConstants.Companion.getSupportEmail(), fullReport, subject);
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        // Sets the title and up arrow directly, without calling the base class setup.
        actionBar.setTitle(R.string.feedback);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_support;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        // Reuses view for the root: with no root view null is returned; otherwise the id is looked
        // up and cached, and a missing id is cached as null and retried on the next call.
        if (view == null && (view = this.getView()) != null) {
            view = view.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Banned users see the ban message as the title, or the default banned text when no
        // message was given.
        if (this.isBanned) {
            if (this.banMessage != null) {
                TextView titleView = (TextView)this.findCachedView(Ids.titleTextView);
                titleView.setText(this.banMessage);
            } else {
                String bannedText = this.getString(R.string.event_banned);
                TextView titleView = (TextView)this.findCachedView(Ids.titleTextView);
                titleView.setText(bannedText);
            }
        }

        ((Button)this.findCachedView(Ids.didntGetCoinsButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EventNotifier.EventDialogs dialogs = EventNotifier.Companion;
                Context context = SupportFragment.this.getContext();
                // Only an informational alert; nothing is sent.
                dialogs.showResourceAlert(context, R.string.didnt_get_coins, R.string.didnt_get_coins_text);
            }
        });
        ((Button)this.findCachedView(Ids.helpButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (!SupportFragment.this.reportSent) {
                    Analytics.Companion.logEvent("send report email");
                    // Set before any other work so a second tap during the report is ignored.
                    SupportFragment.this.reportSent = true;
                    // The text is read at tap time, so edits made while the report is pending do
                    // not change it.
                    final String reportText = ((EditText)SupportFragment.this.findCachedView(Ids.helpEditText)).getText().toString();
                    CrashReporter.Companion.getInstance().setEmailCallback(new Callback<String>() {
                        @Override
                        public void onResult(String result) {
                            // Resets the reporter, builds and sends the email, then clears
                            // reportSent so the button works again.
                            CrashReporter.Companion.getInstance().reset();
                            SupportFragment.this.buildAndSendReport(reportText, result);
                            SupportFragment.this.reportSent = false;
                        }
                    });

                    // The callback must already be registered when this silent report is
                    // triggered, because its result supplies the device data.
                    ACRA.getErrorReporter().handleSilentException(null);
                }

            }
        });
    }

    public final void sendFeedbackEmail(Context context, String email, CharSequence text, String subject) {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the address goes into
        // EXTRA_EMAIL as an array, which is empty when email is null.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
        intent.putExtra(Intent.EXTRA_EMAIL, email != null ? new String[]{email} : new String[0]);
        // Subject and text are added only when they are not null.
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }

        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.caption_email_chooser)));
    }
}
