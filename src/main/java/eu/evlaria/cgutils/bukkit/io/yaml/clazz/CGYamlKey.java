package eu.evlaria.cgutils.bukkit.io.yaml.clazz;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/***
 * This annotation has to be set on a key element of a {@link CGYamlClass} class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface CGYamlKey {
    /***
     * Set this to true if the key is a generated int
     */
    boolean generated() default false;
    /***
     * Key value that marks an object as not yet having a generated key
     */
    int noKeyValue() default -1;
}
