// Stand-in for the platform core library: how often services report their status.
package com.e2e.stingray.core.data.model.configuration;

public class ServiceMonitoringConfiguration extends Configuration {

    /** Seconds between two status reports. */
    private int interval = 30;

    @Override
    public String getName() {
        return "serviceMonitoring";
    }

    public int getInterval() {
        return interval;
    }
}
