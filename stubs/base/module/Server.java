package base.module;

import java.util.Vector;

/**
 * Stand-in for the game client's server connection and the game server behind it. Every line
 * that the client sends is printed on standard output; each line of the game server (see
 * receive) becomes a message on the connection's channel, pending until the module manager
 * hands it on.
 */
public class Server {

    public ModuleManager manager = new ModuleManager(this);

    /* channel of the open table */
    public Channel channel;

    /* where the resources of the loaded module are found */
    public ClassLoader resources;

    /* messages from the game server not yet handed on */
    public Vector pending = new Vector();

    public Server(Channel channel) {
        this.channel = channel;
    }

    public void loadResources(Class module) {
        resources = module.getClassLoader();
    }

    public void send(String line) {
        System.out.println(line);
    }

    /**
     * Lines of the game server: "deal SORT:MILLIS ...", "active SORT ...", "clear",
     * "say LOGIN TEXT..."; any other word gives a message of that type.
     */
    public void receive(String line) {
        String[] words = line.trim().split("\\s+");
        Protocol message;
        if (words[0].equals("deal")) {
            message = new Protocol("ADD_HAND_CARDS");
            Vector sortIndices = new Vector(), times = new Vector(), imgs1 = new Vector(), imgs2 = new Vector();
            for (int i=1; i<words.length; i++) {
                String[] card = words[i].split(":");
                sortIndices.add(Short.valueOf(card[0]));
                times.add(Integer.valueOf(card[1]));
                imgs1.add(image("poker/card.png"));
                imgs2.add(image("poker/card_face.png"));
            }
            message.put("SORT_INDEX", sortIndices);
            message.put("TIME_MILLIS", times);
            message.put("ADD_HAND_CARDS_IMGS1", images(imgs1));
            message.put("ADD_HAND_CARDS_IMGS2", images(imgs2));
        } else if (words[0].equals("active")) {
            message = new Protocol("SET_ACTIVE_CARDS");
            Vector sortIndices = new Vector();
            for (int i=1; i<words.length; i++)
                sortIndices.add(Short.valueOf(words[i]));
            message.put("SORT_INDEX", sortIndices);
        } else if (words[0].equals("clear")) {
            message = new Protocol("REMOVE_ALL_HAND_CARDS");
        } else if (words[0].equals("say")) {
            message = new Protocol("CHAT");
            message.put("LOGIN", words[1]);
            message.put("TEXT", line.trim().split("\\s+", 3)[2]);
        } else {
            message = new Protocol(words[0]);
        }
        message.put("CHANNEL", channel.getName());
        pending.add(message);
    }

    private static Protocol image(String name) {
        Protocol image = new Protocol("ZIMAGE");
        image.put("NAME", name);
        return image;
    }

    private static Protocol images(Vector images) {
        Protocol list = new Protocol("ZIMAGES");
        list.put("ZIMAGE", images);
        return list;
    }
}
