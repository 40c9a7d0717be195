// Stand-in for the platform core library: the log level that LogService applies.
package com.e2e.stingray.core.data.model.configuration;

public class LogConfiguration extends Configuration {

    private String level = "INFO";

    @Override
    public String getName() {
        return "log";
    }

    public String getLevel() {
        return level;
    }
}
