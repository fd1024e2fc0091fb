/* Stand-in for the Bukkit server API (org.bukkit.block.Sign): the four lines of a sign block. */
package org.bukkit.block;

public class Sign extends BlockState {

    private final String[] lines;

    public Sign(Block block) {
        super(block);
        lines = block.data(false).lines.clone();
    }

    public String getLine(int i) {
        return lines[i];
    }

    public void setLine(int i, String line) {
        lines[i] = line == null ? "" : line;
    }

    @Override
    public boolean update(boolean force) {
        if (!super.update(force)) {
            return false;
        }
        getBlock().data(true).lines = lines.clone();
        return true;
    }
}
