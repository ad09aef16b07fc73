/*
 * Shows the user's favorites as a card list and lets the user select entries and delete them while
 * in edit mode. The base list fragment fetches the favorites endpoint and passes the raw JSON to
 * parseCards, which turns each item into a CardItemData flagged with the current edit state.
 * Tapping the edit icon posts an EditEvent. onEditEvent then flips editMode, re-flags every card
 * and opens or closes the drawer, whose listener adjusts the list's bottom margin and the icon
 * state. Delete gathers the selected ids, calls the API and reloads page 1.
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

import com.google.gson.Gson;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.bird.R;
import com.galvivo.event.EditEvent;
import com.galvivo.net.BaseResult;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespFavorites;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.JumpCenter;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.utils.GsonWrapper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.drawer.DrawerListener;
import com.galvivo.views.widgets.drawer.DrawerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentFavorite extends BaseListFragment
        implements View.OnClickListener {

    private ViewHolder viewHolder;
    private Gson gson;
    /**
     * Edit mode is kept only here: it is flipped only in onEditEvent and read by parseCards,
     * updateDrawerMargin and the drawer callbacks, so freshly loaded cards take on the current
     * mode.
     */
    private boolean editMode = false;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_favorite;
    }

    @Override
    public void setupViews() {
        viewHolder = new ViewHolder(getRootView());
        gson = GsonWrapper.getGson();
        // This registration is balanced by the unregister in onDestroy, and onEditEvent receives
        // nothing until it has run.
        EventBus.getDefault().register(this);
        viewHolder.drawerView.setOnClickListener(this);
        viewHolder.layoutBack.setOnClickListener(this);
        viewHolder.editButton.setOnClickListener(this);
        viewHolder.selectAllButton.setOnClickListener(this);
        viewHolder.deleteButton.setOnClickListener(this);
    }

    @Override
    public List<CardItemData> parseCards(String response) {
        List<CardItemData> datas = new ArrayList<>();
        // A null parse result, a non-200 code or missing data all produce an empty list, so the
        // loader gets no cards rather than a null.
        RespFavorites bean = gson.fromJson(response, RespFavorites.class);
        if (bean == null || bean.getCode() != 200 || bean.getData() == null || bean.getData() == null) {
            return datas;
        }
        for (int i = 0; i < bean.getData().size(); i++) {
            DramaBean model = BirdFormatUtils.toDramaBean((RespFavorites.DataBean) bean.getData().get(i));
            // Types 1 and 2 both map to card view type 11 and every other type maps to 12. For
            // example, items of types 1, 2 and 5 yield 11, 11 and 12.
            CardItemData data1 = model.getType() == 1 ? new CardItemData(11, model) :
                    (model.getType() == 2 ? new CardItemData(11, model) :
                            new CardItemData(12, model));
            datas.add(data1);
        }
        // Cards are enabled to match editMode, so a reload during editing, such as the one after a
        // delete, keeps the list in edit mode.
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).setEnabled(editMode);
        }
        return datas;
    }

    /**
     * Runs on the main thread because it touches the adapter and views. Only type 0 is handled and
     * other EditEvent types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditEvent(EditEvent event) {
        if (event.type == 0) {
            // Each event flips the mode, so two type-0 events return the screen to its starting
            // state.
            editMode = !editMode;
            for (int i = 0; i < listHelper.getDataList().size(); i++) {
                ((CardItemData) listHelper.getDataList().get(i)).setEnabled(editMode);
            }
            // A full refresh is needed because the enabled flag of every card may have changed.
            listHelper.getAdapter().notifyDataSetChanged();
            //drawer
            if (editMode) {
                // The drawer listener is passed here, and the margin and edit-icon state are
                // updated only from its callbacks, not in this method.
                viewHolder.drawerView.open(drawerListener);
            } else {
                viewHolder.drawerView.close(drawerListener);
            }
        }
    }

    /**
     * The branches are separate ifs matched on view id. The edit icon does not toggle anything
     * locally; it posts EditEvent(0), which reaches onEditEvent through the bus.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            getActivity().finish();
        }
        if (v.getId() == R.id.iv_edit) {
            EventBus.getDefault().post(new EditEvent(0));
        }
        if (v.getId() == R.id.tv_btn_all) {
            // The select-all control's own selected flag holds the toggle state, and every card is
            // then set to that value, overriding any individual picks.
            viewHolder.selectAllButton.setSelected(!viewHolder.selectAllButton.isSelected());
            for (int i = 0; i < listHelper.getDataList().size(); i++) {
                ((CardItemData) listHelper.getDataList().get(i)).setSelected(viewHolder.selectAllButton.isSelected());
            }
            // The label switches between two texts according to the new toggle state.
            viewHolder.selectAllButton.setText(viewHolder.selectAllButton.isSelected() ? "全不选" : "全选");
            listHelper.getAdapter().notifyDataSetChanged();
        }
        if (v.getId() == R.id.tv_btn_delete) {
            deleteSelected();
        }
    }

    /**
     * Builds a comma-separated id list from the selected cards in list order; for example,
     * selected ids 3 and 7 produce "3,7". Progress is shown before the request and is replaced
     * with content here only on error; on success the list reloads from page 1.
     */
    private void deleteSelected() {
        viewHolder.stateLayout.showProgress();
        String ids = "";
        for (int i = 0; i < listHelper.getDataList().size(); i++) {
            if (((CardItemData) listHelper.getDataList().get(i)).isSelected()) {
                if (!ids.isEmpty()) {
                    ids += ",";
                }
                ids += ((DramaBean) ((CardItemData) listHelper.getDataList().get(i)).getData()).getId();
            }
        }
        BirdApiService.getInstance()
                .deleteFavorites(ids)
                .compose(RxTransformer.DEFAULT)
                .subscribe(new OnHttpStateListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) throws Throwable {
                        viewHolder.stateLayout.showProgress();
                        listHelper.loadPage(1, true);
                    }

                    @Override
                    public boolean onInterceptError(Throwable ex) {
                        // Restores the content view so a failed request does not leave the screen
                        // on progress, then returns the base listener's result unchanged.
                        viewHolder.stateLayout.showContent();
                        return super.onInterceptError(ex);
                    }
                });
    }

    public void updateDrawerMargin() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.stateLayout.getLayoutParams();
        // In edit mode the bottom margin is the dimension resource minus 10 times density; for
        // example, a 60px dimension at density 2 gives 40px. Outside edit mode it is 0.
        lp.bottomMargin = editMode ? (int) getResources().getDimension(R.dimen.favorite_margin_bottom) - (10 * density) : 0;
        viewHolder.stateLayout.setLayoutParams(lp);
    }

    /**
     * Both callbacks check editMode again, so a callback that arrives after the mode has flipped
     * back changes neither the margin nor the icon.
     */
    public DrawerListener drawerListener = new DrawerListener() {
        @Override
        public void onDrawerOpened(View drawerView) {
            if (editMode) {
                updateDrawerMargin();
                viewHolder.editButton.setSelected(true);
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            if (!editMode) {
                updateDrawerMargin();
                viewHolder.editButton.setSelected(false);
            }
        }
    };

    @Override
    public String getRequestUrl() {
        return "/api/v3/favorites/getFavorites";
    }

    /**
     * With load more off only page 1 is requested, and that is the page deleteSelected reloads.
     */
    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    /**
     * Looks up the views once from the root view in setupViews. A field is null if the layout
     * lacks its id.
     */
    static class ViewHolder {
        LinearLayout layoutBack;
        ImageView editButton;
        RelativeLayout titleLayout;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;
        TextView selectAllButton;
        TextView deleteButton;
        DrawerView drawerView;

        ViewHolder(View rootView) {
            layoutBack = rootView.findViewById(R.id.layout_back);
            editButton = rootView.findViewById(R.id.iv_edit);
            titleLayout = rootView.findViewById(R.id.layout_title);
            recyclerView = rootView.findViewById(R.id.recycler_view);
            refreshLayout = rootView.findViewById(R.id.layout_refresh);
            stateLayout = rootView.findViewById(R.id.layout_state);
            selectAllButton = rootView.findViewById(R.id.tv_btn_all);
            deleteButton = rootView.findViewById(R.id.tv_btn_delete);
            drawerView = rootView.findViewById(R.id.drawer_view);
        }
    }

    /**
     * Users who are not logged in are sent to login and the favorites screen is not opened.
     */
    public static void start(Context context) {
        if (!UserProvider.getInstance().isLogin()) {
            JumpCenter.jumpToLogin(context);
            return;
        }
        CommonFragmentActivity.start(context, FragmentFavorite.class);
    }
}
