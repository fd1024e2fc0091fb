/*
 * Lets an object turn itself into readable text and build an object from text.
 */
package eu.evlaria.cgutils.io;

public interface CGReadableSerializable {

    public String getReadableSerializedString();
    public Object getObjectFromString(String s);
}
