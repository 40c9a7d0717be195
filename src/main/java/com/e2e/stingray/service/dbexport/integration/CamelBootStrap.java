package com.e2e.stingray.service.dbexport.integration;

import com.e2e.stingray.common.cdi.Initializer;
import com.e2e.stingray.core.integration.AbstractCamelBootStrap;

import javax.enterprise.context.ApplicationScoped;

/**
 * CamelBootStrap bootstraps the CamelContext in the database export service container.
 */
@Initializer
@ApplicationScoped
public class CamelBootStrap extends AbstractCamelBootStrap {

}
