package base.module;

/**
 * Stand-in for the game client's chat channel: only its name.
 */
public class Channel {

    private String name;

    public Channel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
