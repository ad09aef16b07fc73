/*
 * Shows the saved search keywords as tappable tags and lets the user clear them all. bindViews
 * creates a WorkHandler on the current thread and calls loadHistory. loadHistory runs this card on
 * a new thread, which reads the records from SearchRecordService and sends them back as a message.
 * The handler wraps the list in a CardItemData and calls bindData, which rebuilds the tag list.
 * Tapping a tag posts a SearchEvent with its keyword, and the delete icon clears the records and
 * reloads.
 */
package com.galvivo.card;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.db.SearchRecord;
import com.galvivo.db.service.SearchRecordService;
import com.galvivo.event.SearchEvent;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.FlowLayout;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索历史卡片。
 */
public class SearchHistoryCardImpl extends AbsCardItemView implements View.OnClickListener, Runnable {

    private ViewHolder holder;

    /**
     * Created in bindViews before the first loadHistory call, because run sends its result to it
     * and needs it to exist before any background load starts.
     */
    private WorkHandler handler;

    public SearchHistoryCardImpl(Context context) {
        super(context);
    }

    public SearchHistoryCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHistoryCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_history_card_impl;
    }

    @Override
    protected void bindViews(View view) {
        holder = new ViewHolder(view);
        holder.flowLayout = view.findViewById(R.id.flow_layout);
        holder.deleteIcon.setOnClickListener(this);

        handler = new WorkHandler(this);
        loadHistory();
    }

    public void loadHistory() {
        // Each call starts a new thread that performs one query and posts one message.
        new Thread(this).start();
    }

    @Override
    public void run() {
        Message msg = new Message();
        // -1 is the code WorkHandler checks before it rebinds the card.
        msg.what = -1;
        // The record read happens here, off the thread that owns the handler.
        msg.obj = SearchRecordService.getRecords();
        handler.sendMessage(msg);
    }

    @Override
    public void bindData(CardItemData item) {
        // Existing tags are removed first, so repeated binds do not stack duplicate tags.
        holder.flowLayout.removeAllViews();
        // A null item or null data hides the section, and any other payload is cast below to a
        // List of SearchRecord.
        if (item == null || item.getData() == null) {
            holder.searchLayout.setVisibility(GONE);
            return;
        }

        List<SearchRecord> allNames = (List<SearchRecord>) item.getData();
        // An empty list also hides the section, while the tag loop below then adds nothing.
        if (allNames.size() == 0) {
            holder.searchLayout.setVisibility(GONE);
        } else {
            holder.searchLayout.setVisibility(VISIBLE);
        }

        // 生成搜索记录标签列表
        for (int index = 0; index < allNames.size(); index++) {
            HistoryViewHolder itemView = new HistoryViewHolder();
            itemView.setKeyword(allNames.get(index).getKeyword());
            holder.flowLayout.addView(itemView.itemView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_delete) {
            // Clearing is called before the reload starts, so the reload reads the store after the
            // clear call.
            SearchRecordService.clearRecords();
            loadHistory();
            CommonToast.showToast("清空成功！");
        }
    }

    public class ViewHolder {

        TextView title;
        ImageView deleteIcon;
        FlowLayout flowLayout;
        RelativeLayout searchLayout;

        ViewHolder(View view) {
            title = view.findViewById(R.id.tv_title);
            deleteIcon = view.findViewById(R.id.iv_delete);
            flowLayout = view.findViewById(R.id.flow_layout);
            searchLayout = view.findViewById(R.id.layout_search_record);
        }
    }

    // 创建搜索历史标签
    public class HistoryViewHolder implements View.OnClickListener {

        String keyword;
        View itemView;
        TextView nameView;

        /**
         * Each tag inflates its own row with no parent and listens for its own clicks.
         */
        public HistoryViewHolder() {
            itemView = LayoutInflater.from(SearchHistoryCardImpl.this.getContext()).inflate(R.layout.search_history_card_record_item, null);
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
            nameView.setText(keyword);
        }

        @Override
        public void onClick(View v) {
            // SearchEvent(0) carries this tag's keyword to the bus subscribers.
            SearchEvent event = new SearchEvent(0);
            event.keyword = keyword;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 在创建它的线程中接收查询结果并刷新卡片。
     */
    public static class WorkHandler extends Handler {

        /**
         * Held weakly so a pending message does not keep a discarded card in memory, and a message
         * that arrives after the card is collected is dropped.
         */
        WeakReference<AbsCardItemView> view;

        public WorkHandler(AbsCardItemView view) {
            // The no-argument Handler constructor binds to the Looper of the constructing thread,
            // so results are delivered to the thread that ran bindViews.
            super();
            this.view = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (view == null || view.get() == null) {
                return;
            }

            if (msg.what == -1) {
                CardItemData data = new CardItemData();
                data.setData(msg.obj);
                view.get().bindData(data);
            }
        }
    }
}
