/*
 * A paged, vertically scrolling list of comments for one movie, shown as a page inside
 * MovieHostLayout. loadCommentCount stores the drama and its video, then fetches the total and
 * pushes it to the host's tab title. The list does not load on its own: the first page loads when
 * the pager becomes visible after the drama is set. It then goes through HeadViewHolder.selectTab,
 * which writes the sort parameters into requestParams. getRequestParams reuses that same map for
 * every page and adds a one-shot cache-busting timestamp after a refresh or a new post.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.bird.R;
import com.galvivo.net.BaseResult;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.RespDramaComment;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.CommentInputDialog;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerListLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 影评页面
 *
 */
public class MovieCommentPager extends PagerListLayout implements View.OnClickListener {

    private PagerTag pagerTag;
    private MovieHostLayout hostLayout;
    private DramaBean drama;
    private DramaVideosBean dramaVideos;

    private View headerView;
    private HeadViewHolder headViewHolder;
    private View editView;

    private HashMap<String, String> requestParams;

    /**
     * Set by onRefresh and updateCommentCount; consumed and cleared by the next getRequestParams
     * call, so only one request carries the timestamp.
     */
    private boolean refreshRequested = false;
    private boolean tabsInitialized=false; // tab默认选中"热门影评"

    public MovieCommentPager(Context context) {
        super(context);
    }

    @Override
    public void setupViews() {
        headerView = findViewById(R.id.comment_header_view);
        headViewHolder = new HeadViewHolder(headerView);
        editView = findViewById(R.id.tv_edit);
        editView.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        refreshRequested=true;
        super.onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // drama is only set by loadCommentCount, so that call must come first, or the default tab
        // and first load wait for a later visibility change.
        if(isVisibleToUser && !tabsInitialized && drama !=null){
            headViewHolder.selectDefaultTab();
            tabsInitialized=true;
        }
    }

