package base.module;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import unnamed.BaseModule;
import unnamed.BaseProtocolTreatment;

/**
 * Stand-in for the game client's module manager: it keeps the treatments, the modules of the
 * games and the channel bindings, and its timer hands each pending message of the server, on
 * the Swing event thread, to the treatment of the game bound to the message's channel.
 */
public class ModuleManager {

    private Server server;

    /* treatment id -> treatment */
    public Hashtable treatments = new Hashtable();

    /* game id -> module */
    public Hashtable modules = new Hashtable();

    /* channel name -> game id */
    public Hashtable channels = new Hashtable();

    private Timer timer = new Timer(this);

    public ModuleManager(Server server) {
        this.server = server;
    }

    public void addTreatment(BaseProtocolTreatment treatment) {
        treatments.put(new Integer(treatment.treatmentId), treatment);
    }

    public void registerModule(String gameId, BaseModule module) {
        modules.put(gameId, module);
    }

    public void bindChannel(Channel channel, String gameId) {
        channels.put(channel.getName(), gameId);
    }

    public Timer getTimer() {
        return timer;
    }

    private void deliver() {
        while (!server.pending.isEmpty()) {
            Protocol message = (Protocol)server.pending.remove(0);
            Object gameId = channels.get(message.getString("CHANNEL"));
            BaseModule module = gameId == null ? null : (BaseModule)modules.get(gameId);
            if (module != null)
                ((BaseProtocolTreatment)treatments.get(new Integer(module.getTreatmentId()))).handleProtocol(message);
        }
    }

    /** repeats the delivery every given milliseconds once started */
    @SuppressWarnings("serial")
    public static class Timer extends javax.swing.Timer {

        Timer(final ModuleManager manager) {
            super(0, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    manager.deliver();
                }
            });
        }

        public void start(long delay) {
            setDelay((int)delay);
            start();
        }
    }
}
