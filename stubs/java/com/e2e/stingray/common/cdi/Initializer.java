// Stand-in for the platform core library: marks the beans that CdiApplication creates at start,
// though nothing injects them.
package com.e2e.stingray.common.cdi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.enterprise.util.AnnotationLiteral;
import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Initializer {

    final class Literal extends AnnotationLiteral<Initializer> implements Initializer {
        public static final Literal INSTANCE = new Literal();
    }
}
