/*
 * Checks that TraceServiceConfig.config copies key=value arguments into the Configuration
 * singleton and hands the env, country and app secret on to the library's own configuration.
 */
package com.huawei.toolkit.traceservice.config;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class TraceServiceConfigTest {
    @Test
    public void argumentsOverrideThePropertiesInTheirUnitsAndBadPairsAreIgnored() {
        Locale.setDefault(new Locale("en", "CN"));
        TraceServiceConfig.config(new String[] {"programExitDelayTime=3", "writeHeartbeatTime=2", "threadDelayTime=4",
            "socketServerPort=abc", "threadCycleTime=0", "threadCycleTime=7=8", "=5", "defaultEnv=itest"});
        Configuration configuration = Configuration.getInstance();
        // Seconds given as 3 and 2 come back as milliseconds, while threadDelayTime keeps its 4
        // unchanged.
        assertEquals(3000, configuration.getProgramExitDelayTime());
        assertEquals(2000, configuration.getWriteHeartbeatTime());
        assertEquals(4, configuration.getThreadDelayTime());
        // "abc" is not a number, so the port stays 40211.
        assertEquals(40211, configuration.getSocketServerPort());
        // Neither 0 nor "7=8" changes the value, which stays 60.
        assertEquals(60, configuration.getThreadCycleTime());
        assertEquals("itest", configuration.getDefaultEnv());

        com.huawei.space.trace.conf.Configuration space = com.huawei.space.trace.conf.Configuration.getInstance();
        assertEquals("itest", space.getEnv());
        assertEquals("CN", space.getFinalCountryCode());
        assertEquals(configuration.getAppSecret(), space.getAppSecret());
    }
}
