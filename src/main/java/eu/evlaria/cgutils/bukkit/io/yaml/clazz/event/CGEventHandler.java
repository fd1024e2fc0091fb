package eu.evlaria.cgutils.bukkit.io.yaml.clazz.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Method-Annotation to mark handlers for CGIO-Events ({@link CGYamlEvent}).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CGEventHandler {
}
