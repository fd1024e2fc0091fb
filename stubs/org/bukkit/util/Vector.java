/* Stand-in for the Bukkit server API (org.bukkit.util.Vector): a direction, as a thrown egg flies. */
package org.bukkit.util;

public class Vector {

    private final double x, y, z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vector normalize() {
        double l = Math.sqrt(x * x + y * y + z * z);
        return new Vector(x / l, y / l, z / l);
    }
}
