/*
 * Keeps a generated UUID string and a local target path in one process-wide instance that callers
 * read and update through plain getters and setters. The UUID starts as null and the path as an
 * empty string until a setter runs.
 */
package com.huawei.toolkit.traceservice.bean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalFileInfo {
    private static final Logger log = LoggerFactory.getLogger(LocalFileInfo.class);
    private String localFileUUidStr;
    private String localTargetPath = "";

    /**
     * The holder class is loaded only on the first call, so the instance is created then, and JVM
     * class initialization guarantees that concurrent first callers get the same object.
     */
    public static LocalFileInfo getInstance() {
        return LocalFileInfoHolder.LOCAL_FILE_INFO;
    }

    public String getLocalFileUUidStr() {
        return localFileUUidStr;
    }

    public String getLocalTargetPath() {
        return localTargetPath;
    }

    public void setLocalFileUUidStr(String localFileUUidStr) {
        this.localFileUUidStr = localFileUUidStr;
    }

    public void setLocalTargetPath(String localTargetPath) {
        this.localTargetPath = localTargetPath;
    }

    /**
     * lazy holder of the singleton instance
     */
    private static class LocalFileInfoHolder {
        private static final LocalFileInfo LOCAL_FILE_INFO = new LocalFileInfo();
    }
}
