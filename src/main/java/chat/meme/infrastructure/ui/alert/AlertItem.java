/*
 * Mutable style record for one alert list row, built fluently with create() and the with* setters,
 * each of which returns the same instance.
 */
package chat.meme.infrastructure.ui.alert;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;

public class AlertItem {
    /**
     * The default colour is resolved from application resources for each new instance, so creating
     * an item needs the application context to exist.
     */
    public int color = StreamingApplication.getContext().getResources().getColor(R.color.new_text_main_color);

    public String content = "";
    public boolean showDivider = true;
    /**
     * Passed to TextView.setTextSize(int), so it is read as scaled pixels.
     */
    public int textSize = 14;

    public static AlertItem create() {
        return new AlertItem();
    }

    public AlertItem withContent(String content) {
        this.content = content;
        return this;
    }

    public AlertItem withColor(int color) {
        this.color = color;
        return this;
    }

    public AlertItem withDivider(boolean show) {
        this.showDivider = show;
        return this;
    }

    public AlertItem withTextSize(int size) {
        this.textSize = size;
        return this;
    }
}
