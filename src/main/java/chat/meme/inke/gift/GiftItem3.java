/*
 * Holds one gift's catalogue data and the local file paths for its pictures, and uses them to pick
 * how the gift icon is shown in a view. The JSON constructor, called through parse, fills the
 * fields from the server record: type flags, localized descriptions keyed by locale, combo effect
 * and the gift directory from GiftHandler. Each local file is named from getMyID plus a fixed
 * suffix, and the is...Ready checks test whether that file exists on disk. The copy constructor
 * turns a catalogue item into a bag item with a count and an end time, and equals and
 * getBagGiftEndDay compare bag items by the days they have left.
 */
package chat.meme.inke.gift;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.utils.ApngUtil;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * gift item
 */
public class GiftItem3 implements Serializable, Cloneable {
    /**
     * The "type" value from JSON is compared against these strings, so lucky_gift and isNormalGift
     * only become true on an exact match.
     */
    private static final String TYPE_LUCK_GIFT = "lucky gift";
    private static final String TYPE_NORMAL_GIFT = "normal";

    // style
    public static final String SCALE_BY_FIT = "fit";
    public static final String SCALE_BY_HEIGHT = "height";
    public static final String SCALE_BY_WIDTH = "width";
    public static final String SCALE_BY_ORIGINAL = "original";
    public static final String SCALE_UNKNOWN = "unknown";
    // dock
    public static final String DOCK_RIGHT = "right";
    public static final String DOCK_LEFT = "left";
    public static final String DOCK_TOP = "top";
    public static final String DOCK_BOTTOM = "bottom";
    public static final String DOCK_CENTER = "center";
    // language
    public static final String DEF_LANG = "en";
    // gift file
    public static final String AUDIO_NAME = "audio";
    /**
     * Suffixes joined to getMyID() with "_" to name the gift's files inside GiftHandler's gift
     * directory.
     */
    public static final String FACE_NAME = "face.bundle";
    public static final String MSG_FRAG_NAME = "frag_pic.png";
    public static final String MSG_PIC_NAME = "msg_pic.png";
    public static final String SHOW_PIC_NAME = "show_pic.png";
    public static final String SCREEN_PIC_NAME = "screen_pic.png";
    public static final String PREVIEW_PIC_NAME = "preview_pic.png";
    public static final String MSG_FRAG2_NAME = "frag_pic2.png";
    public static final String COMBO_CUSTOM_PIC_NAME = "custom_combo_pic.png";


    /**
     * Only HEART and DOWN are ever produced by ComboEffect.parse.
     */
    public static final int COMBO_EFFECT_NOT = 0;
    public static final int COMBO_EFFECT_HEART = 1;
    public static final int COMBO_EFFECT_DOWN = 2;
    public static final int COMBO_EFFECT_CUSTOM = 3;

    public static final String MYTAG = "gift->";

    // basic..
    public long id;
    /**
     * Starts at -1 in every constructor except the JSON and copy ones, and it takes part in
     * getMyID, equals and hashCode.
     */
    public long version;
    public long values;
    public long experience;  // the experience of the gift
    public GiftItem3.ComboEffect comboEffects;
    // combo
    public boolean combo; //true means the gift can be sent repeatedly(continuously)
    public long comboId;
    public boolean isNormalGift;
    public boolean isFaceGift;
    public int level;
    public boolean isNoble; //true means the gift is noble gift
    public boolean lucky_gift;// true means gift is lucky gift,false means it is not.
    public int comboSurpriseEffect;
    public String comboSurpriseUrl;
    // batch..
    public boolean batch;
    public int highlightFrame;
    public int count;
    /**
     * Set to -1 by every constructor.
     */
    public int position;
    public int batchNumber;
    public boolean isGiftFlag;
    // audio..
    public boolean withAudio;
    public String audioUrl;
    public String currency;
    // dock..
    public String horizontalDock;
    public String verticalDock;
    public String scaleBy;
    public boolean onscreen; //is the gift animation display on screen?
    public String showUrl;
    public String msgUrl;
    public String screenUrl;
    public String showPreviewUrl;
    public boolean showGlobalTips;

