package com.galvivo.module.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.adv.views.AdvInterstitialDialog;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.SwipeListActivity;
import com.galvivo.bird.R;
import com.galvivo.event.EditEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.utils.utils.GsonWrapper;
import com.galvivo.views.LayoutStorageInfo;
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
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFilesListener;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

public class ActivityNormalDownload extends SwipeListActivity implements View.OnClickListener {

    private ViewHolder viewHolder;
    private Gson gson;

    private boolean editMode = false;
    private List<DownloadFileInfo> downloadFiles;
    private DownloadListener downloadListener;

    @Override
    public void setupViews() {
        viewHolder = new ViewHolder(this);
        gson = GsonWrapper.getGson();

        EventBus.getDefault().register(this);

        viewHolder.drawerView.setOnClickListener(this);
        viewHolder.layoutBack.setOnClickListener(this);
        viewHolder.editButton.setOnClickListener(this);
        viewHolder.selectAllButton.setOnClickListener(this);
        viewHolder.deleteButton.setOnClickListener(this);

        downloadFiles = FileDownloader.getDownloadFiles();

        ((SimpleItemAnimator) viewHolder.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        listHelper.loadData(null, true);

        downloadListener = new DownloadListener(this, listHelper);
        FileDownloader.registerDownloadFileChangeListener((OnDownloadFileChangeListener) downloadListener);
        FileDownloader.registerDownloadStatusListener((OnFileDownloadStatusListener) downloadListener);

        AdvInterstitialDialog.showInterstitial(this, 2);
    }

    @Override
    public List<CardItemData> parseCards(String requestUrl) {
        List<CardItemData> tmp = new ArrayList<>();

        if (downloadFiles == null) {
            return tmp;
        }

        for (int i = 0; i < downloadFiles.size(); i++) {
            String info = downloadFiles.get(i).getDramaJson();
            DramaBean downloadInfo = GsonHelper.getInstance().fromJson(info, DramaBean.class);
            if (downloadInfo == null) {
                tmp.add(new CardItemData(19, downloadFiles.get(i)));
            } else {
                if (downloadInfo.getType() == 0) {
                    tmp.add(new CardItemData(19, downloadFiles.get(i)));
                } else {
                    tmp.add(new CardItemData(18, downloadFiles.get(i)));
                }
            }
        }

        return tmp;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditEvent(EditEvent event) {
        if (event.type == 0) {
            editMode = !editMode;
            for (int i = 0; i < listHelper.getDataList().size(); i++) {
                listHelper.getDataList().get(i).setEnabled(editMode);
            }
            listHelper.getAdapter().notifyDataSetChanged();

            if (editMode) {
                viewHolder.drawerView.addDrawerListener(drawerListener);
                viewHolder.drawerView.open(null);
            } else {
                viewHolder.drawerView.removeDrawerListener(drawerListener);
                viewHolder.drawerView.close(drawerListener);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            finish();
        }

        if (v.getId() == R.id.iv_edit) {
            EventBus.getDefault().post(new EditEvent(0));
        }

        if(v.getId() == R.id.tv_btn_all) {
            viewHolder.selectAllButton.setSelected(!viewHolder.selectAllButton.isSelected());
            for (int i = 0; i < listHelper.getDataList().size(); i++) {
                listHelper.getDataList().get(i).setSelected(viewHolder.selectAllButton.isSelected());
            }
            viewHolder.selectAllButton.setText(viewHolder.selectAllButton.isSelected() ? "全不选" : "全选");
            listHelper.getAdapter().notifyDataSetChanged();
        }

        if (v.getId() == R.id.tv_btn_delete) {
            deleteSelected();
        }
    }

    private void deleteSelected() {
        List<String> selectedList = new ArrayList<>();
        for (int i = 0; i < listHelper.getDataList().size(); i++) {
            if (listHelper.getDataList().get(i).isSelected()) {
                DownloadFileInfo downloadFileInfo = (DownloadFileInfo) listHelper.getDataList().get(i).getData();
                selectedList.add(downloadFileInfo.getUrl());
            }
        }
        if (selectedList.isEmpty()) {
            CommonToast.show("您还没选中要删除项!");
            return;
        }

        listHelper.setState(AbsStatefulLayout.State.PROGRESS);
        FileDownloader.delete(selectedList, false, new OnDeleteDownloadFilesListener() {
            @Override
            public void onDeleteDownloadFilesPrepared(List<DownloadFileInfo> list) {

            }

            @Override
            public void onDeleteDownloadFilesCompleted(List<DownloadFileInfo> downloadFileSuccessList, List<DownloadFileInfo> downloadFileClearSuccessList) {
                CommonToast.show("删除成功!");
                EventBus.getDefault().post(new EditEvent(0));

                downloadFiles = FileDownloader.getDownloadFiles();

                listHelper.loadData(null, true);
                listHelper.setState(AbsStatefulLayout.State.CONTENT);
            }

            @Override
            public void onDeletingDownloadFiles(List<DownloadFileInfo> downloadFileSuccessList, List<DownloadFileInfo> downloadFileClearSuccessList, List<DownloadFileInfo> downloadFileFail, DownloadFileInfo downloadFileClearFail) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        FileDownloader.unregisterDownloadFileChangeListener((OnDownloadFileChangeListener) downloadListener);
        FileDownloader.unregisterDownloadStatusListener((OnFileDownloadStatusListener) downloadListener);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_download;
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
    public boolean isRefreshEnabled() {
        return false;
    }

    public void updateBottomMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.stateLayout.getLayoutParams();
        int bottomMargin = (int) (getResources().getDimension(R.dimen.favorite_margin_bottom) - getResources().getDimension(R.dimen.storage_layout_hight));
        layoutParams.bottomMargin = editMode ? bottomMargin - 10 * density : 0;
        viewHolder.stateLayout.setLayoutParams(layoutParams);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, ActivityNormalDownload.class);
        context.startActivity(starter);
    }

    public void refreshStorageInfo() {
        if (viewHolder != null) {
            viewHolder.storageInfo.init();
        }
    }

    static class ViewHolder {
        LinearLayout layoutBack;
        LayoutStorageInfo storageInfo;
        RelativeLayout titleLayout;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;
        ImageView editButton;
        TextView selectAllButton;
        TextView deleteButton;
        DrawerView drawerView;

        ViewHolder(Activity activity) {
            layoutBack = activity.findViewById(R.id.layout_back);
            editButton = activity.findViewById(R.id.iv_edit);
            storageInfo = activity.findViewById(R.id.layout_storage_info);
            titleLayout = activity.findViewById(R.id.layout_title);
            recyclerView = activity.findViewById(R.id.recycler_view);
            refreshLayout = activity.findViewById(R.id.layout_refresh);
            stateLayout = activity.findViewById(R.id.layout_state);
            selectAllButton = activity.findViewById(R.id.tv_btn_all);
            deleteButton = activity.findViewById(R.id.tv_btn_delete);
            drawerView = activity.findViewById(R.id.drawer_view);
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
