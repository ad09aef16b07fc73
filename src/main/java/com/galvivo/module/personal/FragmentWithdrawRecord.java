/*
 * Lists the user's withdrawal records from the getMyList endpoint as cards, with load-more turned
 * off; parseCards converts each response. The back icon closes the activity. The add branch opens
 * FragmentAccountAddressAdd through BirdCommentDialog with request code REQ_NEW_ACCOUNT, and the
 * matching result reloads page 1.
 */
package com.galvivo.module.personal;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListFragment;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespWithdrawWrapper;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.BirdCommentDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

import java.util.ArrayList;
import java.util.List;

public class FragmentWithdrawRecord extends BaseListFragment implements View.OnClickListener {

    @Override
    public void setupViews() {
        viewHolder = new ViewHolder(getRootView());
        viewHolder.backIcon.setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_withdraw_account;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public String getRequestUrl() {
        return "api/withdraw/getMyList";
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public List<CardItemData> parseCards(String response) {
        final RespWithdrawWrapper respWithdrawWrapper = GsonHelper.getInstance().fromJson(response, RespWithdrawWrapper.class);
        List<CardItemData> list = new ArrayList<>();
        // Cards are produced only for a response code of 200 with a non-null data list, each card
        // of type 52. Any other response shows its message as a toast and returns an empty list.
        if (respWithdrawWrapper.getCode() == 200 && respWithdrawWrapper.getData() != null) {
            for (int i = 0; i < respWithdrawWrapper.getData().size(); i++) {
                list.add(new CardItemData(52, respWithdrawWrapper.getData().get(i)));
            }
        } else {
            CommonToast.showToast(respWithdrawWrapper.getMessage());
        }
        return list;
    }

    private ViewHolder viewHolder;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            getActivity().finish();
        }
        if (v.getId() == R.id.iv_add) {
            BirdCommentDialog.startFragment(getActivity(), FragmentAccountAddressAdd.class, null, REQ_NEW_ACCOUNT);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 for this request code whatever resultCode is, so the list refreshes
        // even on a cancelled result.
        if (requestCode == REQ_NEW_ACCOUNT) {
            listHelper.loadPage(1, true);
        }
    }

    /**
     * onClick uses this code to launch the add screen and onActivityResult checks for it. Both
     * must use the same value for the reload to happen.
     */
    private static final int REQ_NEW_ACCOUNT = 1000;

    static class ViewHolder {
        ImageView backIcon;
        TextView title;
        RelativeLayout titleLayout;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;

        ViewHolder(View view) {
            backIcon = view.findViewById(R.id.iv_back);
            title = view.findViewById(R.id.tv_title);
            titleLayout = view.findViewById(R.id.layout_title);
            recyclerView = view.findViewById(R.id.recycler_view);
            refreshLayout = view.findViewById(R.id.layout_refresh);
            stateLayout = view.findViewById(R.id.layout_state);
        }
    }
}
