/* Stand-in for the Bukkit server API (org.bukkit.util.io.BukkitObjectOutputStream): Java
 * serialization of item stacks. */
package org.bukkit.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class BukkitObjectOutputStream extends ObjectOutputStream {

    public BukkitObjectOutputStream(OutputStream out) throws IOException {
        super(out);
    }
}
