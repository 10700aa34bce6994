/*
 * Holds the datas of a setPublicProxy message: the proxy's scheme, host name and port, and a user
 * name and password for the proxy's credentials.
 */
package com.huawei.toolkit.traceservice.bean;

/**
 * setPublicProxy 消息的 datas
 */
public class PublicProxyReq {
    private String scheme;

    private String hostName;

    /**
     * A primitive int, so it stays 0 when no port is set.
     */
    private int port;

    private String userName;

    private String password;

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
