/*
 * Sets up log4j so that events from every logger go to a log file under external storage and to
 * Logcat. The setup runs lazily from getLogger and is guarded by a static flag. The flag is set
 * only when external storage is mounted and every configuration step completes without an
 * exception, so a failed attempt is retried on the next call. LogCatAppender sends each formatted
 * line to Logcat at the priority matching its log4j level.
 */
package com.prilatec.weatherapp.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.LimitDailyRollingFileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

public class LogUtils {
    /**
     * Shared across all calls; false means either no attempt yet or an attempt that was skipped or
     * threw.
     */
    private static boolean isConfigured = false;
    private LogUtils() {

    }

    /**
     * Configuration happens before the logger lookup, so the appenders are in place for the first
     * event it logs.
     */
    public static Logger getLogger(Class clazz) {
        if (!isConfigured)
            new LogUtils().configure();
        return Logger.getLogger(clazz);
    }

    private Level getRootLevel(){
        return Level.toLevel("INFO");
    }

    private void configure() {
        // Checked on the instance path too, so a direct configure call after success does nothing.
        if (!isConfigured && Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            Logger rootLogger = Logger.getRootLogger();
            rootLogger.setLevel(getRootLevel());
            try {
                String dataLogPattern = "%d{yyyy-MM-dd HH:mm:ss,SSS} 1.0 %-5p %c{2} %4L %m%n";
                PatternLayout layout = new PatternLayout(dataLogPattern);
                // The file sits at heweather/he.log under the external storage root, with the
                // directory made below if missing.
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + "heweather/he.log");
                if (file.getParentFile() != null && !file.getParentFile().exists())
                    file.getParentFile().mkdirs();
                LimitDailyRollingFileAppender dailyRollingFileAppender = new LimitDailyRollingFileAppender(layout,
                        file.getAbsolutePath(),
                        "yyyy-MM-dd");
                dailyRollingFileAppender.setLayout(layout);
                // Ten is the file count passed to the appender here.
                dailyRollingFileAppender.setMaxFileCount(10);
                dailyRollingFileAppender.setAppend(true);
                dailyRollingFileAppender.setEncoding("UTF-8");
                // With threshold and root level both INFO, the file only ever holds INFO, WARN,
                // ERROR and FATAL lines.
                dailyRollingFileAppender.setThreshold(Level.INFO);
                // Each event is flushed to the file as it is written rather than held in a buffer.
                dailyRollingFileAppender.setImmediateFlush(true);
                rootLogger.addAppender(dailyRollingFileAppender);
                rootLogger.addAppender(new LogCatAppender(layout));
                // If anything above throws, the empty catch leaves this unset.
                isConfigured = true;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Inner class that forwards each event to Logcat under tag HE, using the full layout text,
     * timestamp included, as the message.
     */
    class LogCatAppender extends AppenderSkeleton {
        String TAG = "HE";
        LogCatAppender(Layout layout) {
            setLayout(layout);
        }
        protected void append(LoggingEvent logEvent) {
            // The switch runs on the level's integer value; levels outside these six cases fall to
            // default and produce no output.
            switch (logEvent.getLevel().toInt()) {
                case Level.FATAL_INT: {
                    if (logEvent.getThrowableInformation() != null) {
                        Log.wtf(TAG, getLayout().format(logEvent), logEvent.getThrowableInformation().getThrowable());
                    } else {
                        Log.wtf(TAG, getLayout().format(logEvent));
                    }
                    break;
                }
                case Level.ERROR_INT: {
                    if (logEvent.getThrowableInformation() != null) {
                        Log.e(TAG, getLayout().format(logEvent), logEvent.getThrowableInformation().getThrowable());
                    } else {
                        Log.e(TAG, getLayout().format(logEvent));
                    }
                    break;
                }
                case Level.WARN_INT: {
                    if (logEvent.getThrowableInformation() != null) {
                        Log.w(TAG, getLayout().format(logEvent), logEvent.getThrowableInformation().getThrowable());
                    } else {
                        Log.w(TAG, getLayout().format(logEvent));
                    }
                    break;
                }
                case Level.INFO_INT: {
                    if (logEvent.getThrowableInformation() != null) {
                        Log.i(TAG, getLayout().format(logEvent), logEvent.getThrowableInformation().getThrowable());
                    } else {
                        Log.i(TAG, getLayout().format(logEvent));
                    }
                    break;
                }
                case Level.DEBUG_INT: {
                    if (logEvent.getThrowableInformation() != null) {
                        Log.d(TAG, getLayout().format(logEvent), logEvent.getThrowableInformation().getThrowable());
                    } else {
                        Log.d(TAG, getLayout().format(logEvent));
                    }
                    break;
                }
                case Level.TRACE_INT: {
                    if (logEvent.getThrowableInformation() != null) {
                        Log.v(TAG, getLayout().format(logEvent), logEvent.getThrowableInformation().getThrowable());
                    } else {
                        Log.v(TAG, getLayout().format(logEvent));
                    }
                    break;
                }
                default:
                    break;
            }
        }
        @Override
        public void close() {
        }

        /**
         * True makes log4j treat the layout set in the constructor as part of this appender.
         */
        @Override
        public boolean requiresLayout() {
            return true;
        }
    }
}
