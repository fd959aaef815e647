package unnamed;

import ani.Sprite;

import base.module.Channel;
import base.module.Protocol;
import base.module.Server;

import java.awt.event.ActionEvent;

/**
 * A frame's link to its game; the frame's commands and clicks go through it to the server.
 */
public class GameLogic {

    public Channel channel;
    public Server server;
    public String gameId;
    public Protocol protocol;
    public ClientSettings clientSettings;

    public GameLogic(Channel channel, Server server, String gameID, Protocol protocol,
                     ClientSettings clientSettings) {
        this.channel = channel;
        this.server = server;
        this.gameId = gameID;
        this.protocol = protocol;
        this.clientSettings = clientSettings;
    }

    public void sendCommand(String command) {
        server.send(command);
    }

    /* tells the server which sprite of the game was clicked */
    public void forwardEvent(ActionEvent event) {
        // The event source must be a Sprite, or this throws a ClassCastException.
        Sprite sprite = (Sprite)event.getSource();
        // For game "1", group 32887 and sprite 32890, this sends "/click 1 32887 32890".
        server.send("/click " + gameId + " " + sprite.getGroupID() + " " + sprite.getID());
    }
}
