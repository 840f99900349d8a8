/*
 * Thin wrapper that keeps the LinkCommunicator given to its package-private constructor and
 * forwards each send call to it unchanged; instances come from PacketHandlerFactory.create.
 */
package melrelor.c;

import com.fenvolin.lib.link.ipc.LinkCommunicator;
import com.fenvolin.lib.link.message.LinkMessage;

/**
 * The packet handler LinkHelper sends through: hands each packet to the communicator's socket.
 */
public class PacketHandler {
    private final LinkCommunicator communicator;

    PacketHandler(LinkCommunicator communicator) {
        this.communicator = communicator;
    }

    public void send(LinkMessage message) {
        communicator.send(message);
    }
}
