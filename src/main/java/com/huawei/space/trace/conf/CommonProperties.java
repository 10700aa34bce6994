package com.huawei.space.trace.conf;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the environment properties file from the class path.
 */
public class CommonProperties {
    private static final Logger logger = LoggerFactory.getLogger(CommonProperties.class);

    /**
     * Filled once by the static initializer below. It stays empty if the class loader is null or
     * the file cannot be read, and every lookup then returns null.
     */
    private static Properties properties = new Properties();

    static {
        // Runs when this class is first used, so the env in Configuration must be set before then.
        // Changing env later does not reload the file.
        doLoadFile();
    }

    private CommonProperties() {
    }

    /**
     * Load ${env}.properties configuration file
     */
    private static void doLoadFile() {
        // For example, env "common-test" gives "common-test.properties", looked up from the class
        // path root.
        String fileName = Configuration.getInstance().getEnv().concat(Constants.COMMON_CONFIG_SUFFIX);
        ClassLoader classLoader = CommonProperties.class.getClassLoader();
        if (null == classLoader) {
            return;
        }
        InputStream in = classLoader.getResourceAsStream(fileName);

        try {
            if (null == in) {
                throw new FileNotFoundException(fileName);
            }
            properties.load(in);
        } catch (IOException e) {
            // A missing file or a read failure is only logged. Keys that were not read return null.
            logger.error(e.getMessage());
        } finally {
            closeInputStream(in, fileName);
        }
    }

    /**
     * Get configuration item value
     *
     * @param key String configuration item
     * @return String configuration item value
     */
    public static String getProperty(String key) {
        // Returns null for a key the loaded file does not contain.
        return properties.getProperty(key);
    }

    /**
     * close inputstream
     *
     * @param in Inputstream input stream
     * @param fileName name of the file the stream was opened for
     */
    private static void closeInputStream(InputStream in, String fileName) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // Thrown unchecked. During static initialization it surfaces as an
                // ExceptionInInitializerError.
                throw new RuntimeException("updateConnectStatus to close Stream of file:" + fileName, e);
            }
        }
    }
}
