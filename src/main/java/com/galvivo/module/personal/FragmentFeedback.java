/*
 * Collects user feedback, made up of a single-choice reason tag, a required description and an
 * optional contact, and sends it as JSON to the feedback API. initViews inflates one
 * ItemViewHolder per reason into the FlowLayout and preselects the first. On submit the login
 * check runs first. validateInput then trims both texts and stores them in the fields that submit
 * reads, so validation must precede submission. A 200 response triggers the feedback task and
 * closes the activity.
 */
package com.galvivo.module.personal;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.base.BaseFragment;
import com.galvivo.bird.R;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.user.UserProvider;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.FlowLayout;

import java.util.HashMap;
import java.util.Map;

public class FragmentFeedback extends BaseFragment implements View.OnClickListener {

    private FragmentFeedback.ViewHolder viewHolder;
    private String content;
    private String contact;

    @Override
    protected void initViews() {
        viewHolder = new FragmentFeedback.ViewHolder(getRootView());
        viewHolder.backButton.setOnClickListener(this);
        viewHolder.submitButton.setOnClickListener(this);
        // setSelectedState(true) must come after setText, because setText resets the chip to
        // unselected.
        ItemViewHolder itemViewHolder = new ItemViewHolder();
        itemViewHolder.setText("其他原因");
        itemViewHolder.setSelectedState(true);
        // Chips are added in this order, which is also the order in which getSelectedTag scans
        // them.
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
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void onClick(View v) {
        // The back button closes the hosting activity directly.
        if (v.getId() == R.id.layout_back) {
            getActivity().finish();
        }
        if (v.getId() == R.id.btn_submit) {
            // Login is checked before validation, so a logged-out user sees only the login message
            // and no validation message.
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
        // The tag is whichever chip getSelectedTag finds, or null if none is selected. Content and
        // contact come from the last validateInput call.
        Map<String, Object> params = new HashMap<>();
        params.put("tag", getSelectedTag());
        params.put("content", content);
        params.put("contact", contact);
        BirdApiService.getInstance()
                .submitFeedback(NetHelper.buildJsonBody(params))
                .compose(RxTransformer.DEFAULT)
                .subscribe(new OnHttpListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        // Only code 200 counts as success. Any other code shows a failure toast
                        // and leaves the screen open.
                        if (baseResult.getCode() == 200) {
                            CommonToast.showToast("提交成功，感谢您的反馈！");
                            TaskHelper.getInstance().runTask(TaskHelper.TaskType.FEEDBACK);
                            // The fragment may be detached by the time the response arrives, so
                            // the activity is finished only while it is still available.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else {
                            CommonToast.showToast("提交失败！");
                        }
                    }
                });
    }

    private boolean validateInput() {
        // Both values are trimmed before the checks, so input of only spaces counts as empty.
        content = viewHolder.contentEdit.getText().toString().trim();
        contact = viewHolder.contactEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            CommonToast.showToast("问题描述不能为空");
            return false;
        }
        // The description must be 5 to 200 characters after trimming; for example, "abcd" (4
        // characters) fails and so do 201 characters.
        if (content.length() > 200 || content.length() < 5) {
            CommonToast.showToast("问题描述不能大于200字符，或小于5个字符");
            return false;
        }
        // Contact is optional: an empty value passes, but anything entered must also be 5 to 200
        // characters.
        if (!TextUtils.isEmpty(contact) && (contact.length() > 200 || contact.length() < 5)) {
            CommonToast.showToast("联系方式不能大于200字符，或小于5个字符");
            return false;
        }
        return true;
    }

    private String getSelectedTag() {
        // Finds the holders through the view tags set in the ItemViewHolder constructor. Untagged
        // children are skipped and the first selected chip wins.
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
     * tag so the fragment can reach it from the FlowLayout's children.
     */
    private class ItemViewHolder implements View.OnClickListener {
        private boolean selected = false;
        /**
         * Inflated without a parent, so the layout params of the XML root are not applied at
         * inflation.
         */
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
         * Sets both the view's selected state and the text colour: opaque white when selected,
         * opaque black otherwise.
         */
        public void setSelectedState(boolean selected) {
            this.selected = selected;
            nameView.setSelected(selected);
            //设置颜色
            nameView.setTextColor(selected ? 0xFFFFFFFF : 0xFF000000);
        }

        /**
         * A click clears every chip before selecting this one, which gives single-choice
         * behaviour. Clicking the chip that is already selected leaves it selected.
         */
        @Override
        public void onClick(View v) {
            clearSelection();
            setSelectedState(true);
        }
    }

    /**
     * Looks up the screen's views once from the root view in initViews.
     */
    static class ViewHolder {
        LinearLayout backButton;
        TextView titleView;
        RelativeLayout topLayout;
        FlowLayout gridView;
        EditText contentEdit;
        EditText contactEdit;
        Button submitButton;

        ViewHolder(View rootView) {
            backButton = rootView.findViewById(R.id.layout_back);
            titleView = rootView.findViewById(R.id.tv_title);
            topLayout = rootView.findViewById(R.id.layout_top);
            gridView = rootView.findViewById(R.id.grid_view);
            contentEdit = rootView.findViewById(R.id.edit_content);
            contactEdit = rootView.findViewById(R.id.edit_contact);
            submitButton = rootView.findViewById(R.id.btn_submit);
        }
    }
}
