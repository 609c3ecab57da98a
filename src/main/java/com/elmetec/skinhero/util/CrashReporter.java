/*
 * Turns each ACRA crash report into two texts and sends them on. send walks the report fields into
 * a full text and a short one, where LOGCAT is cut to its ends, then appends the TJ, FB and SS log
 * sections to the short text only. sendReport posts the full text with the current user id through
 * the API service. Once the request answers, a callback that is set gets the short text, with the
 * report ID in front on success. Logs, limits and the shared instance are static, so every sender
 * instance reads the same logs.
 */
package com.elmetec.skinhero.util;

import android.content.Context;

import com.elmetec.skinhero.api.ApiFactory;
import com.elmetec.skinhero.api.ApiHelper;
import com.elmetec.skinhero.models.ReportResponse;
import com.elmetec.skinhero.models.ResponseException;
import com.elmetec.skinhero.models.UserProfile;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public final class CrashReporter implements ReportSender {

    /**
     * Shared sender, created in HTTP mode by the first getOrCreateInstance call and returned by
     * later calls until setInstance replaces it.
     */
    private static CrashReporter instance = null;
    /**
     * addTjLog appends to tjLog, which the "TJ LOG" section prints; the "SS LOG" section prints
     * ssLog.
     */
    private static ArrayList<String> tjLog = null;
    private static ArrayList<String> fbLog = null;
    private static ArrayList<String> ssLog = null;
    public static final Companion2 Companion = new Companion2(null);
    /**
     * Lines kept at each end of the TJ log section; the list is cut only when it holds more than
     * twice this, that is more than 100 lines.
     */
    private static int lineLimit = 50;
    /**
     * Characters kept at each end of the LOGCAT value in the short report; only values longer than
     * twice this, 6000, are cut in the middle.
     */
    private static int charLimit = 3000;
    /**
     * Set to EMAIL by setEmailCallback and back to HTTP by reset.
     */
    private Companion2.SendMode mode;
    /**
     * Receives the short report once the crash request answers; while null, the report still goes
     * to the server but no one gets the text.
     */
    private Callback<String> callback;

    /**
     * mode must be non-null; the callback starts unset.
     */
    public CrashReporter(Companion2.SendMode mode) {
        Intrinsics.checkParameterIsNotNull(mode, "mode");
        this.mode = mode;
    }

    public static final Callback getCallback(CrashReporter crashReporter) {
        return crashReporter.callback;
    }

    /**
     * Takes the user id from UserProfile when a profile exists and otherwise sends null. It then
     * starts the crash request through ApiHelper.subscribeWithCallbacks, with one consumer for the
     * response and one for ResponseException. Only the full report goes to the server; the short
     * report goes only to the callback. Any exception thrown while building or subscribing is
     * printed and swallowed, so send does not fail from here.
     */
    private final void sendReport(Context context, String fullReport, String shortReport) {
        try {
            String userId = null;
            if (UserProfile.Companion.getInstance() != null) {
                UserProfile instance = UserProfile.Companion.getInstance();
                if (instance != null) {
                    userId = instance.getUserId();
                }
            }
            ApiHelper.subscribeWithCallbacks(ApiFactory.Companion.getApiService().crashReport(fullReport, userId),
                    (Consumer) new Consumer<ReportResponse>() {
                        @Override
                        public final void accept(ReportResponse response) {
                            Intrinsics.checkParameterIsNotNull(response, "response");
                            // On success the callback text is the ID line followed by the short
                            // report; for example, reportId 42 gives "ID:42\n" and then the short
                            // text.
                            if (CrashReporter.getCallback(CrashReporter.this) != null) {
                                String reportId = response.getReportId();
                                Callback<String> callback = CrashReporter.getCallback(CrashReporter.this);
                                if (callback == null) {
                                    Intrinsics.throwNpe();
                                }
                                callback.onResult("ID:" + reportId + "\n" + shortReport);
                            } else if (CrashReporter.getCallback(CrashReporter.this) != null) {
                                Callback<String> callback = CrashReporter.getCallback(CrashReporter.this);
                                if (callback == null) {
                                    Intrinsics.throwNpe();
                                }
                                callback.onResult(shortReport);
                            }
                        }
                    }, (Consumer) new Consumer<ResponseException>() {
                        @Override
                        public final void accept(ResponseException responseException) {
                            Intrinsics.checkParameterIsNotNull(responseException, "p0");
                            // On a failed request the callback still gets the short report, only
                            // without the ID line.
                            if (CrashReporter.getCallback(CrashReporter.this) != null) {
                                Callback<String> callback = CrashReporter.getCallback(CrashReporter.this);
                                if (callback == null) {
                                    Intrinsics.throwNpe();
                                }
                                callback.onResult(shortReport);
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static final void setSsLog(ArrayList arrayList) {
        ssLog = arrayList;
    }

    public static final void setTjLog(ArrayList arrayList) {
        tjLog = arrayList;
    }

    public static final CrashReporter getInstance() {
        return instance;
    }

    public static final void setInstance(CrashReporter crashReporter) {
        instance = crashReporter;
    }

    public static final ArrayList getTjLog() {
        return tjLog;
    }

    public static final ArrayList getFbLog() {
        return fbLog;
    }

    public static final ArrayList getSsLog() {
        return ssLog;
    }

    public static final int getLineLimit() {
        return lineLimit;
    }

    public static final int getCharLimit() {
        return charLimit;
    }

    /**
     * Returns the sender to the state that getOrCreateInstance gives a new one: HTTP mode and no
     * callback, so later reports reach only the server.
     */
    public final void reset() {
        this.mode = Companion2.SendMode.HTTP;
        this.callback = (Callback<String>) null;
    }

    @Override
    public void send(Context context, CrashReportData crashReportData) throws ReportSenderException {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(crashReportData, "crashReportData");
        StringBuilder shortBuilder = new StringBuilder();
        StringBuilder fullBuilder = new StringBuilder();
        for (Map.Entry entry : (Set<Map.Entry>) ((Map) crashReportData).entrySet()) {
            ReportField key = (ReportField) entry.getKey();
            String value = (String) entry.getValue();
            // Stack-trace entries for which StringsKt.contains(value, "Report") is true are left out
            // of both reports.
            if (key != ReportField.STACK_TRACE || !kotlin.text.StringsKt.contains(value, "Report", false)) {
                if (key == ReportField.LOGCAT) {
                    // Example: a 10000-character logcat becomes its first 3000 characters, a
                    // "\n...\n" line and its last 3000 characters.
                    shortBuilder.append(key.toString()).append(": ").append(Companion2.abbreviate(Companion, value)).append('\n');
                } else {
                    shortBuilder.append(key.toString()).append(": ").append(value).append('\n');
                }
                fullBuilder.append(key.toString()).append(": ").append(value).append('\n');
            }
        }
        Companion2.appendTjLog(Companion, shortBuilder);
        Companion.appendFbLog(shortBuilder);
        Companion.appendSsLog(shortBuilder);
        String fullReport = fullBuilder.toString();
        Intrinsics.checkExpressionValueIsNotNull(fullReport, "fullReport.toString()");
        String shortReport = shortBuilder.toString();
        Intrinsics.checkExpressionValueIsNotNull(shortReport, "shortReport.toString()");
        sendReport(context, fullReport, shortReport);
    }

    /**
     * Switches to EMAIL mode and keeps cb until reset. Later reports' short text, with the ID line
     * on success, is passed to it once each request answers.
     */
    public final void setEmailCallback(Callback<String> cb) {
        Intrinsics.checkParameterIsNotNull(cb, "cb");
        this.mode = Companion2.SendMode.EMAIL;
        this.callback = cb;
    }

    /**
     * Static-style helpers over the outer class's shared fields; its private getters and setters
     * forward to the outer static accessors.
     */
    public static final class Companion2 {

        private Companion2() {
        }

        public Companion2(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Static bridge that lets send reach the private abbreviateMiddle.
         */
        public static final String abbreviate(Companion2 companion, String s) {
            return companion.abbreviateMiddle(s);
        }

        public static final StringBuilder appendTjLog(Companion2 companion, StringBuilder builder) {
            return companion.appendTjLogSection(builder);
        }

        private final void setInstance(CrashReporter crashReporter) {
            CrashReporter.setInstance(crashReporter);
        }

        private final void setSsLog(ArrayList<String> list) {
            CrashReporter.setSsLog(list);
        }

        private final void setTjLog(ArrayList<String> list) {
            CrashReporter.setTjLog(list);
        }

        public final CrashReporter getInstance() {
            return CrashReporter.getInstance();
        }

        /**
         * A null text, or one of at most 6000 characters (twice charLimit), comes back unchanged.
         * Longer text keeps charLimit characters from each end, joined by "\n...\n". So 6001
         * characters give 3000 + 5 + 3000 = 6005.
         */
        private final String abbreviateMiddle(String text) {
            if (text != null && text.length() > getCharLimit() * 2) {
                int length = text.length();
                String leftStr = text.substring(0, getCharLimit());
                Intrinsics.checkExpressionValueIsNotNull(leftStr, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                String rightStr = text.substring(length - getCharLimit(), length);
                Intrinsics.checkExpressionValueIsNotNull(rightStr, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                text = leftStr + "\n...\n" + rightStr;
            }
            return text;
        }

        /**
         * Writes nothing when tjLog is null or empty. Lists are appended through their toString,
         * so lines appear as "[a, b, ...]". Example with lineLimit 50 and 130 lines: lines 0–49,
         * "\n...\n", then lines 80–129.
         */
        private final StringBuilder appendTjLogSection(StringBuilder builder) {
            int size = 0;
            if (getTjLog() != null) {
                ArrayList<String> tjLog = getTjLog();
                if (tjLog == null) {
                    Intrinsics.throwNpe();
                }
                size = tjLog.size();
            }
            if (size != 0) {
                builder.append("\n\n\n");
                // The header follows three newlines and shows the full list size, even when lines
                // are left out below it.
                builder.append("TJ LOG (").append(size).append("):");
                if (size > 0) {
                    builder.append("\n\n");
                    if (size > getLineLimit() * 2) {
                        ArrayList<String> tjLog2 = getTjLog();
                        if (tjLog2 == null) {
                            Intrinsics.throwNpe();
                        }
                        builder.append(tjLog2.subList(0, getLineLimit()));
                        builder.append("\n...\n");
                        ArrayList<String> tjLog3 = getTjLog();
                        if (tjLog3 == null) {
                            Intrinsics.throwNpe();
                        }
                        builder.append(tjLog3.subList(size - getLineLimit(), size));
                    } else {
                        ArrayList<String> tjLog4 = getTjLog();
                        if (tjLog4 == null) {
                            Intrinsics.throwNpe();
                        }
                        // size is at most 100 in this branch, so min picks size and the whole list
                        // prints.
                        builder.append(tjLog4.subList(0, Math.min(size, getLineLimit() * 2)));
                    }
                }
                builder.append("\n");
            }
            return builder;
        }

        private final ArrayList<String> getTjLog() {
            return CrashReporter.getTjLog();
        }

        private final ArrayList<String> getFbLog() {
            return CrashReporter.getFbLog();
        }

        private final ArrayList<String> getSsLog() {
            return CrashReporter.getSsLog();
        }

        private final int getLineLimit() {
            return CrashReporter.getLineLimit();
        }

        private final int getCharLimit() {
            return CrashReporter.getCharLimit();
        }

        /**
         * Creates the shared sender in HTTP mode on the first call and returns that same object
         * afterwards.
         */
        public final CrashReporter getOrCreateInstance() {
            if (getInstance() == null) {
                setInstance(new CrashReporter(SendMode.HTTP));
            }
            CrashReporter instance = getInstance();
            if (instance == null) {
                Intrinsics.throwNpe();
            }
            return instance;
        }

        /**
         * The sender MBApp hands to ACRA: the shared instance.
         */
        public final CrashReporter getReportSender() {
            return getOrCreateInstance();
        }

        /**
         * A null list writes nothing. Otherwise it writes the "\nFB LOG(n):\n" header and then
         * each entry on its own line, so an empty list gives only the header. Unlike the TJ
         * section, no lines are left out.
         */
        public final StringBuilder appendFbLog(StringBuilder stringBuilder) {
            Intrinsics.checkParameterIsNotNull(stringBuilder, "stringBuilder");
            if (getFbLog() != null) {
                StringBuilder stringBuilder2 = new StringBuilder().append("\nFB LOG(");
                ArrayList<String> fbLog = getFbLog();
                if (fbLog == null) {
                    Intrinsics.throwNpe();
                }
                stringBuilder.append(stringBuilder2.append(fbLog.size()).append("):\n").toString());
                int i = 0;
                ArrayList<String> fbLog2 = getFbLog();
                if (fbLog2 == null) {
                    Intrinsics.throwNpe();
                }
                // length is the last index; it is -1 for an empty list, which skips the loop.
                int length = ((Collection) fbLog2).size() - 1;
                if (0 <= length) {
                    do {
                        StringBuilder stringBuilder3 = new StringBuilder();
                        ArrayList<String> fbLog3 = getFbLog();
                        if (fbLog3 == null) {
                            Intrinsics.throwNpe();
                        }
                        stringBuilder.append(stringBuilder3.append(fbLog3.get(i).toString()).append("\n").toString());
                        if (i != length) {
                            i++;
                        } else {
                            break;
                        }
                    } while (true);
                }
                return stringBuilder;
            }
            return stringBuilder;
        }

        /**
         * Creates the list on the first call, then appends the line with the current time in
         * front, formatted with EventNotifier's date format and followed by a space. This method
         * only appends; lines are left out only when the TJ section is printed.
         */
        public final void addTjLog(String log) {
            Intrinsics.checkParameterIsNotNull(log, "log");
            if (getTjLog() == null) {
                setTjLog(new ArrayList<String>());
            }
            ArrayList<String> tjLog = getTjLog();
            if (tjLog == null) {
                Intrinsics.throwNpe();
            }
            tjLog.add(EventNotifier.companion.getDateFormat().format(new Date()) + " " + log);
        }

        /**
         * Reads ssLog, with the same layout as appendFbLog.
         */
        public final StringBuilder appendSsLog(StringBuilder stringBuilder) {
            Intrinsics.checkParameterIsNotNull(stringBuilder, "stringBuilder");
            if (getSsLog() != null) {
                StringBuilder stringBuilder2 = new StringBuilder().append("\nSS LOG(");
                ArrayList<String> ssLog = getSsLog();
                if (ssLog == null) {
                    Intrinsics.throwNpe();
                }
                stringBuilder.append(stringBuilder2.append(ssLog.size()).append("):\n").toString());
                int i = 0;
                ArrayList<String> ssLog2 = getSsLog();
                if (ssLog2 == null) {
                    Intrinsics.throwNpe();
                }
                int length = ((Collection) ssLog2).size() - 1;
                if (0 <= length) {
                    do {
                        StringBuilder stringBuilder3 = new StringBuilder();
                        ArrayList<String> ssLog3 = getSsLog();
                        if (ssLog3 == null) {
                            Intrinsics.throwNpe();
                        }
                        stringBuilder.append(stringBuilder3.append(ssLog3.get(i).toString()).append("\n").toString());
                        if (i != length) {
                            i++;
                        } else {
                            break;
                        }
                    } while (true);
                }
                return stringBuilder;
            }
            return stringBuilder;
        }

        /**
         * HTTP is the mode of a new shared sender and the mode after reset; EMAIL is set together
         * with a callback.
         */
        public enum SendMode {
            HTTP,
            EMAIL;

            SendMode() {
            }
        }
    }
}
