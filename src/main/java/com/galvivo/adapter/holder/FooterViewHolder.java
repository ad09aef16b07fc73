/*
 * RecyclerView footer that maps each load state of RecyclerListAdapter to a message and to the
 * visibility of an animation view.
 */
package com.galvivo.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.base.R;

public class FooterViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private TextView messageText;
    private View animView;

    public FooterViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        // A null item view leaves both children null, so updateState returns early.
        if (rootView == null) {
            return;
        }
        messageText = rootView.findViewById(R.id.text_msg);
        animView = rootView.findViewById(R.id.view_anim);
    }

    public void updateState(RecyclerListAdapter.ELoadState state) {
        if (rootView == null) {
            return;
        }
        // If either child is missing from the layout, no state change is applied at all, including
        // GONE.
        if (messageText == null || animView == null) {
            return;
        }
        switch (state) {
            case GONE:
                // GONE hides the whole footer and keeps the current text.
                rootView.setVisibility(View.GONE);
                break;
            case FAILED:
                // Failed state: text reads "load failed" with the animation hidden.
                messageText.setText("加载失败喽");
                // INVISIBLE rather than GONE keeps the animation's space, so the text does not
                // shift between states.
                animView.setVisibility(View.INVISIBLE);
                rootView.setVisibility(View.VISIBLE);
                break;
            case LOADING:
                // Only the loading state shows the animation.
                messageText.setText("正在加载…");
                animView.setVisibility(View.VISIBLE);
                rootView.setVisibility(View.VISIBLE);
                break;
            case READY:
                // Ready state invites pulling up to load more.
                messageText.setText("上拉加载哦");
                animView.setVisibility(View.INVISIBLE);
                rootView.setVisibility(View.VISIBLE);
                break;
            case EMPTY:
                // Empty state tells the user there is no more data.
                messageText.setText("没有数据啦");
                animView.setVisibility(View.INVISIBLE);
                rootView.setVisibility(View.VISIBLE);
                break;
            // Any other state leaves the footer unchanged.
            default:
                break;
        }
    }
}
