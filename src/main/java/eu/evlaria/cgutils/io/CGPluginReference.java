/*
 * Marker annotation for fields, kept at runtime so reflection can find the fields that carry it.
 */
package eu.evlaria.cgutils.io;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CGPluginReference {
}
