/*
 * Plain holder for one home tab: its display name, whether it is selected, the fragment shown for
 * it and its position, plus the RADIO and CHART type constants.
 */
package chat.meme.inke.radio.home;

import chat.meme.inke.fragment.AutoRefreshFragment;

public class HomeTab {

    public HomeTab(String name, boolean selected, AutoRefreshFragment fragment, int index) {
        this.name = name;
        this.selected = selected;
        this.fragment = fragment;
        this.index = index;
    }

    public static final String TYPE_RADIO = "RADIO";
    public static final String TYPE_CHART = "CHART";

    public String name;
    public boolean selected;
    public AutoRefreshFragment fragment;
    public int index;
}
