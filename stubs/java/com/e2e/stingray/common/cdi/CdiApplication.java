// Stand-in for the platform core library: boots Weld SE, creates the @Initializer beans, then
// starts the container's own instance of the application. A failed start shuts the container
// down and is thrown on; the process stops the application on Ctrl-C or SIGTERM.
package com.e2e.stingray.common.cdi;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CdiApplication {

    private static final Logger logger = LoggerFactory.getLogger(CdiApplication.class);

    private WeldContainer container;

    private Thread shutdownHook;

    public abstract void startApp();

    public abstract void stopApp();

    public synchronized void start() {
        if (shutdownHook == null)
            Runtime.getRuntime().addShutdownHook(shutdownHook = new Thread(this::stop));
        container = new Weld().property(Weld.SHUTDOWN_HOOK_SYSTEM_PROPERTY, false).initialize();
        try {
            container.select(Object.class, Initializer.Literal.INSTANCE).forEach(Object::toString);
            container.select(getClass()).get().startApp();
        } catch (RuntimeException e) {
            logger.error("start failed", e);
            container.shutdown();
            container = null;
            throw e;
        }
    }

    public synchronized void stop() {
        if (container != null) {
            try {
                container.select(getClass()).get().stopApp();
            } finally {
                container.shutdown();
                container = null;
            }
        }
    }
}
