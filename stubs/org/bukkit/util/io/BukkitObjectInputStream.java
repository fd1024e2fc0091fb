/* Stand-in for the Bukkit server API (org.bukkit.util.io.BukkitObjectInputStream). */
package org.bukkit.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class BukkitObjectInputStream extends ObjectInputStream {

    public BukkitObjectInputStream(InputStream in) throws IOException {
        super(in);
    }
}
