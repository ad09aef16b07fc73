/*
 * Dialog that lets the user rate a drama on a rating bar and submit the score to the server.
 * bindDrama must run before any click, since both the saved-score lookup and the submit use the
 * drama's id; showRating calls it before show. A previous score is stored locally under
 * recordKeyPrefix plus the id. It preloads the bar, relabels the button, and decides whether the
 * submit is sent as an update. The submit button's selected state serves as the flag that the user
 * has moved the bar.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.db.service.KeyValueCacheService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.RatingBar;

public class DialogScoreRating extends Dialog implements View.OnClickListener, RatingBar.OnRatingChangeListener {

    public ViewHolder viewHolder;
    private View contentView;
    private DramaBean drama;
    /**
     * Key prefix for the locally saved score. The value is the float as text, e.g. 3.5 is stored
     * as "3.5".
     */
    public static String recordKeyPrefix = "rating_score_record_key_";
    private CommomListener.Callback callback;

    /**
     * Labels for scores up to 1, 2, 3, 4 and 5 in turn; see labelFor.
     */
    private String[] scoreLabels = {"极差", "较差", "一般", "很棒", "完美"};


    public DialogScoreRating(@NonNull Context context) {
        this(context, R.style.base_dialog);
    }


    public DialogScoreRating(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }


    /**
     * 初始化显示内容
     */
    protected void init() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_score_rating, null);
        setContentView(contentView);
        viewHolder = new ViewHolder(contentView);
        viewHolder.ratingBar.setOnRatingChangeListener(this);
        viewHolder.closeButton.setOnClickListener(this);
        viewHolder.submitButton.setOnClickListener(this);
    }


    /**
     * Last value from the rating bar, submitted as is. It is 0 before any change, but submit is
     * blocked until onRatingChange marks the button selected.
     */
    private float score;

    @Override
    public void onRatingChange(float rating) {
        this.score = rating;
        viewHolder.submitButton.setSelected(true);
        // For example, 3.5 shows as "3.5分" followed by two spaces and the fourth label.
        viewHolder.ratingText.setText(String.format("%.1f分  %s", rating, labelFor(rating)));
    }

    /**
     * Returns the first label whose upper bound index+1 is at least score. For 3.5 the bounds 1, 2
     * and 3 fail and index 3 matches; 1.0 gives index 0. Scores above 5 return "-".
     */
    private String labelFor(float score) {
        for (int index = 0; index < scoreLabels.length; index++) {
            if (score <= index + 1) {
                return scoreLabels[index];
            }
        }
        return "-";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
        if (v.getId() == R.id.btn_submit) {
            // Only onRatingChange sets selected and bindDrama clears it, so a preloaded saved
            // score alone cannot be resubmitted.
            if (!viewHolder.submitButton.isSelected()) {
                CommonToast.showToast("请滑动评分后再提交！");
                return;
            }

            CommonToast.showToast("正在提交");
            String record = KeyValueCacheService.getValue(recordKeyPrefix + drama.getId());
            // Sends 1 as the second argument when a local record exists and 0 otherwise.
            boolean hasRecorded = !TextUtils.isEmpty(record);
            BirdApiService.getInstance().submitScore(drama.getId(), hasRecorded ? 1 : 0, score)
                    .compose(RxTransformer.DEFAULT)
                    .subscribe(new OnHttpStateListener<BaseResult<Float>>() {
                        @Override
                        public void onSuccess(BaseResult<Float> result) throws Throwable {
                            if (result.getCode() == 200) {
                                // Writes the returned value into the drama's stars before the
                                // callback receives the same DramaBean.
                                drama.setStars(result.getData().floatValue());
                                onScoreSubmitted();
                            } else {
                                CommonToast.showToast(result.getMsg());
                            }
                        }
                    });

        }
    }

    private void onScoreSubmitted() {
        CommonToast.showToast("您的评分已提交");
        // Saved only after a 200 reply, so a failed submit keeps the previous record and the
        // update flag.
        KeyValueCacheService.save(recordKeyPrefix + drama.getId(), score + "");
        if (callback != null) {
            // Event code 0 with the updated drama.
            callback.onEvent(0, drama);
        }
        dismiss();
    }

    public void setCallback(CommomListener.Callback callback) {
        this.callback = callback;
    }

    public void bindDrama(DramaBean drama) {
        this.drama = drama;
        float savedScore = loadSavedScore();
        // loadSavedScore returns -1 when there is no record.
        if (savedScore >= 0) {
            viewHolder.ratingBar.setStar(savedScore);
            viewHolder.ratingText.setText(String.format("%.1f分  %s", savedScore, labelFor(savedScore)));
            viewHolder.submitButton.setText("更新评分");
        }
        viewHolder.submitButton.setSelected(false);
    }

    private float loadSavedScore() {
        String record = KeyValueCacheService.getValue(recordKeyPrefix + drama.getId());
        // A stored value that is not a number makes parseFloat throw NumberFormatException.
        return TextUtils.isEmpty(record) ? -1 : Float.parseFloat(record);
    }

    public static void showRating(Activity context, DramaBean drama, CommomListener.Callback callback) {
        DialogScoreRating spaceFullDialog = new DialogScoreRating(context);
        spaceFullDialog.bindDrama(drama);
        spaceFullDialog.setCallback(callback);
        spaceFullDialog.show();
    }

    public static class ViewHolder {
        ImageView closeButton;
        TextView ratingText;
        RatingBar ratingBar;
        TextView submitButton;

        ViewHolder(View view) {
            closeButton = view.findViewById(R.id.iv_close);
            ratingText = view.findViewById(R.id.tv_rating);
            ratingBar = view.findViewById(R.id.rating_bar);
            submitButton = view.findViewById(R.id.btn_submit);
        }
    }
}
