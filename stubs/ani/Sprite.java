package ani;

import java.awt.Image;

/**
 * Stand-in for the renderer's sprite: an image sprite in a group, or a group sprite (no image,
 * group id -1) that places, turns and scales the images of its group.
 */
public class Sprite {

    public int x, y, alpha = 255;
    public float scale = 1f, rotation;
    Image image;
    private int id, groupID;

    public Sprite(int id, int groupID, Image image) {
        this.id = id;
        this.groupID = groupID;
        this.image = image;
    }

    public int getID() {
        return id;
    }

    public int getGroupID() {
        return groupID;
    }

    /**
     * Stops the steps of a running move and returns the part of a full move's time that the next
     * move takes. The table applies each placement at once, so no step is ever left: always 1.
     */
    public float cancelAnimationSteps() {
        return 1f;
    }
}
