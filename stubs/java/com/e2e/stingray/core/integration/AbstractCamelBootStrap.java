// Stand-in for the platform core library: gives camel-cdi's CamelContext the sjms component, on
// the broker of the setting stingray.broker or else on an embedded one that other processes reach
// at tcp://localhost:61616, and routes direct:serviceStatus to the topic serviceStatus.
package com.e2e.stingray.core.integration;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.camel.CamelContext;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.component.sjms.SjmsComponent;

public abstract class AbstractCamelBootStrap {

    @Inject
    private CamelContext camelContext;

    private BrokerService broker;

    @PostConstruct
    private void init() {
        try {
            start();
        } catch (Exception e) {
            throw new IllegalStateException("Could not start Camel", e);
        }
    }

    private void start() throws Exception {
        String url = System.getProperty("stingray.broker");
        if (url == null) {
            broker = new BrokerService();
            broker.setPersistent(false);
            broker.setUseJmx(false);
            broker.setUseShutdownHook(false);
            broker.addConnector("tcp://localhost:61616");
            broker.start();
            url = "vm://localhost?create=false";
        }
        ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory(url);
        connectionFactory.setTrustedPackages(List.of("com.e2e.stingray", "java.lang", "java.util"));
        SjmsComponent sjms = new SjmsComponent();
        sjms.setConnectionFactory(connectionFactory);
        camelContext.addComponent("sjms", sjms);
        camelContext.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                from("direct:serviceStatus").to("sjms:topic:serviceStatus");
            }
        });
    }

    @PreDestroy
    private void destroy() {
        try {
            camelContext.stop();
            if (broker != null)
                broker.stop();
        } catch (Exception e) {
            throw new IllegalStateException("Could not stop Camel", e);
        }
    }
}
