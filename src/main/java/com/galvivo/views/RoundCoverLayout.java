/*
 * A rounded video cover frame that paints badges over its children after they draw. The badges are
 * a VIP tag at the top right, a "new" tag at the top left with an optional remark after it, a date
 * at the bottom left, a score at the bottom right and an optional download label there too.
 * setDramaBean turns bean fields into those texts and flags, and each setter calls invalidate. All
 * badges share one textPaint, one backgroundPaint and one tagRect, so each draw method sets the
 * size, color, typeface and alignment it needs. drawRemark relies on drawNewTag having set
 * newTagWidth earlier in the same pass.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;

import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.utils.DensityUtil;
import com.galvivo.views.widgets.RoundFrameLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能：视频封面圆角layout
 */

public class RoundCoverLayout extends RoundFrameLayout {

    /**
     * Set to 2dp in initPaints and used both as the badge corner radius and as the input to
     * textSizeFor.
     */
    private float cornerRadius;//圆角的弧度
    private Paint backgroundPaint;
    private TextPaint textPaint;

    /**
     * Default VIP text, drawn only while tagTextEnable is true.
     */
    private String tagText = "会员尊享";
    private RectF tagRect;

    /**
     * Pixels per dp from DensityUtil; all badge sizes scale from it.
     */
    private int dp = 1;
    private boolean tagTextEnable = false;
    private boolean newTagEnable = true;
    private boolean scoreEnable = true;
    private boolean timeEnable = true;
    private String timeText = "";
    /**
     * The score is drawn from scoreInteger and scoreDecimal, which stay null until setScoreText
     * runs, so this default alone draws nothing.
     */
    private String scoreText = "4.5";
    private String scoreInteger;
    private String scoreDecimal;
    /**
     * Read only by setDramaBean; setting it does not redraw and does not touch the time or
     * download badges.
     */
    private boolean disableAll = false;//禁用所有标签
    private boolean downloadEnable = false;
    private String downloadText = "";
    private String remarkText;
    private boolean remarkEnable = false;
    /**
     * Written by drawNewTag in each pass and read by drawRemark to place the remark after the new
     * tag.
     */
    private float newTagWidth = 0;

    public RoundCoverLayout(Context context) {
        super(context);
        initPaints();
    }

    public RoundCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RoundCoverLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints(){
        dp = DensityUtil.dp2px(1f);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#ffFCAA01"));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint();
        textPaint.setColor(Color.parseColor("#ffffffff"));
        textPaint.setAntiAlias(true);

        cornerRadius = dp*2;
        tagRect = new RectF();

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so every badge lands on top of the cover image.
        super.dispatchDraw(canvas);
        //右上角标签
        if(tagTextEnable){
            drawTagText(canvas);
        }
        //左上角新字
        if (newTagEnable){
            drawNewTag(canvas);
        }

        //左下角时间
        if (timeEnable){
            drawTime(canvas);
        }

        if(scoreEnable){
            drawScore(canvas);
        }

        // Runs after drawNewTag so that newTagWidth already holds this pass's value.
        if (remarkEnable){
            drawRemark(canvas);
        }

        if(downloadEnable){
            drawDownload(canvas);
        }
    }

    private void drawTagText(Canvas canvas) {
        float textSize = textSizeFor(cornerRadius);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(textSize);
        float textWidth =  textPaint.measureText(tagText);
        // Example with dp = 2: text size 18 px, width 300 and text width 72 give left = 300 - 72 -
        // 2*(18/1.9) ≈ 209 and height 18 + 2*6 = 30. The offset then moves the rect 4 px left and
        // 4 px down.
        tagRect.set(getMeasuredWidth()-textWidth-(textSize/1.9f)*2, 0, getMeasuredWidth(), textSize+(textSize/3f)*2);
        tagRect.offset(-2*dp,2*dp);
        backgroundPaint.setColor(0xfffcaa01);
        // Fills tagRect with the badge color as a rounded rectangle of cornerRadius before the
        // text goes on top.
        drawRoundBackground(canvas,tagRect,true,false,false,true);
        drawCenteredText(canvas, tagRect, tagText, textSize);
    }


