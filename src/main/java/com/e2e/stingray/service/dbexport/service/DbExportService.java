package com.e2e.stingray.service.dbexport.service;

import com.e2e.stingray.core.service.service.ManagedService;

/**
 * DbExportService defines the actions that can be performed on a DB export service.
 */

public interface DbExportService extends ManagedService {
    /**
     * Service name passed to fileManagementService.start when the service starts.
     */
    String NAME = "dbExport";
}
