/*
 * Camel routes that feed the export service: a request-reply queue (InOut) for commands and a
 * database topic for change notifications, each handed to the injected DbExportService bean.
 */
package com.e2e.stingray.service.dbexport.integration;

import com.e2e.stingray.core.integration.StingrayRouteBuilder;
import com.e2e.stingray.service.dbexport.service.DbExportService;

import javax.inject.Inject;

@DbExportServiceRoute
public class DbExportServiceRoutes extends StingrayRouteBuilder {

    @Inject
    private DbExportService dbExportService;

    @Override
    public void configure() {
        from("sjms:dbExportService?exchangePattern=InOut").bean(dbExportService);
        from("sjms:topic:db?").bean(dbExportService);
    }
}