    //左上角新字
    private void drawNewTag(Canvas canvas) {
        textPaint.setTypeface(Typeface.DEFAULT);
        float textSize = textSizeFor(cornerRadius);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(textSize);
        String text = "新";
        float textWidth =  textPaint.measureText(text);
        tagRect.set(0, 0, textWidth+(textSize/1.9f)*2, textSize+(textSize/3f)*2);
        tagRect.offset(2*dp,2*dp);
        // Kept so that drawRemark can start just after this tag.
        newTagWidth = tagRect.width();
        backgroundPaint.setColor(0xffea5927);
        drawRoundBackground(canvas,tagRect,false,true,true,false);
        drawCenteredText(canvas, tagRect, text, textSize);
    }

    //右下角评分
    private void drawScore(Canvas canvas){
        float textSize = textSizeFor(cornerRadius);
        textPaint.setColor(0xffea5927);
        //粗体
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        float textWidth =  textPaint.measureText(scoreText);
        // The rect covers the bottom-right corner; the text is measured with whatever size the
        // paint still holds from the badge drawn before it.
        tagRect.set(getMeasuredWidth()-textWidth-(textSize/1f)*2, getMeasuredHeight()-textSize-(textSize/3.5f)*2, getMeasuredWidth(), getMeasuredHeight());
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = tagRect.centerY() - fm.top / 2 - fm.bottom / 2;
        //绘制分数整数
        if (!TextUtils.isEmpty(scoreInteger)){
            textPaint.setTextSize(textSize*1.4f);
            canvas.drawText(scoreInteger,tagRect.centerX(),(int)baseline,textPaint);
        }
        //绘制小数点后
        if (!TextUtils.isEmpty(scoreDecimal)){
            textPaint.setTextSize(textSize);
            canvas.drawText(scoreDecimal,tagRect.centerX()+textSize,(int)baseline,textPaint);
        }
    }

    //新字后面的备注
    private void drawRemark(Canvas canvas){
        if (TextUtils.isEmpty(remarkText))
            return;


        textPaint.setTypeface(Typeface.DEFAULT);
        float textSize = textSizeFor(cornerRadius);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(textSize);
        float textWidth =  textPaint.measureText(remarkText);
        tagRect.set(0, 0, textWidth+(textSize/1.9f)*2, textSize+(textSize/3f)*2);
        // The ternary covers only the x offset. With the new tag the remark starts at newTagWidth
        // + 4dp, which leaves a 2dp gap after a tag that itself starts at 2dp; without it the
        // remark starts at 2dp.
        tagRect.offset(newTagEnable?newTagWidth+4*dp:0+2*dp,2*dp);
        backgroundPaint.setColor(0x6f000000);
        drawRoundBackground(canvas,tagRect,false,true,true,false);
        drawCenteredText(canvas, tagRect, remarkText, textSize);

    }

    //左下角时间
    private void drawTime(Canvas canvas){
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        float textSize = textSizeFor(cornerRadius)*1.1f;
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xffffffff);

