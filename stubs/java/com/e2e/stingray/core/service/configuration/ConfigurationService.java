// Stand-in for the platform core library: settings documents, in collection configuration under
// their names, else the default shipped as configuration/<name>.json, else a new instance.
package com.e2e.stingray.core.service.configuration;

import com.e2e.stingray.core.data.model.configuration.Configuration;
import com.e2e.stingray.core.data.util.ObjectMapperFactory;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.Stingray;

import java.io.IOException;
import java.net.URL;

import javax.inject.Inject;

public class ConfigurationService {

    @Inject
    private Stingray stingray;

    public <T extends Configuration> T retrieveConfiguration(Class<T> type) {
        try {
            T configuration = type.getDeclaredConstructor().newInstance();
            T stored = stingray.read("configuration", configuration.getName(), type);
            if (stored != null)
                return stored;
            URL shipped = type.getClassLoader().getResource("configuration/" + configuration.getName() + ".json");
            return shipped == null ? configuration : ObjectMapperFactory.getObjectMapper().readValue(shipped, type);
        } catch (ReflectiveOperationException | IOException e) {
            throw new ServiceException("Could not read configuration " + type.getSimpleName(), e);
        }
    }

    public void updateConfiguration(Configuration configuration) {
        stingray.write("configuration", configuration.getName(), configuration);
    }
}
