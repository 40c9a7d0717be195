/*
 * SQL Server variant of the external-database settings, identified by the name "sqlServer", with
 * every field inherited.
 */
package com.e2e.stingray.service.dbexport.configuration;

@SuppressWarnings("unused")
public class SqlServerDbConfiguration extends ExtDbConfiguration {

    public static final String NAME = "sqlServer";

    @Override
    public String getName() {
        return NAME;
    }
}
