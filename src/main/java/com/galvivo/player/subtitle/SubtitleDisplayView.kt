/*
 * Subtitle text view that draws through AppCompatTextView and holds a private list of Line
 * entries.
 */
package com.galvivo.player.subtitle

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

//显示内容view
class SubtitleDisplayView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : AppCompatTextView(context, attrs, defStyleAttr) {


    /**
     * Starts empty on each new view instance.
     */
    private var lines: MutableList<Line> = ArrayList<Line>();


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }


}
