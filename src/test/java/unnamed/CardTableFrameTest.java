/*
 * Opens the card table of game "1" as the example client does and drives it with game server lines
 * and dispatched mouse events. Each test sets up a template module and a game module through
 * openTable, sends lines through Server.receive and waits until the manager's timer has handed
 * them to the frame on the Swing event thread. It then checks the sprites, the frame's card and
 * active lists, its title and the captured output. Standard output is replaced by a buffer, since
 * Server.send prints every line the client sends and the default handling prints "not handled"
 * lines.
 */
package unnamed;

import static org.junit.Assert.*;

import ani.Sprite;
import ani.SpriteTable;

import base.module.Channel;
import base.module.Protocol;
import base.module.Server;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ralledor.RalleDorModule;

/* The table of game "1", opened and driven as the example client does. */
public class CardTableFrameTest {

    /**
     * Kept so that closeTable can put the real standard output back after each test.
     */
    private PrintStream stdout = System.out;
    /**
     * Collects everything printed during a test: the client's lines to the server and the "not
     * handled" reports.
     */
    private ByteArrayOutputStream sent = new ByteArrayOutputStream();
    /**
     * opensTheTableWithItsSettings checks that the frame keeps this very array as its flags, not a
     * copy.
     */
    private boolean[] settings = { true, false };
    private Server server;
    private CardTableFrame frame;

    @Before
    public void openTable() throws Exception {
        // Autoflush is on, so each printed line is in the buffer as soon as println returns.
        System.setOut(new PrintStream(sent, true));
        Channel channel = new Channel("#ralledor");
        server = new Server(channel);
        // The template gets no gameId property, so it stays unready; game "1" is then set up from
        // it, which registers the game and starts the delivery timer.
        RalleDorModule template = new RalleDorModule();
        template.init("ralledor", server, channel, new Protocol("ralledor"), new Hashtable());
        RalleDorModule game = new RalleDorModule();
        game.initWithGameId(template, "1");
        // The frame is created on the event thread, and invokeAndWait makes sure the field is set
        // before any test runs.
        SwingUtilities.invokeAndWait(() ->
                frame = (CardTableFrame)game.createFrame(new ClientSettings(), new boolean[1], settings));
    }

    @After
    public void closeTable() throws Exception {
        // The delivery timer repeats until stopped, so each test stops it here.
        server.manager.getTimer().stop();
        SwingUtilities.invokeAndWait(() -> frame.dispose());
        System.setOut(stdout);
    }

    /* a line of the game server, once the manager has handed it on */
    private void receive(String line) throws Exception {
        // receive only queues a message in server.pending; the manager's timer removes and handles
        // it on the event thread.
        server.receive(line);
        // deliver removes a message before handling it in the same timer event, so the list can be
        // empty while handling still runs; the empty invokeAndWait below waits for that event to
        // finish.
        while (!server.pending.isEmpty())
            Thread.sleep(1);
        SwingUtilities.invokeAndWait(() -> {});
    }

    /**
     * Dispatching on the event thread with invokeAndWait means the table's listeners have run when
     * this returns; the click count is 1.
     */
    private void mouse(Component component, int id, int x, int y) throws Exception {
        SwingUtilities.invokeAndWait(() ->
                component.dispatchEvent(new MouseEvent(component, id, 0, 0, x, y, 1, false)));
    }

    /* pointer event on the left part of the card at the hand position */
    private void mouseOnCard(int id, int index) throws Exception {
        Sprite card = card(index);
        mouse(frame.table, id, card.x + 10, card.y + 60);
    }

    private Sprite card(int index) {
        // Each cards entry is an Object array whose first element is the card sprite's id as an
        // Integer and whose second is its sort index.
        return frame.spriteById(((Integer)((Object[])frame.cards.get(index))[0]).intValue());
    }

    @Test
    public void opensTheTableWithItsSettings() {
        assertTrue(frame.isShowing());
        assertEquals(855, frame.table.getWidth());
        assertEquals(284, frame.table.getHeight());
        assertSame(settings, frame.flags);
        assertTrue(sent.toString().endsWith("/h ralledor" + System.lineSeparator()));
    }

    @Test
    public void dealtCardsLieInTheAreaOrderedBySortIndex() throws Exception {
        // Each word is SORT:MILLIS, so this deals sort indices 7, 3, 5, 1, 9 with times 0, 150,
        // 150, 0, 40.
        receive("deal 7:0 3:150 5:150 1:0 9:40");
        assertEquals(5, frame.cards.size());
        for (int i=0; i<5; i++) {
            // The sorted indices 1, 3, 5, 7, 9 equal 2 * i + 1 at positions 0 to 4.
            assertEquals(2 * i + 1, ((Object[])frame.cards.get(i))[1]);
            Sprite card = card(i);
            assertTrue(card.x >= 0 && card.x + 80 <= 855 && card.y >= 0 && card.y + 120 <= 284);
            if (i > 0)
                assertTrue(card.x > card(i - 1).x);
        }
        Sprite top = card(4);
        // getSpritesAt lists topmost first, so the second hit is the lower image, and it belongs
        // to the last card's group.
        assertEquals(2, frame.table.getSpritesAt(top.x + 70, top.y + 60).size());
        assertEquals(top.getID(), ((Sprite)frame.table.getSpritesAt(top.x + 70, top.y + 60).get(1)).getGroupID());
    }

