/*
 * Callbacks from the comment dialog: the text to send, and the draft on dismiss.
 */
package melrelor.comment;

public interface CommentListener {
    void onSend(String message);

    void onCommentDismiss(String inputMsg);
}
