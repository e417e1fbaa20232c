// Stand-in for com.tt.logger.LogConfig (a private logging library): where LogTool writes and how much it keeps.
package com.tt.logger;

public class LogConfig {
    /** 最多保留的文件数 */
    public int fileCount = 5;
    public String logName = "log";
    public String logPath;
    /** 单个文件上限，单位 MB */
    public int maxSize = 10;
}