    public GiftSenderInfo giftSenderInfo;
    public long bagGiftEndTime;
    /**
     * Private selection flag; showGiftIcon plays the preview animation only while it is true.
     */
    private boolean checked;
    // 包裹礼物
    public boolean isBagGift;
    // 是否是播放动画的大礼物
    public boolean isBigGift;
    public boolean isAutoSend;
    public boolean isBannerGift;
    public String bannerUrl;

    public boolean isFreeGift;
    public boolean isFromCustomComboRTM; //sign if the gift is custom combo gift from REAL_TIME_MESSAGE
    /**
     * Each instance owns its FreeGiftItem, so constructors write into its fields rather than
     * replacing it.
     */
    public FreeGiftItem freeItem = new FreeGiftItem();
    // badge color
    public String badgeColor;
    // fragment..
    public String fragmentImg;
    public String fragmentSmallImg;
    public String faceUrl;
    /**
     * Only the JSON constructor sets this, and the copy constructor passes it on; getApngPath
     * returns null while it is null.
     */
    private File giftDir;
    // desc..
    private Map<String, GiftDescription> despMap;
    // the lucky gift mark
    public static final GiftItem3 luckGift = new GiftItem3() {
        // The shared lucky-gift marker comes from the default constructor, so its giftDir is null;
        // this override hands back a fixed asset path instead of the null the base method would
        // give.
        @Override
        public String getApngPath() {
            return "assets://apng/luck_gift_anim.png";
        }
    };

    /**
     * Plain defaults with no descriptions, so getDescription returns null and the description
     * titles come back empty.
     */
    public GiftItem3() {
        isNoble = false;
        position = -1;
        checked = false;
        id = -1;
        values = 0;
        currency = "";
        experience = 0;
        version = -1;
        combo = false;
        withAudio = false;
        horizontalDock = "";
        verticalDock = "";
        scaleBy = "";
        onscreen = true;
        batch = false;
        highlightFrame = -1;

        audioUrl = "";
        screenUrl = "";
        showUrl = "";
        msgUrl = "";

        lucky_gift = true;//check the gift is lucky gift(true) or normal gift(false)

        isFreeGift = false;
        isNormalGift = false;
        isFaceGift = false;
        showGlobalTips = false;
        level = 0;

        showPreviewUrl = "";
        faceUrl = "";

        comboEffects = null;

        despMap = null;
        giftDir = null;

        fragmentImg = null;
        fragmentSmallImg = null;
        badgeColor = null;

        isFromCustomComboRTM = false;
        freeItem.limitTime = "";
        freeItem.freeGiftCount = 0;
        freeItem.dayNum = 0;
        count = 0;
        isGiftFlag = false;
        isBagGift = false;
        isBigGift = false;
        isAutoSend = false;
    }

    /**
     * Sets the same defaults as the no-argument constructor but takes the given id;
     * createMisteriousGift is its only caller here.
     */
    protected GiftItem3(long uid) {
        isFromCustomComboRTM = false;
        isNoble = false;
        position = -1;
        checked = false;
        id = uid;
        values = 0;
        currency = "";
        experience = 0;
        version = -1;
        combo = false;
        withAudio = false;
        horizontalDock = "";
        verticalDock = "";
        scaleBy = "";
        onscreen = true;
        batch = false;
        highlightFrame = -1;

        audioUrl = "";
        screenUrl = "";
        showUrl = "";
        msgUrl = "";

        lucky_gift = true;
        isNormalGift = false;
        isFreeGift = false;
        showGlobalTips = false;
        isFaceGift = false;
        level = 0;

        showPreviewUrl = "";
        faceUrl = "";

        comboEffects = null;

        despMap = null;
        giftDir = null;

        fragmentImg = null;
        fragmentSmallImg = null;
        badgeColor = null;

        freeItem.limitTime = "";
        freeItem.freeGiftCount = 0;
        freeItem.dayNum = 0;
        count = 0;
        isGiftFlag = false;
        isBagGift = false;
        isBigGift = false;
        isAutoSend = false;
    }

