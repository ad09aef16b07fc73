package com.galvivo.event;

import com.galvivo.net.data.DramaCommentBean;

/**
 * Opens (show true, with the comment) or closes the comment detail drawer.
 */
public class CommentDetailEvent {

    public boolean show;
    public DramaCommentBean comment;

    public CommentDetailEvent(boolean show) {
        this.show = show;
    }

    public CommentDetailEvent(boolean show, DramaCommentBean comment) {
        this.show = show;
        this.comment = comment;
    }
}
