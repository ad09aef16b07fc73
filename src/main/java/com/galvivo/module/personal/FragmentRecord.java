/*
 * Shows locally stored video records and lets the user delete them in an edit mode. Records are
 * read through VideoRecordService on every resume and after every deletion. showRecords serializes
 * them to JSON for listHelper.loadData, and parseCards turns that JSON back into cards. Edit mode
 * is toggled by an EditEvent that the edit icon posts and this fragment receives on the main
 * thread. The handler flips editMode, updates every card, and opens or closes the drawer, whose
 * listener then adjusts the list's bottom margin.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.adv.views.AdvInterstitialDialog;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.bird.R;
import com.galvivo.db.VideoRecord;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.event.EditEvent;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.drawer.DrawerListener;
import com.galvivo.views.widgets.drawer.DrawerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentRecord extends BaseListFragment implements View.OnClickListener {

    @Override
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_LOCAL;
    }

    private ViewHolder viewHolder;
    /**
     * parseCards, onEditEvent, the drawer listener and updateBottomMargin all read this flag, so
     * cards, drawer and margin stay in the same mode.
     */
    private boolean editMode = false;

    @Override
    public void setupViews() {
        viewHolder = new ViewHolder(getRootView());
        EventBus.getDefault().register(this);
        viewHolder.drawerView.setOnClickListener(this);
        viewHolder.layoutBack.setOnClickListener(this);
        viewHolder.editIcon.setOnClickListener(this);
        viewHolder.selectAllButton.setOnClickListener(this);
        viewHolder.deleteButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        queryRecords();

        // The list is reloaded on every resume, not only on first display.
        AdvInterstitialDialog.showInterstitial(getActivity(), 3);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_record;
    }

    @Override
    public List<CardItemData> parseCards(String response) {
        final List<CardItemData> cardItemDataList = new ArrayList<>();

        List<VideoRecord> records = GsonHelper.getInstance().fromJsonArray(response, VideoRecord.class);
        for (int i = 0; i < records.size(); i++) {
            CardItemData cardItemData = new CardItemData();
            cardItemData.setData(records.get(i));
            // Records whose videoPart is 0 become cards of type 14; every other record becomes
            // type 13.
            cardItemData.setType(records.get(i).getVideoPart() == 0 ? 14 : 13);
            cardItemDataList.add(cardItemData);
        }
        // Cards are rebuilt on every reload, so their enabled flag is copied from editMode here.
        // Without this, cards rebuilt after a deletion would lose the current edit-mode flag.
        for (int i = 0; i < cardItemDataList.size(); i++) {
            cardItemDataList.get(i).setEnabled(editMode);
        }
        return cardItemDataList;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditEvent(final EditEvent event) {
        // Only type 0 is handled; any other type is ignored. Toggling redraws the whole list so
        // every card shows the new flag.
        switch (event.type) {
            case 0:
                editMode = !editMode;
                for (int i = 0; i < listHelper.getDataList().size(); i++) {
                    ((CardItemData) listHelper.getDataList().get(i)).setEnabled(editMode);
                }
                listHelper.getAdapter().notifyDataSetChanged();
                if (editMode) {
                    viewHolder.drawerView.open(drawerListener);
                } else {
                    viewHolder.drawerView.close(drawerListener);
                }
                break;
        }
    }

    /**
     * Each callback acts only if editMode still matches the drawer's new state. A callback that
     * arrives after the mode has been toggled again therefore leaves the margin and icon alone.
     */
    public DrawerListener drawerListener = new DrawerListener() {
        @Override
        public void onDrawerOpened(View drawerView) {
            if (editMode) {
                updateBottomMargin();
                viewHolder.editIcon.setSelected(true);
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            if (!editMode) {
                updateBottomMargin();
                viewHolder.editIcon.setSelected(false);
            }
        }
    };

    @Override
    public String[] getPageParamsNames() {
        return new String[]{"start", "size"};
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            getActivity().finish();
        }
        // The click does not toggle the mode itself. It posts an event that onEditEvent handles.
        if (v.getId() == R.id.iv_edit) {
            EventBus.getDefault().post(new EditEvent(0));
        }
        if (v.getId() == R.id.tv_btn_all) {
            // The button's selected state drives select-all. It is flipped, copied to every card,
            // and the label switches between the select-all and deselect-all texts.
            viewHolder.selectAllButton.setSelected(!viewHolder.selectAllButton.isSelected());
            for (int i = 0; i < listHelper.getDataList().size(); i++) {
                ((CardItemData) listHelper.getDataList().get(i)).setSelected(viewHolder.selectAllButton.isSelected());
            }
            viewHolder.selectAllButton.setText(viewHolder.selectAllButton.isSelected() ? "全不选" : "全选");
            listHelper.getAdapter().notifyDataSetChanged();
        }
        if (v.getId() == R.id.tv_btn_delete) {
            deleteSelected();
        }
    }

    /**
     * Collects the ids of the selected cards and passes them to VideoRecordService. The loading
     * state shown here is cleared in onDeleted, which also reloads the list from storage.
     */
    private void deleteSelected() {
        viewHolder.stateLayout.showLoading();
        final ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < listHelper.getDataList().size(); i++) {
            if (((CardItemData) listHelper.getDataList().get(i)).isSelected()) {
                list.add(((VideoRecord) ((CardItemData) listHelper.getDataList().get(i)).getData()).getId());
            }
        }
        VideoRecordService.removeRecords(list, this::onDeleted);
    }

    private void onDeleted(List list) {
        viewHolder.stateLayout.showContent();
        queryRecords();
    }

    private void showRecords(List list) {
        listHelper.loadData(GsonHelper.getInstance().toJson(list), true);
    }

    private void queryRecords() {
        // Always asks with 0 and 100 and delivers the result to showRecords.
        VideoRecordService.loadRecords(0, 100, this::showRecords);
    }

    public void updateBottomMargin() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.stateLayout.getLayoutParams();
        // getDimension returns a float, which is cast to int before 10 dp is subtracted. For
        // example, a 150 px dimension at 3 px per dp gives a 120 px margin. Outside edit mode the
        // margin is 0.
        lp.bottomMargin = editMode ? (int) getResources().getDimension(R.dimen.favorite_margin_bottom) - (density * 10) : 0;
        viewHolder.stateLayout.setLayoutParams(lp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static void start(Context context) {
        CommonFragmentActivity.start(context, FragmentRecord.class);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    static class ViewHolder {
        LinearLayout layoutBack;
        ImageView editIcon;
        RelativeLayout titleLayout;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;
        TextView selectAllButton;
        TextView deleteButton;
        DrawerView drawerView;

        ViewHolder(View view) {
            layoutBack = view.findViewById(R.id.layout_back);
            editIcon = view.findViewById(R.id.iv_edit);
            titleLayout = view.findViewById(R.id.layout_title);
            recyclerView = view.findViewById(R.id.recycler_view);
            refreshLayout = view.findViewById(R.id.layout_refresh);
            stateLayout = view.findViewById(R.id.layout_state);
            selectAllButton = view.findViewById(R.id.tv_btn_all);
            deleteButton = view.findViewById(R.id.tv_btn_delete);
            drawerView = view.findViewById(R.id.drawer_view);
        }
    }
}