    /**
     * Builds a bag entry from a catalogue item with its own count, flag and end time in epoch
     * seconds. The descriptions map and combo effect are shared by reference, while the free-gift
     * fields are copied one by one. Noble and banner data, the combo surprise fields and the
     * sender info are not carried over.
     */
    public GiftItem3(GiftItem3 item, int count, boolean isGiftFlag, long endTime) {
        isFromCustomComboRTM = false;
        isNoble = false;
        position = -1;
        checked = false;
        id = item.id;
        values = item.values;
        currency = item.currency;
        experience = item.experience;
        version = item.version;
        combo = item.combo;
        withAudio = item.withAudio;

        horizontalDock = item.horizontalDock;
        verticalDock = item.verticalDock;
        scaleBy = item.scaleBy;
        onscreen = item.onscreen;
        batch = item.batch;
        highlightFrame = item.highlightFrame;

        msgUrl = item.msgUrl;
        showUrl = item.showUrl;
        screenUrl = item.screenUrl;
        audioUrl = item.audioUrl;

        lucky_gift = item.lucky_gift;
        isNormalGift = item.isNormalGift;
        isFaceGift = item.isFaceGift;
        isFreeGift = item.isFreeGift;
        showGlobalTips = item.showGlobalTips;
        level = item.level;

        showPreviewUrl = item.showPreviewUrl;
        faceUrl = item.faceUrl;

        comboEffects = item.comboEffects;

        despMap = item.despMap;
        giftDir = item.giftDir;
        fragmentImg = item.fragmentImg;
        fragmentSmallImg = item.fragmentSmallImg;
        badgeColor = item.badgeColor;

        freeItem.limitTime = item.freeItem.limitTime;
        freeItem.freeGiftCount = item.freeItem.freeGiftCount;
        freeItem.dayNum = item.freeItem.dayNum;
        this.count = count;
        this.isGiftFlag = isGiftFlag;
        isBagGift = true;
        isBigGift = false; // 包裹礼物为false
        isAutoSend = false;
        this.bagGiftEndTime = endTime;
    }

    public static GiftItem3 createMisteriousGift(long id) {
        return new GiftItem3(id);
    }

    /**
     * Null-safe comparison: two nulls count as the same gift, and a null against a non-null does
     * not.
     */
    public static boolean sameGift(GiftItem3 g1, GiftItem3 g2) {
        if (g1 == null) {
            return g2 == null;
        }

        return g1.equals(g2);
    }

    /**
     * Any missing required key (id, version, values, exp, msgUrl, showUrl or desc) throws, and
     * parse then fails for the whole array.
     */
    protected GiftItem3(JSONObject json) throws Exception {
        isNoble = false;
        position = -1;
        checked = false;
        // A missing currency becomes "coins", unlike the other constructors, which use "".
        currency = json.optString("currency", "coins");
        id = json.getLong("id");
        version = json.getLong("version");
        values = json.getLong("values");
        experience = json.getLong("exp");
        combo = json.optBoolean("combo", false);
        withAudio = json.optBoolean("withAudio", false);
        onscreen = json.optBoolean("onscreen", false);
        batch = json.optBoolean("batch", false);
        highlightFrame = json.optInt("highlightFrame", -1);
        horizontalDock = json.optString("horizontalDock", null);
        verticalDock = json.optString("verticalDock", null);
        scaleBy = json.optString("scaleBy", null);

        msgUrl = json.getString("msgUrl");
        showUrl = json.getString("showUrl");
        badgeColor = json.optString("badgeColor", null);
        screenUrl = json.optString("screenUrl", null);
        showGlobalTips = json.optBoolean("showGlobalTips", false);
        audioUrl = json.optString("audioUrl", null);

        // At most one of these flags can be true, because each one needs its own exact type
        // string, and a missing type leaves all of them false.
        String type = json.optString("type", null);
        lucky_gift = TYPE_LUCK_GIFT.equals(type);
        isFreeGift = TextUtils.equals(type, "free");
        isNormalGift = TextUtils.equals(type, TYPE_NORMAL_GIFT);
        isFaceGift = TextUtils.equals(type, "face");
        isBannerGift = TextUtils.equals(type, "banner");

        freeItem.limitTime = json.optString("limit_times", "");
        freeItem.freeGiftCount = json.optInt("init_number", 0);
        freeItem.dayNum = json.optInt("day_number", 0);
        // optString without a default gives "" for a missing key, so these fields are never null.
        bannerUrl = json.optString("bannerUrl");
        level = json.optInt("level", 0);

        showPreviewUrl = json.optString("showPreviewUrl");
        faceUrl = json.optString("faceUrl");

        fragmentImg = json.optString("fragmentImg");
        fragmentSmallImg = json.optString("fragmentSmallImg");


        comboSurpriseEffect = json.optInt("combo_surprise_effect");
        comboSurpriseUrl = json.optString("comboSurpriseUrl");

        isNoble = json.optBoolean("noble");
        nobleLevel = json.optInt("nobleLevel");

        // Entries are keyed by GiftDescription.getLocale(); if two share a locale, the later one
        // in the array replaces the earlier.
        despMap = new HashMap<>();
        final JSONArray desArray = json.getJSONArray("desc");
        for (int i = 0; i < desArray.length(); ++i) {
            GiftDescription desp = JsonUtils.fromJson(desArray.getJSONObject(i).toString(), //
                    GiftDescription.class);
            despMap.put(desp.getLocale(), desp);
        }

        // combo surprise effect
        if (combo) {
            // Read only for combo gifts; ComboEffect.parse can still give null when the surprise
            // fields are absent or invalid.
            comboEffects = ComboEffect.parse(json);
        } else {
            comboEffects = null;
        }


        // file..
        giftDir = new File(GiftHandler.getInstance().getGiftDir());
    }

