// Stand-in for the platform core library: applies the stored log level to the root logger.
package com.e2e.stingray.core.service.log;

import ch.qos.logback.classic.Level;
import com.e2e.stingray.core.data.model.configuration.LogConfiguration;
import com.e2e.stingray.core.service.configuration.ConfigurationService;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogService {

    @Inject
    private ConfigurationService configurationService;

    public void setLogLevel() {
        String level = configurationService.retrieveConfiguration(LogConfiguration.class).getLevel();
        ((ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME)).setLevel(Level.toLevel(level));
        LoggerFactory.getLogger(LogService.class).info("log level set to {}", level);
    }
}
