// Stand-in for the platform core library: the settings of the external export database.
package com.e2e.stingray.core.data.model.configuration;

public class DbExportConfiguration extends Configuration {

    public enum Database { ORACLE, SQL_SERVER }

    private Database database;
    private String ipAddress;
    private int port;
    private String user;
    private String password;
    private String dbName;
    private boolean initialized;
    private int minIdleThreads = 0;
    private int maxIdleThreads = 8;

    @Override
    public String getName() {
        return "dbExport";
    }

    public Database getDatabase() {
        return database;
    }

    public void setDatabase(Database database) {
        this.database = database;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public int getMinIdleThreads() {
        return minIdleThreads;
    }

    public int getMaxIdleThreads() {
        return maxIdleThreads;
    }
}
