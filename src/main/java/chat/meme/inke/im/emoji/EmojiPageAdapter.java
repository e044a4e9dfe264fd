/*
 * Adapts one page of the emoji grid. Each instance covers at most PAGE_SIZE repository emojis
 * starting at startIndex, followed by a delete cell as the last item. Positions map straight to
 * repository indexes through getEmojiText. The last position's view type selects the delete layout
 * and an empty holder.
 */
package chat.meme.inke.im.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.rv.BaseRecyclerAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class EmojiPageAdapter extends BaseRecyclerAdapter {

    public static final int VIEW_TYPE_EMOJI = 0x01;
    public static final int VIEW_TYPE_DELETE = 0x00;

    private int startIndex;
    private int count;

    @Override
    public List<?> getItems() {
        return null;
    }

    @Override
    public Object getItemData(int position) {
        return getEmojiText(position);
    }

    public EmojiPageAdapter(Context context, int startIndex) {
        super(context);
        this.startIndex = startIndex;
        // Cell count is the remaining emojis plus one delete cell, capped at PAGE_SIZE + 1. For
        // example, 45 emojis with startIndex 40 give min(6, 21) = 6 cells: five emojis and the
        // delete key.
        count = Math.min(EmojiRepository.getInstance().getEmojiCount() - startIndex + 1, EmojiPanelLayout.PAGE_SIZE + 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == count - 1) {
            return VIEW_TYPE_DELETE;
        } else {
            return VIEW_TYPE_EMOJI;
        }
    }

    @Override
    public BaseViewHolder newItemHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        if (viewType == VIEW_TYPE_DELETE) {
            View view = mInflater.inflate(R.layout.im_emoji_item_del, parent, false);
            holder = new EmptyViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.im_emoji_item, parent, false);
            holder = new EmojiItemHolder(view);
        }
        return holder;
    }

    class EmojiItemHolder extends BaseViewHolder {
        @BindView(R.id.emoji_text)
        EmojiconTextView emojiTextView;


        @Override
        public void bindData(Object o, int position) {
            // The cast assumes String data, which getItemData supplies through getEmojiText.
            bindEmoji((String) o, position);
        }

        public EmojiItemHolder(View view) {
            super(view);
        }

        public void bindEmoji(String emoji, int position) {
            emojiTextView.setText(emoji);
        }
    }

    class EmptyViewHolder extends BaseViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(Object o, int position) {

        }
    }

    /**
     * The delete cell gets an empty string. Other positions are offset by startIndex, so position
     * 3 on a page starting at 20 reads emoji 23.
     */
    public String getEmojiText(int position) {
        if (position == count - 1) {
            return ""; //删除键
        }
        int emojiIndex = startIndex + position;
        return EmojiRepository.getInstance().getEmojiTextAt(emojiIndex);
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
