// Stand-in for the platform core library: the installed-service record services/<id>.json, for
// the id in the setting stingray.service (default: dbExport).
package com.e2e.stingray.core.service.service;

import com.e2e.stingray.core.data.model.service.InstalledService;
import com.e2e.stingray.core.data.util.ObjectMapperFactory;
import com.e2e.stingray.core.service.Stingray;
import com.fasterxml.jackson.databind.node.ObjectNode;

import javax.inject.Inject;

public class ServiceService {

    @Inject
    private Stingray stingray;

    public InstalledService getInstalledService() {
        return stingray.read("services", System.getProperty("stingray.service", "dbExport"), InstalledService.class);
    }

    /** Merges the fields that are set into the stored record. */
    public void updateInstalledService(InstalledService service) {
        ObjectNode record = stingray.read("services", service.getId(), ObjectNode.class);
        record.setAll((ObjectNode) ObjectMapperFactory.getObjectMapper().valueToTree(service));
        stingray.write("services", service.getId(), record);
    }
}
