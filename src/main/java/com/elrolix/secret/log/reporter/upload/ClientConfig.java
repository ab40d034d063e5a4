package com.elrolix.secret.log.reporter.upload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClientConfig {

    private static final int DEFAULT_MAX_IDLE_CONNECTIONS = 2;

    private int maxRetryTimes = 5;
    /**
     * Both timeouts are in milliseconds: 15000 is 15 seconds.
     */
    private int connectTimeoutMillis = 15000;
    private int socketTimeoutMillis = 15000;
    private int maxIdleConnections = DEFAULT_MAX_IDLE_CONNECTIONS;
    private List<String> cnameExcludeList = new ArrayList<>();

    private String hostName;
    private int port;

    public ClientConfig() {
    }

    public static ClientConfig create() {
        return new ClientConfig();
    }

    public int getMaxRetryTimes() {
        return maxRetryTimes;
    }

    public void setMaxRetryTimes(int maxRetryTimes) {
        this.maxRetryTimes = maxRetryTimes;
    }

    public int getConnectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    public void setConnectTimeoutMillis(int connectTimeoutMillis) {
        this.connectTimeoutMillis = connectTimeoutMillis;
    }

    public int getSocketTimeoutMillis() {
        return socketTimeoutMillis;
    }

    public void setSocketTimeoutMillis(int socketTimeoutMillis) {
        this.socketTimeoutMillis = socketTimeoutMillis;
    }


    public int getMaxIdleConnections() {
        return this.maxIdleConnections;
    }

    public void setMaxIdleConnections(int value) {
        this.maxIdleConnections = value;
    }


    public void setCnameExcludeList(List<String> value) {
        if (value == null || value.size() == 0) {
            throw new IllegalArgumentException("cname exclude list should not be null.");
        }
        this.cnameExcludeList.clear();
        for (String host : value) {
            if (host.contains("://")) {
                this.cnameExcludeList.add(host.substring(host.indexOf("://") + 3));
            } else {
                this.cnameExcludeList.add(host);
            }
        }
    }

    /**
     * Read-only view; changes go through setCnameExcludeList.
     */
    public List<String> getCnameExcludeList() {
        return Collections.unmodifiableList(this.cnameExcludeList);
    }


    public String getHostName() {
        return this.hostName;
    }


    public void setHostName(String value) {
        this.hostName = value;
    }


    public int getPort() {
        return this.port;
    }


    public void setPort(int value) {
        this.port = value;
    }


}
