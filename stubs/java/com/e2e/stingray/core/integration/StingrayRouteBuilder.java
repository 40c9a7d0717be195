// Stand-in for the platform core library: a route builder whose routes start when start() adds
// them to camel-cdi's CamelContext and stop when stop() removes them again.
package com.e2e.stingray.core.integration;

import javax.inject.Inject;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.ModelCamelContext;

public abstract class StingrayRouteBuilder extends RouteBuilder {

    @Inject
    private CamelContext camelContext;

    public void start() throws Exception {
        camelContext.addRoutes(this);
    }

    public void stop() {
        try {
            camelContext.adapt(ModelCamelContext.class).removeRouteDefinitions(getRouteCollection().getRoutes());
        } catch (Exception e) {
            throw new IllegalStateException("Could not stop routes", e);
        }
    }
}
