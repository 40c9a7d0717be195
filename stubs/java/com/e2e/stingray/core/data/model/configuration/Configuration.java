// Stand-in for the platform core library: a settings document, stored under its name.
package com.e2e.stingray.core.data.model.configuration;

import java.io.Serializable;

public abstract class Configuration implements Serializable {

    public abstract String getName();
}
