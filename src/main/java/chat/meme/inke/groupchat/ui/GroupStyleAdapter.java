/*
 * Shows a list of key/value style choices and tracks which one is selected. Keys are held as
 * strings but compared against the int selectedKey, where 0 stands for no selection. Each tap
 * updates selectedKey, selectedPosition and selectedItem, rebinds all rows so only the selected
 * one is highlighted, and reports the new key to the OnTopicClickListener. When the adapter is
 * built with allowDeselect, tapping the selected item again clears the selection.
 */
package chat.meme.inke.groupchat.ui;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.groupchat.model.KeyValue;
import chat.meme.inke.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupStyleAdapter extends RecyclerView.Adapter {

    private List<KeyValue> items;
    private GroupChatTopicView.OnTopicClickListener topicClickListener;
    /**
     * 0 means nothing is selected. setSelectedKey only stores the value, so the rows show it after
     * their next bind.
     */
    private int selectedKey = 0;
    private int selectedPosition = 0;
    private KeyValue selectedItem;
    private boolean allowDeselect;

    public GroupStyleAdapter(boolean allowDeselect){
        this.allowDeselect = allowDeselect;
    }

    /**
     * Copies the given items into the adapter's own list, reused across calls, then rebinds every
     * row. The selection fields are left unchanged.
     */
    public void setItems(List<KeyValue> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (!this.items.isEmpty()) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setSelectedKey(int key) {
        this.selectedKey = key;
    }

    public long getSelectedKey() {
        return selectedKey;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Compares each item's string key with the decimal text of key and returns the first match.
     * Returns null when nothing matches or no items were set.
     */
    public KeyValue findByKey(int key) {
        if (this.items == null) {
            return null;
        }
        for (int i = 0; i < this.items.size(); i++) {
            if (TextUtils.equals(this.items.get(i).key, String.valueOf(key))) {
                return this.items.get(i);
            }
        }
        return null;

    }

    public void setOnTopicClickListener(GroupChatTopicView.OnTopicClickListener topicClickListener) {
        this.topicClickListener = topicClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group_chat_style, parent, false);
        return new StyleHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KeyValue item = items.get(position);

        // The selected row gets the highlight background at full opacity; the other rows get the
        // plain background at 20% opacity.
        if (Long.valueOf(item.key) == selectedKey) {
            ((StyleHolder) holder).backgroundTv.setBackgroundResource(R.drawable.bg_group_chat_style_select);
            ((StyleHolder) holder).backgroundTv.setAlpha(1);
        } else {
            ((StyleHolder) holder).backgroundTv.setBackgroundResource(R.drawable.bg_group_chat_style_normal);
            ((StyleHolder) holder).backgroundTv.setAlpha(0.2f);
        }

        ((StyleHolder) holder).styleTv.setText(item.value);

        ((StyleHolder) holder).styleTv.setOnClickListener(v -> {
            try {
                // Clearing the selection needs both a repeat tap on the selected key and
                // allowDeselect. Without allowDeselect, a repeat tap simply selects the same item
                // again.
                if(TextUtils.equals(String.valueOf(selectedKey), item.key) && allowDeselect){
                    selectedKey = 0;
                    selectedItem = null;
                    selectedPosition = 0;
                } else {
                    selectedKey = Integer.valueOf(item.key);
                    selectedItem = item;
                    selectedPosition = position;
                }
            } catch (NumberFormatException e) {
                selectedKey = 0;
                selectedPosition = 0;
            }
            // Every row is rebound because both the old and the new highlighted rows change.
            notifyDataSetChanged();
            if (topicClickListener != null) {
                // The listener receives the key as it is after the change, so a deselect reports
                // 0.
                topicClickListener.onTopicClick(selectedKey);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class StyleHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_style_tv)
        TextView styleTv;
        @BindView(R.id.item_topic_background_tv)
        TextView backgroundTv;

        public StyleHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);

            // Each item is a third of the screen's short side wide, for example 360 px on a 1080
            // px short side, so three items fill that width.
            view.getLayoutParams().width = ScreenUtils.getScreenShortSide() / 3;
        }
    }
}
