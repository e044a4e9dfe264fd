/*
 * Builds styled text by appending to one SpannableStringBuilder while a stack records where each
 * open span began. pushSpan and startSpan push the current length together with the span object.
 * popSpan and endSpan remove the newest mark and apply its span from that start to the current
 * end, so spans nest in last-in, first-out order. build closes any spans still open and returns
 * the underlying builder itself, so later appends change text that was already handed out.
 */
package chat.meme.inke.utils;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.view.CenteredImageSpan;

import java.util.ArrayDeque;
import java.util.Deque;

public class SpannableBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private final Deque<SpanMark> spanStack = new ArrayDeque<>();

    public SpannableBuilder appendText(@Nullable String text) {
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    public SpannableBuilder appendSequence(@Nullable CharSequence sequence) {
        if (sequence != null) {
            builder.append(sequence);
        }
        return this;
    }

    public SpannableBuilder appendChar(char c) {
        builder.append(c);
        return this;
    }

    public SpannableBuilder appendInt(int i) {
        builder.append(String.valueOf(i));
        return this;
    }

    public SpannableBuilder appendLong(long l) {
        builder.append(String.valueOf(l));
        return this;
    }

    /**
     * A single '.' character is appended as the text the image span covers, so the image replaces
     * that one character.
     */
    public SpannableBuilder appendImage(Drawable drawable, int verticalAlignment) {
        return pushSpan(new ImageSpan(drawable, verticalAlignment)).appendChar('.').popSpan();
    }

    public SpannableBuilder appendScaledImage(Drawable drawable, int desiredHeight, int verticalAlignment) {
        if (drawable == null) {
            return this;
        }
        // Width keeps the drawable's aspect ratio using integer math: a 100 by 50 drawable at
        // height 40 gives 40 * 100 / 50 = 80. Bounds are set because an ImageSpan sizes itself
        // from the drawable's bounds.
        int desiredWidth = desiredHeight * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, desiredWidth, desiredHeight);
        return pushSpan(new ImageSpan(drawable, verticalAlignment)).appendChar('.').popSpan();
    }

    public SpannableBuilder appendAlignedImage(Drawable drawable, int desiredHeight) {
        if (drawable == null) {
            return this;
        }
        int desiredWidth = desiredHeight * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, desiredWidth, desiredHeight);
        return pushSpan(new CenteredImageSpan(drawable, 0)).appendChar('.').popSpan();
    }

    public SpannableBuilder pushSpan(Object span) {
        // The mark stores the length before the span's text is appended, and that length becomes
        // the span's start.
        spanStack.addLast(new SpanMark(builder.length(), span));
        return this;
    }


    public SpannableBuilder appendResourceImage(int resourceId) {
        builder.append(".");
        // Unlike the other image methods, this sets the span directly and does not touch the span
        // stack.
        builder.setSpan(new ImageSpan(StreamingApplication.getInstance(), resourceId), builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableBuilder startSpan(Object span) {
        return pushSpan(span);
    }

    public SpannableBuilder endSpan() {
        return popSpan();
    }

    public SpannableBuilder append(@Nullable String text) {
        return appendText(text);
    }

    public int length() {
        return builder.length();
    }

    /**
     * Calling this with no open span makes ArrayDeque.removeLast throw NoSuchElementException.
     * INCLUSIVE_EXCLUSIVE lets text inserted at the span's start join the span, but not text added
     * at its end.
     */
    public SpannableBuilder popSpan() {
        SpanMark mark = spanStack.removeLast();
        builder.setSpan(mark.span, mark.start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence build() {
        while (!spanStack.isEmpty()) {
            popSpan();
        }
        return builder;
    }

    public int getOpenSpanCount() {
        if (spanStack == null) {
            return 0;
        }
        return spanStack.size();
    }

    /**
     * Open marks are dropped without being applied, so the builder can be reused from empty.
     */
    public void clear() {
        spanStack.clear();
        builder.clear();
    }

    private static final class SpanMark {
        final int start;
        final Object span;

        public SpanMark(int start, Object span) {
            this.start = start;
            this.span = span;
        }
    }
}
