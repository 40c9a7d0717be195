// Stand-in for the platform core library: a service's installed-service record. Fields left null
// are not changed by an update.
package com.e2e.stingray.core.data.model.service;

public class InstalledService {

    private String id;
    private ServiceStatus status;
    private Boolean monitored;

    public InstalledService() {
    }

    public InstalledService(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public ServiceStatus getStatus() {
        return status;
    }

    public void setStatus(ServiceStatus status) {
        this.status = status;
    }

    public Boolean getMonitored() {
        return monitored;
    }

    public void setMonitored(Boolean monitored) {
        this.monitored = monitored;
    }
}
