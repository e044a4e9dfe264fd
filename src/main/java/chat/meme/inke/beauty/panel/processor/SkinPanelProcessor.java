/*
 * Drives the skin panel: a single built-in "none" item followed by any extra items, in a
 * horizontal list. The chosen position and key are saved in FaceEffectManager as the magic index
 * and sticker name. The saved magic index picks the highlighted item when the panel opens.
 */
package chat.meme.inke.beauty.panel.processor;

import android.support.v7.widget.LinearLayoutManager;

import chat.meme.china.R;
import chat.meme.inke.beauty.model.BeautyItem;
import chat.meme.inke.beauty.panel.BeautyAdapter;
import chat.meme.inke.beauty.panel.ItemView;

import java.util.ArrayList;
import java.util.List;

public class SkinPanelProcessor extends BasePanelProcessor {
    @Override
    protected void setupRecycler() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(beautyAdapter);
        beautyAdapter.setPendingPosition(faceEffectManager.getMagicIndex());
        beautyAdapter.setItemSelectedListener(new BeautyAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String key) {
                // Storing the position lets getMagicIndex restore this highlight the next time
                // setupRecycler runs.
                faceEffectManager.setMagicIndex(position);
                faceEffectManager.setStickerName(key);
            }

            @Override
            public void onItemBgChange(ItemView itemView, boolean isSelected, int index) {
                if (itemView == null) {
                    return;
                }
                // Item 0 is the built-in "none" entry. Instead of the shared styles, it swaps
                // between its normal and selected icons.
                if (index == 0) {
                    if (isSelected) {
                        itemView.setIconRes(R.drawable.live_beauty_btn_notuse_s);
                    } else {
                        itemView.setIconRes(R.drawable.live_beauty_btn_notuse_n);
                    }
                } else {
                    if (isSelected) {
                        itemView.setSelectedStyle();
                    } else {
                        itemView.setUnselectedStyle();
                    }
                }
            }
        });
    }

    @Override
    protected List<BeautyItem> getDefaultData() {
        final List<BeautyItem> list = new ArrayList<>();
        // Named by R.string.beauty_no with key "none". It always sits at position 0 because extra
        // items are appended after the defaults.
        list.add(new BeautyItem(R.string.beauty_no,
                R.drawable.live_beauty_btn_notuse_n,
                "none"));
        return list;
    }

    @Override
    protected void onNoExtraData() {

    }
}
