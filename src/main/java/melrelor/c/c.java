package melrelor.c;

import android.content.Context;

import com.fenvolin.lib.link.ipc.LinkCommunicatorFactory;

/**
 * Makes the packet handler over the current communicator.
 */
public class c {
    public static a a(Context context) {
        return new a(LinkCommunicatorFactory.get(context));
    }
}
