/*
 * Static helpers that turn drama, favorite, download and share data into display text and UI
 * state, and classify links by their scheme or suffix. Most methods are pure conversions. The
 * share helpers depend on each other and on stored state: fetchInviteCode saves an invite code
 * under SPConst.inviteCodeKey, fillShareTemplate puts that code into URL templates, and
 * buildShareLink and buildShareText build on fillShareTemplate. Remote settings come from
 * GlobalConfig keys, with GCDefaultConst supplying the fallback values.
 */
package com.galvivo.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigAccountSetting;
import com.galvivo.net.data.ConfigShareSetting;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaCoverImageBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.RespFavorites;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.FormatUtils;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.widgets.RatingBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.wlf.filedownloader.DownloadFileInfo;

public class BirdFormatUtils {
    public static String formatCount(double value) {
        return FormatUtils.formatNumber(value);
    }

    /**
     * Reads create_time as epoch milliseconds and formats it in the device's default time zone. A
     * non-numeric string throws NumberFormatException.
     */
    public static String formatTimestamp(String create_time) {
        long timestamp = Long.parseLong(create_time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return format.format(timestamp);
    }

    /**
     * Builds "year/category/area", leaving out a missing year or area. For example, year 2019 with
     * category "A" and area "B" gives "2019/A/B".
     */
    public static String describeDrama(DramaBean dramaBean) {
        StringBuilder builder = new StringBuilder();
        if (dramaBean.getYear() > 0)
            builder.append("" + dramaBean.getYear());
        builder.append("/");
        // The category name comes from getCateType2. When it is empty, a fixed label chosen by
        // getType (1, 2 or anything else) is used, so this segment is never empty.
        String name = CategoryHelper.getInstance().getNameByType(dramaBean.getCateType2());
        if (!TextUtils.isEmpty(name))
            builder.append(name);
        else {
            if (dramaBean.getType() == 1)
                builder.append("电影");
            else if (dramaBean.getType() == 2)
                builder.append("电视剧");
            else
                builder.append("视频");
        }
        if (!TextUtils.isEmpty(dramaBean.getArea())) {
            builder.append("/");
            builder.append(dramaBean.getArea());
        }
        // With year 0 the text starts with the separator, such as "/A/B", and only that leading
        // "/" is removed, giving "A/B".
        if (builder.toString().length() > 1 && builder.toString().startsWith("/"))
            return builder.toString().substring(1);
        return builder.toString();
    }

    /**
     * Copies a favorite record into a DramaBean. The drama id comes from getVodId, while the
     * favorite row's own id is kept separately as favoriteId. A null input gives null.
     */
    public static DramaBean toDramaBean(RespFavorites.DataBean dataBean) {
        if (dataBean == null)
            return null;
        DramaBean dramaBean = new DramaBean();
        dramaBean.setActor(dataBean.getActor());
        dramaBean.setArea(dataBean.getArea());
        DramaCoverImageBean coverImage = new DramaCoverImageBean();
        coverImage.setUrl(dataBean.getCoverUrl());
        dramaBean.setCoverImage(coverImage);
        dramaBean.setStars(dataBean.getStars());
        dramaBean.setStarsCount(dataBean.getStarsCount());
        dramaBean.setYear(dataBean.getYear());
        dramaBean.setId(dataBean.getVodId());
        // A favorite of type 2 is stored as type 1. Every other type is copied unchanged.
        dramaBean.setType(dataBean.getType() == 2 ? 1 : dataBean.getType());
        dramaBean.setName(dataBean.getVodName());
        dramaBean.setFavoriteId(dataBean.getId());
        return dramaBean;
    }

    /**
     * Clamps rate to the range 0 to 5 before showing it on the bar and as one-decimal text. For
     * example, 7.3 becomes 5 and shows "5.0". The format uses the default locale, so the decimal
     * separator can differ.
     */
    public static void showRating(RatingBar ratingBar, TextView ratingBarTv, float rate) {
        ratingBar.setStarCount(5);
        if (rate > 5) rate = 5;
        if (rate < 0) rate = 0;
        ratingBar.setStar(rate);
        ratingBarTv.setText(String.format("%.1f", rate) + "分");
    }

    /**
     * Returns early when the view is null or either string is empty. Every case-insensitive match
     * gets its own red span.
     */
    public static void highlightKeyword(TextView textView, final String keyword) {
        if (textView == null) return;
        if (TextUtils.isEmpty(textView.getText().toString()))
            return;
        if (TextUtils.isEmpty(keyword))
            return;
        // The span string is built from toString(), so any spans already on the text are dropped
        // when it is set back.
        SpannableString ss = new SpannableString(textView.getText().toString());
        // keyword is quoted and matched as a literal, so characters such as "." or "(" have no
        // regex meaning.
        Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(ss);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
            ss.setSpan(fcs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ss);
    }

    /**
     * Groups videos into tabs of 20 episodes, and within each tab by episode number. A list of
     * videos is kept per episode, so several sources of the same episode share one entry. A null
     * or empty input returns null.
     */
    public static TreeMap<String, TreeMap<String, List<DramaVideosBean>>> groupEpisodes(List<DramaVideosBean> videoList) {
        if (videoList == null || videoList.isEmpty()) return null;
        // Orders the string keys by their integer value, so "100" sorts after "20" rather than
        // before it as plain string order would put it.
        Comparator<String> cmp = new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                int a, b;
                try {
                    a = Integer.parseInt(o1);
                    b = Integer.parseInt(o2);
                } catch (Exception e) {
                    return -1;
                }
                return a - b;
            }
        };

