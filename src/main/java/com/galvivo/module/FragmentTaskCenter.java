/*
 * Task center page: a list of the user's daily tasks fetched from the server, grouped by task
 * type, under a header showing points, reward, cash value and check-in state. setupViews binds the
 * header, registers for sign and task events and refreshes the task list kept by TaskHelper;
 * parseCards turns the response into category and task cards. refreshHeader redraws the header
 * from BirdVipControl and TaskHelper, is called on refresh, load, visibility, resume and sign
 * events, and does nothing until setupViews has created the view holder.
 */
package com.galvivo.module;

import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.ActivityTab;
import com.galvivo.CardFactoryImpl;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListFragment;
import com.galvivo.bird.R;
import com.galvivo.event.SignEvent;
import com.galvivo.event.TaskEvent;
import com.galvivo.module.personal.ActivityBalance;
import com.galvivo.module.task.TaskHeaderView;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.data.ConfigAccountSetting;
import com.galvivo.net.data.RespTask;
import com.galvivo.net.data.RespTaskWrapper;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdVipControl;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.WorkHandler;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.DialogDailySign;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.TextDrawableView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentTaskCenter extends BaseListFragment implements WorkHandler.IWorkHandler {

    private ViewHolder viewHolder;

    @Override
    public void setupViews() {
        viewHolder = new ViewHolder(getRootView());
        // Top padding of the status bar height keeps the header below the status bar; the bottom
        // padding set next keeps the list above the tab bar when hosted in ActivityTab.
        viewHolder.headerLayout.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getContext()), 0, 0);
        if (getActivity() instanceof ActivityTab) {
            getRootView().setPadding(0, 0, 0, TabHelper.getTabBarHeight());
        }
        viewHolder.signButton.setOnClickListener(this::onSignClick);
        viewHolder.pointTotalView.setOnClickListener(FragmentTaskCenter::onBalanceClick);
        viewHolder.withdrawView.setOnClickListener(this::onWithdrawClick);
        // setupViews runs again each time the kept view is re-created; register once, until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The executors are built from the server's task list, so the list is loaded with the page.
        TaskHelper.getInstance().refreshTaskList();

        // With an exchange rate of zero or below the withdraw entry is hidden; this check runs
        // only when the views are set up.
        if (ConfigAccountSetting.loadConfig().getExchangeRate() <= 0) {
            viewHolder.withdrawView.setVisibility(View.GONE);
        }
    }

    private void onSignClick(View view) {
        showSignDialog();
    }

    private static void onBalanceClick(View view) {
        if (ConfigAccountSetting.loadConfig().getExchangeRate() <= 0) {
            return;
        }
    }

    private void onWithdrawClick(View view) {
        ActivityBalance.start(getContext());
    }

    /**
     * Pull-to-refresh also re-fetches the task list in TaskHelper and redraws the header from the
     * current values.
     */
    public void onRefresh() {
        super.onRefresh();
        TaskHelper.getInstance().refreshTaskList();
        refreshHeader();
    }

    private void showSignDialog() {
        // A false result from showIfNotVip is taken to mean today's check-in is already done, so a
        // toast says so instead of a dialog.
        if (!DialogDailySign.showIfNotVip(getActivity())) {
            CommonToast.showToast("您今天已签到！");
        }
    }

    @Subscribe
    public void onSignEvent(SignEvent event) {
        refreshHeader();
    }

    @Subscribe
    public void TaskEvent(TaskEvent event) {
        // Any task event reloads the list from page 1.
        listHelper.loadPage(1, true);
    }

    @Override
    public View getHeaderView() {
        return new TaskHeaderView(getContext());
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }

    @Override
    public int getPageSize() {
        return 100;
    }

    @Override
    public String getRequestUrl() {
        return "api/task/getMyDailyTaskList.do";
    }

    @Override
    public List<CardItemData> parseCards(String data) {
        // Cards are built only for a parsed response with code 200 and a task list; for anything
        // else null is returned.
        RespTaskWrapper respTaskWrapper = GsonHelper.getInstance().fromJson(data, RespTaskWrapper.class);
        if (respTaskWrapper != null
                && respTaskWrapper.getCode() == 200
                && respTaskWrapper.getTaskList() != null) {
            // Sorting by type ascending puts tasks of one type next to each other before rewards
            // are computed and the list is grouped.
            Collections.sort(respTaskWrapper.getTaskList(), FragmentTaskCenter::compareTaskTypes);
            TaskHelper.getInstance().computeReward(respTaskWrapper.getTaskList());
            List<List<RespTask>> groups = CollectionUtil.groupBy(respTaskWrapper.getTaskList(), FragmentTaskCenter::compareTaskGroups);
            List<CardItemData> cards = new ArrayList<>();
            // Each group yields a title card (47) named after the type of its first task, then one
            // task card (46) per task; for groups [a] of type 1 and [b, c] of type 2 the cards are
            // 47 for type 1, 46 a, 47 for type 2, 46 b, 46 c.
            for (int i = 0; i < groups.size(); i++) {
                // 47: 任务分类标题, 46: 任务项
                cards.add(new CardItemData(47, TaskHelper.getCategoryName(groups.get(i).get(0).getType())));
                for (int j = 0; j < groups.get(i).size(); j++) {
                    cards.add(new CardItemData(46, groups.get(i).get(j)));
                }
            }
            return cards;
        }
        return null;
    }

    private static int compareTaskTypes(RespTask o1, RespTask o2) {
        // Orders by type ascending through subtraction, e.g. types 3 and 1 give 2, so the type 1
        // task comes first.
        return o1.getType() - o2.getType();
    }

    private static int compareTaskGroups(RespTask o1, RespTask o2) {
        // Same type difference as compareTaskTypes, passed to groupBy as its comparison of tasks.
        return o1.getType() - o2.getType();
    }

    @Override
    public void handleWorkMessage(Message msg) {

    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        refreshHeader();
        // The holder is set only by setupViews, so the first page is requested here only once the
        // views exist.
        if (viewHolder != null) {
            listHelper.loadPage(1, true);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        refreshHeader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page that holds this fragment in its layout calls neither onLoadData nor onVisible.
        refreshHeader();
    }

    private void refreshHeader() {
        if (viewHolder == null) {
            return;
        }

        // Total points, the reward total with a plus sign, and that reward's cash value scaled
        // down by the exchange rate are shown; the cash line comes from a string resource that is
        // formatted and then rendered as HTML.
        viewHolder.pointTotalView.setText("总金币 " + StringUtils.formatNumber(BirdVipControl.getUserPoints()));
        viewHolder.pointValueView.setText("+" + TaskHelper.getInstance().getTotalReward());
        viewHolder.cashMsgView.setText(Html.fromHtml(String.format(getResources().getString(R.string.user_cash_msg),
                BirdFormatUtils.scaleDownByRate(TaskHelper.getInstance().getTotalReward()))));
        // The sign button is selected while check-in is still open today and unselected once it is
        // done.
        if (BirdVipControl.isCheckedInToday()) {
            viewHolder.signMsgView.setText("签到成功");
            viewHolder.signButton.setSelected(false);
        } else {
            viewHolder.signMsgView.setText("点击签到");
            viewHolder.signButton.setSelected(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the guarded registration in setupViews, which may run
        // several times.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_task_center;
    }

    class ViewHolder {

        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        ImageView signButton;
        TextView signMsgView;
        TextView pointTitleView;
        TextView pointValueView;
        TextView pointMsgView;
        TextView cashMsgView;
        View lineView;
        TextDrawableView pointTotalView;
        RelativeLayout headerLayout;
        StatefulLayout stateLayout;
        TextView withdrawView;

        ViewHolder(View view) {
            recyclerView = view.findViewById(R.id.recycler_view);
            refreshLayout = view.findViewById(R.id.layout_refresh);
            signButton = view.findViewById(R.id.iv_sign_btn);
            signMsgView = view.findViewById(R.id.tv_sign_msg);
            pointTitleView = view.findViewById(R.id.tv_point_title);
            pointValueView = view.findViewById(R.id.tv_point_value);
            pointMsgView = view.findViewById(R.id.tv_point_msg);
            cashMsgView = view.findViewById(R.id.tv_cash_msg);
            lineView = view.findViewById(R.id.view_line);
            pointTotalView = view.findViewById(R.id.tv_point_total);
            headerLayout = view.findViewById(R.id.layout_header);
            stateLayout = view.findViewById(R.id.layout_state);
            withdrawView = view.findViewById(R.id.tv_withdraw);
        }
    }
}
