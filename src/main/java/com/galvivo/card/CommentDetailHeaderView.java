/*
 * Header card shown above the reply list of one comment. It reuses the comment card's binding,
 * adds a reply-count label and turns off reply previews. Every event it receives goes to the
 * superclass first and then to the one listener set through setEvenListener.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.utils.StringUtils;

public class CommentDetailHeaderView extends CommentCardImpl {

    private TextView countText;
    private CommomListener.Callback eventListener;


    public CommentDetailHeaderView(Context context) {
        super(context);
    }

    public CommentDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        // refreshView writes to this field, so bindViews must run before the first refresh.
        countText = findViewById(R.id.tv_count);
    }


    @Override
    public void refreshView() {
        super.refreshView();
        // The count comes from comment.getCommentReply(), formatted by StringUtils.formatCount and
        // placed inside the fixed label text between the parentheses.
        countText.setText("全部回复(" + StringUtils.formatCount(comment.getCommentReply()) + ")");
    }

    @Override
    public void onEvent(int eventId, Object data) {
        super.onEvent(eventId, data);
        // With no listener set, events end after the superclass handles them.
        if(eventListener != null) {
            eventListener.onEvent(eventId, data);
        }

    }


    public void setEvenListener(CommomListener.Callback eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    protected boolean canShowReplies() {
        // False turns off the superclass's reply preview for this header.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_detail_header_view;
    }
}
