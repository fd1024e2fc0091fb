/*
 * Abstract view of a SignWall; the constructor adds it to that wall's display set, so
 * updateAllDisplayWalls reaches it.
 */
package eu.evlaria.cgutils.signwalls;

public abstract class DisplayWall {

    protected final SignWall myWall;

    public DisplayWall(SignWall myWall) {
        this.myWall = myWall;
        this.myWall.getDisplayWalls().add(this);
    }

    public abstract void forceUpdate();

    public SignWall getMyWall() {
        return myWall;
    }
}