    public int nobleLevel;

    /**
     * Bag items with the same id and version are equal only when they have the same number of
     * whole days left, and that number is worked out from the clock at call time.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof GiftItem3) {
            GiftItem3 gi = (GiftItem3) o;
            return (gi.id == id && gi.version == version && gi.getBagGiftEndDay() == getBagGiftEndDay());
        } else {
            return false;
        }
    }

    /**
     * Uses id and version only, so items that are equal under equals always get the same hash.
     */
    @Override
    public int hashCode() {
        // Worked number: id 10, version 2 gives (10 + 32 + 2) * 32 = 1408.
        return (int) (id + 32 + version) * 32;
    }

    public String getFragPicPath() {
        // Example: id 10 and version 2 give getMyID "107", so the path is
        // <giftDir>/107_frag_pic.png.
        return GiftHandler.getInstance().getGiftDir() + "/" + getMyID() + "_" + MSG_FRAG_NAME;

    }

    public String getFragSmallPicPath() {
        return GiftHandler.getInstance().getGiftDir() + "/" + getMyID() + "_" + MSG_FRAG2_NAME;

    }

    public String getMsgPicPath() {
        return GiftHandler.getInstance().getGiftDir() + "/" + getMyID() + "_" + MSG_PIC_NAME;
    }

    public Drawable getMsgDrawable() {
        return Drawable.createFromPath(getMsgPicPath());
    }

    public String getShowPicPath() {
        return GiftHandler.getInstance().getGiftDir() + "/" + getMyID() + "_" + SHOW_PIC_NAME;
    }

    /**
     * Returns null when there is no preview URL, and isPreviewReady relies on that null to report
     * false.
     */
    public String getPreviewPath() {
        if (TextUtils.isEmpty(showPreviewUrl)) {
            return null;
        }
        return GiftHandler.getInstance().getGiftDir() + "/" + getMyID() + "_" + PREVIEW_PIC_NAME;
    }

    public String getFacePath() {
        return GiftHandler.getInstance().getGiftDir() + "/" + getMyID() + "_" + FACE_NAME;
    }

    public String getCustomComboPath() {
        return GiftHandler.getInstance().getGiftDir() + "/" + getMyID() + "_" + COMBO_CUSTOM_PIC_NAME;
    }

    /**
     * Example: id 7 with 2 days left gives 207.
     */
    public long getBagGiftId() {
        return id + getBagGiftEndDay() * 100;
    }

