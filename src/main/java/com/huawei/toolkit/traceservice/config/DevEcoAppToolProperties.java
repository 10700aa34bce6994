/*
 * Loads deveco-apptool.properties from the classpath once, when the class is initialized, and
 * serves its entries by key. If the resource or class loader is missing, or loading fails, the
 * error is passed to TraceExceptionCatch with a matching ErrorCode. In that case the Properties
 * object stays empty or partly filled, and getProperty returns null for keys it lacks.
 */
package com.huawei.toolkit.traceservice.config;

import com.huawei.toolkit.traceservice.exception.ErrorCode;
import com.huawei.toolkit.traceservice.exception.TraceExceptionCatch;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DevEcoAppToolProperties {

    private static final Logger log = LoggerFactory.getLogger(DevEcoAppToolProperties.class);

    private static Properties properties;

    static {
        properties = new Properties();
        doLoadFile();
    }

    private static void doLoadFile() {
        ClassLoader classLoader = DevEcoAppToolProperties.class.getClassLoader();

        // The class loader is resolved from this class, so the resource must sit on the same
        // classpath; a null loader is reported as CLASSLOADER_NULL.
        if (classLoader != null) {
            // Returns null if the resource is absent, which is reported as a load error.
            InputStream in = classLoader.getResourceAsStream("deveco-apptool.properties");

            try {
                if (in == null) {
                    // Turning a missing resource into an IOException routes it through the same
                    // catch block, so it is reported as LOAD_PROP_ERROR.
                    throw new FileNotFoundException("deveco-apptool.properties");
                }
                properties.load(in);
            } catch (IOException ex) {
                log.error("load deveco-apptool.properties error");
                TraceExceptionCatch.catchError(ErrorCode.LOAD_PROP_ERROR);

            } finally {
                // Runs on success and failure alike; a null stream is tolerated by
                // safeCloseInputStream.
                safeCloseInputStream(in);
            }
        } else {
            TraceExceptionCatch.catchError(ErrorCode.CLASSLOADER_NULL);
        }
    }

    /**
     * Returns null for any key absent from the loaded file.
     */
    public static String getProperty(String key) {

        return properties.getProperty(key);
    }

    private static void safeCloseInputStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ex) {
                TraceExceptionCatch.catchError(ErrorCode.LOAD_PROP_IO_CLOSE);
            }
        }
    }
}
