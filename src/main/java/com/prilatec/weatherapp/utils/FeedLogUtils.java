/*
 * Configures log4j once per process so that events from any logger are written to a log file on
 * external storage and also to Android Logcat. getLogger runs configure lazily, and configure acts
 * only while external storage is mounted. When setup finishes without throwing, it sets the static
 * isConfigured flag, so later calls skip it. Loggers returned before that point still work but get
 * no appenders from this class. The inner LogCatAppender forwards each formatted event to the
 * Logcat call of matching severity.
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

public class FeedLogUtils {
    /**
     * Static, so every caller shares it; it becomes true only on the last step of a setup that
     * threw nothing.
     */
    private static boolean isConfigured = false;
    private FeedLogUtils() {

    }

    /**
     * If storage is unmounted or setup throws, the flag stays false and the next call retries
     * setup before returning the logger.
     */
    public static Logger getLogger(Class clazz) {
        if (!isConfigured)
            new FeedLogUtils().configure();
        return Logger.getLogger(clazz);
    }

    private Level getRootLevel(){
        // Level.toLevel parses the name, so this yields INFO.
        return Level.toLevel("INFO");
    }

    private void configure() {
        // The log file lives on external storage, so nothing is configured unless the state is
        // exactly MEDIA_MOUNTED.
        if (!isConfigured && Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            Logger rootLogger = Logger.getRootLogger();
            // The root level applies to every logger without a level of its own, so by default
            // only INFO and above are emitted.
            rootLogger.setLevel(getRootLevel());
            try {
                // Example: an INFO event from com.prilatec.weatherapp.utils.FeedLogUtils prints
                // "INFO " (padded to five characters) followed by "utils.FeedLogUtils". The "1.0"
                // is literal text.
                String dataLogPattern = "%d{yyyy-MM-dd HH:mm:ss,SSS} 1.0 %-5p %c{2} %4L %m%n";
                PatternLayout layout = new PatternLayout(dataLogPattern);
                // Resolves to the external storage root plus heweather/feed.log; the next check
                // creates the heweather folder when it is absent.
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + "heweather/feed.log");
                if (file.getParentFile() != null && !file.getParentFile().exists())
                    file.getParentFile().mkdirs();
                LimitDailyRollingFileAppender dailyRollingFileAppender = new LimitDailyRollingFileAppender(layout,
                        file.getAbsolutePath(),
                        "yyyy-MM-dd");
                dailyRollingFileAppender.setLayout(layout);
                dailyRollingFileAppender.setMaxFileCount(5);
                dailyRollingFileAppender.setAppend(true);
                dailyRollingFileAppender.setEncoding("UTF-8");
                // Even if a child logger is lowered to DEBUG, this threshold keeps DEBUG and TRACE
                // out of the file.
                dailyRollingFileAppender.setThreshold(Level.INFO);
                dailyRollingFileAppender.setImmediateFlush(true);
                // Both appenders share one layout, so file and Logcat lines look alike; as root
                // appenders they receive events from every logger.
                rootLogger.addAppender(dailyRollingFileAppender);
                rootLogger.addAppender(new LogCatAppender(layout));
                // Reached only after both appenders are attached; an exception earlier in the try
                // skips it and the flag stays false.
                isConfigured = true;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Has no threshold, so it sees every event that reaches the root, including DEBUG or TRACE
     * from loggers set below INFO.
     */
    class LogCatAppender extends AppenderSkeleton {
        String TAG = "HE";
        LogCatAppender(Layout layout) {
            setLayout(layout);
        }
        protected void append(LoggingEvent logEvent) {
            // Any level not listed, such as a custom one, hits default and is not printed.
            switch (logEvent.getLevel().toInt()) {
                case Level.FATAL_INT: {
                    // When the event carries a throwable it is passed along, so Logcat prints its
                    // stack trace after the message.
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
        /**
         * This appender opens nothing, so close has nothing to release.
         */
        @Override
        public void close() {
        }

        @Override
        public boolean requiresLayout() {
            return true;
        }
    }
}
