/*
 * Supplies the filter panel: six built-in filters shown in a horizontal list. When the signed-in
 * user's country is "IN" it uses a different icon set. The chosen position and key are saved in
 * FaceEffectManager as the filter index and filter name, and that index is read back to preselect
 * an item.
 */
package chat.meme.inke.beauty.panel.processor;

import android.support.v7.widget.LinearLayoutManager;

import chat.meme.china.R;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.beauty.model.BeautyItem;
import chat.meme.inke.beauty.panel.BeautyAdapter;
import chat.meme.inke.beauty.panel.ItemView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.inkelog.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜面板的数据处理
 */
public class FilterPanelProcessor extends BasePanelProcessor {

    //默认滤镜名字
    private int[] filterNameResIds = {
            R.string.filter1, R.string.filter2, R.string.filter3,
            R.string.filter4, R.string.filter5, R.string.filter6
    };

    //默认滤镜icon
    private int[] filterIconResIds = {
            R.mipmap.filter1, R.mipmap.filter2, R.mipmap.filter3,
            R.mipmap.filter4, R.mipmap.filter5, R.mipmap.filter6
    };

    //印度地区icon
    private int[] inFilterIconResIds = {
            R.mipmap.in_filter_1, R.mipmap.in_filter_2, R.mipmap.in_filter_3,
            R.mipmap.in_filter_4, R.mipmap.in_filter_5, R.mipmap.in_filter_6,
    };

    //滤镜key
    private String[] filterKeys = new String[]{
            "origin", "qingxin", "forest", "pink", "abao", "tokyo"
    };

    /**
     * 获取默认数据
     *
     * @return
     */
    @Override
    protected List<BeautyItem> getDefaultData() {
        final List<BeautyItem> list = new ArrayList<>();

        final UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo != null && !StringUtils2.isEmpty(userInfo.country)) {
            //印度地区滤镜资源
            if ("IN".equals(userInfo.country)) {
                // Reassigns the field itself, so the "IN" icons stay in use for every later call
                // on this processor instance.
                filterIconResIds = inFilterIconResIds;
            }
        }

        //构造数据
        for (int i = 0; i < filterIconResIds.length; i++) {
            // The name, icon and key arrays are parallel, and item i takes entry i of each. For
            // example, i = 2 gives filter3's name and icon with the key "forest". The loop length
            // comes from the icon array, so the other two must be at least as long.
            list.add(new BeautyItem(filterNameResIds[i],
                    filterIconResIds[i],
                    filterKeys[i]));
        }
        return list;
    }

    /**
     * 无额外数据处理
     */
    @Override
    protected void onNoExtraData() {

    }

    /**
     * 配置recyclerView
     */
    @Override
    protected void setupRecycler() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(beautyAdapter);
        // Highlights the saved filter index, so a reopened panel shows the filter chosen last
        // time.
        beautyAdapter.setPendingPosition(faceEffectManager.getFilterIndex());
        beautyAdapter.setItemSelectedListener(new BeautyAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String key) {
                // Saving the position here is what getFilterIndex returns the next time
                // setupRecycler runs.
                faceEffectManager.setFilterIndex(position);
                faceEffectManager.setFilterName(key);
            }

            @Override
            public void onItemBgChange(ItemView itemView, boolean isSelected, int index) {
                if (itemView == null) {
                    return;
                }
                // Every filter item, including the first, switches between the shared selected and
                // unselected styles.
                if (isSelected) {
                    itemView.setSelectedStyle();
                } else {
                    itemView.setUnselectedStyle();
                }
            }
        });
    }
}
