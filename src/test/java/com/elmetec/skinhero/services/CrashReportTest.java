/*
 * Types into SupportActivity's help box, clicks help and reads the mail text out of the chooser
 * intent the screen then starts. One test signs in, drops the in-memory login and profile, and
 * checks that the report stored on the stub carries the earlier user id; the other stops the stub
 * first and expects a mail without an id line.
 */
package com.elmetec.skinhero.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.elmetec.skinhero.ResourceIds.Ids;
import com.elmetec.skinhero.models.LoginData;
import com.elmetec.skinhero.ui.activities.SupportActivity;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;

/** SupportFragment's help action: ACRA collects a report, CrashReporter posts it, the mail gets its id. */
public class CrashReportTest extends ServicesTestBase {

    /** The mail the help action opens, once the report is through. */
    private String askForHelp(String text) throws Exception {
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        ((EditText) support.findViewById(Ids.helpEditText)).setText(text);
        support.findViewById(Ids.helpButton).performClick();
        // A one-element array lets the lambda, which may only read effectively final locals, hand
        // back the intent it found.
        Intent[] chooser = new Intent[1];
        await(() -> (chooser[0] = shadowOf(support).getNextStartedActivity()) != null);
        // The started intent is a chooser; the mail itself travels in its EXTRA_INTENT.
        Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        return mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
    }

    @Test
    public void helpActionPostsAReportWithTheUsersIdAfterARestart() throws Exception {
        signIn();
        String userId = LoginData.getInstance().getUser().getUserId();
        // Only stored data is left, so the report has to get the user id the way it would after a
        // restart.
        dropProcessCaches();

        String mail = askForHelp("My coins are gone");
        // Reads the digits on the line after DEVICE DATA, e.g. 'DEVICE DATA:\nID:17\n' gives 17,
        // the key for looking up the report on the stub.
        Matcher id = Pattern.compile("DEVICE DATA:\nID:(\\d+)\n").matcher(mail);
        assertTrue(mail, mail.startsWith("My coins are gone") && id.find());
        Map<String, String> report = server.crashReport(id.group(1));
        assertNotNull(report);
        assertEquals(userId, report.get("userId"));
        assertTrue(report.get("report"), report.get("report").contains("ANDROID_VERSION"));
    }

    @Test
    public void withTheBackendDownTheMailGoesWithoutAReportId() throws Exception {
        // With the stub stopped before the click, the report post cannot succeed.
        server.stop();
        String mail = askForHelp("Help");
        assertTrue(mail, mail.contains("DEVICE DATA:\n"));
        assertFalse(mail, mail.contains("ID:"));
    }
}
