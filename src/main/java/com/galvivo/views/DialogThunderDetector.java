/*
 * Turns a link into a download task or into playback, while this SampleDialog stays up as a status
 * notice during CommonVideoParser's work. setDramaAndParse builds a DownloadExtInfo from a drama
 * and one episode, then passes playable links to parseForDownload, which adds a task through
 * IThunderProvider and opens FragmentThunder. parseAndPlay starts a play task and opens
 * DialogThunderSelector, or starts the horizontal player directly on success. In both methods,
 * each of the three parser callbacks dismisses this dialog, and the public builder-style methods
 * return this so calls can be chained.
 */
package com.galvivo.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.galvivo.bird.R;
import com.galvivo.module.download.FragmentThunder;
import com.galvivo.module.player.ActivityHorizontalPlayer;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.plugin.thunder.TorrentInfo;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.widgets.CommonToast;

import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.DownloadExtInfo;

public class DialogThunderDetector extends SampleDialog implements SampleDialog.OnDialogListener {
    private DownloadExtInfo downloadInfo;
    private IThunderProvider thunderProvider;

    public DialogThunderDetector(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // The provider is looked up before super.initView(). The submit button and its separator
        // are hidden, so the dialog acts as a notice that onItemClick closes.
        thunderProvider = (IThunderProvider) ComponentManager.getInstance().getProvider(IThunderProvider.class);
        super.initView();
        setTitleText("下载提示");
        setContentText("正在获取下载信息…");
        setListener(this);
        viewHolder.linesView.setVisibility(View.GONE);
        viewHolder.submitButton.setVisibility(View.GONE);
    }

    public DialogThunderDetector setDramaAndParse(DramaBean data, DramaVideosBean videoBean, String link) {
        // A drama with no downloads stops here with a toast; nothing is parsed and downloadInfo is
        // left unchanged.
        if (data == null || data.getDownloads() == null || data.getDownloads().isEmpty()) {
            CommonToast.showToast("未检测到下载地址！");
            return this;
        }
        downloadInfo = new DownloadExtInfo();
        downloadInfo.setName(data.getName());
        downloadInfo.setCover(data.getCoverImage() != null ? data.getCoverImage().getUrl() : null);
        // The stored drama JSON is cut down to this one episode by buildEpisodeJson, and the extra
        // field is set to empty.
        downloadInfo.setDramaJson(buildEpisodeJson(data, videoBean));
        downloadInfo.setExtra("");

        // A link the player cannot handle gets a not-supported message instead of being parsed.
        // The link is the episode's download path, by which the task's card finds its episode.
        if (BirdFormatUtils.canPlayUrl(link)) {
            // The same link serves as the torrent, origin and download URL, and the drama name
            // becomes the file name.
            parseForDownload(link, link, downloadInfo.getName(), downloadInfo.getDramaJson(), link);
        } else {
            setTitleText("下载提示");
            setContentText(GlobalApp.getString(R.string.format_play_not_support_tips));
        }

        return this;
    }

    public void parseForDownload(final String torrentUrl, final String originUrl, final String fileName, final String dramaJson, final String downloadUrl) {
        CommonVideoParser.create().parse(true, torrentUrl, new CommonVideoParser.OnParserListener() {
            @Override
            public boolean onPlayable(String link) {
                // A link with no playable file only triggers a warning; the task is still prepared
                // and added.
                if (CommonVideoParser.hasPlayableFile(link) == false) {
                    CommonToast.showToast("未检测到媒体文件！");
                }
                thunderProvider.prepareTask(link);
                // An empty or magnet-style file name is replaced with the result of
                // findPlayableUrl, and the original name is used again when that result is empty.
                // For example, fileName 'magnet:?xt=abc' with a torrent whose file 'a.mp4' passes
                // isVideoFile gives 'a.mp4'.
                String downloadUrlParm = fileName;
                if (TextUtils.isEmpty(downloadUrlParm) || downloadUrlParm.startsWith("magnet:?")) {
                    downloadUrlParm = findPlayableUrl(link);
                    if (TextUtils.isEmpty(downloadUrlParm)) {
                        downloadUrlParm = fileName;
                    }
                }
                thunderProvider.addTask(link, originUrl, downloadUrlParm, dramaJson, downloadUrl);
                FragmentThunder.start(getContext());
                dismiss();
                return true;
            }

            @Override
            public void onFailure(String originUrl, String playUrl) {
                super.onFailure(originUrl, playUrl);
                dismiss();
                CommonToast.showToast("下载种子出错！");
            }

            @Override
            public void onSuccess(String link) {
                super.onSuccess(link);
                dismiss();
                // onSuccess adds the task with fileName as given, without the magnet replacement
                // that onPlayable applies.
                thunderProvider.addTask(link, originUrl, fileName, dramaJson, downloadUrl);
                FragmentThunder.start(getContext());
            }
        });
    }

