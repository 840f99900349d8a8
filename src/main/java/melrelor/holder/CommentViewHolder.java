/*
 * Binds one chat comment row by joining a nickname and the comment text into one string, then
 * coloring the nickname part and the message part with two different foreground spans.
 */
package melrelor.holder;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.CommentBean;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class CommentViewHolder extends BaseViewHolder {

    private TextView commentView;

    public CommentViewHolder(View itemView) {
        super(itemView);
        commentView = itemView.findViewById(R.id.comment);
    }

    public void bind(CommentBean item, int position) {
        if (item == null) {
            return;
        }
        String nick = item.getName();
        String comment = item.getComment();
        // An empty or null name falls back to a fixed default nickname, so the span lengths below
        // always come from a non-null nick.
        if (TextUtils.isEmpty(item.getName()))
            nick = "商城用户";
        String text = nick + "：" + comment;
        SpannableString spannableString = new SpannableString(text);
        // The first span covers the nick plus the one-character separator. For nick "Ann" and
        // comment "hi", the text "Ann：hi" has length 6, so 0..4 gets the first color and 4..6 gets
        // opaque white.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD0A0")),
                0, nick.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFFFF")),
                nick.length() + 1, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        commentView.setText(spannableString);
    }
}
