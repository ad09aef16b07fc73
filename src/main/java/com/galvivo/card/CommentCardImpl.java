/*
 * Comment card that shows the author, time and text, counters for the up, down and report actions,
 * and replies inline. Tapping an action flips a flag stored in KeyValueCacheService and adjusts
 * the counter locally. The card then redraws and posts the new state to the server. Tapping the
 * reply area posts a CommentDetailEvent, while tapping elsewhere opens a reply dialog whose result
 * comes back through onEvent as a prepended local reply. refreshView is the single redraw path and
 * re-reads every action flag from the cache, so the cache decides the highlight state.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.db.service.KeyValueCacheService;
import com.galvivo.event.CommentDetailEvent;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseResult;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.CommentConfig;
import com.galvivo.net.data.DramaCommentBean;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.CommentInputDialog;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.RoundFrameLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommentCardImpl extends AbsCardItemView implements View.OnClickListener, CommomListener.Callback {

    /**
     * The comment stays null until bindData, and refreshView returns early while it is.
     */
    public DramaCommentBean comment;
    public ViewHolder holder;

    private CommentConfig config;
    private UserModel currentUser;

    public CommentCardImpl(Context context) {
        super(context);
    }

    public CommentCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {

        holder = new ViewHolder(view);

        // The user and comment config are read once, when the views are built, so the own-comment
        // check in refreshView keeps this snapshot. buildOptionKey, by contrast, asks UserProvider
        // again on every call.
        currentUser = UserProvider.getInstance().read();
        config = CommentConfig.loadConfig();

        setOnClickListener(this);

        holder.replyLayout.setOnClickListener(this);
        holder.upLayout.setOnClickListener(this);
        holder.downLayout.setOnClickListener(this);
        holder.reportLayout.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_card_impl;
    }

    @Override
    public void onClick(View view) {

        // layout_replay is the container of inline replies, so a tap there posts a detail event
        // carrying true and this comment.
        if (view.getId() == R.id.layout_replay) {
            CommentDetailEvent event = new CommentDetailEvent(true, comment);
            EventBus.getDefault().post(event);

        } else if (view.getId() == R.id.layout_up) {

            submitOption((ViewGroup) view, 0);

            // The like task runs on every tap of the up button, including a tap that removes the
            // like.
            TaskHelper.getInstance().runTask(TaskHelper.TaskType.COMMENT_LIKE);

        } else if (view.getId() == R.id.layout_down) {

            submitOption((ViewGroup) view, 1);

        } else if (view.getId() == R.id.layout_report) {

            submitOption((ViewGroup) view, 2);

        } else {

            // This card is the dialog's callback, so a submitted reply arrives in onEvent.
            CommentInputDialog.showReply(getContext(), 2, comment, "", this);
        }

    }

    protected void submitOption(ViewGroup layout, final int type) {

        // The toggle and redraw happen before the request, so the screen and cache change at once
        // and the request carries the new state. The listener below reacts only to success,
        // showing a toast for reports.
        final boolean checked = toggleOption(type);

        refreshView();

        //post option
        BirdApiService.getApi().postCommentOption(type, comment.getId(), checked).compose(RxTransformer.DEFAULT).subscribe(new OnHttpStateListener<BaseResult<String>>() {

            @Override
            public void onSuccess(BaseResult<String> response) throws Throwable {

                if (type == 2) {//report event
                    CommonToast.showToast("举报成功");
                }

            }
        });

    }

    /**
     * Each branch flips one flag, moves its counter by one and saves "1" or "0" under the action's
     * key. With up at 5 and unset, the flag turns on, the count becomes 6 and "1" is saved; a
     * second tap returns 5 and saves "0". Counts are clamped at 0. Types other than 0, 1 and 2
     * change nothing and return true.
     */
    protected boolean toggleOption(int type) {

        String key;
        boolean add = true;
        int count = 0;
        boolean checked = true;

        // Type 0 pairs the bean's expanded flag with the up count.
        if (type == 0) {
            comment.setExpanded(!comment.getExpanded());
            checked = comment.getExpanded();
            add = checked;
            count = comment.getCommentUp() + (add ? 1 : -1);
            count = count < 0 ? 0 : count;
            comment.setCommentUp(count);
            key = buildOptionKey("up");
            KeyValueCacheService.save(key, add ? "1" : "0");
        }

        // Type 1 pairs the liked flag with the down count.
        if (type == 1) {
            comment.setLiked(!comment.getLiked());
            checked = comment.getLiked();
            add = checked;
            count = comment.getCommentDown() + (add ? 1 : -1);
            count = count < 0 ? 0 : count;
            comment.setCommentDown(count);
            key = buildOptionKey("down");
            KeyValueCacheService.save(key, add ? "1" : "0");
        }

        // Type 2 pairs the disliked flag with the report count.
        if (type == 2) {
            comment.setDisliked(!comment.getDisliked());
            checked = comment.getDisliked();
            add = checked;
            count = comment.getCommentReport() + (add ? 1 : -1);
            count = count < 0 ? 0 : count;
            comment.setCommentReport(count);
            key = buildOptionKey("report");
            KeyValueCacheService.save(key, add ? "1" : "0");
        }

        return checked;
    }


    /**
     * Only direct children are coloured: ImageViews get a tint and TextViews a text colour, red
     * when solid and grey otherwise. Nested views keep their colours.
     */
    public void setActionColors(ViewGroup viewGroup, boolean solid) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);

            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setColorFilter(getResources().getColor(solid ? R.color.colorRed : R.color.color_ff999999));
            }

            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(getResources().getColor(solid ? R.color.colorRed : R.color.color_ff999999));
            }

        }
    }

    @Override
    public void onEvent(int flag, Object value) {

        // Flag 0 with a value is a submitted reply, and the value must be a String. The reply
        // count goes up and a local reply built from the current user is put first, so it shows
        // without a reload.
        if (flag == 0 && value != null) {

            comment.setCommentReply(comment.getCommentReply() + 1);

            DramaCommentBean newComment = new DramaCommentBean();

            newComment.setMovieId(comment.getMovieId());
            newComment.setMovieKey(comment.getMovieKey());

            newComment.setCommentContent((String) value);
            DramaCommentBean.UserBean userBean = new DramaCommentBean.UserBean();
            DramaCommentBean.UserBean.UserDetailBean user = new DramaCommentBean.UserBean.UserDetailBean();

            UserModel userModel = UserProvider.getInstance().read();
            userBean.setUsername(userModel.getUser().getUsername());
            userBean.setNickname(userModel.getUser().getNickname());
            user.setAvatar(userModel.getUserDetail().getAvatar());

            userBean.setUserDetail(user);

            newComment.setUser(userBean);

            List<DramaCommentBean> list = comment.getCommentReplyList();

            // Without an existing list a new one is made and set back on the comment.
            if (list == null) {
                list = new ArrayList<>();
            }

            list.add(0, newComment);

            comment.setCommentReplyList(list);

            refreshView();
        }

    }

    @Override
    public void bindData(CardItemData cardItemData) {

        comment = (DramaCommentBean) cardItemData.getData();

        refreshView();
    }


    public void refreshView() {

        if (comment == null) {
            return;
        }

        if (comment.getUser() != null) {
            holder.nameView.setText(comment.getUser().getDisplayName());
            holder.levelView.setText("LV" + comment.getUser().getLevel());

            if (comment.getUser().getUserDetail() != null) {
                BirdImageLoader.loadImage(holder.avatarView, comment.getUser().getUserDetail().getAvatar());
            }
        }
        // updateTime goes to Date(long), so it is read as epoch milliseconds.
        holder.timeView.setText(StringUtils.formatTime(new Date(comment.getUpdateTime())));
        holder.contentView.setText(comment.getCommentContent());

        // Old reply rows are removed first so that repeated refreshes do not duplicate them.
        holder.replyLayout.removeAllViews();

        // This is the author's own comment when the user read at bind time has the comment's user
        // id.
        boolean self = currentUser != null && currentUser.getUser() != null && currentUser.getUser().getId() == comment.getUserId();

        // The status label shows only on the author's own comment, with a non-zero commentStatus,
        // and only when a config exists whose commentShowStatus is non-zero.
        boolean enable = config == null || config.getCommentShowStatus() == 0;

        holder.statusView.setVisibility(self && comment.getCommentStatus() != 0 && !enable ? View.VISIBLE : View.GONE);

        // These cache reads override whatever the bean held. toggleOption saves before redrawing,
        // so the two agree after a tap.
        comment.setExpanded(readOptionFlag(buildOptionKey("up")));
        comment.setLiked(readOptionFlag(buildOptionKey("down")));
        comment.setDisliked(readOptionFlag(buildOptionKey("report")));

        setActionColors(holder.upLayout, comment.getExpanded());
        setActionColors(holder.downLayout, comment.getLiked());
        setActionColors(holder.reportLayout, comment.getDisliked());

        holder.upView.setText(StringUtils.formatCount(comment.getCommentUp()));
        holder.downView.setText(StringUtils.formatCount(comment.getCommentDown()));
        holder.reportView.setText(StringUtils.formatCount(comment.getCommentReport()));


        // A zero count with the flag off shows the action word ("赞", "踩", "举报") instead of a
        // number. With the flag on, the formatted count shows even at zero.
        if (comment.getCommentUp() == 0 && !comment.getExpanded()) {
            holder.upView.setText("赞");
        }

        if (comment.getCommentDown() == 0 && !comment.getLiked()) {
            holder.downView.setText("踩");
        }

        if (comment.getCommentReport() == 0 && !comment.getDisliked()) {
            holder.reportView.setText("举报");
        }

        // The reply area is hidden by default and shown only when replies are allowed and the list
        // is not empty.
        holder.replyLayout.setVisibility(View.GONE);

        if (canShowReplies() && comment.getCommentReplyList() != null) {

            holder.replyLayout.setVisibility((!comment.getCommentReplyList().isEmpty()) ? View.VISIBLE : View.GONE);

            // Every reply in the list gets its own row. A summary row with the formatted total is
            // added whenever commentReply exceeds 3, so a total of 10 with 3 listed replies gives
            // four rows.
            for (int i = 0; i < comment.getCommentReplyList().size(); i++) {
                ItemViewHolder itemViewHolder = new ItemViewHolder();
                itemViewHolder.bindReply(comment.getCommentReplyList().get(i));
                holder.replyLayout.addView(itemViewHolder.getItemView());
            }

            if (comment.getCommentReply() > 3) {
                ItemViewHolder itemViewHolder = new ItemViewHolder();
                itemViewHolder.bindCount(comment.getCommentReply());
                holder.replyLayout.addView(itemViewHolder.getItemView());
            }
        }

    }

    /**
     * The key has the form "comment_opt_<type>_<commentId>". A logged-in user's id is put in
     * front, so flags are kept per user and apart from guest flags; user 42 liking comment 7 gives
     * "42comment_opt_up_7".
     */
    private String buildOptionKey(String type) {

        if (!UserProvider.getInstance().isLogin()) {
            return "comment_opt_" + type + "_" + comment.getId();
        }

        return UserProvider.getInstance().read().getUser().getId() + "comment_opt_" + type + "_" + comment.getId();
    }

    /**
     * Only a stored value that parses to 1 counts as set. A missing, empty or non-numeric value
     * reads as false.
     */
    private boolean readOptionFlag(String key) {
        String value = KeyValueCacheService.getValue(key);

        if (TextUtils.isEmpty(value)) {
            return false;
        }

        try {
            return Integer.parseInt(value) == 1;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Subclasses can return false to hide inline replies, including the summary row.
     */
    protected boolean canShowReplies() {
        return true;
    }

    /**
     * It is an inner class so it can use the card's context to inflate. Inflating with a null
     * parent drops the layout_ attributes on the layout's root.
     */
    public class ItemViewHolder {

        private View itemView;
        TextView nameView;
        TextView contentView;
        TextView countView;

        ItemViewHolder() {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.comment_reply_item_view, null);
            nameView = itemView.findViewById(R.id.tv_item_name);
            contentView = itemView.findViewById(R.id.tv_item_content);
            countView = itemView.findViewById(R.id.tv_item_count);
        }

        public void bindReply(DramaCommentBean replyComment) {

            nameView.setText(replyComment.getUser().getDisplayName() + ":");
            contentView.setText(replyComment.getCommentContent());

            nameView.setVisibility(VISIBLE);
            contentView.setVisibility(VISIBLE);
            countView.setVisibility(GONE);

        }

        /**
         * The summary row reuses the reply layout, hiding its name and content and showing only
         * the count text.
         */
        public void bindCount(int count) {
            nameView.setVisibility(GONE);
            contentView.setVisibility(GONE);

            countView.setVisibility(VISIBLE);
            countView.setText("共" + StringUtils.formatCount(count) + "条回复>");
        }

        public View getItemView() {
            return itemView;
        }
    }


    static class ViewHolder {

        ImageView avatarView;
        RoundFrameLayout avatarWrapper;
        TextView nameView;
        TextView timeView;
        TextView contentView;

        TextView upView;
        LinearLayout upLayout;
        TextView downView;
        LinearLayout downLayout;
        TextView reportView;
        LinearLayout reportLayout;
        LinearLayout optLayout;
        LinearLayout replyLayout;
        TextView levelView;
        TextView statusView;

        /**
         * replyLayout uses layout_replay, the same id onClick checks for reply-area taps.
         */
        ViewHolder(View view) {

            avatarView = view.findViewById(R.id.iv_user_pic);
            avatarWrapper = view.findViewById(R.id.rl_user_pic);
            nameView = view.findViewById(R.id.tv_name);
            timeView = view.findViewById(R.id.tv_time);
            contentView = view.findViewById(R.id.tv_content);

            upView = view.findViewById(R.id.tv_up);
            upLayout = view.findViewById(R.id.layout_up);
            downView = view.findViewById(R.id.tv_down);
            downLayout = view.findViewById(R.id.layout_down);
            reportView = view.findViewById(R.id.tv_report);
            reportLayout = view.findViewById(R.id.layout_report);

            optLayout = view.findViewById(R.id.layout_opt);
            replyLayout = view.findViewById(R.id.layout_replay);

            levelView = view.findViewById(R.id.tv_level);
            statusView = view.findViewById(R.id.tv_status);
        }

    }
}
