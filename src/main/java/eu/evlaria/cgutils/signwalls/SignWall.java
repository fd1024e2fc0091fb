package eu.evlaria.cgutils.signwalls;

import java.util.HashSet;

public abstract class SignWall {

    private final HashSet<DisplayWall> displayWalls = new HashSet<DisplayWall>();

    public SignWall() {
    }

    /**
     * The returned set is live; DisplayWall constructors add themselves to it.
     */
    public final HashSet<DisplayWall> getDisplayWalls() {
        return displayWalls;
    }

    /**
     * Calls forceUpdate on every registered display wall, in no set order.
     */
    public final void updateAllDisplayWalls() {
        for (DisplayWall w : displayWalls) {
            w.forceUpdate();
        }
    }

    /**
     * May return null, when sign does not exist! SWWallSign has to be null, when there is no sign at given place
     */
    public abstract SWWallSign[][] getContent(int line, int column);

    public abstract String[] getRepresentation();
}
