/*
 * Builds a signature by prefixing the user id; a null id gives "sig-null" by string concatenation.
 */
package channel;

/**
 * The demo user's signature, in the form the API stand-in's im.initInfo gives ("sig-<uid>"); the
 * link channel does not check it.
 */
public class UserSigHelper {
    public static String generateUserSig(String userId) {
        return "sig-" + userId;
    }
}
