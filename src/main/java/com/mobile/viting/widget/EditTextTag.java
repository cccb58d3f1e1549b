/*
 * Helper that keeps no state beyond the TextView and a 6dp padding. Each insert copies the current
 * text together with its spans, finds the insertion point among the existing TagSpans, adds the
 * word plus a trailing space, and writes the copy back. TagSpan then replaces the word's glyphs at
 * layout time: it reports a wider size for line breaking and paints both the outline and the text
 * itself.
 */
package com.mobile.viting.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Shows words as tags inside a TextView: each tag is drawn in a rounded outline in the view's
 * text colour, and tags are separated by spaces so lines can break between them. The tags live
 * in the TextView's text, so clearing the text removes them.
 */
public class EditTextTag {

    private final TextView textView;
    private final float padding;

    public EditTextTag(Context context, TextView textView) {
        this.textView = textView;
        this.padding = 6 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Puts tag before the tag now at index, or after the last tag when index is past the end.
     */
    public void insert(String tag, int index) {
        final SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
        // The spans are sorted by start offset so that index counts tags in the order they appear
        // in the text.
        TagSpan[] tags = text.getSpans(0, text.length(), TagSpan.class);
        Arrays.sort(tags, new Comparator<TagSpan>() {
            @Override
            public int compare(TagSpan a, TagSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        // Example: the text "a b " has tags at 0 and 2, and insert("c", 1) gives where = 2 and the
        // text "a c b ". A negative index, or one of 2 or more, appends the tag at the end.
        int where = index >= 0 && index < tags.length ? text.getSpanStart(tags[index]) : text.length();

        text.insert(where, tag + " ");
        // Only the word is spanned, and EXCLUSIVE_EXCLUSIVE keeps text typed at either edge
        // outside the tag.
        text.setSpan(new TagSpan(padding), where, where + tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }

    private static final class TagSpan extends ReplacementSpan {
        private final float padding;
        private final RectF rect = new RectF();

        TagSpan(float padding) {
            this.padding = padding;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            // Filling fm with the paint's own metrics leaves the line height unchanged. The width
            // adds padding on both sides: 40px of text at density 2 gives 40 + 24 = 64.
            return Math.round(paint.measureText(text, start, end) + 2 * padding);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            rect.set(x, top, x + paint.measureText(text, start, end) + 2 * padding, bottom);
            Paint.Style style = paint.getStyle();
            // The paint is shared with the rest of the text, so its style is restored before the
            // text is drawn filled.
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, paint);
            paint.setStyle(style);
            canvas.drawText(text, start, end, x + padding, y, paint);
        }
    }
}
