/*
 * Process-wide holder for a local target path and a service flag, both starting as empty strings
 * and changed through the setters.
 */
package com.huawei.space.trace.util;

/**
 * Entity
 */
public class Entiy {
    private static Entiy instance;
    private String localTargetPath = "";
    private String serviceFlag = "";

    private Entiy() {
        // do nothing
    }

    public String getLocalTargetPath() {
        return this.localTargetPath;
    }

    public void setLocalTargetPath(String localTargetPath) {
        this.localTargetPath = localTargetPath;
    }

    public String getServiceFlag() {
        return this.serviceFlag;
    }

    public void setServiceFlag(String serviceFlag) {
        this.serviceFlag = serviceFlag;
    }

    /**
     * Creates the single instance on first call and returns the same object afterwards.
     */
    public static Entiy getInstance() {
        if (instance == null) {
            instance = new Entiy();
        }
        return instance;
    }
}
