// Stand-in for the limited daily rolling appender: log4j 1.2.17's DailyRollingFileAppender that
// keeps at most maxFileCount rolled files, deleting the oldest after each roll-over.
package org.apache.log4j;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public class LimitDailyRollingFileAppender extends DailyRollingFileAppender {
    private int maxFileCount = Integer.MAX_VALUE;

    public LimitDailyRollingFileAppender(Layout layout, String filename, String datePattern) throws IOException {
        super(layout, filename, datePattern);
    }

    public void setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
    }

    @Override
    void rollOver() throws IOException {
        super.rollOver();
        File log = new File(fileName).getAbsoluteFile();
        final String name = log.getName();
        File[] rolled = log.getParentFile().listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                return f.isFile() && f.getName().startsWith(name) && f.getName().length() > name.length();
            }
        });
        if (rolled == null || rolled.length <= maxFileCount) {
            return;
        }
        Arrays.sort(rolled, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        for (int i = 0; i < rolled.length - maxFileCount; i++) {
            rolled[i].delete();
        }
    }
}
