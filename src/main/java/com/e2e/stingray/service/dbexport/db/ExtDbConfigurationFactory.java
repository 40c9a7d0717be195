/*
 * CDI producer for the @DbExportConfig ExtDbConfiguration. It reads the general
 * DbExportConfiguration to learn which database is selected, then fetches the matching Oracle or
 * SQL Server settings object from the ConfigurationService.
 */
package com.e2e.stingray.service.dbexport.db;

import com.e2e.stingray.core.data.model.configuration.DbExportConfiguration;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.service.dbexport.configuration.DbExportConfig;
import com.e2e.stingray.service.dbexport.configuration.ExtDbConfiguration;
import com.e2e.stingray.service.dbexport.configuration.OracleDbConfiguration;
import com.e2e.stingray.service.dbexport.configuration.SqlServerDbConfiguration;

import javax.enterprise.inject.Produces;
import javax.inject.Inject;

public class ExtDbConfigurationFactory {

    @Inject
    private ConfigurationService configurationService;

    @Produces @DbExportConfig
    public ExtDbConfiguration getExtDbConfiguration() {
        // need to search just on DbExportConfiguration.class to find the specified db name
        DbExportConfiguration dbExportConfiguration = configurationService.retrieveConfiguration(DbExportConfiguration.class);

        // Any enum value other than ORACLE or SQL_SERVER throws a RuntimeException naming it, and
        // a null database makes the switch throw NullPointerException.
        switch (dbExportConfiguration.getDatabase()) {
            case ORACLE:
                return configurationService.retrieveConfiguration(OracleDbConfiguration.class);
            case SQL_SERVER:
                return configurationService.retrieveConfiguration(SqlServerDbConfiguration.class);
            default:
                throw new RuntimeException("DB " + dbExportConfiguration.getDatabase() +" not supported");
        }
    }
}
