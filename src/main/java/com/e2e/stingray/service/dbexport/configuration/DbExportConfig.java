package com.e2e.stingray.service.dbexport.configuration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

/**
 * CDI qualifier that ties the ExtDbConfiguration of the configured database, produced by
 * ExtDbConfigurationFactory, to its injection points in ExtDbDaoImpl and QueryRunnerFactory.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.TYPE })
public @interface DbExportConfig {

}
