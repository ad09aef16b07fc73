/*
 * Lets the user pick which video of a torrent, or of a downloaded folder, to play.
 * showWithListener creates the dialog and fills it through loadItems. It then plays the first item
 * when exactly one counts as playable, shows a toast when nothing was found, or shows the list.
 * loadItems stores the torrent URL and save path in fields that each ItemViewHolder reads when
 * clicked, so it must run before any item plays. A chosen item goes to playUrl, which gives it to
 * an OnSelectedDataSourceListener when one is set and otherwise starts ActivityHorizontalPlayer.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.module.player.ActivityHorizontalPlayer;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.plugin.thunder.TorrentInfo;
import com.galvivo.plugin.thunder.TorrentSubInfo;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.views.widgets.CommonToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DialogThunderSelector extends Dialog implements View.OnClickListener {
    private View rootView;
    public ViewHolder viewHolder;
    private List<ItemViewHolder> itemHolders;
    private IThunderProvider thunderProvider;
    private String savePath;
    private String torrentUrl;
    private OnSelectedDataSourceListener selectListener;

    public DialogThunderSelector(@NonNull Context context) {
        this(context, R.style.base_dialog);
    }

    public DialogThunderSelector(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    /**
     * Only the cancel button gets a listener here; item rows register their own listeners in
     * ItemViewHolder.
     */
    protected void init() {
        thunderProvider = (IThunderProvider) ComponentManager.getInstance().getProvider(IThunderProvider.class);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.player_selector_dialog, null);
        setContentView(rootView);
        viewHolder = new ViewHolder(rootView);
        viewHolder.cancelButton.setOnClickListener(this);
        itemHolders = new ArrayList<>();
    }

    /**
     * Rebuilds the list from scratch: it clears earlier holders and rows, then stores the URL and
     * path for later clicks. The list it returns is the itemHolders field itself.
     */
    private List<ItemViewHolder> loadItems(boolean isLocal, String torrentUrl, String savePath) {
        itemHolders.clear();
        this.torrentUrl = torrentUrl;
        this.savePath = savePath;
        viewHolder.contentLayout.removeAllViews();
        // Torrent case: rows come from the file entries the provider calls playable. Missing
        // torrent info returns an empty list with no toast, while info with no playable entries
        // shows a toast.
        if (!isLocal) {
            TorrentInfo file = thunderProvider.getTorrentInfo(torrentUrl);
            List<TorrentSubInfo> subInfos = new ArrayList<>();
            if (file == null || file.fileInfos == null) {
                return itemHolders;
            }
            for (int i = 0; i < file.fileInfos.length; i++) {
                if (thunderProvider.isPlayableFile(file.fileInfos[i].fileName)) {
                    subInfos.add(file.fileInfos[i]);
                }
            }
            if (subInfos.size() == 0) {
                CommonToast.showToast("未检测到视频文件");
                return itemHolders;
            }
            for (int i = 0; i < subInfos.size(); i++) {
                ItemViewHolder itemViewHolder = new ItemViewHolder();
                itemViewHolder.bindSubInfo(subInfos.get(i));
                itemHolders.add(itemViewHolder);
                viewHolder.contentLayout.addView(itemViewHolder.itemView);
            }
        } else {
            // Local case: each playable file under savePath, found recursively, becomes a row that
            // shows its file name and keeps its full path; a missing folder gives an empty list.
            File dir = new File(savePath);
            if (!dir.exists()) {
                return itemHolders;
            }
            List<String> allFiles = listVideoFiles(dir);
            for (int i = 0; i < allFiles.size(); i++) {
                File file = new File(allFiles.get(i));
                ItemViewHolder itemViewHolder = new ItemViewHolder();
                itemViewHolder.bindFile(file.getName(), file.getPath());
                itemHolders.add(itemViewHolder);
                viewHolder.contentLayout.addView(itemViewHolder.itemView);
            }
        }
        return itemHolders;
    }

    /**
     * Depth-first walk that returns the full paths of files the provider calls playable. File.list
     * returns null for a non-directory or unreadable folder, and that gives an empty list. For
     * example, dir/a.mp4 and dir/sub/b.mkv both come back if both names pass isPlayableFile.
     */
    private List<String> listVideoFiles(File file) {
        List<String> result = new ArrayList<>();
        String[] children = file.list();
        if (children == null) {
            return result;
        }
        for (int i = 0; i < children.length; i++) {
            File subFile = new File(file.getPath() + "/" + children[i]);
            if (subFile.isDirectory()) {
                result.addAll(listVideoFiles(subFile));
            } else {
                if (subFile.exists()) {
                    if (thunderProvider.isPlayableFile(subFile.getName())) {
                        result.add(subFile.getPath());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Counts items whose path passes CommonVideoParser.isVideoFile; only bindFile sets path, so
     * torrent items are checked with a null path.
     */
    private int countPlayableItems() {
        int count = 0;
        if (itemHolders == null) {
            return 0;
        }
        for (int i = 0; i < itemHolders.size(); i++) {
            if (CommonVideoParser.isVideoFile(itemHolders.get(i).path)) {
                count++;
            }
        }
        return count;
    }

    /**
     * When a listener is set, it receives the link and name instead of the player being launched.
     */
    private void playUrl(String link, String name) {
        if (selectListener != null) {
            selectListener.onSelectedUrl(link, name);
            return;
        }
        ActivityHorizontalPlayer.start(getContext(), link, name);
    }

    public void setSelectListener(OnSelectedDataSourceListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_btn_cancel) {
            dismiss();
        }
        dismiss();
    }

    public static void showWithListener(Context context, boolean isLocal, String url, String path, OnSelectedDataSourceListener selectListener) {
        DialogThunderSelector dialog = new DialogThunderSelector(context);
        dialog.setSelectListener(selectListener);
        List<ItemViewHolder> items = dialog.loadItems(isLocal, url, path);
        // When exactly one item is playable, the first row plays without the dialog being shown;
        // if that is a torrent row that cannot play yet, playItem shows the dialog itself. For
        // example, a save folder with one video plays at once, and one with three shows the list.
        int playcount = dialog.countPlayableItems();
        if (playcount == 1) {
            items.get(0).playItem();
        } else if (items.isEmpty()) {
            CommonToast.showToast("未检测到视频文件");
        } else {
            dialog.show();
        }
    }

    public static void showSelector(Context context, boolean isLocal, String url, String path) {
        showWithListener(context, isLocal, url, path, null);
    }

    /**
     * An inner class, so each row can read the dialog's torrentUrl and savePath and dismiss it. A
     * row with subInfo set is a torrent row; a row with name and path set is a local-file row.
     */
    public class ItemViewHolder implements View.OnClickListener {
        private String name;
        private TorrentSubInfo subInfo;
        private String path;
        public View itemView;
        private TextView nameView;

        public ItemViewHolder() {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_player_selector_item, null);
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        public void bindSubInfo(TorrentSubInfo info) {
            nameView.setText(info.fileName);
            this.subInfo = info;
        }

        public void bindFile(String name, String url) {
            nameView.setText(name);
            this.name = name;
            this.path = url;
        }

        @Override
        public void onClick(View view) {
            if (playItem()) {
                dismiss();
            }
        }

        /**
         * Returns true when the dialog may be dismissed. A torrent item refuses to play when there
         * is no task, the state is 0 or 3, or less than CommonVideoParser.sizeThreshold has been downloaded; it
         * then shows the dialog with a toast and returns false. A local item plays only when
         * savePath is non-empty, yet true is returned either way.
         */
        public boolean playItem() {
            if (subInfo != null) {
                String torrent = torrentUrl;
                ThunderTaskModel status = thunderProvider.getTaskByUrl(torrentUrl);
                if (status == null || status.getStatus() == 0 || status.getStatus() == 3 || status.getDownloadedSize() < CommonVideoParser.sizeThreshold) {
                    show();
                    CommonToast.showToast("下载量还不够播放，建议加入下载再看吧！");
                    return false;
                }
                // The provider builds the play URL for this entry from the torrent URL and the
                // entry's fileIndex.
                String link = thunderProvider.getBtPlayUrl(torrentUrl, subInfo.fileIndex);
                playUrl(link, subInfo.fileName);
                return true;
            }
            // Local rows check the dialog's savePath, not their own path, before playing.
            if (!TextUtils.isEmpty(savePath)) {
                playUrl(path, name);
                return true;
            }
            return true;
        }
    }

    /**
     * Holds the title, the row container and the cancel button found in player_selector_dialog.
     */
    public static class ViewHolder {
        TextView titleView;
        LinearLayout contentLayout;
        TextView cancelButton;

        ViewHolder(View rootView) {
            titleView = rootView.findViewById(R.id.tv_title);
            contentLayout = rootView.findViewById(R.id.layout_content);
            cancelButton = rootView.findViewById(R.id.tv_btn_cancel);
        }
    }

    /**
     * Callback that replaces the player launch; it receives the chosen play link and its display
     * name.
     */
    public interface OnSelectedDataSourceListener {
        void onSelectedUrl(String link, String name);
    }
}
