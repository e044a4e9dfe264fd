/*
 * Builds lists of privilege entries for the VIP screens from parallel arrays of icon, title and
 * description resources, picking entries and description texts by a region string. A single shared
 * instance, reached through getInstance, holds the arrays. getItems returns a short list, and
 * getItemsForRegion returns the full one. Both build a fresh list on each call and never change
 * the arrays.
 */
package chat.meme.inke.svip;

import chat.meme.china.R;
import chat.meme.inke.svip.bean.PrivilegeInfo;

import java.util.ArrayList;
import java.util.List;

public class VipItemConfig {
    /**
     * Region values are matched with equalsIgnoreCase, so "TW" and "tw" both count. A null region
     * matches none of them.
     */
    public static String REGION_TW = "tw";
    public static String REGION_INDIA = "india";
    public static String REGION_IN = "in";

    /**
     * Created eagerly when the class loads, so getInstance only hands back this object.
     */
    private static VipItemConfig INSTANCE = new VipItemConfig();

    /**
     * All four arrays are parallel: the same index names the same privilege in each. They must
     * keep the same length and order. The last index is the entry added only for the tw region.
     */
    private int[] iconResIds = new int[]{
            /*土豪勋章*/
            R.drawable.vip_medal_ico,
            /*土豪昵称*/
            R.drawable.vip_color_ico,
            /*土豪渐变留言*/
            R.drawable.vip_comment_ico,
            /*尊贵入场效果*/
            R.drawable.vip_enhanced_ico,
            /*直播间头像金边*/
            R.drawable.vip_golden_ico,
            /*一次性返送金币*/
            R.drawable.vip_coins_ico,
            /*每日赠送金币*/
            R.drawable.vip_reward_ico,
            /*vip meq*/
            R.drawable.vip_card_ico};


    private int[] titleResIds = new int[]{
            /*土豪勋章*/
            R.string.vip_medal,
            /*土豪昵称*/
            R.string.vip_nickname,
            /*土豪渐变留言*/
            R.string.svip_comment,
            /*尊贵入场效果*/
            R.string.svip_entryefftct,
            /*直播间头像金边*/
            R.string.svip_profile,
            /*一次性返送金币*/
            R.string.svip_coinsbackonce,
            /*每日赠送金币*/
            R.string.svip_coinsbackdaily,
            /*vip meq*/
            R.string.svipvip_meq

    };

    private int[] descResIds = new int[]{
            /*土豪勋章*/
            R.string.vip_medal_description,
            /*土豪昵称*/
            R.string.vip_nickname_description,
            /*土豪渐变留言*/
            R.string.svip_comment_description,
            /*尊贵入场效果*/
            R.string.svip_entryefftct_description,
            /*直播间头像金边*/
            R.string.svip_profile_description,
            /*一次性返送金币*/
            R.string.svip_coinsbackonce_description_default,
            /*每日赠送金币*/
            R.string.svip_coinsbackdaily_description_default,
            /*vip meq*/
            R.string.svipvip_meq_description

    };

    /**
     * Same as descResIds except at indices 5 and 6, the two coin entries, which use their "_in"
     * texts.
     */
    private int[] descInResIds = new int[]{
            /*土豪勋章*/
            R.string.vip_medal_description,
            /*土豪昵称*/
            R.string.vip_nickname_description,
            /*土豪渐变留言*/
            R.string.svip_comment_description,
            /*尊贵入场效果*/
            R.string.svip_entryefftct_description,
            /*直播间头像金边*/
            R.string.svip_profile_description,
            /*一次性返送金币*/
            R.string.svip_coinsbackonce_description_in,
            /*每日赠送金币*/
            R.string.svip_coinsbackdaily_description_in,
            /*vip meq*/
            R.string.svipvip_meq_description

    };

    public static synchronized VipItemConfig getInstance() {
        return INSTANCE;
    }

    public List<PrivilegeInfo> getItems(String region) {
        List<PrivilegeInfo> infoList = new ArrayList<>();
        int size = iconResIds.length;
        // Only indices 0 and 1 are taken, whatever the region, so other regions get two entries.
        for (int i = 0; i < 2; i++) {
            infoList.add(new PrivilegeInfo(iconResIds[i], titleResIds[i], descResIds[i]));
        }
        if (REGION_TW.equalsIgnoreCase(region)) {
            // Turns the array length of 8 into 7, the index of the last entry, which makes a third
            // item for tw.
            size--;
            infoList.add(new PrivilegeInfo(iconResIds[size], titleResIds[size], descResIds[size]));
        }
        return infoList;
    }

    /**
     * 定制返回icon列表，文案根据地区进行定制
     *
     * @param region 地区
     */
    public List<PrivilegeInfo> getItemsForRegion(String region) {
        List<PrivilegeInfo> infoList = new ArrayList<>();
        int size = iconResIds.length;
        // Covers indices 0 to size-2, which is 0 to 6 for eight entries. Only a region exactly
        // equal to "in", ignoring case, selects descInResIds, so "india" gets the default texts.
        for (int i = 0; i < size - 1; i++) {
            infoList.add(new PrivilegeInfo(iconResIds[i], titleResIds[i], REGION_IN.equalsIgnoreCase(region) ?
                                                                          descInResIds[i] :
                                                                          descResIds[i]));
        }
        // tw gets all eight entries, and every other region, null included, gets seven.
        if (REGION_TW.equalsIgnoreCase(region)) {
            infoList.add(new PrivilegeInfo(iconResIds[size - 1], titleResIds[size - 1], descResIds[size - 1]));
        }
        return infoList;
    }


}
