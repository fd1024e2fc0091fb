/*
 * Runtime-retained type annotation carrying a version, a file name and an optional root that
 * defaults to the empty string.
 */
package eu.evlaria.cgutils.bukkit.io.yaml.clazz;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CGYamlClass {
    public int version();
    
    public String filename();
    
    public String root() default "";
}