    /**
     * 剩余时间换算成天数
     */
    public int getBagGiftEndDay() {
        // bagGiftEndTime is in seconds, and toDays drops the fraction. For example, 200000 seconds
        // left gives 2, and an end time 100000 seconds in the past gives -1.
        return (int) TimeUnit.SECONDS.toDays(bagGiftEndTime - System.currentTimeMillis() / 1000);
    }

    public void showGiftIcon(BigGiftAnimView imageView, Context context, ApngUtil.ApngAnimListener listener,
                             boolean downgrade) {
        // Items with the gift flag get no icon loaded at all.
        if (isGiftFlag) {
            return;
        }

        // Banner gifts use the local show picture when it has been downloaded, otherwise the
        // remote showUrl.
        if (isBannerGift) {
            String url = isSmallReady() ? getShowPicPath() : showUrl;
            ImageLoader.with(imageView).placeholder(R.drawable.ic_gift_n).error(R.drawable.ic_gift_n)
                    .load(url);
            return;
        }

        // The animated preview is used only for a selected item whose preview file is already on
        // disk.
        boolean showPreview = isChecked() && isPreviewReady() && !isGiftFlag;
        String url = showPreview ? getPreviewPath() : getShowPicPath();
        // The value 1 is passed straight through to ApngUtil.loadApngWithListener, together with
        // the caller's listener.
        if (showPreview) {
            ApngUtil.loadApngWithListener(url,
                    imageView, context, 1, listener);
        } else {
            // The non-preview path picks its URL again: the local show picture if it exists, else
            // showUrl.
            url = isSmallReady() ? getShowPicPath() : showUrl;
            // prefer the cached drawable, otherwise load the picture into the view
            Drawable drawable = GiftAdapterHelper.getInstance().getGiftDrawable(this);
            if (drawable == null) {
                // The downgrade case also shows the default gift icon while loading; both cases
                // fall back to it on error.
                if (downgrade) {
                    ImageLoader.with(imageView).placeholder(R.drawable.ic_gift_n).error(R.drawable.ic_gift_n)
                            .load(url);
                } else {
                    ImageLoader.with(imageView).error(R.drawable.ic_gift_n).load(url);
                }
            } else {
                imageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * False when there is no preview URL or the file has not been written yet.
     */
    public boolean isPreviewReady() {
        String previewPath = getPreviewPath();
        if (TextUtils.isEmpty(previewPath)) {
            return false;
        }
        return new File(previewPath).exists();
    }

    public boolean isSmallReady() {
        String picPath = getShowPicPath();
        return !TextUtils.isEmpty(picPath) && new File(picPath).exists();
    }

    /**
     * Gifts that are not face gifts count as ready, because they need no face bundle.
     */
    public boolean isFaceReady() {
        if (!isFaceGift) {
            return true;
        } else {
            String faceFile = getFacePath();
            if (!TextUtils.isEmpty(faceFile) && new File(faceFile).exists()) {
                return true;
            }
            return false;
        }
    }

    // checked only when onscreen==true
    public boolean isApngReady() {
        // Counts as ready when the gift has no on-screen animation (onscreen false or no
        // screenUrl); otherwise the screen picture file must exist.
        return !onscreen || TextUtils.isEmpty(screenUrl) || new File(getApngPath()).exists();
    }

    public String getApngPath() {
        // Without a gift directory there is no path to build, so null is returned.
        if (giftDir == null) {
            return null;
        }

        if (!onscreen || TextUtils.isEmpty(screenUrl)) {
            return null;
        }

        return GiftHandler.getInstance().getGiftDir() + "/" + getMyID() + "_" + SCREEN_PIC_NAME;
    }

    public File getMyDir() {
        return giftDir;
    }

    public String getMyID() {
        // Numeric sum, not a concatenation. For example, id 10 and version 2 give "107", which
        // names every local file of this gift.
        return String.valueOf(id + 95 + version);
    }

    /**
     * The fragment name is used only when asked for and not empty; otherwise the normal title is
     * returned, and "" when no description is found.
     */
    public String getDescriptionTitle(String lang, boolean useFragTitle) {
        GiftDescription desc = getDescription(lang);
        if (desc == null) {
            return "";
        }

        if (useFragTitle && !TextUtils.isEmpty(desc.fragment_name)) {
            return desc.fragment_name;
        } else {
            return desc.getTitle();
        }
    }

    public String getDescriptionTitle(String lang) {
        return getDescriptionTitle(lang, false);
    }

    /**
     * Unlike the title lookup, this returns fragment_name as it is, with no fallback to the title.
     */
    public String getDescriptionFragTitle(String lang) {
        GiftDescription desc = getDescription(lang);
        if (desc == null) {
            return "";
        }

        return desc.fragment_name;
    }

    /*
     * looks up the description by the lower-cased language key,
     * an empty key falls back to the app language, then to en;
     * an unknown key falls back to the en description
     */
    public GiftDescription getDescription(String lang) {
        // Only items built from JSON, or copied from one, have descriptions.
        if (despMap == null) {
            return null;
        }

        // An empty language is first replaced by the app's language code and then, if that is also
        // empty, by "en".
        if (TextUtils.isEmpty(lang)) {
            lang = LocaleUtils.getLanguageCode(StreamingApplication.getInstance());
        }

        if (TextUtils.isEmpty(lang)) {
            lang = DEF_LANG;
        }

        // Keys are matched in lower case, so "EN" finds the "en" entry.
        lang = lang.toLowerCase();

        // A language with no entry falls back to "en", which may itself be missing and give null.
        if (despMap.containsKey(lang)) {
            return despMap.get(lang);
        } else {
            return despMap.get(DEF_LANG);
        }
    }


    // 非默认语言的查询，找不到时不回退到英文
    public GiftDescription getDescriptionNotDefaultLanguage(String lang) {
        if (despMap == null) {
            return null;
        }

        // Matches the key exactly as given, with no lower-casing and no default language.
        if (despMap.containsKey(lang)) {
            return despMap.get(lang);
        } else {
            return null;
        }

    }

    /**
     * 获取批量赠送的消息
     */
    public String getSendBatchMessage(int sum, String lang) {
        GiftDescription desc = getDescription(lang);
        String message = "";
        // An empty string is returned when there is no description or it has no batch entries.
        if (desc == null || desc.batch == null || desc.batch.isEmpty()) {
            return message;
        }
        // Returns the message of the first batch entry whose number equals sum, and "" when none
        // matches.
        for (int i = 0; i < desc.batch.size(); i++) {
            if (desc.batch.get(i).number == sum && sum == desc.batch.get(i).number) {
                return desc.batch.get(i).message;
            }
        }

        return message;
    }

    public static List<GiftItem3> parse(JSONArray arr) throws Exception {
        // CopyOnWriteArrayList lets the returned list be iterated while other threads modify it.
        List<GiftItem3> items = new CopyOnWriteArrayList<>();

        for (int i = 0; i < arr.length(); ++i) {
            // Items are parsed in array order, and one bad element throws before the list is
            // returned.
            items.add(new GiftItem3(arr.getJSONObject(i)));
        }

        return items;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isMisteriousGift() {
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy made by Object.clone, so the copy shares the descriptions map, the
        // free-gift item and the combo effect with the original.
        GiftItem3 item = null;
        try {
            item = (GiftItem3) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Immutable description of the surprise effect shown during a combo: the count it starts from
     * and which effect it uses.
     */
    public static class ComboEffect implements Serializable {
        private static final String TYPE_FIXED = "fixed";
        public final int from;
        public final int type; // 1. HEART; 2. FALLING-DOWN

        private ComboEffect(int from, int type) {
            this.from = from;
            this.type = type;
        }

        public static ComboEffect parse(JSONObject json) {
            if (json == null) {
                return null;
            }

            try {
                // A missing effect gives -1, so the rule below returns null for it.
                int type = json.optInt("combo_surprise_effect", -1);

                if (type <= 0) {
                    return null;
                }

                // getInt throws when the start count is missing, and the catch below turns that
                // into null.
                int from = json.getInt("combo_surprise_from");

                // Example: effect 2 with from 10 gives DOWN starting at 10; any positive value
                // other than 1, including 3, maps to DOWN.
                return new ComboEffect(from, (type == 1) ? COMBO_EFFECT_HEART : COMBO_EFFECT_DOWN);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
