package unnamed;

import ani.Sprite;

import base.module.Protocol;
import base.module.Server;

import java.awt.Frame;

/**
 * Handles the server's messages for the games of a module.
 */
public abstract class BaseProtocolTreatment {

    protected Server server;
    public int treatmentId;

    public BaseProtocolTreatment(Server server, int treatmentId) {
        this.server = server;
        this.treatmentId = treatmentId;
    }

    public abstract void handleProtocol(Protocol protocol);

    /** the game that a message is for: the one bound to its channel */
    public String frameIdOf(Protocol protocol) {
        // Gives null for a channel that no game is bound to; frameById then finds no frame.
        return (String)server.manager.channels.get(protocol.getString("CHANNEL"));
    }

    /** the open frame of the game, or null */
    public GameFrame frameById(String gameId) {
        Frame[] frames = Frame.getFrames();
        for (int i=0; i<frames.length; i++) {
            // Frame.getFrames() also lists disposed frames, so without isDisplayable() a closed
            // game window would still get messages. Every GameFrame listed must have its logic and
            // gameId set, or this line throws.
            if (frames[i] instanceof GameFrame && frames[i].isDisplayable()
                    && ((GameFrame)frames[i]).logic.gameId.equals(gameId))
                return (GameFrame)frames[i];
        }
        return null;
    }

    /* a chat line goes to the frame of its channel's game; anything else is not handled */
    public void handleDefault(Protocol protocol) {
        // When no open frame is found, even a CHAT message is only logged as not handled.
        GameFrame gameFrame = frameById(frameIdOf(protocol));
        if (gameFrame != null && protocol.getTypeName().equals("CHAT"))
            forwardToFrame(gameFrame, protocol.getString("LOGIN"), protocol.getString("TEXT"));
        else
            System.out.println("not handled: " + protocol.getTypeName());
    }

    public void forwardToFrame(GameFrame gameFrame, String loginName, String msg) {
        // Each chat line replaces the previous one in the title.
        gameFrame.setTitle(loginName + ": " + msg);
    }

    /** adds the image that the message names to the given layer */
    public void addCardImage(Protocol image, GameFrame gameFrame, int layer) {
        // Every card image gets sprite id 0; layer is the group id of the card sprite it is drawn
        // in.
        gameFrame.table.addSprite(new Sprite(0, layer, gameFrame.loadImage(image.getString("NAME"))));
    }
}
