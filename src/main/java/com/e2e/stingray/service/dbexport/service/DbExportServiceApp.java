/*
 * Entry point that runs the database export service as a CDI application. main starts a fresh
 * instance, while startService and stopService start and stop the single static instance and never
 * read their args. startApp starts the injected DbExportService between two log lines, and stopApp
 * stops it and logs.
 */
package com.e2e.stingray.service.dbexport.service;

import com.e2e.stingray.common.cdi.CdiApplication;
import com.e2e.stingray.core.service.configuration.ConfigurationService;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class DbExportServiceApp extends CdiApplication {

    private static final Logger logger = LoggerFactory.getLogger(DbExportServiceApp.class);

    /**
     * One shared instance created with new, used only by the static startService and stopService
     * pair.
     */
    private static final DbExportServiceApp service = new DbExportServiceApp();

    @Inject
    private ConfigurationService configurationService;

    @Inject
    private DbExportService dbExportService;

    public static void main(String[] args) {
        new DbExportServiceApp().start();
    }

    public void startApp() {
        logger.info("starting DB Export Service");

        dbExportService.start();

        logger.info("DB Export Service started");
    }

    public void stopApp() {
        dbExportService.stop();

        logger.info("DB Export Service stopped");
    }

    /**
     * Start database export service
     * 
     * @param args arguments
     */
    public static void startService(final String[] args) {
        service.start();
    }

    /**
     * Stop database export service
     * 
     * @param args arguments
     */
    public static void stopService(final String[] args) {
        service.stop();
    }
}
