/*
 * Checks that init alone, without a gameId property, leaves a module unready, registers nothing
 * and leaves the delivery timer stopped. It then checks that a second module, set up from that
 * template with id "1", is registered under that id and binds the channel to game "1". Its
 * treatment is stored under getTreatmentId, "1".hashCode() = 49, and the timer is running.
 */
package unnamed;

import static org.junit.Assert.*;

import base.module.Channel;
import base.module.Protocol;
import base.module.Server;

import java.util.Hashtable;

import org.junit.Test;

import ralledor.RalleDorModule;

public class PokerModuleTest {

    @Test
    public void onlyTheModuleWithAGameIdIsRegistered() {
        Channel channel = new Channel("#ralledor");
        Server server = new Server(channel);
        Hashtable properties = new Hashtable();
        // The properties hold no gameId, so init leaves gameId null and isReady false.
        properties.put("serverPort", "4711");
        RalleDorModule template = new RalleDorModule();
        template.init("ralledor", server, channel, new Protocol("ralledor"), properties);

        assertFalse(template.isReady());
        assertTrue(server.manager.modules.isEmpty());
        assertTrue(server.manager.treatments.isEmpty());
        assertFalse(server.manager.getTimer().isRunning());

        RalleDorModule game = new RalleDorModule();
        game.initWithGameId(template, "1");

        assertTrue(game.isReady());
        assertSame(game, server.manager.modules.get("1"));
        assertEquals("1", server.manager.channels.get("#ralledor"));
        assertTrue(server.manager.treatments.get(game.getTreatmentId()) instanceof PokerProtocolTreatment);
        assertTrue(server.manager.getTimer().isRunning());
        // The game id reaches only the second module; the template's properties are left without
        // it.
        assertFalse(properties.containsKey("gameId"));
        // The timer repeats once started, so it is stopped before the test ends.
        server.manager.getTimer().stop();
    }
}
