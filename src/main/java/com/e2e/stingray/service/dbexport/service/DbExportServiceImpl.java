/*
 * Mirrors local device, observation and alert changes into an external database and reports the
 * service's status. start() starts the platform, loads the stored DbExportConfiguration, tries to
 * bring up an already configured external database, schedules periodic status messages, then
 * starts file management and the routes that hand StartDbExport requests and DbEvent notifications
 * to this bean. startDbExport swaps in a fresh ExtDbService, initializes the database when needed
 * and sets extDbRunning. onDbEvent forwards changes only while that flag is set. stop() undoes
 * start.
 */
package com.e2e.stingray.service.dbexport.service;

import com.e2e.stingray.core.data.exceptions.DuplicateObjectException;
import com.e2e.stingray.core.data.exceptions.ObjectNotFoundException;
import com.e2e.stingray.core.data.model.alert.Alert;
import com.e2e.stingray.core.data.model.configuration.DbExportConfiguration;
import com.e2e.stingray.core.data.model.configuration.ServiceMonitoringConfiguration;
import com.e2e.stingray.core.data.model.db.DbEvent;
import com.e2e.stingray.core.data.model.db.DbOperation;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.data.model.schedule.ScheduleTimeUnit;
import com.e2e.stingray.core.data.model.service.InstalledService;
import com.e2e.stingray.core.data.model.service.ServiceStatus;
import com.e2e.stingray.core.data.model.service.ServiceStatusMessage;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.Stingray;
import com.e2e.stingray.core.service.alert.AlertService;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.core.service.db.StartDbExport;
import com.e2e.stingray.core.service.db.StartDbExportReply;
import com.e2e.stingray.core.service.device.DeviceService;
import com.e2e.stingray.core.service.filemanagement.FileManagementService;
import com.e2e.stingray.core.service.log.LogService;
import com.e2e.stingray.core.service.observation.ObservationService;
import com.e2e.stingray.core.service.service.ManagedService;
import com.e2e.stingray.core.service.service.ServiceService;
import com.e2e.stingray.core.service.task.Task;
import com.e2e.stingray.core.service.task.TaskService;
import com.e2e.stingray.service.dbexport.integration.DbExportServiceRoute;
import com.e2e.stingray.service.dbexport.integration.DbExportServiceRoutes;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.apache.camel.EndpointInject;
import org.apache.camel.ProducerTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class DbExportServiceImpl implements DbExportService {

    private static final Logger logger = LoggerFactory.getLogger(DbExportServiceImpl.class);

    @Inject
    private Stingray stingray;

    @Inject
    private ConfigurationService configurationService;

    @Inject
    private LogService logService;

    @Inject
    private DeviceService deviceService;

    @Inject
    private ObservationService observationService;

    @Inject
    private AlertService alertService;

    @Inject
    private Instance<ExtDbService> extDbServiceInstance;

    @Inject
    private FileManagementService fileManagementService;

    @Inject
    private ServiceService serviceService;

    @Inject
    private TaskService taskService;

    @Inject
    @DbExportServiceRoute
    private DbExportServiceRoutes dbExportServiceRoutes;

    @EndpointInject(uri = "direct:serviceStatus")
    private ProducerTemplate producer;

    /**
     * Stored configuration loaded in start(); startDbExport and updateDbExportConfiguration change
     * and persist it, and getServiceStatus reads its database field.
     */
    private DbExportConfiguration configuration;

    private String serviceId;

    /**
     * Volatile because it is written under the startDbExport lock but read without it by
     * onDbEvent, stop and the scheduled status task.
     */
    private volatile boolean extDbRunning = false;

    /**
     * Instance currently obtained from extDbServiceInstance; replaced on every startDbExport and
     * released through stopExtDbService.
     */
    private ExtDbService extDbService;

    private volatile boolean stopped = false;

    private Task monitoringTask;

    @Override
    public void start() {
        try {
            stingray.start();

            configuration = configurationService.retrieveConfiguration(DbExportConfiguration.class);

            // Only a stored database setting triggers an attempt. A failure is logged, not thrown,
            // so the service still starts and reports NOT_RUNNING; false reuses the stored
            // settings without rewriting them.
            if (configuration.getDatabase() != null) {
                try {
                    // external database configuration already exists... try to init
                    startDbExport(configuration, false);
                }
                catch (Exception e) {
                    logger.info("unable to initialize external database", e);
                }
            }

            initMonitoring();
            
            fileManagementService.start(DbExportService.NAME);

            dbExportServiceRoutes.start();
        }
        catch (Exception e) {
            // Any other startup failure, including a missing installed-service record, surfaces as
            // a ServiceException.
            throw new ServiceException("Could not start DB Export Service", e);
        }
    }

    private void initMonitoring() {
        InstalledService service = serviceService.getInstalledService();
        if (service == null) {
            throw new RuntimeException("Could not find installed DB Export Service");
        }
        serviceId = service.getId();

        // set the service status
        updateServiceStatus(getServiceStatus());

        ServiceMonitoringConfiguration configuration =
            configurationService.retrieveConfiguration(ServiceMonitoringConfiguration.class);
        // The interval in seconds is both the initial delay and the period: with 30, the first
        // status goes out 30 seconds after startup and then every 30 seconds.
        int interval = configuration.getInterval();
        monitoringTask = taskService.scheduleAtFixedRate(this::sendServiceStatus, interval, interval,
            ScheduleTimeUnit.SECONDS);

    }

    private void updateServiceStatus(ServiceStatus status) {
        InstalledService service = new InstalledService(serviceId);
        service.setStatus(status);
        serviceService.updateInstalledService(service);
    }

    private void updateMonitoredStatus(boolean monitored) {
        InstalledService service = new InstalledService(serviceId);
        service.setMonitored(monitored);
        serviceService.updateInstalledService(service);
    }
    
    private void sendServiceStatus() {
        // Scheduled entry point; reports whatever getServiceStatus derives at that moment, unless
        // stop() has already set stopped.
        if (!stopped) {
            sendServiceStatus(getServiceStatus());
        }
    }

    private ServiceStatus getServiceStatus() {
        // RUNNING when the external database is up. Otherwise INSTALLED if no database is
        // configured, and NOT_RUNNING if one is configured but not running, e.g. after its
        // initialization failed at startup.
        return extDbRunning ? ServiceStatus.RUNNING
            : (configuration.getDatabase() == null ? ServiceStatus.INSTALLED : ServiceStatus.NOT_RUNNING);
    }

    
    /**
     * Every exception becomes a failed reply with a message from getErrorMessage, so nothing
     * propagates to the sender; true makes the request's settings replace and persist the stored
     * ones.
     */
    public StartDbExportReply startDbExport(StartDbExport startDbExport) {
        try {
            this.startDbExport(startDbExport.getDbExportConfiguration(), true);

            return new StartDbExportReply(true, null);
        }
        catch (Exception e) {
            logger.info("unable to initialize external database", e);
            return new StartDbExportReply(false, getErrorMessage(e));
        }
    }

    private String getErrorMessage(Exception e) {
        // A ServiceException "Init failed" caused by "timeout" gives "Init failed; Cause:
        // timeout". Any other exception, or a ServiceException without a cause, with message
        // "boom" gives "Could not start DB export; Cause: boom".
        if (e instanceof ServiceException && e.getCause() != null) {
            return e.getMessage() + "; Cause: " + e.getCause().getMessage();
        }
        else {
            return "Could not start DB export; Cause: " + e.getMessage();
        }
    }

    /**
     * Synchronized so a routed request cannot interleave with the startup call or another request
     * while the instance is swapped. Returns true on success; failure shows only as an exception.
     */
    private synchronized boolean startDbExport(DbExportConfiguration dbExportConfiguration, boolean updateConfig) {

        if (extDbRunning) {
            // The running instance is released before a new one is obtained, and extDbRunning is
            // false meanwhile, so events are ignored during the switch.
            stopExtDbService();
        }

        logger.info("starting DB export [{}/{}]", dbExportConfiguration.getDatabase(),
            dbExportConfiguration.getIpAddress());

        if (updateConfig) {
            // keeps initialized flag false when processing start message w/ partial configuration
            // if initialized becomes true, then database have been validated
            updateDbExportConfiguration(dbExportConfiguration);
        }

        startExtDbService();

        // updateDbExportConfiguration also clears the argument's flag, so a request always runs
        // initDatabase, while at startup it runs only if the stored configuration was never
        // initialized.
        if (!dbExportConfiguration.isInitialized()) {
            try {
                extDbService.initDatabase();

                // database initialized... update configuration
                configuration.setInitialized(true);
                configurationService.updateConfiguration(configuration);

                // database is now ready to be monitored
                updateMonitoredStatus(true);
            }
            catch (Exception e) {
                // On failure the new instance is released and the exception rethrown, leaving
                // extDbRunning false. For a request the new settings stay persisted with
                // initialized false, so the next startup retries initialization.
                stopExtDbService();
                throw e;
            }
        }

        // Set last, so events are forwarded only once the database is ready.
        extDbRunning = true;

        return true;
    }


    private void updateDbExportConfiguration(DbExportConfiguration dbExportConfiguration) {
        dbExportConfiguration.setInitialized(false);
        configuration.setDatabase(dbExportConfiguration.getDatabase());
        configuration.setIpAddress(dbExportConfiguration.getIpAddress());
        configuration.setPort(dbExportConfiguration.getPort());
        configuration.setUser(dbExportConfiguration.getUser());
        configuration.setPassword(dbExportConfiguration.getPassword());
        configuration.setDbName(dbExportConfiguration.getDbName());
        configuration.setInitialized(false);
        configurationService.updateConfiguration(configuration);
    }

    private void startExtDbService() {
        // For a dependent-scoped implementation such as ExtDbServiceImpl, each get() yields a new
        // object.
        extDbService = extDbServiceInstance.get();
    }

    private void stopExtDbService() {
        // The flag is cleared before the instance is destroyed so new events stop reaching it
        // first.
        extDbRunning = false;

        extDbServiceInstance.destroy(extDbService);
    }

    public void onDbEvent(DbEvent event) {
        logger.debug("{}", event);
        try {
            // Events arriving while the external database is down are dropped, not queued, and are
            // not replayed when it comes back.
            if (!extDbRunning) {
                return;
            }

            // Only the configuration document with id "log" reloads the log level; collections
            // other than the four checked here are ignored.
            if (event.getCollection().equals("configuration") && event.getId().equals("log")) {
                logService.setLogLevel();
            }
            else if (event.getCollection().equals("devices")) {
                onDeviceEvent(event.getId(), event.getOperation());
            }
            else if (event.getCollection().equals("observations")) {
                onObservationEvent(event.getId(), event.getOperation());
            }
            else if (event.getCollection().equals("alerts")) {
                onAlertEvent(event.getId(), event.getOperation());
            }
        }
        catch (Throwable t) {
            // Throwable is caught so one bad event, including one with a null collection or id, is
            // only logged and does not propagate to the route.
            logger.warn("error handling db event", t);
        }
    }

    private void onDeviceEvent(String deviceId, DbOperation operation) {
        // Deletions are not mirrored; the external copy stays.
        if (operation == DbOperation.DELETE) {
            return;
        }

        // The current device is reread rather than taken from the event, so a device removed since
        // the event is skipped below.
        Device device = deviceService.retrieveDevice(deviceId);
        if (device == null) {
            logger.debug("device {} not found", deviceId);
            return;
        }

        // INSERT falls back to update on a duplicate and UPDATE falls back to add when missing, so
        // either ends with the external row matching the current device; other operations do
        // nothing.
        switch (operation) {
            case INSERT:
                try {
                    logger.debug("add device {}", deviceId);
                    extDbService.addDevice(device);
                }
                catch (DuplicateObjectException e) {
                    logger.debug("device already exists... update device {}", deviceId);
                    extDbService.updateDevice(device);
                }
                break;
            case UPDATE:
                try {
                    logger.debug("update device {}", deviceId);
                    extDbService.updateDevice(device);
                }
                catch (ObjectNotFoundException e) {
                    logger.debug("device not found... add device {}", deviceId);
                    extDbService.addDevice(device);
                }
        }
    }

    private void onObservationEvent(String observationId, DbOperation operation) {
        // Only INSERT is exported; observation updates and deletes are ignored, and a duplicate
        // insert is taken to mean it was already exported.
        switch (operation) {
            case INSERT:
                try {
                    DeviceObservation observation = observationService.retrieveObservation(observationId);
                    if (observation != null) {
                        logger.debug("add observation {}", observationId);
                        extDbService.addObservation(observation);
                    }
                    else {
                        logger.debug("observation {} not found", observationId);
                    }
                }
                catch (DuplicateObjectException ignored) {
                    // observation already exported
                }
        }
    }

    private void onAlertEvent(String alertId, DbOperation operation) {
        if (operation == DbOperation.DELETE) {
            return;
        }

        // Same reread-then-upsert pattern as devices: deletes and missing alerts are skipped, and
        // INSERT and UPDATE each fall back to the other.
        Alert alert = alertService.retrieveAlert(alertId);
        if (alert == null) {
            logger.debug("alert {} not found", alertId);
            return;
        }

        switch (operation) {
            case INSERT:
                try {
                    logger.debug("add alert {}", alertId);
                    extDbService.addAlert(alert);
                }
                catch (DuplicateObjectException e) {
                    logger.debug("alert already exists... update alert {}", alertId);
                    extDbService.updateAlert(alert);
                }
                break;

            case UPDATE:
                try {
                    logger.debug("update alert {}", alertId);
                    extDbService.updateAlert(alert);
                }
                catch (ObjectNotFoundException e) {
                    logger.debug("alert not found... add alert {}", alertId);
                    extDbService.addAlert(alert);
                }
                break;
        }
    }

    private void sendServiceStatus(ServiceStatus status) {
        // Published to the direct:serviceStatus endpoint injected into producer.
        producer.sendBody(new ServiceStatusMessage(serviceId, status));
    }

    @Override
    public void stop() {
        // Order matters: the flag silences the scheduled task, cancelling stops further ticks, and
        // stopping the routes halts incoming events before the external instance is destroyed.
        stopped = true;
        taskService.cancelTask(monitoringTask);
        ManagedService.stopProcess(dbExportServiceRoutes::stop);
        if (extDbRunning) {
            ManagedService.stopProcess(this::stopExtDbService);
        }
        ManagedService.stop(fileManagementService);
        // The NOT_RUNNING update and message need serviceId, which exists only if initMonitoring
        // ran.
        if (serviceId != null) {
            ManagedService.stopProcess(() -> updateServiceStatus(ServiceStatus.NOT_RUNNING));
            ManagedService.stopProcess(() -> sendServiceStatus(ServiceStatus.NOT_RUNNING));
        }
    }
}
