/*
 * Marker interface that adds nothing to ILinkConnectListener; implementers take its callbacks
 * unchanged.
 */
package melrelor.chat;

import com.fenvolin.lib.link.api.ILinkConnectListener;

public interface ConnectionListener extends ILinkConnectListener {
}
