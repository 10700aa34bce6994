package com.huawei.toolkit.traceservice.util;

/**
 * 字符串工具类，isEmpty 沿用 trace SDK 的实现
 */
public class StringUtils extends com.huawei.space.trace.security.StringUtils {
}
