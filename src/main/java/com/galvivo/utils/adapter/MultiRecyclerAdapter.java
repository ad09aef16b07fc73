/*
 * Abstract RecyclerView adapter over a list of ItemMeta with an optional header and footer view
 * and a footer load state. The package-level click, scroll and span helpers read its fields
 * directly. The header sits at position 0 and the footer at the last position.
 */
package com.galvivo.utils.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvivo.base.R;

import java.util.List;

public abstract class MultiRecyclerAdapter extends RecyclerView.Adapter {
     List<ItemMeta> items;
     OnItemClickListener itemClickListener;
     OnLongItemClickListener longClickListener;
     OnLoadListener loadListener;
     ELoadState loadState;
     int lastVisiblePosition;

    private View headerView;
    private View footerView;

    @Override
    public int getItemCount(){
        // Total rows are the items plus header plus footer, e.g. 10 items with both views give 12.
        int count = items.size();
        if(headerView != null){
            count++;
        }
        if(footerView != null){
            count++;
        }
        return count;
    }

    public enum ELoadState{
        READY,//可上拉加载
        LOADING,//加载中
        EMPTY,//没有更多
        GONE//隐藏状态
    }

    boolean isSpecialPosition(int position){
        if(position == 0 && headerView != null){
            return true;
        }
        if(position == getItemCount()-1 && footerView != null){
            return true;
        }
        return false;
    }

    /**
     * Needs footerView to be set. ScrollHandler starts a load only in READY, so the LOADING state
     * blocks repeat loads until the caller sets another state.
     */
    public void setLoadState(ELoadState state){
        loadState = state;

        TextView textView = footerView.findViewById(R.id.text_msg);
        View animView = footerView.findViewById(R.id.view_anim);

        switch (state){
            case READY:
                textView.setText("上拉加载");
                animView.setVisibility(View.GONE);
                footerView.setVisibility(View.VISIBLE);
                break;
            case LOADING:
                textView.setText("正在加载…");
                animView.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.VISIBLE);
                break;
            case EMPTY:
                textView.setText("已经没有数据啦");
                animView.setVisibility(View.GONE);
                footerView.setVisibility(View.VISIBLE);
                break;
            // GONE hides the whole footer and leaves the spinner's visibility as it was.
            case GONE:
                textView.setText("上拉加载");
                footerView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public interface OnLoadListener{
        void onLoadMore();
    }
}
