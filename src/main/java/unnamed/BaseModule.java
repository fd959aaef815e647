package unnamed;

import base.module.Channel;
import base.module.ModuleManager;
import base.module.Protocol;
import base.module.Server;

import java.util.Hashtable;

/**
 * A game module of the client; it is ready once it has a game id.
 */
public class BaseModule {

    protected String moduleName;
    protected Server server;
    protected Channel channel;
    protected Protocol protocol;
    protected Hashtable properties;
    protected String gameId;
    protected ModuleManager manager;

    public boolean init(String game, Server server, Channel channel, Protocol protocol, Hashtable prop) {
        this.moduleName = game;
        this.server = server;
        this.channel = channel;
        this.protocol = protocol;
        this.properties = prop;
        // A properties table without "gameId" leaves the module not ready. prop and server must
        // not be null, or these lines throw a NullPointerException.
        this.gameId = (String)prop.get("gameId");
        this.manager = server.manager;
        return true;
    }

    public boolean isReady() {
        return gameId != null;
    }

    /** id under which the module's treatment is registered and found */
    public int getTreatmentId() {
        // Throws a NullPointerException while isReady() is false. Two different game ids can give
        // the same hash code and so the same treatment id.
        return gameId.hashCode();
    }
}
