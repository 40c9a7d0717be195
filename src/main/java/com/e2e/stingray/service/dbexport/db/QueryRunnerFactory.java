/*
 * Produces the QueryRunner injected into ExtDbDaoImpl, backed by a new DBCP BasicDataSource. The
 * URL comes from the selected ExtDbConfiguration template, with its placeholders filled from
 * DbExportConfiguration, which also supplies the credentials and the idle-connection limits.
 */
package com.e2e.stingray.service.dbexport.db;

import com.e2e.stingray.core.data.model.configuration.DbExportConfiguration;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.service.dbexport.configuration.DbExportConfig;
import com.e2e.stingray.service.dbexport.configuration.ExtDbConfiguration;

import javax.enterprise.inject.Produces;
import javax.inject.Inject;
import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.apache.commons.dbutils.QueryRunner;

public class QueryRunnerFactory {

    @Inject
    private ConfigurationService configurationService;

    @Produces
    public QueryRunner createQueryRunner(@DbExportConfig ExtDbConfiguration extDbConfiguration) {
        return new QueryRunner(buildDataSource(extDbConfiguration));
    }

    private DataSource buildDataSource(ExtDbConfiguration extDbConfiguration) {
        DbExportConfiguration dbExportConfiguration = configurationService.retrieveConfiguration(DbExportConfiguration.class);

        BasicDataSource ds = new BasicDataSource();
        // "#" in the JDBC url stands for host:port, "%" for the database name
        String ipPort = dbExportConfiguration.getIpAddress() + ":" + dbExportConfiguration.getPort();
        ds.setUrl(extDbConfiguration.getJdbcUrl()
                .replace("#", ipPort)
                .replace("%", dbExportConfiguration.getDbName()));
        ds.setUsername(dbExportConfiguration.getUser());
        ds.setPassword(dbExportConfiguration.getPassword());

        // These set the minimum and maximum number of idle connections the pool keeps open between
        // queries.
        ds.setMinIdle(dbExportConfiguration.getMinIdleThreads());
        ds.setMaxIdle(dbExportConfiguration.getMaxIdleThreads());

        return ds;
    }
}
