package com.huawei.space.trace.conf;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * Proxy information, including proxy server (such as addresses, ports) and proxy authority (such as user name, proxy
 * server) password)
 */
public class PublicProxy {
    /**
     * Both fields are guarded by the instance lock. A null host means no proxy host, and null
     * credentials mean no credentials.
     */
    private HttpHost httpHost;
    private UsernamePasswordCredentials usernamePasswordCredentials;

    private PublicProxy() {
    }

    /**
     * Build HttpHost httpHost, UsernamePasswordCredentials usernamePasswordCredentials.
     *
     * @param httpHost HttpHost configuration
     * @param usernamePasswordCredentials UsernamePasswordCredentials configuration
     */
    public synchronized void setPublicProxy(HttpHost httpHost, UsernamePasswordCredentials usernamePasswordCredentials) {
        // Both fields are set under one lock, so no other synchronized method of this class runs
        // between the two assignments.
        this.httpHost = httpHost;
        this.usernamePasswordCredentials = usernamePasswordCredentials;
    }

    public synchronized void setHttpHost(HttpHost httpHost) {
        this.httpHost = httpHost;
    }

    public synchronized void setUsernamePasswordCredentials(UsernamePasswordCredentials usernamePasswordCredentials) {
        this.usernamePasswordCredentials = usernamePasswordCredentials;
    }

    public synchronized HttpHost getHttpHost() {
        return httpHost;
    }

    public synchronized UsernamePasswordCredentials getUsernamePasswordCredentials() {
        return usernamePasswordCredentials;
    }

    /**
     * get PublicProxy Instance
     *
     * @return PublicProxy Instance
     */
    public static synchronized PublicProxy getInstance() {
        // The holder class creates the instance lazily, once, on first access.
        return PublicProxyHolder.PUBLIC_PROXY_INSTANCE;
    }

    private static class PublicProxyHolder {
        private static final PublicProxy PUBLIC_PROXY_INSTANCE = new PublicProxy();
    }

    /**
     * Determine whether host configuration information has changed
     *
     * @param newHttpHost latest proxy host configuration information
     * @return boolean true if changed, false if unchanged
     */
    public boolean isHttpHostChanged(HttpHost newHttpHost) {
        // Compares against the shared instance, not this, and reads its fields without taking the
        // lock. If either side is null, it reports a change unless both are null.
        if (PublicProxy.getInstance().httpHost == null || newHttpHost == null) {
            return PublicProxy.getInstance().httpHost != newHttpHost;
        }
        // Only host name and port are compared, so a scheme difference alone counts as unchanged.
        return !newHttpHost.getHostName().equals(PublicProxy.getInstance().httpHost.getHostName())
                || newHttpHost.getPort() != PublicProxy.getInstance().httpHost.getPort();
    }

    /**
     * Determine whether credential information has changed
     *
     * @param newUsernamePasswordCredentials latest credential information
     * @return boolean true if changed, false if unchanged
     */
    public boolean isCredentialsChanged(UsernamePasswordCredentials newUsernamePasswordCredentials) {
        // Same null rule as for the host: a change unless both are null.
        if (PublicProxy.getInstance().usernamePasswordCredentials == null || newUsernamePasswordCredentials == null) {
            return PublicProxy.getInstance().usernamePasswordCredentials != newUsernamePasswordCredentials;
        }
        if (newUsernamePasswordCredentials.getUserName() == null) {
            return PublicProxy.getInstance().getUsernamePasswordCredentials().getUserName() != null;
        }
        if (newUsernamePasswordCredentials.getPassword() == null) {
            return PublicProxy.getInstance().getUsernamePasswordCredentials().getPassword() != null
                    || !newUsernamePasswordCredentials.getUserName().
                    equals(PublicProxy.getInstance().usernamePasswordCredentials.getUserName());
        }
        // Reports a change when either the user name or the password differs.
        return !newUsernamePasswordCredentials.getUserName().
                equals(PublicProxy.getInstance().usernamePasswordCredentials.getUserName()) ||
                !newUsernamePasswordCredentials.getPassword().
                        equals(PublicProxy.getInstance().usernamePasswordCredentials.getPassword());
    }
}