        float textWidth =  textPaint.measureText(timeText);
        // Example: dp 2 gives text size 9*2*1.1 = 19.8; with height 200 the band runs from 180.2
        // down to 200 - 2*19.8/2.6 ≈ 184.8, and the text is centered on it. The time gets no
        // background.
        tagRect.set(0, getMeasuredHeight()-textSize, textWidth+(textSize/2.3f)*2, getMeasuredHeight()-(textSize/2.6f)*2);
        drawCenteredText(canvas, tagRect, timeText, textSize);

    }

    //右下角下载
    private void drawDownload(Canvas canvas){

        // A fixed 7dp size that does not depend on textSizeFor, drawn in translucent orange with
        // no background.
        textPaint.setTextSize(7*dp);
        textPaint.setColor(0xafea5927);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float downloadWidth = textPaint.measureText(downloadText);
        tagRect.set(getMeasuredWidth()-downloadWidth-6*dp, getMeasuredHeight()-textPaint.getTextSize()-5*dp, getMeasuredWidth(), getMeasuredHeight());
        //纵向centery
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int baseline = (int) (tagRect.centerY() - fm.top / 2 - fm.bottom / 2);
        //绘制下载标签
        canvas.drawText(downloadText,tagRect.centerX(),baseline,textPaint);
    }

    private float textSizeFor(float cornerRadius){
            // Example: dp 2 makes the threshold 12 px, and a radius of 4 px returns 18 px (9dp);
            // the 2dp radius set in initPaints stays below 6dp.
            if(cornerRadius<6*dp){
                return 9*dp;
            }else{
                return 12*dp;
            }

    }

    private void drawRoundBackground(Canvas canvas,RectF rectF,boolean leftTop,boolean rightTop,boolean leftBottom,boolean rightBotom) {
        canvas.drawRoundRect(rectF, cornerRadius,cornerRadius ,backgroundPaint);

    }

    private void drawCenteredText(Canvas canvas,RectF rectF,String text,float textSize) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Moves the baseline so the glyph box is centered on the rect: with ascent top -17 and
        // bottom 4, the baseline is centerY + 6.5.
        float baseline = rectF.centerY() - fm.top / 2 - fm.bottom / 2;
        canvas.drawText(text,rectF.centerX(),(int)baseline,textPaint);
    }

    public void setTagText(String tagText){
        this.tagText = tagText;
        invalidate();
    }

    public void setTagTextEnable(boolean enable){
        this.tagTextEnable = enable;
        invalidate();
    }

    public void setDramaBean(DramaBean dramaBean){
        // A null bean or disableAll clears the VIP, new, score and remark badges; the time and
        // download badges keep their previous state.
        if(dramaBean==null||disableAll){
            setTagTextEnable(false);
            setNewTagTextEnable(false);
            scoreEnable = false;
            remarkEnable = false;
            setScoreText("");
            setRemarkText("");
            return;
        }
        setTagTextEnable(dramaBean.getVip());
        setNewTagTextEnable(isToday(dramaBean.getUpdateTime()));
        scoreEnable = true;
        // Formats the star rating to one decimal, for example 4.5, which setScoreText then splits
        // into its two drawn parts.
        setScoreText(String.format("%.1f",dramaBean.getStars()));
        // updateTime is in seconds; the 1000L keeps the millisecond product in long arithmetic.
        Date date = new Date(dramaBean.getUpdateTime()*1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
        setTimeText(sdf.format(date));

        // Only type 2 shows a remark badge; every other type clears it.
        if(dramaBean.getType()==2){
            remarkEnable = true;
            setRemarkText(dramaBean.getRemark());
        }else{
            remarkEnable = false;
            setRemarkText("");
        }
    }


    /**
     * Takes effect on the next setDramaBean call only.
     */
    public void setDisableAll(boolean disable){
        this.disableAll = disable;
    }

    private void setTimeText(String time){
        this.timeText = time;
        invalidate();
    }

    public void setScoreText(String scoreText){
        this.scoreText = scoreText;
        // Example: "4.5" splits into "4" and "5", giving scoreInteger "4." and scoreDecimal "5".
        // An empty string gives one empty part, so the integer part is skipped when drawing.
        String[] splits = scoreText.split("\\.");
        if(splits!=null&&splits.length>0){
            this.scoreInteger = splits[0];
        }
        if(splits!=null&&splits.length>1){
            this.scoreInteger += ".";
            this.scoreDecimal = splits[1];
        }
        invalidate();
    }

    /**
     * Takes a timestamp in seconds and compares the year, month and day fields in the device's
     * default time zone; any moment on the current local calendar day returns true.
     */
    public static boolean isToday(long time){
        Time beforeT = new Time();
        beforeT.set(time*1000);//10位，时间戳是以秒为单位的，而Time中一般是以毫秒为单位的。
        //获取当前时间
        Time currentT = new Time();
        currentT.set(new Date().getTime());
        return beforeT.year==currentT.year&&beforeT.month==currentT.month&&beforeT.monthDay==currentT.monthDay;
    }

    /**
     * Also decides whether drawRemark places the remark after the new tag or at the left edge.
     */
    public void setNewTagTextEnable(boolean enable){
        this.newTagEnable = enable;
        invalidate();
    }

    public void setDownloadTextEnable(boolean enable){
        this.downloadEnable = enable;
        invalidate();
    }

    public void setDownloadText(String downloadText){
        this.downloadText = downloadText;
        invalidate();
    }

    public void setRemarkText(String remarkText){
        this.remarkText = remarkText;
        invalidate();
    }

}