    @Test
    public void aDealtCardMovesFirstAndItsNeighboursLater() throws Exception {
        Vector times = new Vector();
        // The frame's methods place through frame.table, so replacing it records the time of every
        // later placement.
        frame.table = new SpriteTable() {
            public void place(Sprite sprite, int time, int x, int y, int alpha, float scale, float rotation, boolean leave) {
                times.add(Integer.valueOf(time));
                super.place(sprite, time, x, y, alpha, scale, rotation, leave);
            }
        };
        receive("deal 7:0 3:0 5:0");
        // card 5 takes the middle at once, the others (int)(1/1.3*200/3) ms after it
        assertEquals("[50, 0, 50]", times.subList(times.size() - 3, times.size()).toString());
    }

    @Test
    public void setsThePlayableSortIndices() throws Exception {
        // The numbers are sort indices; activeIds keeps them in the order given.
        receive("active 3 7");
        assertEquals(2, frame.activeIds.size());
        assertEquals(3, ((Number)frame.activeIds.get(0)).intValue());
        assertEquals(7, ((Number)frame.activeIds.get(1)).intValue());
    }

    @Test
    public void clearTakesEveryCardOffTheTable() throws Exception {
        receive("deal 3:0 5:0");
        int first = card(0).getID(), second = card(1).getID();
        receive("clear");
        assertTrue(frame.cards.isEmpty());
        // A null lookup shows that the card sprites were taken off the table, not only the list
        // emptied.
        assertNull(frame.spriteById(first));
        assertNull(frame.spriteById(second));
    }

    @Test
    public void otherMessagesGoToTheDefaultHandling() throws Exception {
        // "say" becomes a CHAT message, which the default handling turns into the title "LOGIN:
        // TEXT".
        receive("say alice hello");
        assertEquals("alice: hello", frame.getTitle());
        receive("foo");
        assertTrue(sent.toString().contains("not handled: foo"));
        SwingUtilities.invokeAndWait(() -> frame.dispose());
        // With the frame disposed, frameById finds no displayable frame, so even a deal is
        // reported by its message type.
        receive("deal 3:0");
        assertTrue(sent.toString().contains("not handled: ADD_HAND_CARDS"));
    }

    @Test
    public void hoverRaisesOnlyAPlayableCard() throws Exception {
        receive("deal 3:0 5:0 7:0");
        // The cards sort as 3, 5, 7, so indices 0 and 2 are playable and the middle one is not.
        receive("active 3 7");
        int lying0 = card(0).y, lying2 = card(2).y;
        mouseOnCard(MouseEvent.MOUSE_MOVED, 0);
        assertTrue(card(0).y < lying0 - 25);
        mouseOnCard(MouseEvent.MOUSE_MOVED, 1);
        assertEquals(lying0, card(0).y);
        assertEquals(-1, frame.hoveredIndex);
        mouseOnCard(MouseEvent.MOUSE_MOVED, 2);
        assertTrue(card(2).y < lying2 - 25);
        // This point lies off every card, so the raised card drops back and nothing stays hovered.
        mouse(frame.table, MouseEvent.MOUSE_MOVED, 700, 250);
        assertEquals(lying2, card(2).y);
        assertEquals(-1, frame.hoveredIndex);
    }

    @Test
    public void pressShrinksTheRaisedCardUntilRelease() throws Exception {
        receive("deal 3:0 5:0 7:0");
        receive("active 3 7");
        mouseOnCard(MouseEvent.MOUSE_MOVED, 0);
        int raised = card(0).y;
        mouseOnCard(MouseEvent.MOUSE_PRESSED, 0);
        assertEquals(0.92f, card(0).scale, 0f);
        mouseOnCard(MouseEvent.MOUSE_RELEASED, 0);
        assertEquals(1f, card(0).scale, 0f);
        assertEquals(raised, card(0).y);
    }

    @Test
    public void clickPlaysOnlyAPlayableCard() throws Exception {
        receive("deal 3:0 5:0 7:0");
        receive("active 3 7");
        int played = card(0).getID();
        // GameLogic.forwardEvent sends gameId, group id and sprite id, so the clicked image has
        // the card's id as group and 0 as its own id.
        mouseOnCard(MouseEvent.MOUSE_CLICKED, 0);
        assertEquals(2, frame.cards.size());
        assertNull(frame.spriteById(played));
        assertTrue(sent.toString().endsWith("/click 1 " + played + " 0" + System.lineSeparator()));
        String before = sent.toString();
        // Index 0 is now the card with sort index 5, which is not active, so the click removes and
        // sends nothing.
        mouseOnCard(MouseEvent.MOUSE_CLICKED, 0);
        assertEquals(2, frame.cards.size());
        assertEquals(before, sent.toString());
    }

    @Test
    public void soundButtonClickGoesToTheServer() throws Exception {
        mouse(frame.table, MouseEvent.MOUSE_CLICKED, 30, 20);
        // By forwardEvent's format, the image under (30, 20) is sprite 32890 in group 32887.
        assertTrue(sent.toString().endsWith("/click 1 32887 32890" + System.lineSeparator()));
    }

    @Test
    public void enteringAWhoisTargetAsksTheServer() throws Exception {
        JLabel player = new JLabel();
        player.setName("bob");
        frame.addInstantWhois(player, null);
        mouse(player, MouseEvent.MOUSE_ENTERED, 1, 1);
        assertTrue(sent.toString().endsWith("/whois bob" + System.lineSeparator()));
    }
}
