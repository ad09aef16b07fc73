/*
 * Feedback form shown as a pager page, made up of one reason tag from twelve chips, a required
 * description and an optional contact, posted as JSON to the feedback API. When the hosting
 * activity's intent has extras, movieId, movieName and source are added to the request. The
 * progress state of the state layout doubles as an in-flight flag that blocks a second submit. On
 * success the form is cleared, the feedback task runs and a FeedbackSuccessEvent is posted, while
 * the page stays open.
 */
package com.galvivo.module.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.event.FeedbackSuccessEvent;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.user.UserProvider;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerFragment;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.FlowLayout;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FragmentFeedbackEdit extends PagerFragment implements View.OnClickListener {

    private ViewHolder viewHolder;
    private String content;
    private String contact;

    @Override
    public void initViews() {
        viewHolder = new ViewHolder(getRootView());
        // Only the submit button gets a click listener on this screen.
        viewHolder.submitButton.setOnClickListener(this);
        ItemViewHolder itemViewHolder = new ItemViewHolder();
        itemViewHolder.setText("其他原因");
        // Selection must be set after setText, because setText resets the chip to unselected.
        itemViewHolder.setSelectedState(true);
        viewHolder.gridView.addView(itemViewHolder.itemView);
        ItemViewHolder itemViewHolder2 = new ItemViewHolder();
        itemViewHolder2.setText("无法下载");
        viewHolder.gridView.addView(itemViewHolder2.itemView);
        ItemViewHolder itemViewHolder3 = new ItemViewHolder();
        itemViewHolder3.setText("资源太少");
        viewHolder.gridView.addView(itemViewHolder3.itemView);
        ItemViewHolder itemViewHolder4 = new ItemViewHolder();
        itemViewHolder4.setText("下载太慢");
        viewHolder.gridView.addView(itemViewHolder4.itemView);
        ItemViewHolder itemViewHolder5 = new ItemViewHolder();
        itemViewHolder5.setText("播放卡顿");
        viewHolder.gridView.addView(itemViewHolder5.itemView);
        ItemViewHolder itemViewHolder6 = new ItemViewHolder();
        itemViewHolder6.setText("无法投屏");
        viewHolder.gridView.addView(itemViewHolder6.itemView);
        ItemViewHolder itemViewHolder7 = new ItemViewHolder();
        itemViewHolder7.setText("分类错误");
        viewHolder.gridView.addView(itemViewHolder7.itemView);
        ItemViewHolder itemViewHolder8 = new ItemViewHolder();
        itemViewHolder8.setText("搜索不准");
        viewHolder.gridView.addView(itemViewHolder8.itemView);
        ItemViewHolder itemViewHolder9 = new ItemViewHolder();
        itemViewHolder9.setText("无法播放");
        viewHolder.gridView.addView(itemViewHolder9.itemView);
        ItemViewHolder itemViewHolder10 = new ItemViewHolder();
        itemViewHolder10.setText("高清太少");
        viewHolder.gridView.addView(itemViewHolder10.itemView);
        ItemViewHolder itemViewHolder11 = new ItemViewHolder();
        itemViewHolder11.setText("资源不新");
        viewHolder.gridView.addView(itemViewHolder11.itemView);
        ItemViewHolder itemViewHolder12 = new ItemViewHolder();
        itemViewHolder12.setText("更新太慢");
        viewHolder.gridView.addView(itemViewHolder12.itemView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            // Login is checked before validation, so a logged-out user sees no validation message.
            if (!UserProvider.getInstance().isLogin()) {
                CommonToast.showToast("请登录后再试！");
                return;
            }
            if (validateInput()) {
                submit();
            }
        }
    }

    private void submit() {
        // While the layout is in the progress state a request is in flight, so repeated taps are
        // dropped. Both response callbacks return it to content.
        if (viewHolder.stateLayout.getState() == AbsStatefulLayout.State.PROGRESS) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("tag", getSelectedTag());
        params.put("content", content);
        params.put("contact", contact);
        // Movie fields are added only when the activity's intent has extras. A missing movieId
        // reads as 0 and missing strings read as null, which are the Bundle defaults.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            Bundle extras = getActivity().getIntent().getExtras();
            params.put("movieId", extras.getInt("movieId"));
            params.put("movieName", extras.getString("movieName"));
            params.put("source", extras.getString("source"));
        }
        // Progress is shown only after the params are built and just before the request, which
        // arms the guard at the top of this method.
        viewHolder.stateLayout.showProgress();
        BirdApiService.getInstance()
                .submitFeedback(NetHelper.buildJsonBody(params))
                .compose(RxTransformer.DEFAULT)
                .subscribe(new OnHttpListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        // Content is restored before the code is checked, so the guard is released
                        // for both success and failure codes.
                        viewHolder.stateLayout.showContent();
                        if (baseResult.getCode() == 200) {
                            CommonToast.showToast("提交成功，感谢您的反馈！");
                            // The text fields are cleared but the selected chip is kept, and the
                            // page stays open for another submission.
                            viewHolder.contentEdit.setText("");
                            viewHolder.contactEdit.setText("");
                            TaskHelper.getInstance().runTask(TaskHelper.TaskType.FEEDBACK);
                            // Posted for other subscribers; this class does not subscribe to it.
                            EventBus.getDefault().post(new FeedbackSuccessEvent());
                        } else {
                            CommonToast.showToast("提交失败！");
                        }
                    }

                    @Override
                    public boolean onInterceptError(Throwable ex) {
                        // Releases the in-flight guard on failure. Without it the form would stay
                        // on progress and every later submit would be dropped.
                        viewHolder.stateLayout.showContent();
                        return super.onInterceptError(ex);
                    }
                });
    }

    private boolean validateInput() {
        // Both values are trimmed first, so input of only spaces counts as empty.
        content = viewHolder.contentEdit.getText().toString().trim();
        contact = viewHolder.contactEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            CommonToast.showToast("问题描述不能为空");
            return false;
        }
        // The description must be 5 to 200 characters after trimming; for example, 4 characters
        // fail and so do 201.
        if (content.length() > 200 || content.length() < 5) {
            CommonToast.showToast("问题描述不能大于200字符，或小于5个字符");
            return false;
        }
        // Contact is optional: an empty value passes, but any entered value must also be 5 to 200
        // characters.
        if (!TextUtils.isEmpty(contact) && (contact.length() > 200 || contact.length() < 5)) {
            CommonToast.showToast("联系方式不能大于200字符，或小于5个字符");
            return false;
        }
        return true;
    }

    private String getSelectedTag() {
        // Reaches the holders through the view tags set in the ItemViewHolder constructor.
        // Untagged children are skipped and the first selected chip is returned, or null if there
        // is none.
        for (int i = 0; i < viewHolder.gridView.getChildCount(); i++) {
            View child = viewHolder.gridView.getChildAt(i);
            if (child.getTag() == null)
                continue;
            if (((ItemViewHolder) child.getTag()).selected) {
                return ((ItemViewHolder) child.getTag()).text;
            }
        }
        return null;
    }

    private void clearSelection() {
        // Unselects every tagged chip. Together with the chip click handler, this keeps at most
        // one chip selected.
        for (int i = 0; i < viewHolder.gridView.getChildCount(); i++) {
            View child = viewHolder.gridView.getChildAt(i);
            if (child.getTag() == null)
                continue;
            ((ItemViewHolder) child.getTag()).setSelectedState(false);
        }
    }

    /**
     * Pairs an inflated chip view with its text and selected flag, and stores itself as the view's
     * tag so the FlowLayout's children lead back to their holders.
     */
    private class ItemViewHolder implements View.OnClickListener {
        private boolean selected = false;
        private View itemView = LayoutInflater.from(getContext())
                .inflate(R.layout.feedback_item_view_holder, null);
        private TextView nameView = itemView.findViewById(R.id.tv_name);
        public String text;

        public ItemViewHolder() {
            itemView.setTag(this);
            itemView.setOnClickListener(this);
        }

        public void setText(String text) {
            this.text = text;
            nameView.setText(this.text);
            setSelectedState(false);
        }

        /**
         * Sets the view's selected state and the text colour together: opaque white when selected,
         * opaque dark grey otherwise.
         */
        public void setSelectedState(boolean selected) {
            this.selected = selected;
            nameView.setSelected(selected);
            //设置颜色
            nameView.setTextColor(selected ? 0xFFFFFFFF : 0xFF555555);
        }

        @Override
        public void onClick(View v) {
            // Clearing every chip before selecting this one gives single-choice behaviour.
            // Clicking the chip that is already selected leaves it selected.
            clearSelection();
            setSelectedState(true);
        }
    }

    /**
     * Looks up the views once in initViews. stateLayout is the view whose progress state guards
     * submit.
     */
    static class ViewHolder {
        FlowLayout gridView;
        EditText contentEdit;
        EditText contactEdit;
        Button submitButton;
        StatefulLayout stateLayout;

        ViewHolder(View rootView) {
            gridView = rootView.findViewById(R.id.grid_view);
            contentEdit = rootView.findViewById(R.id.edit_content);
            contactEdit = rootView.findViewById(R.id.edit_contact);
            submitButton = rootView.findViewById(R.id.btn_submit);
            stateLayout = rootView.findViewById(R.id.layout_state);
        }
    }
}
