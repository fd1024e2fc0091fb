/* Stand-in for Vault's economy service (net.milkbowl.vault.economy.Economy): the members this
 * project calls. The host registers standin.StandinEconomy as the provider. */
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {

    boolean has(OfflinePlayer player, double amount);

    void withdrawPlayer(OfflinePlayer player, double amount);

    void depositPlayer(OfflinePlayer player, double amount);

    String format(double amount);
}
