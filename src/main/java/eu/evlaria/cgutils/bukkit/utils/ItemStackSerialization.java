package eu.evlaria.cgutils.bukkit.utils;

import eu.evlaria.cgutils.CGPlugin;
import eu.evlaria.cgutils.io.CGReadableSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

/**
 * Serializes an array of ItemStacks to strings and Base64 strings.
 */
public class ItemStackSerialization implements CGReadableSerializer {

    /**
     * Serializes an array of ItemStacks and returns a string of the content of it.
     *
     * @param itemStacks The array of ItemStacks to serialize
     * @return String of that array
     */
    public static String serialize(ItemStack[] itemStacks) {
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try (BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream)) {
            // The count is written before the items so deserialize can size the array before
            // reading them.
            dataOutput.writeInt(itemStacks.length);
            for (ItemStack itemStack : itemStacks) {
                dataOutput.writeObject(itemStack);
            }
            dataOutput.flush();
            // ISO-8859-1 maps every byte to one char, so the binary data survives the round trip
            return new String(outputStream.toByteArray(), StandardCharsets.ISO_8859_1);
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to save item stacks.", exception);
        }
    }

    /**
     * Serializes an array of ItemStacks and returns a Base64 string of the content of it.
     *
     * @param itemStacks The array of ItemStacks to serialize
     * @return Base64 String of that array
     */
    public static String serializeToBase64(ItemStack[] itemStacks) {
        // Converting back through ISO-8859-1 yields exactly the serialized bytes for Base64.
        // encodeLines inserts line breaks, which decodeLines accepts.
        return Base64Coder.encodeLines(serialize(itemStacks).getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * Deserializes a string to a ItemStack array.
     *
     * @param string The string as it would be returned by serialize().
     * @return ItemStack array of that string
     * @throws IOException Thrown if a serialization error occurs.
     */
    public static ItemStack[] deserialize(String string) throws IOException {
        // The input must be the ISO-8859-1 string from serialize. Characters above 0xFF would not
        // map back to the original bytes.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(string.getBytes(StandardCharsets.ISO_8859_1));
        ItemStack[] items = null;
        try (BukkitObjectInputStream dataInput = new BukkitObjectInputStream(inputStream)) {
            // The count is read first, matching the order in serialize; the items follow in the
            // same order.
            items = new ItemStack[dataInput.readInt()];
            for (int i = 0; i < items.length; i++) {
                items[i] = (ItemStack) dataInput.readObject();
            }
        } catch (ClassNotFoundException exception) {
            // This is wrapped so callers only need to handle IOException.
            throw new IOException("Unable to decode class type.", exception);
        }
        return items;
    }

    /**
     * Deserializes a Base64 string to a ItemStack array.
     *
     * @param base64 The string as it would be returned by serializeToBase64().
     * @return ItemStack array of that string
     * @throws IOException Thrown if a serialization error occurs.
     */
    public static ItemStack[] deserializeFromBase64(String base64) throws IOException {
        return deserialize(new String(Base64Coder.decodeLines(base64), StandardCharsets.ISO_8859_1));
    }

    @Override
    public String getReadableSerializedString(CGPlugin plugin, Object object) {
        // The object must be an ItemStack[]; anything else throws ClassCastException.
        return serializeToBase64((ItemStack[]) object);
    }

    @Override
    public Object getObjectFromString(CGPlugin plugin, String string) {
        try {
            return deserializeFromBase64(string);
        } catch (IOException ex) {
            // On failure this logs and returns null, so callers must handle a null result.
            Logger.getLogger(ItemStackSerialization.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

}
