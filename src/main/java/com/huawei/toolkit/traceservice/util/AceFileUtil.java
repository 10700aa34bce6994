/*
 * Keeps a per-installation UUID in a small JSON file under the tool's home directory.
 * getLocalFileUUid reads the id from that file when it is non-empty; otherwise it creates a random
 * UUID and writes it. It uses the read and write helpers, and getUserHome to place the file.
 */
package com.huawei.toolkit.traceservice.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.toolkit.traceservice.bean.LocalFileInfo;
import com.huawei.toolkit.traceservice.constant.TraceConstant;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ace文件工具类
 *
 */
public class AceFileUtil {

    private static final Logger log = LoggerFactory.getLogger(AceFileUtil.class);

    /**
     * 获取uuid
     * 
     * @return
     */
    public static String getLocalFileUUid() {
        String uuidStr = null;
        String userHome = getUserHome();
        File parentFile = new File(userHome);
        File file = new File(parentFile, TraceConstant.UUID_LOCAL_FILE_NAME);

        // A missing, directory-typed or zero-length file takes the generate branch. An existing
        // file that lacks the key yields null, not a new id.
        if (file.exists() && file.isFile() && file.length() > 0) {
            String jsonStr = readLocalFileJson(file);
            JSONObject jsonObject = JSON.parseObject(jsonStr);
            if (jsonObject != null) {
                uuidStr = jsonObject.getString(TraceConstant.UUID_LOCAL_KEY);
            }
        }
        else { // 如果文件不存在
            uuidStr = UUID.randomUUID().toString();
            Map<String, String> maps = new HashMap<>();
            maps.put(TraceConstant.UUID_LOCAL_KEY, uuidStr);
            String jsonString = JSON.toJSONString(maps);
            // The new id is returned whether or not the write succeeded, so after a failed write a
            // later call would generate a different id.
            if (writeLocalFileJson(file, jsonString)) {
                return uuidStr;
            }
        }
        return uuidStr;
    }

    /**
     * 写json到本地文件
     * 
     * @param file
     * @param jsonStr
     * @return
     */
    public static boolean writeLocalFileJson(File file, String jsonStr) {
        try {
            // The false flag overwrites the file instead of appending to it.
            FileUtils.write(file, jsonStr, TraceConstant.CHARSET, false);
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * 读取本地文件json
     *
     * @param file
     * @return
     */
    public static String readLocalFileJson(File file) {
        String jsonStr = null;
        try {
            jsonStr = FileUtils.readFileToString(file, TraceConstant.CHARSET);
        } catch (IOException ex) {
            log.error("read file to jsonstring error");
        }
        return jsonStr;
    }

    /**
     * 获取当前userhome目录
     *
     * @return
     */
    public static String getUserHome() {
        // An empty target path falls back to a fixed subfolder of user.home, and an empty
        // user.home is returned unchanged. A null target path is not equal to "", so null is
        // returned.
        if ("".equals(LocalFileInfo.getInstance().getLocalTargetPath())) {
            String defaultUserHome = System.getProperty("user.home");
            if (!StringUtils.isEmpty(defaultUserHome)) {
                defaultUserHome = defaultUserHome + "/.DevEcoAppTool/";
            }
            return defaultUserHome;
        }
        else {
            return LocalFileInfo.getInstance().getLocalTargetPath();
        }
    }
}
