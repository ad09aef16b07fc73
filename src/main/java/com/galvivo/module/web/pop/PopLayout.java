package com.galvivo.module.web.pop;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.bird.R;
import com.galvivo.module.web.UrlModel;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.file.FileUtils;

import java.util.LinkedHashMap;

/**
 * Offers download or play for the media links found on the page. It shows the newest link (or
 * the one the user tapped) and how many were found; hidden until the first one.
 */
public class PopLayout extends BaseLayout implements View.OnClickListener {

    static class ViewHolder {
        TextView nameText;
        TextView countText;
        TextView downloadButton;
        TextView playButton;
        ImageView closeButton;

        ViewHolder(View view) {
            nameText = view.findViewById(R.id.tv_pop_name);
            countText = view.findViewById(R.id.tv_pop_count);
            downloadButton = view.findViewById(R.id.tv_pop_download);
            playButton = view.findViewById(R.id.tv_pop_play);
            closeButton = view.findViewById(R.id.iv_pop_close);
        }
    }

    private ViewHolder holder;
    private LinkedHashMap<String, UrlModel> models;
    private String currentUrl;

    public PopLayout(Context context) {
        super(context);
    }

    public PopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_pop_layout;
    }

    @Override
    protected void onViewInflated(View inflatedView) {
        holder = new ViewHolder(inflatedView);
        holder.downloadButton.setOnClickListener(this);
        holder.playButton.setOnClickListener(this);
        holder.closeButton.setOnClickListener(this);
        setVisibility(GONE);
    }

    /**
     * A new page: forget the links of the last one and hide.
     */
    public void init() {
        models = new LinkedHashMap<>();
        currentUrl = null;
        setVisibility(GONE);
    }

    /**
     * A link found on the page.
     */
    public void showPop(UrlModel model, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (models == null) {
            models = new LinkedHashMap<>();
        }
        models.put(url, model);
        show(url);
    }

    /**
     * A link the user tapped on the page.
     */
    public void activatePop(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (models == null) {
            models = new LinkedHashMap<>();
        }
        if (!models.containsKey(url)) {
            models.put(url, null);
        }
        show(url);
    }

    private void show(String url) {
        currentUrl = url;
        holder.nameText.setText(getFileName(url));
        holder.countText.setText("发现" + models.size() + "个资源");
        setVisibility(VISIBLE);
    }

    private String getFileName(String url) {
        UrlModel model = models == null ? null : models.get(url);
        if (model != null && !TextUtils.isEmpty(model.fileName)) {
            return model.fileName;
        }
        return FileUtils.getFileName(url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_pop_close) {
            setVisibility(GONE);
            return;
        }
        if (TextUtils.isEmpty(currentUrl)) {
            return;
        }
        // Download goes to the download list, play opens the player once the link is parsed.
        boolean download = v.getId() == R.id.tv_pop_download;
        DownloadPlayerCenter.showThunderDetector(getContext(), download, currentUrl, getFileName(currentUrl));
    }
}
