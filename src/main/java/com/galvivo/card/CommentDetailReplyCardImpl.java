/*
 * Reply row inside the comment detail list. It hides the comment card's nested reply block and
 * rewrites every event from its child views into event 0, which the detail layout reloads on. A
 * tap opens a reply dialog addressed to the reply's author.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.views.CommentInputDialog;

public class CommentDetailReplyCardImpl extends CommentCardImpl {


    public CommentDetailReplyCardImpl(Context context) {
        super(context);
    }

    public CommentDetailReplyCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentDetailReplyCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        // Rows in the detail list show no nested replies.
        holder.replyLayout.setVisibility(GONE);
    }

    @Override
    public void onEvent(int eventId, Object data) {
        // The incoming event id is dropped and 0 is sent instead, whatever the source.
        dispatchEvent(0, data);
    }

    @Override
    public void onClick(View v) {
        // The bean's id is overwritten with getCommentId() before the bean is handed to the
        // dialog.
        comment.setId(comment.getCommentId());
        // The hint prefixes the author's display name, e.g. a display name of abc gives "@abc ".
        String hint = "@" + comment.getUser().getDisplayName() + " ";
        CommentInputDialog.showReply(getContext(), 2, comment, hint, CommentDetailReplyCardImpl.this);
    }
}
