package com.huawei.space.trace.util;

import com.huawei.space.trace.conf.Constants;
import com.huawei.space.trace.security.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TraceFileUtils class
 *
 */
public class TraceFileUtils {
    /**
     * Milliseconds in one day, used to turn a time difference into whole days.
     */
    private static final long ONE_DAY_TIMES = 86400000L;
    private static final Logger LOG = LoggerFactory.getLogger(TraceFileUtils.class);
    private static final int MB_UNIT = 1048576;
    /**
     * Shared across calls and unsynchronized; it names the part number at the end of each trace
     * file.
     */
    private static int currentIndex = 0;

    private TraceFileUtils() {
        // do nothing
    }

    /**
     * get the directory where the trace files are stored
     *
     * @return the directory where the trace files are stored
     */
    public static String getUserHome() {
        // An empty local target path selects the default directory; any other value is returned as
        // is.
        if ("".equals(Entiy.getInstance().getLocalTargetPath())) {
            String defaultUserHome = System.getProperty("user.home");
            if (!StringUtils.isEmpty(defaultUserHome)) {
                String tmp = System.getProperty("java.io.tmpdir");
                if (null != tmp) {
                    try {
                        String oldPath = defaultUserHome + "/AppData";
                        File file = FileUtils.getFile(oldPath);
                        // On macOS, deletes the AppData folder under the user home before choosing
                        // the directory.
                        if (CommonUtils.isMac() && null != file) {
                            FileUtils.forceDelete(file);
                        }
                    } catch (IOException e) {
                        LOG.info("delete oldPath failed");
                    }
                    if (CommonUtils.isUbuntu()) {
                        // This appends the temp dir path to the home path rather than replacing
                        // it, so home and tmpdir are joined into one path.
                        defaultUserHome += tmp + "/";
                        File defaulthome = new File(defaultUserHome);
                        if (!defaulthome.exists() || !defaulthome.isDirectory()) {
                            defaulthome.mkdir();
                        }
                    } else {
                        // On non-Linux systems with a tmpdir, the temp directory, ending with a
                        // separator, replaces the user home.
                        defaultUserHome = tmp.endsWith(File.separator) ? tmp : tmp + File.separator;
                    }
                } else {
                    defaultUserHome += "/AppData/Local/Temp/";
                }
            }
            return defaultUserHome;
        } else {
            return Entiy.getInstance().getLocalTargetPath();
        }
    }

    /**
     * Generate a file name based on the current time, such as 2018041810
     *
     * @return the current date file name
     */
    public static String getCurrentFileDateName() {
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat(Constants.DATE_FORMAT_YYYYMMDDHH);

        return df.format(date);
    }

    /**
     * Get the complete file context path
     *
     * @return the complete file context path
     */
    public static String getCurrentWriteFilePath() {
        String userHome = getUserHome();

        // Check if there is a user directory, if not, create a new one
        File tmpFile = new File(userHome);
        if (!tmpFile.exists() || !tmpFile.isDirectory()) {
            tmpFile.mkdir();
        }

        String filePath = getCurrentFilePath();
        File file = new File(filePath);
        if (file.exists()) {
            // Move on to the next index once the current file has grown past about 10 MB
            int length = ((int) file.length()) / MB_UNIT + 1;
            if (length > 10) {
                currentIndex++;
                filePath = getCurrentFilePath();
            }
        } else {
            // No file yet for this hour and index, so numbering restarts at 0.
            currentIndex = 0;
            filePath = getCurrentFilePath();
        }

        return filePath;
    }

    /**
     * Get a list of files that need to be uploaded
     *
     * @return a list of files that need to be uploaded
     */
    public static ArrayList<String> getNeedUploadFileList() {
        ArrayList<String> list = new ArrayList<>();

        File file = FileUtils.getFile(getUserHome());
        if (file == null) {
            return list;
        }
        String[] fileList = file.list();
        if (fileList == null || fileList.length < 1) {
            return list;
        }

        for (String fileName : fileList) {
            // Only files with the trace prefix that have not been marked _uploaded are listed.
            if (fileName.startsWith(Constants.TRACE_HEAD_FILE_NAME)
                    && !fileName.endsWith(Constants.TRACE_HEAD_FILE_NAME_UPLOADED)) {
                // Special processing for service-related
                if ("".equals(Entiy.getInstance().getServiceFlag())) {
                    // Paths are built by plain concatenation, so the directory must end with a
                    // separator.
                    list.add(getUserHome() + fileName);
                } else if (fileName.contains(Entiy.getInstance().getServiceFlag())) {
                    list.add(getUserHome() + fileName);
                }
            }
        }

        return list;
    }

