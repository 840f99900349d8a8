/*
 * Holds the four strings of a kick-off call (room, user, token, identity type), each settable
 * directly or through a plain setter, and is Serializable for Java serialization.
 */
package channel.httpsend;

import java.io.Serializable;

/**
 * Tells the server that this user joined a live room (livemessage.maybeKickOffUser), so it can
 * kick the user's other sessions. The fields are public, as in SendMsgRequest.
 */
public class KickOffRequest implements Serializable {
    /**
     * A fixed version id keeps serialized forms compatible while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;
    public String liveRoomId;
    public String userId;
    public String token;
    public String identityType;

    public void setLiveRoomId(String liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }
}
