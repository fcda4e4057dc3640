/*
 * An annotation kept at run time and placed on types; it lists the classes the annotated type
 * needs, and reflection can read it while the application runs.
 */
package fr.pcsoft.wdjava.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Classes dont la classe annotée a besoin à l'exécution.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Dependencies
{
	Class<?>[] value();
}
