/*
 * Lets code outside the package build a PacketHandler, whose constructor is package-private; each
 * call wraps LinkCommunicatorFactory.get(context) in a new handler.
 */
package melrelor.c;

import android.content.Context;

import com.fenvolin.lib.link.ipc.LinkCommunicatorFactory;

/**
 * Makes the packet handler over the current communicator.
 */
public class PacketHandlerFactory {
    public static PacketHandler create(Context context) {
        return new PacketHandler(LinkCommunicatorFactory.get(context));
    }
}
