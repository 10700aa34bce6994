/*
 * Turns start arguments of the form key=value into Configuration settings, then passes the
 * trace-space environment, country, app id and app secret to App.setConfig. config parses the
 * arguments into a map and offers each non-empty pair first to a numeric setter, then to a string
 * setter. Each setter acts only on the names it recognises. configTraceSpace runs last, so
 * argument values are already stored when the Configuration getters are read there. Unrecognised
 * names are dropped without a log entry.
 */
package com.huawei.toolkit.traceservice.config;

import com.huawei.space.trace.App;
import com.huawei.toolkit.traceservice.constant.TraceConstant;
import com.huawei.toolkit.traceservice.constant.TraceServiceParam;
import com.huawei.toolkit.traceservice.exception.ErrorCode;
import com.huawei.toolkit.traceservice.exception.TraceExceptionCatch;
import com.huawei.toolkit.traceservice.util.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TraceServiceConfig {

    private static final Logger log = LoggerFactory.getLogger(TraceServiceConfig.class);

    /**
     * Applies the start arguments to the configuration and configures trace space.
     *
     * @param args start arguments in key=value form
     */
    public static void config(String[] args) {
        Configuration instance = Configuration.getInstance();
        Map<String, String> startMaps = parseToMap(args);
        Set<Map.Entry<String, String>> entries = startMaps.entrySet();

        // HashMap iteration order is unspecified, but each key appears once and the setters for
        // different keys are independent, so order does not matter.
        for (Map.Entry<String, String> entry : entries) {
            String key = entry.getKey();
            String value = entry.getValue();

            if (StringUtils.isEmpty(key)) {
                continue;
            }

            if (StringUtils.isEmpty(value)) {
                continue;
            }

            // Both setters see every pair; for defaultEnv the numeric step returns at once because
            // parseStringToInt yields 0 for that key.
            setConfigurationAttriNum(instance, key, value);

            setConfigurationAttriStr(instance, key, value);

        }

        configTraceSpace(instance);
    }

    private static void setConfigurationAttriStr(Configuration instance,
        String key, String value) {
        if (key.equals(TraceServiceParam.DEFAULT_ENV.getType())) {
            instance.setDefaultEnv(value);
            printLog(key, value);

            return;
        }

    }

    /**
     * A non-numeric value, or an explicit 0, parses to 0 and leaves the Configuration untouched;
     * for example "threadCycleTime=abc" is logged as a parse error and then ignored.
     */
    private static void setConfigurationAttriNum(Configuration instance,
        String key, String value) {

        int valueInt = parseStringToInt(key, value);

        if (valueInt == 0) {
            return;
        }

        // Names are matched case-sensitively against TraceServiceParam types, so
        // "ProgramExitDelayTime" is ignored.
        if (key.equals(TraceServiceParam.PROGRAM_EXIT_DELAY_TIME.getType())) {
            // 传递过来的second
            instance.setProgramExitDelayTime(valueInt * TraceConstant.SECOND_TIME);
            printLog(key, valueInt);

            return;
        }

        if (key.equals(TraceServiceParam.SOCKET_SERVER_PORT.getType())) {
            instance.setSocketServerPort(valueInt);
            printLog(key, valueInt);

            return;
        }

        if (key.equals(TraceServiceParam.THREAD_CYCLE_TIME.getType())) {
            instance.setThreadCycleTime(valueInt);
            printLog(key, valueInt);

            return;
        }

        if (key.equals(TraceServiceParam.THREAD_DELAY_TIME.getType())) {
            instance.setThreadDelayTime(valueInt);
            printLog(key, valueInt);

            return;
        }

        // The argument is in seconds: "writeHeartbeatTime=5" stores 5000, while the log shows 5;
        // values above 2147483 overflow the int product.
        if (key.equals(TraceServiceParam.WRITE_HEARTBEAT_TIME.getType())) {
            instance.setWriteHeartbeatTime(valueInt * TraceConstant.SECOND_TIME);
            printLog(key, valueInt);

            return;
        }

    }

    /**
     * Each getter returns the argument value if one was set, and otherwise the properties value;
     * the country comes from the JVM's default Locale, which can be empty.
     */
    private static void configTraceSpace(Configuration instance) {
        log.info("config trace space start");
        String env = instance.getDefaultEnv();
        String countryCode = Locale.getDefault().getCountry();
        String appId = instance.getAppId();
        String appSecret = instance.getAppSecret();

        // Any empty value is reported as SPACE_PARAM_READ_ERROR before App.setConfig is called.
        if (StringUtils.isEmpty(env) ||
            StringUtils.isEmpty(countryCode) ||
            StringUtils.isEmpty(appId) ||
            StringUtils.isEmpty(appSecret)) {
            TraceExceptionCatch.catchError(ErrorCode.SPACE_PARAM_READ_ERROR);
        }

        App.setConfig(env, countryCode, appId, appSecret);
        log.info("config trace space end");
    }

    /**
     * Null or empty args yield an empty map; for a repeated key the last occurrence wins.
     */
    private static Map<String, String> parseToMap(String[] args) {
        Map<String, String> maps = new HashMap<>();
        if (args == null || args.length <= 0) {
            return maps;
        }
        String[] split;

        for (String arg : args) {

            // Arguments without "=", or that start or end with "=", such as "port=" or "=8080",
            // are skipped without a log entry.
            if (arg.contains("=") && !arg.endsWith("=") && !arg.startsWith("=")) {
                split = arg.split("=");
                // More than one "=" gives more than two parts, for example "a=b=c" splits into
                // three, so the argument is logged and rejected.
                if (split.length == 2) {
                    maps.put(split[0], split[1]);
                } else {
                    log.error("type of start pararm {} is error,it not be take effect", arg);
                }

            }

        }

        return maps;
    }

    /**
     * Returning 0 for defaultEnv keeps its text value out of the numeric path and avoids a
     * spurious parse-error log.
     */
    private static int parseStringToInt(String key, String value) {
        if (key.equals(TraceServiceParam.DEFAULT_ENV.getType())) {
            return 0;
        }

        int parseInt = 0;
        try {
            parseInt = Integer.parseInt(value);
        } catch (final NumberFormatException e) {
            log.error("start param {} is parse error", key);

            return parseInt;
        }
        return parseInt;
    }

    /**
     * An int value of 0 is logged as a failure; other values are logged as successes.
     */
    private static void printLog(String paramName, int value) {
        if (value == 0) {
            log.info("User-defined information failure name = {}", paramName);
        } else {
            log.info("User-defined information success {} = {}", paramName, value);
        }
    }

    private static void printLog(String paramName, String value) {
        log.info("User-defined information success {} = {}", paramName, value);
    }
}
