/*
 * Checks LogUtils and FeedLogUtils. On the first getLogger call with external storage mounted,
 * they set up log4j with daily rolling files in the heweather folder, trimming of old rolled files
 * and a logcat appender on tag HE. The isConfigured flags and the root appenders are static, so
 * they are reset through reflection before and after each test to stop a configured state leaking
 * into other tests. folderWithOldLogs seeds a stale current file and twelve rolled files so that
 * rollover and trimming can be seen.
 */
package com.prilatec.weatherapp.utils;

import android.os.Environment;
import android.util.Log;

import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {
    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    @After
    public void unconfigure() throws Exception {
        Logger.getRootLogger().removeAllAppenders();
        // Both flags are reset because the two classes share the root logger; leaving either set
        // would skip its setup in the next test.
        for (Class<?> c : new Class<?>[]{LogUtils.class, FeedLogUtils.class}) {
            Field f = c.getDeclaredField("isConfigured");
            f.setAccessible(true);
            f.set(null, false);
        }
    }

    /** The log folder with a current file last written two days ago and 12 older rolled files. */
    private static File folderWithOldLogs(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "heweather");
        dir.mkdirs();
        File log = new File(dir, name);
        Files.write(log.toPath(), "old\n".getBytes());
        // The current file looks two days old, so the first write rolls it over and the new he.log
        // no longer contains "old".
        log.setLastModified(System.currentTimeMillis() - 2 * DAY);
        for (int i = 1; i <= 12; i++) {
            File rolled = new File(dir, name + String.format("2020-01-%02d", i));
            rolled.createNewFile();
            // Each rolled file is one day newer than the one before, so trimming by age removes
            // the lowest-numbered files first.
            rolled.setLastModified(1577836800000L + i * DAY);
        }
        return dir;
    }

    private static String[] rolled(File dir, String name) {
        // Matches names that start with the log name and are longer, so only rolled files count
        // and the current file is left out.
        return dir.list((d, n) -> n.startsWith(name) && n.length() > name.length());
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    // Nothing until storage is mounted; then daily files keeping at most 10 (he.log) and 5 (feed.log) rolled
    // files, and logcat at INFO and above; LogUtils and FeedLogUtils share the root logger
    @Test
    public void logsToDailyFilesKeepingTheMaximumAndToLogcat() throws Exception {
        // Storage is not mounted yet, so this call must add no appender.
        LogUtils.getLogger(LogUtilsTest.class).info("未挂载");
        assertFalse(Logger.getRootLogger().getAllAppenders().hasMoreElements());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = folderWithOldLogs("he.log");
        folderWithOldLogs("feed.log");
        Logger logger = LogUtils.getLogger(LogUtilsTest.class);
        logger.info("智慧提醒排序结果");
        logger.debug("调试");
        logger.error("出错", new IllegalStateException("boom"));
        String text = read(new File(dir, "he.log"));
        // Expected line: date, time, a "1.0" field, the level padded to five characters, the class
        // as utils.LogUtilsTest, a number, then the message.
        assertTrue(text, text.matches("(?s)\\d{4}-\\d\\d-\\d\\d [0-9:,]+ 1\\.0 INFO  utils\\.LogUtilsTest +\\d+ 智慧提醒排序结果\n.*"));
        assertTrue(text.contains("ERROR utils.LogUtilsTest") && text.contains("出错") && !text.contains("调试") && !text.contains("old"));
        List<String> left = List.of(rolled(dir, "he.log"));
        // Twelve seeded files plus the rollover make 13; keeping 10 drops the three oldest, 01 to
        // 03, so 04 survives.
        assertTrue(left.size() == 10 && !left.contains("he.log2020-01-03") && left.contains("he.log2020-01-04"));
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("HE");
        // DEBUG is below INFO, so only the info and error lines reach logcat.
        assertEquals(List.of(Log.INFO, Log.ERROR), List.of(items.get(0).type, items.get(1).type));
        assertEquals("boom", items.get(1).throwable.getMessage());
        FeedLogUtils.getLogger(FeedLogUtils.class).warn("反馈");
        assertEquals(5, rolled(dir, "feed.log").length);
        assertTrue(read(new File(dir, "feed.log")).contains("WARN  utils.FeedLogUtils"));
        // The feed warning also lands in he.log through the shared root logger, and it adds two
        // logcat items, taking the count from 2 to 4.
        assertTrue(read(new File(dir, "he.log")).contains("反馈"));
        assertEquals(4, ShadowLog.getLogsForTag("HE").size());
    }
}