        TreeMap<String, TreeMap<String, List<DramaVideosBean>>> videoTabList = new TreeMap<>(cmp);

        for (int i = 0; i < videoList.size(); i++) {
            int period = 20;
            // The tab key is the upper bound of the episode's range: episode 5 gives "20", episode
            // 20 gives "40", and episode 39 gives "40". So tab "20" holds episodes 0 to 19.
            String key = "" + ((videoList.get(i).getEpisode() / period + 1) * period);
            if (videoTabList.get(key) == null) {
                videoTabList.put(key, new TreeMap<String, List<DramaVideosBean>>(new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        int a, b;
                        try {
                            a = Integer.parseInt(o1);
                            b = Integer.parseInt(o2);
                        } catch (Exception e) {
                            return -1;
                        }
                        return a - b;
                    }
                }));
            }
            TreeMap<String, List<DramaVideosBean>> list = videoTabList.get(key);
            // The first video for an episode creates its list. Later videos with the same episode
            // are appended in input order.
            if (list.get("" + videoList.get(i).getEpisode()) == null) {
                list.put("" + videoList.get(i).getEpisode(), new ArrayList<DramaVideosBean>());
            }
            list.get("" + videoList.get(i).getEpisode()).add(videoList.get(i));
        }
        return videoTabList;
    }

    /**
     * Returns a fresh map holding only a Cache-Control max-age taken from config.api.cache.time,
     * falling back to GCDefaultConst.API_CACHE_TIME.
     */
    public static Map<String, String> cacheControlHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Cache-Control", "max-age=" + GlobalConfig.getInstance().getValue("config.api.cache.time", GCDefaultConst.API_CACHE_TIME));
        return headers;
    }

    /**
     * Does nothing for a guest. Otherwise it asks the server for the logged-in user's invite code
     * and stores it asynchronously, so share URLs built before the reply still use the older
     * stored code or an empty one.
     */
    public static void fetchInviteCode() {
        if (!UserProvider.getInstance().isLogin()) return;
        BirdApiService.getBirdApi()
                .getInviteCode(UserProvider.getInstance().read().getUser().getId())
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<String>() {
                    @Override
                    public void onSuccess(String code) throws Throwable {
                        SPTools.getEditor().putString(SPConst.inviteCodeKey, code);
                    }

                    @Override
                    public boolean onInterceptError(Throwable e) {
                        return true;
                    }
                });
    }

    /**
     * Fills {inviteCode} from storage and replaces {shareUrl} and {movieId} with an empty string.
     */
    public static String fillShareUrlDefaults(String url) {
        return fillShareTemplate(url, "");
    }

    /**
     * replace() substitutes every occurrence. {shareUrl} and {movieId} both receive the same
     * value. For example, "x?c={inviteCode}&m={movieId}" with stored code "K" and value "42"
     * becomes "x?c=K&m=42".
     */
    public static String fillShareTemplate(String url, String value) {
        if (url.contains("{inviteCode}")) {
            url = url.replace("{inviteCode}", SPTools.getEditor().getString(SPConst.inviteCodeKey, ""));
        }
        if (url.contains("{shareUrl}")) {
            url = url.replace("{shareUrl}", value);
        }
        if (url.contains("{movieId}")) {
            url = url.replace("{movieId}", value);
        }
        return url;
    }

    /**
     * Without a drama name, the text is the share prefix plus the app name, replaced by
     * config.share.setting's text when that is set, and then filled by fillShareTemplate. With a
     * name, the share_content resource is formatted with the app name, drama name and URL, or the
     * configured movie text is used with only {movieName} and {shareUrl} replaced.
     */
    public static String buildShareText(String shareUrl, String dramaName) {
        if (TextUtils.isEmpty(dramaName)) {
            String text = GlobalApp.getString(R.string.share_prx) + GlobalApp.appContext.getString(R.string.app_name);
            ConfigShareSetting shareSetting = GlobalConfig.getInstance().getObject("config.share.setting", ConfigShareSetting.class, null);
            if (shareSetting != null && !TextUtils.isEmpty(shareSetting.getText())) {
                text = shareSetting.getText();
            }
            return fillShareTemplate(text, shareUrl);
        }
        String text = String.format(
                GlobalApp.getString(R.string.share_content),
                GlobalApp.getString(R.string.app_name),
                dramaName, shareUrl);
        ConfigShareSetting shareSetting = GlobalConfig.getInstance().getObject("config.share.setting", ConfigShareSetting.class, null);
        if (shareSetting != null && !TextUtils.isEmpty(shareSetting.getMovieText())) {
            text = shareSetting.getMovieText();
            text = text.replace("{movieName}", dramaName);
            text = text.replace("{shareUrl}", shareUrl);
        }
        return text;
    }

    /**
     * Picks a random host from config.domain.share.pools (falling back to
     * GCDefaultConst.getDnsHosts()). An empty list makes nextInt throw IllegalArgumentException.
     */
    public static String buildShareLink(int videoId) {
        List<String> domains = GlobalConfig.getInstance().getList("config.domain.share.pools", String.class, GCDefaultConst.getDnsHosts());
        Random random = new Random();
        int index = random.nextInt(domains.size());
        String url = domains.get(index) + "/static/index.html?code={inviteCode}";
        // Id 0 is still appended and only a negative id leaves movieId out. For example, host "h"
        // with id 7 and stored code "K" gives "h/static/index.html?code=K&movieId=7".
        if (videoId >= 0) {
            url += "&movieId=" + videoId;
        }
        url = BirdFormatUtils.fillShareUrlDefaults(url);
        return url;
    }

    /**
     * Maps the downloader's status codes 0 to 9 to string resources, and any other code to a fixed
     * label. Only status 4 adds progress, as downloaded size over total size.
     */
    public static String describeDownloadState(DownloadFileInfo downloadFileInfo) {
        switch (downloadFileInfo.getStatus()) {
            case 0:
                return GlobalApp.appContext.getString(R.string.main__can_not_download);
            case 1:
                return GlobalApp.appContext.getString(R.string.main__waiting);
            case 2:
                return GlobalApp.appContext.getString(R.string.main__getting_resource);
            case 3:
                return GlobalApp.appContext.getString(R.string.main__connected_resource);
            case 4:
                String progress = StringUtils.formatSize(downloadFileInfo.getDownloadedSizeLong()) + "/" + StringUtils.formatSize(downloadFileInfo.getFileSizeLong());
                return GlobalApp.appContext.getString(R.string.main__downloading) + "  " + progress;
            case 5:
                return GlobalApp.appContext.getString(R.string.main__download_completed);
            case 6:
                return GlobalApp.appContext.getString(R.string.main__paused);
            case 7:
                return GlobalApp.appContext.getString(R.string.main__download_error);
            case 8:
                return GlobalApp.appContext.getString(R.string.main__file_not_exist);
            case 9:
                return GlobalApp.appContext.getString(R.string.main__retrying_connect_resource);
            default:
                return "未知状态";
        }
    }

    /**
     * Status 3 picks a different error message when the error code is 4. Status 0 shows the plain
     * waiting text while the total size is 0, and otherwise the waiting-redownload text with the
     * downloaded size. Status 1 shows the downloaded size and the speed. Status 2 means complete.
     */
    public static String describeThunderState(ThunderTaskModel model) {
        long dontcare = 0;
        switch (model.getStatus()) {
            case 3:
                return GlobalApp.appContext.getString(model.getErrorCode() == 4 ?
                        R.string.main__thunder_download_error :
                        R.string.main__download_error);
            case 0:
                String progress = StringUtils.formatSize(model.getDownloadedSize());
                if (model.getTotalSize() == dontcare) {
                    return GlobalApp.appContext.getString(R.string.main__waiting);
                } else {
                    return GlobalApp.appContext.getString(R.string.main__waiting_redownload) + " " + progress;
                }
            case 1:
                String speed = StringUtils.formatSpeed(model.getSpeed(), 1000);
                String progress1 = StringUtils.formatSize(model.getDownloadedSize());
                return progress1 + "  " + speed;
            case 2:
                return GlobalApp.appContext.getString(R.string.main__download_completed);
            default:
                return "未知状态";
        }
    }

    /**
     * Returns the first download whose path equals videoPath, or null when the bean, its download
     * list or a match is missing.
     */
    public static DramaVideosBean findVideoByPath(DramaBean hisBean, String videoPath) {
        if (hisBean == null || hisBean.getDownloads() == null)
            return null;
        for (int i = 0; i < hisBean.getDownloads().size(); i++) {
            if (hisBean.getDownloads().get(i).getPath().equals(videoPath))
                return hisBean.getDownloads().get(i);
        }
        return null;
    }

    /**
     * Debug builds accept every URL. Otherwise only a null or empty URL is rejected, and every
     * other string returns true.
     */
    public static boolean canPlayUrl(String playUrl) {
        if (DLog.isDebug()) return true;
        if (TextUtils.isEmpty(playUrl))
            return false;
        if (playUrl.toLowerCase().endsWith("m3u8"))
            return true;
        return true;
    }

    /**
     * Rejects ftp, ed2k and thunder prefixes, ignoring case, and accepts everything else. A null
     * url throws.
     */
    public static boolean isSupportedUrl(String url) {

        if (url.toLowerCase().startsWith("ftp"))
            return false;
        if (url.toLowerCase().startsWith("ed2k"))
            return false;
        if (url.toLowerCase().startsWith("thunder"))
            return false;
        return true;
    }

    public static boolean isTorrentFile(String magnetUrl) {
        if (TextUtils.isEmpty(magnetUrl))
            return false;
        if (magnetUrl.startsWith("http"))
            return false;
        if (magnetUrl.startsWith("https"))
            return false;
        if (magnetUrl.startsWith("ftp"))
            return false;
        if (magnetUrl.startsWith("thunder"))
            return false;
        if (magnetUrl.startsWith("ed2k"))
            return false;
        if (magnetUrl.endsWith("torrent"))
            return true;
        return false;
    }

    /**
     * Applies the same tests as isTorrentFile.
     */
    public static boolean isTorrentUrl(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        if (url.startsWith("http"))
            return false;
        if (url.startsWith("https"))
            return false;
        if (url.startsWith("ftp"))
            return false;
        if (url.startsWith("thunder"))
            return false;
        if (url.startsWith("ed2k"))
            return false;
        if (url.endsWith("torrent"))
            return true;
        return false;
    }

    /**
     * Returns null when the link is accepted, or an error message otherwise. Accepted links start
     * with http, ed2k, ftp, thunder or magnet (case-sensitive) or end with "torrent".
     */
    public static String validateLink(String link) {
        if (TextUtils.isEmpty(link))
            return GlobalApp.getString(R.string.link_warning_not_empty);
        else if (link.startsWith("http")
                || link.startsWith("https")
                || link.startsWith("ed2k")
                || link.startsWith("ftp")
                || link.startsWith("thunder")
                || link.startsWith("magnet")
                || link.endsWith("torrent")) {
            return null;
        } else {
            return "链接格式不合法";
        }
    }

    /**
     * Tries three sources for the target episode in order. First a download whose path passes
     * canPlayUrl, then an online video whose CommonVideoParser type is 6 or 7, then, only when
     * config.function.m3u8 is on, the first online video of that episode. Both lists must be
     * non-null. Null means nothing matched.
     */
    public static String findPlayablePath(DramaBean bean, DramaVideosBean targetVideo) {
        for (int i = 0; i < bean.getDownloads().size(); i++) {
            if (targetVideo.getEpisode() == bean.getDownloads().get(i).getEpisode()) {
                if (canPlayUrl(bean.getDownloads().get(i).getPath()))
                    return bean.getDownloads().get(i).getPath();
            }
        }
        for (int i = 0; i < bean.getVideos().size(); i++) {
            if (targetVideo.getEpisode() == bean.getVideos().get(i).getEpisode()) {
                String path = bean.getVideos().get(i).getPath();
                int urlType = CommonVideoParser.getUrlType(path);
                if (urlType == 7 || urlType == 6) {
                    return path;
                }
            }
        }
        if (GlobalConfig.getInstance().getValue("config.function.m3u8", false)) {
            for (int i = 0; i < bean.getVideos().size(); i++) {
                if (targetVideo.getEpisode() == bean.getVideos().get(i).getEpisode()) {
                    return bean.getVideos().get(i).getPath();
                }
            }
        }
        return null;
    }

    /**
     * Divides points by the configured exchange rate, so 250 at rate 100 gives 2.5. A rate of 0 or
     * less returns 0 instead of dividing.
     */
    public static float scaleDownByRate(float pointCount) {
        if (ConfigAccountSetting.loadConfig().getExchangeRate() > 0) {
            return pointCount / ConfigAccountSetting.loadConfig().getExchangeRate();
        }
        return 0;
    }

    /**
     * The inverse of scaleDownByRate: 2.5 at rate 100 gives 250, and a rate of 0 or less returns
     * 0.
     */
    public static float scaleUpByRate(float amount) {
        if (ConfigAccountSetting.loadConfig().getExchangeRate() > 0) {
            return amount * ConfigAccountSetting.loadConfig().getExchangeRate();
        }
        return 0;
    }
}
