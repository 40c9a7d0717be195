/*
 * CDI qualifier, kept at runtime and allowed on fields, methods and types, that picks out the
 * export service's route builder for injection.
 */
package com.e2e.stingray.service.dbexport.integration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.TYPE })
public @interface DbExportServiceRoute {

}
