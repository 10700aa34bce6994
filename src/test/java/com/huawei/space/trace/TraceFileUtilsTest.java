/*
 * Checks which files TraceFileUtils picks for upload and which it deletes as outdated, using empty
 * files in a temporary folder. The names follow the trace-file pattern: a prefix, an optional
 * service flag, an hour stamp in yyyyMMddHH and a sequence number. Files ending in _uploaded or
 * lacking the prefix are not picked. With an empty flag, every prefixed file is picked.
 */
package com.huawei.space.trace;

import static org.junit.Assert.assertEquals;

import com.huawei.space.trace.util.TraceFileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TraceFileUtilsTest {
    private static final long HOUR = 3600000L;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String dir() {
        return tmp.getRoot().getPath() + "/";
    }

    /**
     * Formats the time the given number of hours back as yyyyMMddHH. For example, 25 hours back
     * from hour 12 of one day gives hour 11 of the day before.
     */
    private static String hoursAgo(long hours) {
        return new SimpleDateFormat("yyyyMMddHH").format(new Date(System.currentTimeMillis() - hours * HOUR));
    }

    private String[] names() {
        String[] names = tmp.getRoot().list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void uploadTakesOnlyTraceFilesWithTheServiceFlag() throws Exception {
        for (String name : new String[] {"+++~!@##$_svc_2026010100_0", "+++~!@##$_other_2026010100_0",
            "+++~!@##$_2026010100_0", "+++~!@##$_svc_2026010100_0_uploaded", "notes_svc"}) {
            tmp.newFile(name);
        }
        App.setTraceFileSaveAddress(dir(), "svc");
        assertEquals(Collections.singletonList(dir() + "+++~!@##$_svc_2026010100_0"),
            TraceFileUtils.getNeedUploadFileList());

        App.setTraceFileSaveAddress(dir(), "");
        List<String> all = TraceFileUtils.getNeedUploadFileList();
        Collections.sort(all);
        assertEquals(Arrays.asList(dir() + "+++~!@##$_2026010100_0", dir() + "+++~!@##$_other_2026010100_0",
            dir() + "+++~!@##$_svc_2026010100_0"), all);
    }

    @Test
    public void deletesTraceFilesSevenDaysOldOrMore() throws Exception {
        // Seven days and one hour back is past the limit and gets deleted, while six days back is
        // kept.
        String old = "+++~!@##$_" + hoursAgo(7 * 24 + 1) + "_0";
        String recent = "+++~!@##$_" + hoursAgo(6 * 24) + "_0";
        tmp.newFile(old);
        tmp.newFile(recent);
        App.setTraceFileSaveAddress(dir(), "");
        TraceFileUtils.deleteOutDateFile();
        assertEquals(recent, String.join(",", names()));

        String oldFlagged = "+++~!@##$_svc_" + hoursAgo(8 * 24) + "_0";
        String recentFlagged = "+++~!@##$_svc_" + hoursAgo(1) + "_0";
        tmp.newFile(oldFlagged);
        tmp.newFile(recentFlagged);
        // With flag svc, the flagged file eight days back is deleted and both recent files remain.
        App.setTraceFileSaveAddress(dir(), "svc");
        TraceFileUtils.deleteOutDateFile();
        assertEquals(recent + "," + recentFlagged, String.join(",", names()));
    }
}
