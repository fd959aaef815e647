package unnamed;

import ani.Sprite;

import base.instantwhois.InstantWhoisTarget;
import base.module.Channel;
import base.module.Protocol;
import base.module.Server;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.WindowConstants;

/**
 * Frame showing the player's hand cards as a fan and handling card selection.
 */
public class CardTableFrame extends GameFrame implements MouseMotionListener,
        MouseListener {

    /* constants */
    private static float ANGLE_STEP = 0.008726646F;
    private static final Color[] CARD_COLORS = {new Color(14661816),new Color(10780029),new Color(7884880)};


    /* radius added to the arc for cards brought to the front */
    private static final int ARC_OFFSET = 30;

    /* variables */

    /* cards: contains Object[2] arrays of ID,sorting index */
    public Vector cards = new Vector();

    /**
     * Advanced by nextCardId, which wraps it back to 0 once the id would pass 42767.
     */
    public int idOffset = 0; // counter inc. by 2

    /* sorting indices of cards enabled for play */
    public Vector activeIds = new Vector();

    /* hovered card */
    public int hoveredIndex = -1;

    public CardTableFrame(Server server, Channel channel, String gameID, Protocol protocol,
            ClientSettings clientSettings, boolean[] aboutInfos,
            boolean[] settingsInfos) {
        // set this before setUpFrame!
        colors = CARD_COLORS;
        setUpFrame(new Dimension(855, 284), server, channel, gameID, protocol, clientSettings);
        // set this after setUpFrame!
        flags = settingsInfos;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    /**
     * Initializes Frame properties.
     * @param windowSize initial size of window; without it only the game logic is set
     */
    public void setUpFrame(Dimension windowSize, Server server, Channel channel,
                           String gameID, Protocol protocol, ClientSettings clientSettings) {

        logic = new GameLogic(channel, server, gameID, protocol, clientSettings);

        // Everything below needs a window size, so a null size stops after the logic is created.
        if (windowSize == null) return;

        addComponentListener(this);

        initLayout(windowSize);

        // we're interested in mouse events
        table.addMouseMotionListener(this);
        table.addMouseListener(this);

        // set overall dimensions
        setFrameSize(284,855);
        setAreaSize(284,855);

        setLayer(32887);

        // Uses the same value as the layer set just above, and the three sound buttons are
        // attached to that layer.
        placeSprite(32887, 0,23, 16, 255, 1f, 0f, false);

        addButton(32890, 2,    loadImage("poker/sound_off.png"),      null, null, "", 32887);
        addButton(32889, 1000, loadImage("poker/sound_warnings.png"), null, null, "", 32887);
        addButton(32888, 1000, loadImage("poker/sound_on.png"),       null, null, "", 32887);

        setBackgroundImage("poker/dialogStatic.png", colors);

        buildFrame();

        // Sent before initSprites and before the frame becomes visible.
        sendCommand("/h ralledor");

        initSprites();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        /* register all sprite/object clicks */
        table.setActionListener(this);

        setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == null || isCardSprite(event))
            return;

        /* remove the card if it was clicked */
        if (isCardSprite(event.getSource())) {
            int idx = indexOfSprite((Sprite)event.getSource());
            // Only cards whose sorting index is in activeIds may be played; a click on any other
            // card is ignored and not forwarded.
            if (!isActiveCard(idx))
                return; /* not an active card */

            removeCard(cardId((Object[])cards.get(idx)));
        }

        forwardEvent(event);
    }

    /* true if the object is a sprite belonging to a hand card */
    private final boolean isCardSprite(Object object) {
        if (object instanceof Sprite)
            return indexOfSprite((Sprite)object) >= 0;
        return false;
    }

    /* returns the card index of the given sprite;
       cards whose sprite is gone are removed on the way */
    private final int indexOfSprite(Sprite sprite) {
        // Cards whose sprite no longer exists are dropped while scanning, and i is stepped back so
        // the entry that shifted into the slot is not skipped.
        for (int i=0; i<cards.size(); i++) {
            int id = cardId((Object[])cards.get(i));
            Sprite spr = spriteById(id);
            if (spr == null) {
                removeCard(id);
                i--;
            } else if (sprite.getGroupID() == spr.getID())
                return i;
        }
        /* sprite is no card */
        return -1;
    }

    /** add new card to deck.
     * \param id unique id
     * \param sortIndex sorting-index
     */
    public void addCard(int id, int sortIndex) {
        // Ids are not checked for duplicates; adding the same id twice gives two entries.
        cards.add(new Object[]{new Integer(id), new Integer(sortIndex)});
    }

    private static Integer cardId(Object[] card) {
        return (Integer)card[0];
    }

    private static Integer cardSortIndex(Object[] card) {
        return (Integer)card[1];
    }

    /** animate cards
     * \param moveTime time the cards take to move
     * \param id card the fan is centered on
     * \param waitTime time the given card waits below the table before it rises
     * \param reverse order of cards from center
     * \param delay between animation of single cards */
    public void animateCards(int moveTime, int id, int waitTime, boolean reverse, int delay) {
        animateCardsWithFlag(moveTime, id, waitTime, reverse, delay, true);
    }

    public void animateCardsWithFlag(int moveTime, int id, int waitTime, boolean reverse, int delay, boolean animate) {
        animateCardSet(moveTime, new int[] { id }, waitTime, reverse, delay, animate);
    }

    /**
     * Sorting first makes list positions follow the sorting index, so i below is the card's place
     * in the fan.
     */
    public void animateCardSet(int moveTime, int[] ids, int waitTime, boolean reverse, int delay, boolean animate) {
        // sort by sorting index
        Collections.sort(cards, new CardOrderComparator());

        // calculate center
        int center;
        // With one id the center is that card's list position; with several ids it is the middle
        // of the hand.
        if (ids.length == 1)
            center = indexOfCardId(ids[0]);
        else
            center = cards.size() / 2;

        /* calculate simplified positions */
        HashSet idSet = new HashSet();
        for (int i=0; i<ids.length; i++)
            idSet.add(new Integer(ids[i]));

        for (int i=0; i<cards.size(); i++) {
            Integer cardId = cardId((Object[])cards.get(i));
            int cardWaitTime = waitTime;
            // Only the cards named in ids get the wait time; every other card is moved with no
            // wait.
            if (!idSet.contains(cardId))
                cardWaitTime = 0;

            int d;
            // Reverse starts the cards farthest from the center first; otherwise cards near the
            // center start first.
            if (reverse)
                d = center - Math.abs(center - i);
            else
                d = Math.abs(center - i);

            // The distance is capped at 5, so the extra delay is at most 5/1.3 times delay; for
            // d=2 and delay=35 it is (int)(1.538*35)=53 ms more than moveTime.
            int cardMoveTime = moveTime + (int)(Math.max(Math.min(d, 5)/1.3, 0)*delay);
            moveCardAnimated(i, cards.size(), cardMoveTime, cardWaitTime, false, 1f, animate);
        }
    }

    /* returns the index of the card with the given id, or -1 */
    private final int indexOfCardId(int id) {
        for (int i=0; i<cards.size(); i++) {
            if (id == cardId((Object[])cards.get(i)).intValue())
                return i;
        }
        /* error - card id not found */
        return -1;
    }

    /** move card to given position. */
    private final void moveCardTo(int index, int cardMax, int moveTime, int waitTime, boolean forFront, float cardScale) {
        moveCardAnimated(index, cardMax, moveTime, waitTime, forFront, cardScale, true);
    }

    /** move card to given position. */
    private final void moveCardAnimated(int index, int cardMax, int moveTime, int waitTime, boolean forFront, float cardScale, boolean animate) {
        playCardMove(index, cardMax, moveTime, waitTime, forFront, cardScale, 665, animate);
    }

    private final void moveCardWithDelay(int index, int cardMax, int moveTime, int waitTime, boolean forFront, float cardScale, int delay) {
        playCardMove(index, cardMax, moveTime, waitTime, forFront, cardScale, delay, true);
    }

    /**
     * Places the card at index on a fan arc whose spread grows with the number of cards.
     */
    private final void playCardMove(int index, int cardMax, int moveTime, int waitTime, boolean forFront, float cardScale, int delay, boolean animate) {
        int id = cardId((Object[])cards.get(index));

        int centerY = 500;

        // The fan spreads 3 degrees per card up to 42 degrees around 270; with 5 cards it spans
        // 263 to 277, and index 2 sits at 268.6. Integer division drops odd halves.
        double minAngle = 270-Math.min(cardMax*3, 42)/2;
        double maxAngle = 270+Math.min(cardMax*3, 42)/2;
        double angle = minAngle + ((maxAngle-minAngle) * index / cardMax);

        // Cards brought to the front sit on an arc 30 larger in radius, so they stand out from the
        // fan.
        double radius = centerY + (forFront ? ARC_OFFSET : 0);

        double[] arcPosition = computeArcPosition((int)radius, angle, centerY, 353);
        int x = (int)arcPosition[0];
        int y = (int)arcPosition[1];
        float rotation = (float)arcPosition[2];

        // background
        if (waitTime > 0) {
            placeSprite(id, 0, x, y + 250,          255, 1, rotation, false);
            placeSprite(id, waitTime, x, y + 250,          255, 1, rotation, false);
            placeSprite(id, moveTime, x, y - 10, 255, cardScale, rotation, false);
            placeSprite(id, moveTime/10, x, y + 5,  255, cardScale, rotation, false);
            placeSprite(id, moveTime/5, x, y,  255, cardScale, rotation, false);
            return;
        }

        Sprite sprite = spriteById(id);
        if (sprite == null) {
            removeCard(id);
            return;
        }

        // With animation the remaining steps of a running animation scale the move time; without
        // it the full move time is used.
        float stepOffset = animate ? sprite.cancelAnimationSteps() : 1f;
        placeSprite(id, (int)(stepOffset * moveTime), x, y, 255, cardScale, rotation, false);
    }

    /**
     * Returns x, y and a rotation in turns, where 1.0 is a full circle; angle is in degrees.
     */
    private final double[] computeArcPosition(int r, double angle, double y0, double x0) {
        double y = r * Math.sin(Math.toRadians(angle)) + y0;
        double x = r * Math.cos(Math.toRadians(angle)) + x0;

        //first compute the sides of triangle with tips (x0,y0),(x,y),(x,y0)
        double a = Math.abs(y-y0);
        double b = Math.abs(x-x0);
        double c = Math.sqrt(Math.pow(a,2) + Math.pow(b,2));
        // Angle at (x0,y0) between the horizontal side and the hypotenuse, by the law of cosines; b
        // or c equal to 0 divides by zero and gives NaN.
        double arcCos = Math.acos(((Math.pow(b,2)+Math.pow(c,2)-Math.pow(a,2))/(2*b*c)));
        double normAngle = Math.toDegrees(arcCos)/360;

        // The rotation is mirrored left and right of x0 so cards on both sides of the center lean
        // outward.
        if (x > x0) {
            // right region
            normAngle = 1.25-normAngle;
        } else {
            normAngle += 0.75;
        }

        return new double[]{x,y,normAngle};
    }

    /** remove all cards */
    public void clearCards() {
        // Always removes the first entry, and no regrouping animation runs per card.
        while (cards.size() > 0)
            removeCardById(cardId((Object[])cards.get(0)).intValue(), false);
    }

    /** remove one (top) card */
    public void removeCard(int id) {
        removeCardById(id, true);
    }

    public void removeCardById(int id, boolean animate) {
        // Hover is reset under the same lock, since removal shifts indices and an old hoveredIndex
        // could point at another card.
        synchronized(this) {
            hoveredIndex = -1;
            for (int i=0; i<cards.size(); i++) {
                Integer cardId = cardId((Object[])cards.get(i));
                if (cardId.intValue() == id) {
                    // removing of local card to center of screen
                    if (spriteById(id) == null) {
                        cards.remove(i);
                        i--;
                    } else {
                        // The card is moved before it is removed from the list, because
                        // playCardMove looks it up by index.
                        moveCardWithDelay(i, cards.size(), 500, 0, false, 1f, 909);
                        cards.remove(i);
                        placeSprite(spriteById(cardId.intValue()), 500, 353, 909, 255, 1f, 0f, true);
                        break;
                    }
                }
            }

            if (animate)
                /* animate all cards slowly to top */
                animateCards(50, -1, 0, false, 35);
        }
    }

    /** return next card id */
    public int nextCardId() {
        // Ids step by 2 from 32969; once past 42767 the counter restarts and 32967 is returned, so
        // ids repeat after about 4900 cards.
        idOffset += 2;
        int nextId = 32967 + idOffset;
        if (nextId > 42767) {
            idOffset = 0;
            return 32967;
        }
        return nextId;
    }

    /** set card ids which are enabled for play */
    public void setActiveIds(List ids) {
        // Copied into a new Vector, so later changes to the caller's list do not change the active
        // set.
        activeIds = new Vector(ids);
        refreshHover();
    }

    private final void refreshHover() {
        Point p = table.getMousePosition();
        if (p != null) {
            updateHover(p);
        }
    }

    /** set card ids which are enabled for play */
    public void setActiveIdsFromShorts(short[] ids) {
        Vector v = new Vector();
        for (int i=0; i<ids.length; i++)
            v.add(new Short(ids[i]));
        setActiveIds(v);
    }

    private final boolean isActiveCard(int idx) {
        // Checks the card's sorting index, not its sprite id, against activeIds.
        Integer sortIndex = cardSortIndex((Object[])cards.get(idx));
        for (int i=0; i<activeIds.size(); i++) {
            if (((Number)activeIds.get(i)).intValue() == sortIndex.intValue())
                return true;
        }
        return false;
    }

    public void addInstantWhois(Component component, InstantWhoisTarget.InstantWhoisComponentWrapperFactory factory) {
        addInstantWhois(new Component[] { component });
    }

    // methods from mouse listener
    @Override
    public void mouseDragged(MouseEvent event) {
        // drag = simulate move
        mouseMoved(event);
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        if (event.getSource() == table) {
            updateHover(event.getPoint());
        }
    }

    public void updateHover(Point p) {
        // An empty hand has nothing to hover, and the list lookups below would find no card.
        if (cards.size() == 0)
            return;
        // Only the topmost sprite under the pointer counts.
        Vector sprites = table.getSpritesAt(p.x, p.y);
        if (!sprites.isEmpty()) {
            Sprite s = (Sprite)sprites.get(0);
            int idx = indexOfSprite(s);
            // On hovering a new card the old one drops back first; the new one rises only if it is
            // playable.
            if (idx >= 0 && hoveredIndex != idx) {
                if (hoveredIndex != -1) {
                    moveCardTo(hoveredIndex, cards.size(), 50, 0, false, 1f);
                    hoveredIndex = -1;
                }
                if (isActiveCard(idx)) {
                    hoveredIndex = idx;
                    moveCardTo(idx, cards.size(), 100, 0, true, 1f);
                }
            } else if (hoveredIndex != -1) {
                if (hoveredIndex != idx) {
                    moveCardTo(hoveredIndex, cards.size(), 50, 0, false, 1f);
                    hoveredIndex = -1;
                }
            }
        } else if (hoveredIndex != -1) {
            // Leaving all sprites drops the hovered card back with a longer move time than moving
            // between cards.
            moveCardTo(hoveredIndex, cards.size(), 250, 0, false, 1f);
            hoveredIndex = -1;
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    // methods from mouse listener
    @Override
    public void mousePressed(MouseEvent event) {
        if (event.getSource() == table) {
            if (hoveredIndex != -1) {
                // recompute index to avoid wrong positions
                Point p = event.getPoint();
                Vector sprites = table.getSpritesAt(p.x, p.y);
                if (!sprites.isEmpty()) {
                    Sprite s = (Sprite)sprites.get(0);
                    int idx = indexOfSprite(s);
                    // The card is pressed down slightly smaller only if the pointer is still on
                    // the hovered card.
                    if (hoveredIndex == idx)
                        moveCardTo(hoveredIndex, cards.size(), 80, 0, true, 0.92f);
                }
            }
        }
    }

    // methods from mouse listener
    @Override
    public void mouseReleased(MouseEvent event) {
        if (event.getSource() == table) {
            if (hoveredIndex != -1) {
                // recompute index to avoid wrong positions
                Point p = event.getPoint();
                Vector sprites = table.getSpritesAt(p.x, p.y);
                if (!sprites.isEmpty()) {
                    Sprite s = (Sprite)sprites.get(0);
                    int idx = indexOfSprite(s);
                    if (hoveredIndex == idx)
                        moveCardTo(hoveredIndex, cards.size(), 100, 0, true, 1f);
                }
                // Always restores the raised state even when released away from the card, so a
                // press never leaves it shrunk.
                if (hoveredIndex != -1)
                    moveCardTo(hoveredIndex, cards.size(), 100, 0, true, 1f);
            }
        }
    }

    private static class CardOrderComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Object[] card1=(Object[])o1, card2=(Object[])o2;
            // Orders cards by sorting index; equal indices keep their order because
            // Collections.sort is stable.
            return cardSortIndex(card1).compareTo(cardSortIndex(card2));
        }
    }
}
