/*
 * Poker game module that sets itself up in init. It runs the base setup, loads resources for its
 * runtime class and logs its config. If the module is ready, it registers a
 * PokerProtocolTreatment, registers itself under gameId and binds the channel to that id.
 * createFrame supplies the CardTableFrame that the treatment later routes card messages to.
 */
package unnamed;

import base.module.Channel;
import base.module.Protocol;
import base.module.Server;

import java.util.Hashtable;

public class PokerModule extends BaseModule {

    public void initWithGameId(PokerModule srcModule, String gameID) {
        // A copy is made so that the new gameId goes into this module's properties without
        // changing srcModule's table.
        Hashtable ht = new Hashtable(srcModule.properties);
        ht.put("gameId", gameID);
        init(srcModule.moduleName, srcModule.server, srcModule.channel, srcModule.protocol, ht);
    }

    @Override
    public boolean init(String game,Server server,Channel channel, Protocol protocol, Hashtable prop) {
        super.init(game, server, channel, protocol, prop);

        // load poker config
        this.server.loadResources(getClass());

        printConfig();

        if (isReady()) {
            manager.addTreatment(new PokerProtocolTreatment(server, getTreatmentId()));
            manager.registerModule(gameId, this);
            manager.bindChannel(channel, gameId);
        }
        return true;
    }

    public boolean ignoreForReuseWindowCount() {
        return false;
    }

    @Override
    public boolean isReady() {
        boolean ready = super.isReady();
        // Each ready check with a manager timer calls start(1L), so init's isReady call starts the
        // timer as a side effect.
        if (ready && manager != null && manager.getTimer() != null)
            manager.getTimer().start(1L);
        return ready;
    }

    public void treat(Protocol prot) {
        // nothing to do
    }

    public void printConfig() {
        // The one-time password is shown as *** when set; a missing serverPort prints as null.
        System.out.println("Poker-Module (class PokerModule)\n"+
                           "  ServerPort:"+properties.get("serverPort")+
                           "  One-timePwd:"+(properties.get("oneTimePassword") == null ? "null" : "***"));
    }

    public void setConnected(boolean b) {
    }

    //////////////////
    // create frame //
    //////////////////

    public GameFrame createFrame(ClientSettings clientSettings, boolean[] aboutInfos, boolean[] settingsInfos) {
        return
                new CardTableFrame(server, channel, gameId, protocol, clientSettings, aboutInfos, settingsInfos);
    }

    public boolean makesLayoutChanges() {
        return true;
    }
}
