// Stand-in for com.tt.logger.LogTool (a private logging library): appends timestamped lines to
// <logPath>/<logName>.log; a full file is rotated to <logName>.1.log ... keeping at most fileCount files.
package com.tt.logger;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogTool {
    private static LogConfig sConfig;

    public static synchronized void init(LogConfig config) {
        sConfig = config;
        new File(config.logPath).mkdirs();
    }

    public static synchronized void info(String msg) {
        if (sConfig == null) return;
        if (file(0).length() >= sConfig.maxSize * 1024L * 1024L) {
            for (int i = sConfig.fileCount - 1; i >= 0; i--) {
                if (i == 0) file(0).delete();
                else if (file(i - 1).exists()) {
                    file(i).delete();
                    file(i - 1).renameTo(file(i));
                }
            }
        }
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date()) + " I " + msg + "\n";
        try (OutputStream out = new FileOutputStream(file(0), true)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("LogTool", "write failed", e);
        }
    }

    private static File file(int index) {
        return new File(sConfig.logPath, sConfig.logName + (index == 0 ? "" : "." + index) + ".log");
    }
}
