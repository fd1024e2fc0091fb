/*
 * A permission whose full string CGPermissionHandler passes to hasPermission.
 */
package eu.evlaria.cgutils.permission;

public interface CGPermission {

    public String getFullPermissionString();
}
