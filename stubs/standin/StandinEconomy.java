/* Stand-in for Vault's economy (host side): balances kept in memory, set with the console's money. */
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.OfflinePlayer;

/**
 * Balances start at zero, and a withdrawal can push one below zero; Vault instead returns an
 * EconomyResponse that a provider can fail.
 */
public class StandinEconomy implements Economy {

    private final Map<UUID, Double> balances = new HashMap<>();

    public double getBalance(OfflinePlayer p) {
        return balances.getOrDefault(p.getUniqueId(), 0.0);
    }

    public void setBalance(OfflinePlayer p, double amount) {
        balances.put(p.getUniqueId(), amount);
    }

    @Override
    public boolean has(OfflinePlayer p, double amount) {
        return getBalance(p) >= amount;
    }

    @Override
    public void withdrawPlayer(OfflinePlayer p, double amount) {
        setBalance(p, getBalance(p) - amount);
    }

    @Override
    public void depositPlayer(OfflinePlayer p, double amount) {
        setBalance(p, getBalance(p) + amount);
    }

    @Override
    public String format(double amount) {
        return String.format(java.util.Locale.ROOT, "%.2f", amount);
    }
}
