/*
 * A Permissible that MessageHandler sends messages to; it adds no methods.
 */
package eu.evlaria.cgutils.platform;

public interface CommandSource extends Permissible {
}