    /**
     * delete trace files that are seven or more days old
     */
    public static void deleteOutDateFile() {
        File file = FileUtils.getFile(getUserHome());
        if (file == null) {
            return;
        }
        String[] fileList = file.list();
        if (fileList == null || fileList.length < 1) {
            return;
        }

        long timeCur = new Date().getTime();
        SimpleDateFormat df = new SimpleDateFormat(Constants.DATE_FORMAT_YYYYMMDDHH);
        String fileDate = "";
        String filePath;
        for (String fileName : fileList) {
            if (!fileName.startsWith(Constants.TRACE_HEAD_FILE_NAME)) {
                continue;
            }
            filePath = getUserHome() + fileName;

            // Special processing for service-related
            if ("".equals(Entiy.getInstance().getServiceFlag())) {
                // Without a service flag the date is the second underscore field; with one it is
                // the third, matching getCurrentFilePath.
                fileDate = fileName.split("_")[1];
            } else {
                fileDate = fileName.split("_")[2];
            }

            long time;
            try {
                time = df.parse(fileDate).getTime();
                // Whole days since the file's hour; for example 7 days and 1 hour gives 7, which
                // is deleted.
                long dateDiff = (timeCur - time) / ONE_DAY_TIMES;

                if (dateDiff >= Constants.MAX_KEEP_LOG_FILES_DAYS) {
                    File delFile = FileUtils.getFile(filePath);
                    if (delFile != null) {
                        boolean isDel = delFile.delete();
                        if (!isDel) {
                            FileUtils.forceDelete(delFile);
                        }
                    }
                }
            } catch (IOException | ParseException e) {
                // A bad name or a failed delete is only logged, and the loop goes on to the next
                // file.
                LOG.error("Parse file name to date happen error: {}", e.getMessage());
            }
        }
    }

    /**
     * set smart trace config
     *
     * @param localTargetPath local target path
     * @param serviceFlag     service flag
     */
    public static void setSmartTraceConfig(String localTargetPath, String serviceFlag) {
        Entiy entiy = Entiy.getInstance();
        entiy.setLocalTargetPath(localTargetPath);
        entiy.setServiceFlag(serviceFlag);
    }

    /**
     * get file content string
     *
     * @param path file path
     * @return file content string
     */
    public static String getContent(String path) {
        String key = null;
        ClassLoader loader = TraceFileUtils.class.getClassLoader();
        if (null == loader) {
            return null;
        }
        // Reads the path as a class path resource in UTF-8; a missing resource or an IOException
        // returns null.
        try (InputStream in = loader.getResourceAsStream(path)) {
            key = in == null ? null : IOUtils.toString(in, Charset.forName("UTF-8"));
        } catch (IOException e) {
            LOG.error("get content error:{}", path);
        }
        return key;
    }

    /**
     * get the complete file path
     *
     * @return the complete file path
     */
    private static String getCurrentFilePath() {
        String userHome = getUserHome();
        String filePath = "";

        // Special processing for service-related
        if ("".equals(Entiy.getInstance().getServiceFlag())) {
            // Names look like prefix, optional service flag, yyyyMMddHH hour and index, joined by
            // underscores.
            filePath = userHome + Constants.TRACE_HEAD_FILE_NAME + getCurrentFileDateName() + "_" + currentIndex;
        } else {
            filePath = userHome + Constants.TRACE_HEAD_FILE_NAME + Entiy.getInstance().getServiceFlag() + "_"
                    + getCurrentFileDateName() + "_" + currentIndex;
        }

        return filePath;
    }

    /**
     * move on to the next file index and return the new file path
     *
     * @return path
     */
    public static String getWriteAblePath() {
        // Always advances the index, even when the current file is still small.
        currentIndex++;

        return getCurrentFilePath();
    }
}
