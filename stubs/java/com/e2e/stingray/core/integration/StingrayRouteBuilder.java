// Stand-in for the platform core library: a route builder whose routes start when start() adds
// them to camel-cdi's CamelContext.
package com.e2e.stingray.core.integration;

import javax.inject.Inject;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.RouteBuilder;

public abstract class StingrayRouteBuilder extends RouteBuilder {

    @Inject
    private CamelContext camelContext;

    public void start() throws Exception {
        camelContext.addRoutes(this);
    }
}