    /**
     * Picks a name from the torrent's file list: the first entry that passes
     * CommonVideoParser.isVideoFile, else the first entry's name, or empty when that name is
     * empty. With no torrent info or no entries, it returns the given URL itself.
     */
    private String findPlayableUrl(String torrentUrl) {
        TorrentInfo file = thunderProvider.getTorrentInfo(torrentUrl);
        if (file == null || file.fileInfos == null || file.fileInfos.length == 0) {
            return torrentUrl;
        }
        for (int i = 0; i < file.fileInfos.length; i++) {
            if (CommonVideoParser.isVideoFile(file.fileInfos[i].fileName)) {
                return file.fileInfos[i].fileName;
            }
        }
        if (TextUtils.isEmpty(file.fileInfos[0].fileName)) {
            return "";
        }
        return file.fileInfos[0].fileName;
    }

    public void parseAndPlay(String link) {
        CommonVideoParser.create().parse(false, link, new CommonVideoParser.OnParserListener() {
            private String playUrl;

            @Override
            public boolean onPlayable(String link) {
                playUrl = link;
                String savePath = thunderProvider.getSavePath(link);
                ThunderTaskModel model = thunderProvider.startPlayTask(link);
                // A task status of 2 makes the selector list files under savePath instead of the
                // torrent's file entries.
                boolean isLocal = model.getStatus() == 2;
                dismiss();
                DialogThunderSelector.showSelector(getContext(), isLocal, playUrl, savePath);
                return true;
            }

            @Override
            public void onFailure(String originUrl, String playUrl) {
                super.onFailure(originUrl, playUrl);
                dismiss();
            }

            @Override
            public void onSuccess(String link) {
                super.onSuccess(link);
                dismiss();
                // The player title comes from the link that onPlayable stored, not from the
                // success link.
                ActivityHorizontalPlayer.start(getContext(), link, FileUtils.getFileName(playUrl));
            }
        });
    }

    /**
     * Copies the drama through a Gson round trip, so clearing likes, favorite and cover on the
     * copy leaves dramabean untouched. The copy's videos hold only videosBean, and its downloads
     * keep only the entry with the same episode and season. When several entries match, the last
     * one wins; when none matches, the list is empty. For example, downloads for episodes 1, 2 and
     * 3 of season 1 with videosBean at episode 2, season 1 leave one download.
     */
    public String buildEpisodeJson(DramaBean dramabean, DramaVideosBean videosBean) {
        String json = GsonHelper.getInstance().toJson(dramabean);
        DramaBean copyData = GsonHelper.getInstance().fromJson(json, DramaBean.class);
        copyData.setUserLikes(null);
        copyData.setFavorite(null);
        copyData.setCoverImage(null);
        List<DramaVideosBean> videos = new ArrayList<>();
        videos.add(videosBean);
        copyData.setVideos(videos);
        // When the original has no downloads, the copy keeps whatever the round trip produced for
        // that field.
        if (!CollectionUtil.isEmpty(dramabean.getDownloads())) {
            List<DramaVideosBean> downloads = new ArrayList<>();
            DramaVideosBean download = null;
            for (int i = 0; i < dramabean.getDownloads().size(); i++) {
                if (videosBean.getEpisode() == ((DramaVideosBean) dramabean.getDownloads().get(i)).getEpisode()
                        && videosBean.getSeason() == ((DramaVideosBean) dramabean.getDownloads().get(i)).getSeason()) {
                    download = (DramaVideosBean) dramabean.getDownloads().get(i);
                }
            }
            if (download != null) {
                downloads.add(download);
            }
            copyData.setDownloads(downloads);
        }
        return GsonHelper.getInstance().toJson(copyData);
    }

    @Override
    public void onItemClick(boolean isConfirm) {
        dismiss();
    }

    public DialogThunderDetector showDialog() {
        show();
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
