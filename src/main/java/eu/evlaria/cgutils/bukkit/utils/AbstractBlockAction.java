package eu.evlaria.cgutils.bukkit.utils;

/**
 * Represents an action with a block in a thread that cannot access or modify Bukkit objects
 */
public abstract class AbstractBlockAction {

    /**
     * Reference to additional parameters.
     */
    protected final Object[] additionalParams;

    /**
     * Constructor that has no additional parameters.
     */
    public AbstractBlockAction() {
        // The no-argument constructor leaves additionalParams null, so subclasses must check for
        // null before reading it.
        this.additionalParams = null;
    }

    /**
     * Constructor that has additional parameters.
     *
     * @param additionalParams the additional parameters required for this specific action
     */
    public AbstractBlockAction(Object... additionalParams) {
        // The varargs array is stored by reference as passed.
        this.additionalParams = additionalParams;
    }

    /**
     * Executes the block action. This must be run in the main thread.
     */
    public abstract void execute();

}
