package ani;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Stand-in for the renderer's sprite table: a Swing component that draws the group sprites, in
 * the order they were added, with their image sprites over a background. Each placement is
 * applied at once. A click on an image sprite fires an ActionEvent whose source is that sprite.
 */
@SuppressWarnings("serial")
public class SpriteTable extends JComponent {

    private Vector sprites = new Vector();
    private ActionListener actionListener;
    private Image background;
    private Color[] colors;

    public SpriteTable() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                Vector hit = getSpritesAt(event.getX(), event.getY());
                if (!hit.isEmpty() && actionListener != null)
                    actionListener.actionPerformed(new ActionEvent(hit.get(0), ActionEvent.ACTION_PERFORMED, ""));
            }
        });
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    /** the image is drawn over a gradient of the colors, top to bottom */
    public void setBackgroundImage(Image image, Color[] colors) {
        this.background = image;
        this.colors = colors;
        repaint();
    }

    public void addSprite(Sprite sprite) {
        sprites.add(sprite);
        repaint();
    }

    public Sprite spriteById(int id) {
        for (int i=0; i<sprites.size(); i++) {
            if (((Sprite)sprites.get(i)).getID() == id)
                return (Sprite)sprites.get(i);
        }
        return null;
    }

    /** a leaving sprite is taken off the table with the images of its group */
    public void place(Sprite sprite, int time, int x, int y, int alpha, float scale, float rotation, boolean leave) {
        sprite.x = x;
        sprite.y = y;
        sprite.alpha = alpha;
        sprite.scale = scale;
        sprite.rotation = rotation;
        if (leave) {
            sprites.remove(sprite);
            for (int i=sprites.size()-1; i>=0; i--) {
                if (((Sprite)sprites.get(i)).getGroupID() == sprite.getID())
                    sprites.remove(i);
            }
        }
        repaint();
    }

    /** image sprites in drawing order, each after its group: {group, image} */
    private Vector drawn() {
        Vector pairs = new Vector();
        for (int i=0; i<sprites.size(); i++) {
            Sprite group = (Sprite)sprites.get(i);
            for (int j=0; group.image == null && j<sprites.size(); j++) {
                Sprite image = (Sprite)sprites.get(j);
                if (image.image != null && image.getGroupID() == group.getID())
                    pairs.add(new Sprite[] { group, image });
            }
        }
        return pairs;
    }

    private static AffineTransform transformOf(Sprite group, Sprite image) {
        AffineTransform t = AffineTransform.getTranslateInstance(group.x, group.y);
        t.rotate(group.rotation * 2 * Math.PI);
        t.scale(group.scale, group.scale);
        t.translate(image.x, image.y);
        return t;
    }

    /** image sprites under the point, topmost first */
    public Vector getSpritesAt(int x, int y) {
        Vector hit = new Vector();
        Vector pairs = drawn();
        for (int i=pairs.size()-1; i>=0; i--) {
            Sprite[] pair = (Sprite[])pairs.get(i);
            Rectangle bounds = new Rectangle(pair[1].image.getWidth(null), pair[1].image.getHeight(null));
            if (transformOf(pair[0], pair[1]).createTransformedShape(bounds).contains(x, y))
                hit.add(pair[1]);
        }
        return hit;
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D)graphics.create();
        if (colors != null) {
            float[] fractions = new float[colors.length];
            for (int i=0; i<colors.length; i++)
                fractions[i] = i / (float)(colors.length - 1);
            g.setPaint(new LinearGradientPaint(0, 0, 0, getHeight(), fractions, colors));
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        if (background != null)
            g.drawImage(background, 0, 0, null);
        Vector pairs = drawn();
        for (int i=0; i<pairs.size(); i++) {
            Sprite[] pair = (Sprite[])pairs.get(i);
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, pair[0].alpha / 255f));
            g.drawImage(pair[1].image, transformOf(pair[0], pair[1]), null);
        }
        g.dispose();
    }
}
