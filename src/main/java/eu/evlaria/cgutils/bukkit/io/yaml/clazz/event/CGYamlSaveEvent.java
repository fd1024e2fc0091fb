package eu.evlaria.cgutils.bukkit.io.yaml.clazz.event;

/**
 * Event, that gets called when a CGYaml gets saved.
 * Will return its type as a value to determine whether it's the full file, or only parts that just got saved.
 */
@SuppressWarnings("unused")
public class CGYamlSaveEvent implements CGYamlEvent {
    /**
     * Indicates, if the full CGYaml or only parts of it got saved in this event-call
     */
    public enum TYPE {
        FULL, PARTIAL
    }

    private final TYPE type;

    public CGYamlSaveEvent(TYPE type) {
        this.type = type;
    }

    /**
     * Returns the {@link TYPE} for this CGSaveEvent:
     * <p>{@link TYPE#FULL}: Entire CGYaml-Configuration was saved.</p>
     * <p>{@link TYPE#PARTIAL}: Only partial CGYaml-Configuration-Parts were saved.</p>
     *
     * @return The type indicating, whether the entire YML-file or only partial information was saved
     */
    public TYPE getType() {
        return type;
    }
}
