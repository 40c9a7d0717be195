/*
 * Oracle variant of the external-database settings, identified by the name "oracle", with every
 * field inherited.
 */
package com.e2e.stingray.service.dbexport.configuration;

@SuppressWarnings("unused")
public class OracleDbConfiguration extends ExtDbConfiguration {

    public static final String NAME = "oracle";

    @Override
    public String getName() {
        return NAME;
    }
}
