/*
 * Writes devices, observations and alerts to an external database by running the configured SQL
 * texts through the injected QueryRunner. initDatabase is expected to run first so the tables
 * exist; it tolerates tables that are already present, so repeated startups succeed. Add methods
 * turn SQL state 23000 into DuplicateObjectException, update methods turn zero affected rows into
 * ObjectNotFoundException, and every other SQLException is wrapped in ServiceException. On
 * container shutdown the pooled data source behind the QueryRunner is closed.
 */
package com.e2e.stingray.service.dbexport.dao;

import com.e2e.stingray.core.data.exceptions.DuplicateObjectException;
import com.e2e.stingray.core.data.exceptions.ObjectNotFoundException;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.service.dbexport.configuration.DbExportConfig;
import com.e2e.stingray.service.dbexport.configuration.ExtDbConfiguration;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.apache.commons.dbcp2.BasicDataSource;
import org.apache.commons.dbutils.QueryRunner;

public class ExtDbDaoImpl implements ExtDbDao {

    @Inject
    @DbExportConfig
    private ExtDbConfiguration extDbConfiguration;
    @Inject
    private QueryRunner queryRunner;

    /**
     * Any add failure whose state is exactly this value is reported as a duplicate; other states
     * are reported as a generic service error.
     */
    private static final String DUP_KEY_SQL_STATE = "23000"; //Integrity constraint violation
    // SQL states reported when the table already exists
    private static final Set<String> DUP_TABLE_SQL_STATE = new HashSet<>(Arrays.asList(
            "S0001",
            "42000"
    ));

    /**
     * The tables are created in this order, and a failure on one throws before the later tables
     * are attempted.
     */
    @Override
    public void initDatabase() {
        addTable("device", extDbConfiguration.getCreateDeviceTableSql());
        addTable("observation", extDbConfiguration.getCreateObservationTableSql());
        addTable("alert", extDbConfiguration.getCreateAlertTableSql());
    }

    /**
     * A SQLException whose state is in DUP_TABLE_SQL_STATE counts as success because the table
     * already exists. A null state is not in the set, so that failure is rethrown with the table
     * name.
     */
    private void addTable(String table, String sql) {
        try {
            queryRunner.execute(sql);
        } catch (SQLException e) {
            if (!DUP_TABLE_SQL_STATE.contains(e.getSQLState()))
                throw new ServiceException("Error trying to create " + table + " table ", e);
        }
    }

    @Override
    public void addDevice(String deviceId, String device) {
        try {
            // String.getBytes() uses the platform default charset. A null device throws
            // NullPointerException before any SQL runs, and that exception is not caught here.
            queryRunner.execute(extDbConfiguration.getAddDeviceSql(), deviceId, device.getBytes());
        } catch (SQLException e) {
            if (DUP_KEY_SQL_STATE.equals(e.getSQLState()))
                throw new DuplicateObjectException("Device " + deviceId + " already exists");
            else
                throw new ServiceException("Error trying to add device " + deviceId, e);
        }
    }

    @Override
    public void updateDevice(String deviceId, String device) {
        try {
            // The payload is bound before the id, the reverse of addDevice, so the update
            // statement must place its payload placeholder first. ObjectNotFoundException is not a
            // SQLException, so it escapes the catch unchanged.
            int result = queryRunner.execute(extDbConfiguration.getUpdateDeviceSql(), device.getBytes(), deviceId);
            if (result == 0)
                throw new ObjectNotFoundException("Device " + deviceId + " not found");
        } catch (SQLException e) {
            throw new ServiceException("Error trying to update device "+ deviceId , e);
        }
    }

    @Override
    public void deleteDevice(String deviceId) {
        try {
            // The affected-row count is ignored, so deleting an unknown id completes silently,
            // unlike updateDevice.
            queryRunner.execute(extDbConfiguration.getDeleteDeviceSql(), deviceId);
        } catch (SQLException e) {
            throw new ServiceException("Error trying to delete device "+ deviceId , e);
        }
    }

    @Override
    public void addObservation(String observationId, String period, Timestamp timestamp, String deviceId, String observation) {
        try {
            // addObservationSql takes exactly three parameters, in the order id, device id,
            // observation bytes.
            queryRunner.execute(extDbConfiguration.getAddObservationSql(), observationId, deviceId, observation.getBytes());
        } catch (SQLException e) {
            if (DUP_KEY_SQL_STATE.equals(e.getSQLState()))
                throw new DuplicateObjectException("Observation " + observationId + " already exists");
            else
                throw new ServiceException("Error trying to add observation "+ observationId , e);
        }
    }

    @Override
    public void deleteObservation(String observationId) {
        try {
            queryRunner.execute(extDbConfiguration.getDeleteObservationSql(), observationId);
        } catch (SQLException e) {
            throw new ServiceException("Error trying to delete observation "+ observationId , e);
        }
    }

    @Override
    public void addAlert(String alertId, String deviceId, String alert) {
        try {
            // The alert text is passed as a String, while device and observation payloads are
            // converted to bytes.
            queryRunner.execute(extDbConfiguration.getAddAlertSql(), alertId, deviceId, alert);
        } catch (SQLException e) {
            if (DUP_KEY_SQL_STATE.equals(e.getSQLState()))
                throw new DuplicateObjectException("Alert " + alertId + " already exists");
            else
                throw new ServiceException("Error trying to add alert " + alertId, e);
        }
    }

    @Override
    public void updateAlert(String alertId, String alert) {
        try {
            // The payload is bound before the id, as in updateDevice; zero updated rows means the
            // id is unknown.
            int result = queryRunner.execute(extDbConfiguration.getUpdateAlertSql(), alert, alertId);
            if (result == 0)
                throw new ObjectNotFoundException("Alert " + alertId + " not found");
        } catch (SQLException e) {
            throw new ServiceException("Error trying to update alert "+ alertId , e);
        }
    }

    @Override
    public void deleteAlert(String alertId) {
        try {
            queryRunner.execute(extDbConfiguration.getDeleteAlertSql(), alertId);
        } catch (SQLException e) {
            throw new ServiceException("Error trying to delete alert "+ alertId , e);
        }
    }

    /**
     * This relies on the QueryRunner having been built over a BasicDataSource, as
     * QueryRunnerFactory does; any other DataSource type would make the cast throw. Closing
     * releases the pooled connections, and a failure to close is ignored so that shutdown
     * continues.
     */
    @PreDestroy
    private void destroy() {
        if (queryRunner != null) {
            BasicDataSource ds = (BasicDataSource) queryRunner.getDataSource();
            if (ds != null)
                try {
                    ds.close();
                } catch (SQLException ignored) {}
        }
    }
}
