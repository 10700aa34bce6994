/*
 * Checked exception that passes its message unchanged to Exception.
 */
package com.huawei.space.trace.exception;

/**
 * GrsCountryCodeException
 */
public class GrsCounntryCodeError extends Exception {

    /**
     * GrsCountryCodeException
     *
     * @param message message
     */
    public GrsCounntryCodeError(String message) {
        super(message);
    }
}
