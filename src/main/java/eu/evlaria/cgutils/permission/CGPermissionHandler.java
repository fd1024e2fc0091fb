/*
 * Checks CGPermission values against a Permissible, first by the permission's full string and
 * then, if asked, through checkExtendedPermission. That hook returns false here and is the part
 * meant to be overridden. The single and array checks default to extended checking, and an array
 * passes only when each of its permissions passes.
 */
package eu.evlaria.cgutils.permission;

import eu.evlaria.cgutils.CGPlugin;
import eu.evlaria.cgutils.platform.Permissible;

public class CGPermissionHandler {

    private final CGPlugin plugin;

    public CGPermissionHandler(CGPlugin plugin) {
        this.plugin = plugin;
    }

    public final boolean checkPermission(CGPermission perm, Permissible p) {
        return checkPermission(perm, p, true);
    }

    /**
     * Please override: checkExtendedPermission(CGPermission perm, Permissible p, String[] arg) if you want to check subpermissions etc
     */
    public final boolean checkPermission(CGPermission perm, Permissible p, boolean checkExtended) {
        if (p.hasPermission(perm.getFullPermissionString())) {
            return true;
        }
        if (checkExtended) {
            // Extended checks reached from here always get null args, so an override must cope
            // with a null array.
            return this.checkExtendedPermission(perm, p, null);
        }
        return false;
    }

    public final boolean checkPermissions(CGPermission[] perms, Permissible p) {
        return checkPermissions(perms, p, true);
    }

    /**
     * Please override: checkExtendedPermission(CGPermission perm, Permissible p, String[] arg) if you want to check subpermissions etc
     */
    public final boolean checkPermissions(CGPermission[] perms, Permissible p, boolean checkExtended) {
        // An empty array passes; the first permission that fails both checks ends the loop with
        // false.
        for (CGPermission pe : perms) {
            if (!p.hasPermission(pe.getFullPermissionString())) {
                if (checkExtended) {
                    if (!this.checkExtendedPermission(pe, p, null)) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Never calls hasPermission and hands the command args to the hook, so with the base hook any
     * non-empty array gives false and an empty one gives true.
     */
    public final boolean checkExtendedPermissions(CGPermission[] perms, Permissible p, String[] commandArgs) {
        for (CGPermission pe : perms) {
            if (!this.checkExtendedPermission(pe, p, commandArgs)) {
                return false;
            }
        }
        return true;
    }

    public CGPlugin getPlugin() {
        return plugin;
    }

    public boolean checkExtendedPermission(CGPermission perm, Permissible p, String[] arg) {
        return false;
    }
}
