// Stand-in for the platform core library: the status report, on topic serviceStatus.
package com.e2e.stingray.core.data.model.service;

import java.io.Serializable;

public class ServiceStatusMessage implements Serializable {

    private final String serviceId;
    private final ServiceStatus status;

    public ServiceStatusMessage(String serviceId, ServiceStatus status) {
        this.serviceId = serviceId;
        this.status = status;
    }

    public String getServiceId() {
        return serviceId;
    }

    public ServiceStatus getStatus() {
        return status;
    }
}
