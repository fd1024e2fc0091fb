package eu.evlaria.cgutils.bukkit.utils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockState;

/**
 * Action to execute on a block.
 */
public class BlockAction extends AbstractBlockAction {

    /**
     * Location of the block to change.
     */
    protected final Location blockLocation;
    /**
     * New type of the block.
     */
    protected final Material  materialToSet;
    /**
     * New data of the block.
     */
    protected final BlockState   blockStateToSet;

    /**
     * Constructs the action.
     * 
     * @param blockLocation the location of the block to change
     * @param materialToSet the new type of the block or {@code null} if it should not be changed
     * @param blockStateToSet the new data of the block or {@code null} if it should not be changed
     */
    public BlockAction(Location blockLocation, Material materialToSet, BlockState blockStateToSet) {
        this.blockLocation = blockLocation;
        this.materialToSet = materialToSet;
        this.blockStateToSet = blockStateToSet;
    }

    /**
     * Constructs the action.
     * 
     * @param blockLocation the location of the block to change
     * @param materialToSet the new type of the block or {@code null} if it should not be changed
     * @param blockStateToSet the new data of the block or {@code null} if it should not be changed
     * @param additionalParams additional data that is passed to the action
     */
    public BlockAction(Location blockLocation, Material materialToSet, BlockState blockStateToSet,
            Object... additionalParams) {
        // Only this constructor passes parameters up; the other leaves additionalParams null.
        super(additionalParams);
        this.blockLocation = blockLocation;
        this.materialToSet = materialToSet;
        this.blockStateToSet = blockStateToSet;
    }

    @Override
    public void execute() {
        // The type is set first, so that a given state is written after it and is not overwritten
        // by setType.
        if (this.materialToSet != null) {
            this.blockLocation.getBlock().setType(this.materialToSet);
        }
        if (this.blockStateToSet != null) {
            // update(true) writes the state to the block the state was taken from, which may
            // differ from blockLocation. The true flag forces the write even if that block's type
            // no longer matches the state.
            this.blockStateToSet.update(true);
        }
    }

}
