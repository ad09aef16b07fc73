/*
 * Shows device storage usage as a progress bar and a line of text, filled once the layout from
 * getLayoutId is inflated. onViewInflated finds the bar and the label and then calls init, which
 * reads free and total sizes from FileUtils and sets both views. init is public, so callers can
 * run it again to refresh the display.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.views.widgets.ProgressView;

public class LayoutStorageInfo extends BaseLayout {

    private ProgressView progressView;
    private TextView infoText;

    public LayoutStorageInfo(Context context) {
        super(context);
    }

    public LayoutStorageInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutStorageInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewInflated(View view) {
        progressView = findViewById(com.galvivo.bird.R.id.view_inf);
        infoText = findViewById(com.galvivo.bird.R.id.text_inf);
        init();
    }

    public void init(){
        try {
            String useTotals;
            long free = FileUtils.getAvailableSize();
            long total = FileUtils.getTotalSize();

            // Despite its name, this holds the used size: total minus free.
            long availableBlocks = total - free;
            // Example: total 64 GB and free 2 GB give 62/64 ≈ 0.97, which is above 0.95 and takes
            // the warning branch.
            float useage = ((float) availableBlocks) / ((float) total);
            useTotals = String.format(getStringRes(com.galvivo.bird.R.string.layout_mem_inf_space),
                    FileUtils.formatSize(availableBlocks), FileUtils.formatSize(total));
            // Above 95% used, the bar switches to the warning color, the formatted "used of total"
            // text is replaced by the warning string, and the text turns white.
            if (useage > 0.95) {
                progressView.setColor(getColorCompat(com.galvivo.bird.R.color.color_ffFCAA01));
                useTotals = getStringRes(com.galvivo.bird.R.string.layout_mem_inf_space_waring);
                infoText.setTextColor(0xFFffffff);
            } else {
                infoText.setTextColor(0xFF45485B);
            }
            progressView.setPercent(useage);
            infoText.setText(useTotals);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return com.galvivo.bird.R.layout.layout_storage_info;
    }
}