    public void loadCommentCount(DramaBean drama,DramaVideosBean dramaVideos){
        this.drama=drama;
        this.dramaVideos=dramaVideos;
        // Needs setHostLayout to have been called, because a successful response writes straight
        // into hostLayout.
        BirdApiService.getInstance()
                .getMovieCommentCount(this.dramaVideos.getDramaId(), this.dramaVideos.getTitle())
                .compose(RxTransformer.DEFAULT)
                .subscribe(new OnHttpStateListener<BaseResult<String>>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) throws Throwable{
                        if (result.getCode() == 200) {
                            // The data is the count as text; a non-numeric body makes parseInt
                            // throw NumberFormatException out of onSuccess.
                            int count=Integer.parseInt(result.getData());
                            hostLayout.setCommentCount(count);
                        }
                    }

                    @Override
                    public boolean onInterceptError(Throwable error) {
                        return true;
                    }
                });
    }

    @Override
    public View getFooterView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.comment_footer_view,null);
    }

    @Override
    public List<CardItemData> parseCards(String response) {
        List<CardItemData> list = new ArrayList<>();
        RespDramaComment comment= GsonHelper.getInstance().fromJson(response, RespDramaComment.class);
        // A response that does not parse, or has no comment list, yields an empty page rather than
        // failing.
        if(comment==null || comment.getComments()==null){
            return list;
        }
        // Each comment becomes its own card, in response order, all with the same card type.
        for(int i=0;i<comment.getComments().size();i++){
            list.add(new CardItemData(28,comment.getComments().get(i)));
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_edit){
            // The dialog is opened with type 0, and its callback reports the posted type back
            // through onCommentPosted.
            CommentInputDialog.show(getContext(), 0,dramaVideos, (type, data) -> onCommentPosted(type,data));
        }
    }

    private void onCommentPosted(int type,Object data){
        updateCommentCount(type);
    }

    public void updateCommentCount(int type){
        // Only type 0 acts. The list reloads from page 1 with the timestamp forced, and the host
        // count goes up by one locally instead of being fetched again.
        if(type==0){ // 发影评
            refreshRequested = true;
            listHelper.loadPage(1,true);
            hostLayout.incrementCommentCount();
        }
    }

    @Override
    public Map<String, String> getRequestParams() {
        if(requestParams==null){
            requestParams=new HashMap<>();
        }
        // Example: after onRefresh the first request gets refreshCache=<current millis>, and the
        // flag is then cleared. The next load-more request takes the else branch, so the old
        // timestamp is removed.
        if(refreshRequested){
            // 此时加时间戳参数，防止后台缓存数据
            requestParams.put("refreshCache",""+System.currentTimeMillis());
        }else{
            requestParams.remove("refreshCache");
        }
        refreshRequested=false;
        return requestParams;
    }

    @Override
    public int getLayoutId() {
        return R.layout.movie_comment_pager;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public boolean isHeaderEnabled() {
        return true;
    }

    @Override
    public int getPageSize() {
        return 20;
    }

    /** The comments load once the drama is known and the tab is selected, not before. */
    @Override
    public boolean isAutoLoadEnabled() {
        return false;
    }

    @Override
    public String getRequestUrl() {
        // Uses both drama and dramaVideos, so it is only valid after loadCommentCount has stored
        // them.
        return "/api/comment/getMovieCommentList.do?movieId="+drama.getId() +"&movieKey="+dramaVideos.getTitle();
    }

    @Override
    public void onLoadError(int type, Throwable e) {
        // Only load types 0 and 1 switch the page to the error state; other types are ignored
        // here.
        if(type==0 || type==1){
            listHolder.stateLayout.showError(view -> retryLoad(view));
        }
    }

    private void retryLoad(View view) {
        // The error state is reset before reloading page 1, so the retry starts from a clean state
        // layout.
        listHolder.stateLayout.reset();
        listHelper.loadPage(1,true);
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public PagerTag getPagerTag() {
        return pagerTag;
    }

    @Override
    public void setPagerTag(PagerTag pagerTag) {
        this.pagerTag=pagerTag;
    }

    public void setHostLayout(MovieHostLayout hostLayout) {
        this.hostLayout = hostLayout;
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
    }

    /**
     * Holds the three sort tabs in the list header; a tap on any of them selects it and reloads
     * the list.
     */
    class HeadViewHolder implements View.OnClickListener{

        TextView tabHot,tabLatest,tabOldest;

        HeadViewHolder(View view){
            tabHot=view.findViewById(R.id.tv_tab_1);
            tabLatest=view.findViewById(R.id.tv_tab_2);
            tabOldest=view.findViewById(R.id.tv_tab_3);

            tabHot.setOnClickListener(this);
            tabLatest.setOnClickListener(this);
            tabOldest.setOnClickListener(this);
        }

        /**
         * Greys out every tab first, so exactly one tab ends up selected and black after
         * selectTab.
         */
        private void resetTabs(){
            tabHot.setSelected(false);
            tabLatest.setSelected(false);
            tabOldest.setSelected(false);
            tabHot.setTextColor(getColorCompat(R.color.color_ff818183));
            tabLatest.setTextColor(getColorCompat(R.color.color_ff818183));
            tabOldest.setTextColor(getColorCompat(R.color.color_ff818183));
        }

        @Override
        public void onClick(View v) {
            // Guards the cast in selectTab, which sets the text colour.
            if(v instanceof TextView){
                selectTab(v);
            }
        }

        public void selectDefaultTab(){
            selectTab(tabHot);
        }

        /**
         * Rebuilds the shared request map from scratch. Example: choosing Hot gives {desc=true,
         * orderBy=comment_up}, and then Latest gives only {desc=true}.
         */
        public void selectTab(View v){
            resetTabs();
            v.setSelected(true);
            ((TextView)v).setTextColor(getColorCompat(R.color.color_black));

            if(requestParams==null){
                requestParams=new HashMap<>();
            }
            // Clearing prevents orderBy from a previous Hot selection leaking into Latest or
            // Oldest. It also drops any pending refreshCache entry.
            requestParams.clear();

            if(v.getId()==R.id.tv_tab_1){
                // 热门影评
                requestParams.put("desc","true");
                requestParams.put("orderBy","comment_up");
            }
            if(v.getId()==R.id.tv_tab_2){
                // 最新影评
                requestParams.put("desc","true");
            }
            if(v.getId()==R.id.tv_tab_3){
                // 最早影评
                requestParams.put("desc","false");
            }
            // Always reloads from page 1 with the new sort order.
            listHelper.loadPage(1, true);
        }
    }
}
