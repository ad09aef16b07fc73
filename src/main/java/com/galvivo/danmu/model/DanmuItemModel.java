/*
 * One danmu item with its motion, text and display fields. adjustPosition hides or shifts it
 * relative to the item before it.
 */
package com.galvivo.danmu.model;

import android.text.TextPaint;

public class DanmuItemModel {
  private static TextPaint sharedPaint;

  public float offset = 0;
  public boolean visible = true;
  public float speed;
  public float position;
  public String text;
  public int color;
  public int type;
  public long time;
  public boolean local = false;
  public int textSize;

  public int getId() {
    return hashCode();
  }

  /**
   * The static paint is shared by every item, and its text size is reset on each call.
   */
  private float measureWidth() {
    if (sharedPaint == null) {
      sharedPaint = new TextPaint();
    }
    sharedPaint.setTextSize(textSize);
    return sharedPaint.measureText(text);
  }

  public void adjustPosition(DanmuItemModel pre, int screenWidth) {
    if (local) return;

    if (pre.visible == false) return;//上一个都隐藏了，先不管

    if (pre.offset > 0) {//如果之前移动了
      this.visible = false;
      return;
    }
    /*
     * 按照最后一个判断
     */
    float timeNeed = screenWidth - pre.position + pre.measureWidth();
    float timeCurrent = screenWidth - this.position;
    // Example: a screen width of 1000, a previous position of 200 and a previous width of 150 give
    // 950. A position of 100 gives 900, so the offset is 50 plus the text size.
    if (timeCurrent < timeNeed) {//需要等待,移动位置
      //i 落在i-1 后面
      offset = timeNeed - timeCurrent + textSize;
    }
  }

}
