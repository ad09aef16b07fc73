package com.galvivo.module.download;

import android.content.Context;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvivo.ActivityTab;
import com.galvivo.CardFactoryImpl;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.BaseListHelper;
import com.galvivo.bird.R;
import com.galvivo.event.BtDownloadEvent;
import com.galvivo.event.EditEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.SPTools;
import com.galvivo.utils.WorkHandler;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.utils.utils.GsonWrapper;
import com.galvivo.views.BirdCommentActivitySingleTop;
import com.galvivo.views.DialogThunderAdd;
import com.galvivo.views.LayoutStorageInfo;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.drawer.DrawerListener;
import com.galvivo.views.widgets.drawer.DrawerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentThunder extends BaseListFragment
        implements View.OnClickListener, IDownloadInterface, WorkHandler.IWorkHandler, Runnable {

    private ViewHolder viewHolder;
    private Gson gson;

    private boolean editMode  = false;
    private int     currentTab = 1; //1:进行中,2已完成

    private IThunderProvider thunderProvider;
    private WorkHandler workHandler;
    private List<ThunderTaskModel> tasks;

    @Override
    public void setupViews() {
        viewHolder = new ViewHolder(getRootView());
        if (getActivity() instanceof ActivityTab) {
            viewHolder.backButton.setVisibility(View.GONE);
            viewHolder.storageInfo.setVisibility(View.GONE);
            View rootView = getRootView();
            rootView.setPadding(0,
                    SystemProperty.getStatusBarHeight(GlobalApp.getContext()),
                    0,
                    TabHelper.getTabHeight());
        }

        thunderProvider = ComponentManager.getInstance().getProvider(IThunderProvider.class);
        workHandler = new WorkHandler(this);
        gson = GsonWrapper.getGson();

        EventBus.getDefault().register(this);

        viewHolder.drawerView.setOnClickListener(this);
        viewHolder.backButton.setOnClickListener(this);
        viewHolder.editButton.setOnClickListener(this);
        viewHolder.addButton.setOnClickListener(this);
        viewHolder.selectAllButton.setOnClickListener(this);
        viewHolder.deleteButton.setOnClickListener(this);
        viewHolder.subTitle1.setOnClickListener(this);
        viewHolder.subTitle2.setOnClickListener(this);

        viewHolder.selectAllButton.setOnClickListener(this);

        ThunderObserver.getInstance().register(this,listHelper);

        ((SimpleItemAnimator) viewHolder.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        handleIntentData();
        updateUnreadCount();
    }

    private void handleIntentData() {
        if (getActivity().getIntent() == null || getActivity().getIntent().getData() == null) {
            return;
        }
        String url = getActivity().getIntent().getData().toString();
        DialogThunderAdd.showWithContent(getActivity(),url);
    }

    private void selectTab(int tabIndex) {
        this.currentTab = tabIndex;
        viewHolder.subTitle1.setSelected(tabIndex == 1);
        viewHolder.subTitle2.setSelected(tabIndex == 2);
        viewHolder.subTitle1.setTextColor(getResources().getColor(tabIndex == 1 ? R.color.color_red : R.color.color_gran));
        viewHolder.subTitle2.setTextColor(getResources().getColor(tabIndex == 2 ? R.color.color_red : R.color.color_gran));
        reloadTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadTasks();
    }

    @Override
    public void handleWorkMessage(Message message) {
        listHelper.loadData(null, true);
    }

    @Override
    public void run() {
        tasks = currentTab == 1
                ? thunderProvider.getRunningTasks(2)
                : thunderProvider.getFinishedTasks(2);
        workHandler.sendEmptyMessage(-1);
    }

    public void reloadTasks() {
        new Thread(this).start();
    }

    @Override
    public List<CardItemData> parseCards(String requestUrl) {
        List<CardItemData> tmp = new ArrayList<>();

        if (tasks == null) { return tmp; }

        for (int i = 0; i < tasks.size(); i++) {
            String info = tasks.get(i).getExtra();
            DramaBean downloadInfo;
            try {
                downloadInfo = GsonHelper.getInstance().fromJson(info, DramaBean.class);
            } catch (Exception e) {
                downloadInfo = new DramaBean();
            }
            if (downloadInfo == null) { tmp.add(new CardItemData(23, tasks.get(i))); } else {
                if (downloadInfo.getType() == 0) {
                    tmp.add(new CardItemData(22, tasks.get(i)));
                } else {
                    tmp.add(new CardItemData(21, tasks.get(i)));
                }
            }
            if (!CollectionUtil.isEmpty(tmp)) {
                tmp.get(tmp.size() - 1).setEnabled(editMode);
            }

        }

        return tmp;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditEvent(EditEvent event) {
        if ( event.type == 0 ) {
            editMode = !editMode;
            for (int i = 0 ; i < listHelper.getDataList().size() ; i++) {
                listHelper.getDataList().get(i).setEnabled(editMode);
            }
            listHelper.getAdapter().notifyDataSetChanged();

            if ( editMode ) {
                viewHolder.drawerView.addDrawerListener(drawerListener);
                viewHolder.drawerView.open(null);
            } else {
                viewHolder.drawerView.removeDrawerListener(drawerListener);
                viewHolder.drawerView.close(drawerListener);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBtDownloadEvent(BtDownloadEvent event) {
        reloadTasks();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            getActivity().finish();
        }

        if (v.getId() == R.id.iv_edit) {
            EventBus.getDefault().post(new EditEvent(0));
        }

        if (v.getId() == R.id.iv_add) {
            DialogThunderAdd.showNew(getActivity());
        }

        if (v.getId() == R.id.tv_btn_all) {
            viewHolder.selectAllButton.setSelected(!viewHolder.selectAllButton.isSelected());
            for (int i = 0 ; i < listHelper.getDataList().size() ; i++) {
                listHelper.getDataList().get(i).setSelected(viewHolder.selectAllButton.isSelected());
            }
            viewHolder.selectAllButton.setText(viewHolder.selectAllButton.isSelected() ? "全不选" : "全选");
            listHelper.getAdapter().notifyDataSetChanged();
        }

        if (v.getId() == R.id.tv_sub_title_1) {
            selectTab(1);
        }
        if (v.getId() == R.id.tv_sub_title_2) {
            selectTab(2);
            SPTools.getEditor().putInt("download_finish_unread_count", 0);
            updateUnreadCount();
        }

        if (v.getId() == R.id.tv_btn_delete) { deleteSelected(); }
    }

    private void deleteSelected() {

        thunderProvider.prepare();
        List<String> selectedList = new ArrayList<>();
        for (int i = 0 ; i < listHelper.getDataList().size() ; i++) {
            if (listHelper.getDataList().get(i).isSelected()) {
                ThunderTaskModel model = (ThunderTaskModel) listHelper.getDataList().get(i).getData();
                selectedList.add(model.getTaskId());
            }
        }

        if (selectedList.isEmpty()) {
            CommonToast.show("您还没选中要删除项!");
            return;
        }

        listHelper.setState(AbsStatefulLayout.State.PROGRESS);

        thunderProvider.deleteTasks(selectedList);
        CommonToast.show("删除成功!");
        EventBus.getDefault().post(new EditEvent(0));
        tasks = thunderProvider.getTasks();

        reloadTasks();
        listHelper.setState(AbsStatefulLayout.State.CONTENT);
    }

    @Override
    public void onCardClick(int actionType, Object data, AbsCardItemView itemView) {
        super.onCardClick(actionType, data, itemView);

        if (actionType == 0) {
            ThunderTaskModel task = (ThunderTaskModel) data;
            SampleDialog dialog = new SampleDialog(getActivity());
            dialog.setTitleText("删除提示");
            dialog.setContentText("确认删除“" + task.getTitle() + "”?");
            dialog.setListener(isOk -> deleteTask(task, dialog, isOk));
            dialog.show();
        }
    }

    private void deleteTask(ThunderTaskModel task, SampleDialog dialog, boolean isOk) {
        if (isOk) {
            thunderProvider.cancelTask(task.getTaskId());
            List<String> list = new ArrayList<>();
            list.add(task.getTaskId());
            thunderProvider.deleteTasks(list);
            reloadTasks();
        }
        dialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThunderObserver.getInstance().unregister(this,listHelper);
        EventBus.getDefault().unregister(this);
    }

    public void updateUnreadCount() {
        int count = SPTools.getEditor().getInt("download_finish_unread_count", 0);
        viewHolder.unreadCountView.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
        viewHolder.unreadCountView.setText("" + count);
        viewHolder.finishCountView.setText("" + thunderProvider.getCount(2));
        reloadTasks();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_thunder;
    }

    @Override
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_LOCAL;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    public static void start(Context context) {
        BirdCommentActivitySingleTop.startFragment(context, FragmentThunder.class);
    }

    public void updateBottomMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.stateLayout.getLayoutParams();
        int bottomMargin = (int) (getResources().getDimension(
                R.dimen.favorite_margin_bottom) - getResources().getDimension(R.dimen.storage_layout_hight));
        layoutParams.bottomMargin = editMode ? bottomMargin - 10 * density : 0;
        viewHolder.stateLayout.setLayoutParams(layoutParams);
    }

    static class ViewHolder {
        LinearLayout         backButton;
        TextView titleView;
        ImageView addButton;
        ImageView editButton;
        RelativeLayout titleLayout;
        TextView subTitle1;
        TextView subTitle2;
        RelativeLayout subTitleLayout;
        LayoutStorageInfo    storageInfo;
        RecyclerView         recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;
        TextView selectAllButton;
        TextView deleteButton;
        DrawerView drawerView;
        TextView unreadCountView;
        TextView finishCountView;

        ViewHolder(View activity) {
            backButton = activity.findViewById(R.id.layout_back);
            titleView = activity.findViewById(R.id.tv_title);
            addButton = activity.findViewById(R.id.iv_add);
            editButton = activity.findViewById(R.id.iv_edit);
            titleLayout = activity.findViewById(R.id.layout_title);
            subTitle1 = activity.findViewById(R.id.tv_sub_title_1);
            subTitle2 = activity.findViewById(R.id.tv_sub_title_2);
            subTitleLayout = activity.findViewById(R.id.layout_sub_title);
            storageInfo = activity.findViewById(R.id.layout_storage_info);
            recyclerView = activity.findViewById(R.id.recycler_view);
            refreshLayout = activity.findViewById(R.id.layout_refresh);
            stateLayout = activity.findViewById(R.id.layout_state);
            selectAllButton = activity.findViewById(R.id.tv_btn_all);
            deleteButton = activity.findViewById(R.id.tv_btn_delete);
            drawerView = activity.findViewById(R.id.drawer_view);
            unreadCountView = activity.findViewById(R.id.tv_unread_count);
            finishCountView = activity.findViewById(R.id.tv_finish_count);
        }
    }

    public DrawerListener drawerListener = new DrawerListener() {
        @Override
        public void onDrawerOpened(View drawerView) {
            if (editMode) {
                updateBottomMargin();
                viewHolder.editButton.setSelected(true);
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            if (!editMode) {
                updateBottomMargin();
                viewHolder.editButton.setSelected(false);
            }
        }
    };
}
