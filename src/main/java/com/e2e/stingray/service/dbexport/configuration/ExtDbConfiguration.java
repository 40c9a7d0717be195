/*
 * Holds the JDBC URL template and the SQL statement texts for the three external tables: device,
 * observation and alert. Each table has a create statement plus the add, update and delete
 * statements that ExtDbDaoImpl runs through its QueryRunner, and QueryRunnerFactory turns the URL
 * template into the connection URL. The class is abstract, and the subclasses in this package
 * differ only in the name returned by getName, which picks the Oracle or SQL Server variant.
 */
package com.e2e.stingray.service.dbexport.configuration;

import com.e2e.stingray.core.data.model.configuration.Configuration;

@SuppressWarnings("unused")
public abstract class ExtDbConfiguration extends Configuration {

    /**
     * Template, not a ready URL: QueryRunnerFactory replaces every "#" with host:port and every
     * "%" with the database name.
     */
    private String jdbcUrl;

    /**
     * Device statements are bound positionally: add takes (deviceId, device bytes), update takes
     * (device bytes, deviceId), and delete takes (deviceId).
     */
    private String createDeviceTableSql;
    private String addDeviceSql;
    private String updateDeviceSql;
    private String deleteDeviceSql;

    /**
     * Observations have only create, add and delete statements; add is bound as (observationId,
     * deviceId, observation bytes).
     */
    private String createObservationTableSql;
    private String addObservationSql;
    private String deleteObservationSql;

    /**
     * Alert statements bind the alert as a String rather than bytes: add takes (alertId, deviceId,
     * alert) and update takes (alert, alertId).
     */
    private String createAlertTableSql;
    private String addAlertSql;
    private String updateAlertSql;
    private String deleteAlertSql;

    public String getJdbcUrl() {
        return jdbcUrl;
    }

    public void setJdbcUrl(String jdbcUrl) {
        this.jdbcUrl = jdbcUrl;
    }

    public String getCreateDeviceTableSql() {
        return createDeviceTableSql;
    }

    public void setCreateDeviceTableSql(String createDeviceTableSql) {
        this.createDeviceTableSql = createDeviceTableSql;
    }

    public String getAddDeviceSql() {
        return addDeviceSql;
    }

    public void setAddDeviceSql(String addDeviceSql) {
        this.addDeviceSql = addDeviceSql;
    }

    public String getUpdateDeviceSql() {
        return updateDeviceSql;
    }

    public void setUpdateDeviceSql(String updateDeviceSql) {
        this.updateDeviceSql = updateDeviceSql;
    }

    public String getDeleteDeviceSql() {
        return deleteDeviceSql;
    }

    public void setDeleteDeviceSql(String deleteDeviceSql) {
        this.deleteDeviceSql = deleteDeviceSql;
    }

    public String getCreateObservationTableSql() {
        return createObservationTableSql;
    }

    public void setCreateObservationTableSql(String createObservationTableSql) {
        this.createObservationTableSql = createObservationTableSql;
    }

    public String getAddObservationSql() {
        return addObservationSql;
    }

    public void setAddObservationSql(String addObservationSql) {
        this.addObservationSql = addObservationSql;
    }

    public String getDeleteObservationSql() {
        return deleteObservationSql;
    }

    public void setDeleteObservationSql(String deleteObservationSql) {
        this.deleteObservationSql = deleteObservationSql;
    }

    public String getCreateAlertTableSql() {
        return createAlertTableSql;
    }

    public void setCreateAlertTableSql(String createAlertTableSql) {
        this.createAlertTableSql = createAlertTableSql;
    }

    public String getAddAlertSql() {
        return addAlertSql;
    }

    public void setAddAlertSql(String addAlertSql) {
        this.addAlertSql = addAlertSql;
    }

    public String getUpdateAlertSql() {
        return updateAlertSql;
    }

    public void setUpdateAlertSql(String updateAlertSql) {
        this.updateAlertSql = updateAlertSql;
    }

    public String getDeleteAlertSql() {
        return deleteAlertSql;
    }

    public void setDeleteAlertSql(String deleteAlertSql) {
        this.deleteAlertSql = deleteAlertSql;
    }
}
