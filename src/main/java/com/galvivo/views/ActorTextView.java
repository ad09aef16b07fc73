/*
 * Turns a comma- or space-separated list of actor names into clickable gray links, each opening a
 * search filtered by that actor. Every setText call goes through buildActorSpans, and the
 * LinkMovementMethod set in the constructor is what lets the spans receive taps.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.module.ActivityFilter;

import java.util.HashMap;

public class ActorTextView extends AppCompatTextView {

    public ActorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // All text set on the view passes through here, so what is shown is the respaced, linked
        // version unless building fails.
        super.setText(buildActorSpans(text), type);

    }

    public class ClickSpanner extends ClickableSpan {

        String actorName;

        public ClickSpanner(String actor) {
            super();
            this.actorName = actor;
        }

        @Override
        public void onClick(@NonNull View widget) {
            HashMap<String, String> filter = new HashMap<>();
            filter.put("searchActor", this.actorName);
            ActivityFilter.startWithTitleFlag(getContext(), 4, filter, true);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // No underline, and the same gray as the ForegroundColorSpan, so the links read as
            // plain text.
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#ff666666"));
        }
    }

    private CharSequence buildActorSpans(CharSequence text) {
        try {
            String sanitizedText = "";
            // Splits on an ASCII comma, a full-width comma or a single space. Consecutive
            // separators yield empty names, which get zero-length spans.
            String[] actors = text.toString().split(",|，| ");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < actors.length; i++) {
                // Rejoins the names with a two-space gap, so each span range follows from a
                // running index. Example: "A,Bc" becomes "A  Bc  ", with spans at [0,1) and [3,5).
                sb.append(actors[i]).append(SPACE);
            }
            sanitizedText = sb.toString();
            SpannableString spn = new SpannableString(sanitizedText);
            int index = 0;
            for (int i = 0; i < actors.length; i++) {
                spn.setSpan(new ForegroundColorSpan(Color.parseColor("#ff666666")), index, index + actors[i].length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ClickSpanner click = new ClickSpanner(actors[i]);
                spn.setSpan(click, index, index + actors[i].length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // Advance past the name and its gap, e.g. 1 + 2 = 3 after "A" in the example
                // above.
                index += (actors[i].length() + SPACE.length());
            }

            return spn;
        } catch (Exception e) {
            // fall back to the plain text
        }
        // Reached only when building throws; the original text is shown without links.
        return text;
    }

    private static final String SPACE = "  ";
}
