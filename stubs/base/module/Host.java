package base.module;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Random;

import javax.swing.SwingUtilities;

import ralledor.RalleDorModule;
import unnamed.ClientSettings;

/**
 * Stand-in for the game client: it connects to the server, inits a RalleDorModule as template
 * and one for game "1", opens that game's window and passes the lines of standard input on to
 * the server as the game server's messages.
 */
public class Host {

    public static void main(String[] args) throws Exception {
        Channel channel = new Channel("#ralledor");
        Server server = new Server(channel);
        Hashtable properties = new Hashtable();
        properties.put("serverPort", "4711");
        properties.put("oneTimePassword", Long.toHexString(new Random().nextLong()));

        RalleDorModule template = new RalleDorModule();
        template.init("ralledor", server, channel, new Protocol("ralledor"), properties);
        final RalleDorModule game = new RalleDorModule();
        game.initWithGameId(template, "1");

        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                game.createFrame(new ClientSettings(), new boolean[] { false }, new boolean[] { true, true, true });
            }
        });

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; )
            server.receive(line);
    }
}
