// Stand-in for the platform core library: a part that is started and stopped. The static helpers
// run one step of a stop and log its failure instead of throwing, so the next steps still run.
package com.e2e.stingray.core.service.service;

import org.slf4j.LoggerFactory;

public interface ManagedService {

    void start();

    void stop();

    static void stop(ManagedService service) {
        stopProcess(service::stop);
    }

    static void stopProcess(Runnable process) {
        try {
            process.run();
        } catch (RuntimeException e) {
            LoggerFactory.getLogger(ManagedService.class).warn("error while stopping", e);
        }
    }
}
