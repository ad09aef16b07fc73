package com.galvivo.module.invite;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListActivity;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespInviteList;
import com.galvivo.utils.utils.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Invite details: the total reward (card 15) over one row per invited user (card 16).
 */
public class ActivityInviteDetail extends BaseListActivity implements View.OnClickListener {

    public static void startInviteDetail(Context context) {
        Intent intent = new Intent(context, ActivityInviteDetail.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invite_detail;
    }

    @Override
    public void setupViews() {
        findViewById(R.id.layout_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            finish();
        }
    }

    @Override
    public String getRequestUrl() {
        return "api/user/getInviteList";
    }

    @Override
    public int getPageSize() {
        return 100;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public List<CardItemData> parseCards(String response) {
        RespInviteList resp = GsonHelper.getInstance().fromJson(response, RespInviteList.class);
        List<CardItemData> cards = new ArrayList<>();
        if (resp == null || resp.getList() == null) {
            return cards;
        }
        float total = 0;
        for (RespInviteList.ListBean bean : resp.getList()) {
            total += bean.getBounty();
        }
        // 15: 邀请总收益, 16: 邀请记录
        cards.add(new CardItemData(15, Float.valueOf(total)));
        for (RespInviteList.ListBean bean : resp.getList()) {
            cards.add(new CardItemData(16, bean));
        }
        return cards;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }
}
