/*
 * Routes protocol messages to poker card frames. handleProtocol finds the frame by the message's
 * frame id and passes ADD_HAND_CARDS, REMOVE_ALL_HAND_CARDS and SET_ACTIVE_CARDS to the frame's
 * card methods. Any other message, or one whose frame is not found, goes to handleDefault. Adding
 * cards gives each card a new id and layer, attaches two images to it, records its sort index and
 * animates the fan.
 */
package unnamed;

import base.module.Protocol;
import base.module.Server;

import java.util.Vector;

public class PokerProtocolTreatment extends BaseProtocolTreatment {

    public PokerProtocolTreatment(
            Server server, int treatmentId) {
        super(server, treatmentId);
    }

    public boolean isCardFrame(GameFrame gameFrame) {
        return gameFrame instanceof CardTableFrame;
    }

    public boolean isPokerModule(BaseModule module) {
        return module instanceof PokerModule;
    }

    public void handleProtocol(Protocol protocol) {
        String name = protocol.getTypeName();
        // The cast requires the frame found for this id to be a CardTableFrame; any other
        // GameFrame throws ClassCastException.
        CardTableFrame gameFrame = (CardTableFrame)frameById(frameIdOf(protocol));
        if (gameFrame == null) {
            handleDefault(protocol);
        } else if (name.equals("ADD_HAND_CARDS")) {
            addHandCards(protocol, gameFrame);
        } else if (name.equals("REMOVE_ALL_HAND_CARDS")) {
            removeAllHandCards(protocol, gameFrame);
        } else if (name.equals("SET_ACTIVE_CARDS")) {
            setActiveCards(protocol, gameFrame);
        } else {
            handleDefault(protocol);
        }
    }

    @Override
    public void forwardToFrame(GameFrame gameFrame, String loginName,
                                  String msg) {
        super.forwardToFrame(gameFrame, loginName, msg);
    }

    private final void addHandCards(Protocol protocol, CardTableFrame gameFrame) {
        Vector imgs1 = protocol.get("ADD_HAND_CARDS_IMGS1").getArray("ZIMAGE");
        Vector imgs2 = protocol.get("ADD_HAND_CARDS_IMGS2").getArray("ZIMAGE");
        Vector ids = protocol.getArray("SORT_INDEX");
        Vector times = protocol.getArray("TIME_MILLIS");
        // The card count is the smallest of the four array sizes, so extra entries are ignored;
        // for example, sizes 5, 5, 4 and 5 give 4 cards.
        int cardMax = imgs1.size();
        cardMax = Math.min(imgs2.size(), cardMax);
        cardMax = Math.min(ids.size(), cardMax);
        cardMax = Math.min(times.size(), cardMax);

        int waitTime = 0;

        for (int i=0; i<cardMax; i++) {

            int id = gameFrame.nextCardId();
            gameFrame.setLayer(id);

            /* add images */
            addCardImage((Protocol)imgs1.get(i), gameFrame, id);
            addCardImage((Protocol)imgs2.get(i), gameFrame, id);

            /* define sorting index of card */
            gameFrame.addCard(id, ((Short)ids.get(i)).intValue());

            // TIME_MILLIS entries must be Integer and SORT_INDEX entries Short, or the casts
            // throw.
            int moveTime = ((Integer)times.get(i)).intValue();

            // animate card to new position
            if (cardMax == 1) {
                // The delay is 200 for one card, 200/cardMax for two or three cards (100, 66) and
                // 0 for four or more; with animate false each move uses its full move time.
                gameFrame.animateCardsWithFlag(moveTime, id, waitTime, false, 200, false);
            } else if (cardMax < 4) {
                gameFrame.animateCardsWithFlag(moveTime, id, waitTime, false, 200/cardMax, false);
            } else {
                gameFrame.animateCardsWithFlag(moveTime, id, waitTime, false, 0, false);
            }
            // Each card's move time is added to the wait of the next card, so waits accumulate
            // across the batch.
            waitTime += moveTime;
        }
    }

    private final void removeAllHandCards(Protocol protocol, CardTableFrame gameFrame) {
        // clearCards removes every card without the closing fan animation.
        gameFrame.clearCards();
    }

    private final void setActiveCards(Protocol protocol, CardTableFrame gameFrame) {
        // Active entries are matched against the cards' sort indexes, not their ids, and
        // setActiveIds copies the vector.
        gameFrame.setActiveIds(protocol.getArray("SORT_INDEX"));
    }
}
