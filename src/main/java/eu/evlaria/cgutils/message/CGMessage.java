/*
 * A message key that exposes only a string id, as MessageHandler methods take it.
 */
package eu.evlaria.cgutils.message;

public interface CGMessage {

    public String getId();
}
