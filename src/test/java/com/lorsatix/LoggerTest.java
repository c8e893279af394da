/*
 * Tests Logger's static switches: Logger.e writes under PUBLIC_TAG only while DEBUG is true, and
 * writeToSd appends one line per call to the day's file under LOG_Path. DEBUG is saved when the
 * test object is made and restored after each test, since it is static state shared with other
 * tests.
 */
package com.lorsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    private final boolean debug = Logger.DEBUG;

    @After
    public void restoreDebug() {
        Logger.DEBUG = debug;
    }

    @Test
    public void eLogsOnlyWithDebug() {
        Logger.DEBUG = false;
        Logger.e("hidden");
        assertTrue(ShadowLog.getLogsForTag(Logger.PUBLIC_TAG).isEmpty());

        Logger.DEBUG = true;
        Logger.e("shown");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Logger.PUBLIC_TAG);
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("shown", logs.get(0).msg);
    }

    @Test
    public void writeToSdAppendsALineToTheDaysFile() throws Exception {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        File file = new File(Logger.LOG_Path, "log_" + day + ".log");
        // Deleting today's file first leaves exactly the two lines written below.
        file.delete();
        Logger.writeToSd('E', "tag", "first");
        Logger.writeToSd('I', "tag", "second");
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(2, lines.size());
        // Each line ends with level, tag and message separated by spaces; what comes before them
        // is not checked.
        assertTrue(lines.get(0), lines.get(0).endsWith(" E tag first"));
        assertTrue(lines.get(1), lines.get(1).endsWith(" I tag second"));
    }
}
