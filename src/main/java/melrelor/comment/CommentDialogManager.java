/*
 * Shows a comment input dialog anchored at the bottom of the screen, through a lazily created
 * singleton, and reports the outcome to a CommentListener. show() builds a fresh CommentDialog for
 * the activity unless that activity is already destroyed. onCreate inflates the layout, wires the
 * input field and makes the window full width at the bottom. Typed text is cut to maxLength
 * characters. When a listener is set, a non-blank draft from the send button or the keyboard send
 * action goes to onSend, the field is cleared and the dialog is dismissed.
 */
package melrelor.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.melrelor.R;

/**
 * @notice 消息弹窗管理类
 */
public class CommentDialogManager {

    private static CommentDialogManager instance;

    /**
     * Set by show() and cleared from the inner dialog's release().
     */
    private CommentDialog dialog;

    /**
     * Character limit applied in afterTextChanged and quoted in its toast.
     */
    private int maxLength = 100;

    private CommentDialogManager() {

    }


    /**
     * The instance is created on the first call and reused afterwards. It stores only the most
     * recently shown dialog, until a dialog is dismissed.
     */
    public static CommentDialogManager getInstance() {
        if (instance == null) {
            synchronized (CommentDialogManager.class) {
                if (instance == null) {
                    instance = new CommentDialogManager();
                }
            }
        }
        return instance;
    }

    public void show(Activity activity, CommentListener listener, String commentText, String hintText) {
        // Activity.isDestroyed exists from API 17, the first level above JELLY_BEAN. On older
        // devices the dialog is shown without this check, and here a destroyed activity returns
        // silently.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && activity.isDestroyed()) {
            return;
        }
        // Any earlier dialog reference is overwritten without dismissing that dialog.
        dialog = new CommentDialog(activity, listener, commentText, hintText);
        dialog.show();
    }


    private class CommentDialog extends Dialog implements View.OnClickListener {

        private TextView sendButton;
        private EditText inputField;
        private CommentListener listener;
        private String initialText;

        private String hint;

        public CommentDialog(Activity activity, CommentListener listener, String commentText, String hintText) {
            super(activity, R.style.wdb_live_key_board_dialog);
            this.listener = listener;
            this.initialText = commentText;
            this.hint = hintText;
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.wdb_live_pull_layout_comment_pop);
            // initViews looks up views with findViewById, so it needs the layout that
            // setContentView has just inflated.
            initViews();

            //设置宽度为屏幕宽度、靠近屏幕底部。
            Window window = getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(wlp);
            // An outside touch cancels the dialog, which still runs the dismiss listener and so
            // reports the draft.
            setCanceledOnTouchOutside(true);
        }

        private void initViews() {
            inputField = findViewById(R.id.edt_comment_input);
            sendButton = findViewById(R.id.tv_comment_send);
            inputField.requestFocus();
            // The input field also gets this click listener, but onClick acts only on the send
            // button's id.
            inputField.setOnClickListener(this);
            sendButton.setOnClickListener(this);
            if (!TextUtils.isEmpty(initialText)) {
                inputField.setText(initialText);
                inputField.setSelection(initialText.length());
            }
            setText(initialText);
            setHint(hint);
            inputField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Pasting 30 characters at position 10 into 90 characters gives 120. The tail
                    // from index 100 is cut, not the pasted text, and the cursor goes to min(40,
                    // 100) = 40.
                    int position = inputField.getSelectionEnd();
                    if (editable != null && editable.length() > maxLength) {
                        editable.delete(maxLength, editable.length());
                        // setText re-enters this watcher, but the text is now within maxLength, so
                        // the check stops there.
                        inputField.setText(editable);
                        inputField.setSelection(Math.min(position, maxLength));
                        ToastManager.appDefaultToast(AppUtil.getAppContext(), "最多可写" + maxLength + "字");
                    }
                }
            });

            inputField.post(new Runnable() {
                @Override
                public void run() {
                }
            });

            inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    boolean handle = false;
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        // A whitespace-only draft returns false, leaving the action to default
                        // handling. An accepted draft is sent untrimmed.
                        String text = inputField.getText().toString().trim();
                        if (TextUtils.isEmpty(text)) {
                            return handle;
                        }
                        if (listener != null) {
                            listener.onSend(inputField.getText().toString());
                        }
                        // Clearing before dismiss means onCommentDismiss receives an empty string
                        // after a send.
                        inputField.setText("");
                        handle = true;
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                    return handle;
                }
            });
            // This runs on every dismiss, whether from back, an outside touch or a send. It
            // reports the trimmed draft, then release() nulls the listener and views and the
            // manager's dialog, so nothing in this dialog may use them afterwards.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (listener != null) {
                        listener.onCommentDismiss(inputField.getText().toString().trim());
                    }
                    release();
                }
            });

        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_comment_send) {
                //校验消息
                String text = inputField.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "请先输入评论");
                    return;
                }
                // Without a listener, tapping send neither clears the field nor dismisses.
                if (listener != null) {
                    // The text is captured before the field is cleared, and that clearing leaves
                    // the dismiss listener an empty draft.
                    String sendStr = inputField.getText().toString();
                    inputField.setText("");
                    dismiss();
                    listener.onSend(sendStr);

                    inputField.clearFocus();
                }
            }
        }

        public CommentDialog setText(String text) {
            // Null or empty text leaves the field as it is; otherwise the cursor goes after the
            // last character.
            if (TextUtils.isEmpty(text)) {
                return this;
            }
            inputField.setText(text);
            inputField.setSelection(text.length());
            return this;

        }

        public CommentDialog setHint(String hint) {
            // An empty hint keeps the field's current hint.
            if (!TextUtils.isEmpty(hint)) {
                inputField.setHint(hint);
                inputField.setSelection(inputField.length());
            }
            return this;
        }


        public void release() {
            // This is the manager's dialog field, reachable because CommentDialog is a non-static
            // inner class.
            dialog = null;
            listener = null;
            sendButton = null;
            inputField = null;
        }
    }
}
