// Stand-in for the platform core library: the management of a service's files belongs to the
// platform, so this plain stand-in only logs.
package com.e2e.stingray.core.service.filemanagement;

import com.e2e.stingray.core.service.service.ManagedService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileManagementService implements ManagedService {

    private static final Logger logger = LoggerFactory.getLogger(FileManagementService.class);

    public void start(String serviceName) {
        logger.info("file management started for {}", serviceName);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        logger.info("file management stopped");
    }
}
