package com.huawei.toolkit.traceservice.constant;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Shared constants plus one process-wide mutable socket list.
 */
public final class TraceConstant {
    /**
     * 1s
     */
    public static final int SECOND_TIME = 1000;

    /**
     * 字符集
     */
    public static final String CHARSET = "UTF-8";

    public static final TimeUnit TASK_EXECUTE_UNIT_TIME = TimeUnit.SECONDS;

    /**
     * Synchronized list handed out by reference without copying; the accept, reader, writer and
     * check threads mutate and read it directly.
     */
    private static List<Socket> socketLists = Collections.synchronizedList(new ArrayList<>());

    /**
     * Uuid本地化文件名
     */
    public static final String UUID_LOCAL_FILE_NAME = "ace_uuid.json";

    /**
     * 本地化uuid
     */
    public static final String UUID_LOCAL_KEY = "uuid";

    private TraceConstant() {

    }

    public static List<Socket> getSocketLists() {
        return socketLists;
    }
}
