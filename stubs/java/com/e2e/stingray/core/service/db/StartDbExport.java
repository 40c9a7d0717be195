// Stand-in for the platform core library: the request, on queue dbExportService, to start an
// export.
package com.e2e.stingray.core.service.db;

import com.e2e.stingray.core.data.model.configuration.DbExportConfiguration;

import java.io.Serializable;

public class StartDbExport implements Serializable {

    private final DbExportConfiguration dbExportConfiguration;

    public StartDbExport(DbExportConfiguration dbExportConfiguration) {
        this.dbExportConfiguration = dbExportConfiguration;
    }

    public DbExportConfiguration getDbExportConfiguration() {
        return dbExportConfiguration;
    }
}
