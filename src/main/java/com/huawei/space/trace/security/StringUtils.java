package com.huawei.space.trace.security;

/**
 * 字符串工具类
 */
public class StringUtils {
    /**
     * null or ""
     *
     * @param str text
     * @return true when the text is null or empty
     */
    public static boolean isEmpty(String str) {
        // Only null or length 0 counts; " " is not empty.
        return str == null || str.isEmpty();
    }
}
