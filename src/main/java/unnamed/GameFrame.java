package unnamed;

import ani.Sprite;
import ani.SpriteTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

/**
 * Window of one game: draws its sprites on a sprite table and sends its commands and clicks
 * through its game logic to the server.
 */
@SuppressWarnings("serial")
public abstract class GameFrame extends JFrame implements ActionListener, ComponentListener {

    /* background colors, under the background image */
    public Color[] colors;

    /* settings flags of the frame */
    public boolean[] flags;

    /* link to the game */
    public GameLogic logic;

    /* sprites of the frame */
    public SpriteTable table;

    /** creates the sprite table as the frame's content */
    public void initLayout(Dimension windowSize) {
        // Call this before any method that uses table (setAreaSize, setLayer, placeSprite,
        // addButton); until then table is null.
        table = new SpriteTable();
        getContentPane().add(table);
        // buildFrame's pack() later replaces this size with the preferred sizes.
        setSize(windowSize);
    }

    /** size of the frame's content, height first */
    public void setFrameSize(int height, int width) {
        // Dimension takes the width first, so the arguments are swapped: setFrameSize(284, 855)
        // makes the content 855 wide and 284 high.
        getContentPane().setPreferredSize(new Dimension(width, height));
    }

    /** size of the sprite area, height first */
    public void setAreaSize(int height, int width) {
        table.setPreferredSize(new Dimension(width, height));
    }

    /** makes a group sprite with the given id */
    public void setLayer(int id) {
        // A group sprite has group id -1 and no image. Image sprites whose group id equals id are
        // drawn relative to it.
        table.addSprite(new Sprite(id, -1, null));
    }

    public void placeSprite(int id, int time, int x, int y, int alpha, float scale, float rotation, boolean leave) {
        placeSprite(spriteById(id), time, x, y, alpha, scale, rotation, leave);
    }

    /**
     * Moves the sprite to x (horizontal) and y (vertical, growing downward) within time
     * milliseconds; rotation is in turns. A leaving sprite is taken off the table once placed.
     */
    public void placeSprite(Sprite sprite, int time, int x, int y, int alpha, float scale, float rotation, boolean leave) {
        table.place(sprite, time, x, y, alpha, scale, rotation, leave);
    }

    /** adds an image sprite at x in the given layer */
    public void addButton(int id, int x, Image image, Image rolloverImage, Image pressedImage, String text, int layer) {
        Sprite button = new Sprite(id, layer, image);
        button.x = x;
        table.addSprite(button);
    }

    /** loads an image from the resources of the module */
    public Image loadImage(String name) {
        try {
            // logic and logic.server.resources must be set before any image is loaded. An
            // IOException is rethrown unchecked so that callers need no throws clause. A name that
            // is not found gives a null URL, for which ImageIO.read throws an
            // IllegalArgumentException.
            return ImageIO.read(logic.server.resources.getResource(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void setBackgroundImage(String name, Color[] colors) {
        table.setBackgroundImage(loadImage(name), colors);
    }

    public void buildFrame() {
        // Sizes the window from the preferred sizes given by setFrameSize and setAreaSize.
        pack();
    }

    public void sendCommand(String command) {
        logic.sendCommand(command);
    }

    public void initSprites() {
        table.repaint();
    }

    public void forwardEvent(ActionEvent event) {
        logic.forwardEvent(event);
    }

    public Sprite spriteById(int id) {
        return table.spriteById(id);
    }

    /** entering one of the components asks the server who its name is */
    public void addInstantWhois(Component[] components) {
        // One listener is shared by all the given components. A component whose name was never set
        // sends "/whois null".
        MouseAdapter whois = new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent event) {
                // Sent on every entry, not just the first.
                sendCommand("/whois " + event.getComponent().getName());
            }
        };
        for (int i=0; i<components.length; i++)
            components[i].addMouseListener(whois);
    }

    // methods from component listener
    @Override
    public void componentResized(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }
}
