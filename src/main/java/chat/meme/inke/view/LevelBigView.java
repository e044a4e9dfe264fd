/*
 * Draws a large level badge around a portrait: the level text, two background rings and two bottom
 * decorations whose drawables depend on the level. setUserLevel and setAnchorLevel each format the
 * level through a string resource, pick a LevelIconDecorateRes for that level, pass it to
 * applyLevelIcons to set the four images, and load the portrait. The two decoration classes choose
 * the same rings but map levels onto different tier tables, and level 0 gets a separate default
 * set in both.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;

/**
 * 用户level或者主播level的大图标View
 */
public class LevelBigView extends ConstraintLayout {
    @BindView(R.id.user_portrait) MeMeDraweeView userPortraitView;
    @BindView(R.id.level_value) TextView levelValueView;
    @BindView(R.id.bg_ring_first) ImageView bgFirstRingView;
    @BindView(R.id.bg_ring_second) ImageView bgSecondRingView;
    @BindView(R.id.bottom_icon) ImageView bottomDecorateFirstView;
    /**
     * The two bottom images hold the corner and middle drawables chosen by
     * getBottomDecorateFirstRes and getBottomDecorateSecondRes.
     */
    @BindView(R.id.bottom_center_icon) ImageView bottomDecorateSecondView;

    public LevelBigView(Context context) {
        this(context, null);
    }

    public LevelBigView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelBigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view with attachToRoot true, so the children are bound from this
        // view's own hierarchy.
        View view = LayoutInflater.from(context).inflate(R.layout.view_level_big, this, true);
        ButterKnife.bind(this, view);
    }

    public void setUserLevel(UserInfo userInfo) {
        // A null user leaves the current text, icons and portrait unchanged.
        if (userInfo == null) {
            return;
        }
        // The level_value string resource controls how the number is worded; the level is narrowed
        // to int before decorations are chosen.
        levelValueView.setText(getResources().getString(R.string.level_value, userInfo.getLevel()));
        applyLevelIcons(UserLevelIconDecorateRes.create((int) userInfo.getLevel()));
        ImageLoader.with(userPortraitView)
                .prepare()
                .load(userInfo.getPortraitUrl());
    }

    public void setAnchorLevel(UserInfo anchorUserInfo) {
        if (anchorUserInfo == null) {
            return;
        }
        // The anchor badge takes its number and its decorations from performLevel, not from
        // getLevel.
        levelValueView.setText(getResources().getString(R.string.level_value, anchorUserInfo.performLevel));
        applyLevelIcons(UserLevelIconDecorateRes.AnchorLevelIconDecorateRes.create(anchorUserInfo.performLevel));
        ImageLoader.with(userPortraitView).prepare().load(anchorUserInfo.getPortraitUrl());
    }

    /**
     * A null resource set leaves the images as they were; otherwise all four images are replaced
     * together.
     */
    private void applyLevelIcons(LevelIconDecorateRes levelIconDecorateRes) {
        if (levelIconDecorateRes == null) {
            return;
        }
        bgFirstRingView.setImageResource(levelIconDecorateRes.getRingFirstRes());
        bgSecondRingView.setImageResource(levelIconDecorateRes.getRingSecondRes());
        bottomDecorateFirstView.setImageResource(levelIconDecorateRes.getBottomDecorateFirstRes());
        bottomDecorateSecondView.setImageResource(levelIconDecorateRes.getBottomDecorateSecondRes());
    }

    /**
     * Supplies four drawable resource ids for one level; applyLevelIcons reads each one once per
     * update.
     */
    public interface LevelIconDecorateRes {
        /**
         * 主播层级背景资源
         */
        int getRingFirstRes();

        /**
         * 主播层级渐变圆环背景
         */
        int getRingSecondRes();

        /**
         * 主播层级头部修饰资源
         */
        int getBottomDecorateFirstRes();

        /**
         * 底部中心的装饰物
         */
        int getBottomDecorateSecondRes();
    }

    /**
     * User-level decorations for a level fixed at construction.
     */
    static class UserLevelIconDecorateRes implements LevelIconDecorateRes {
        private int level;
        public UserLevelIconDecorateRes(int level) {
            this.level = level;
        }

        /**
         * Returns the interface type, so callers depend only on LevelIconDecorateRes.
         */
        public static LevelIconDecorateRes create(int level) {
            return new UserLevelIconDecorateRes(level);
        }

        @Override
        public int getRingFirstRes() {
            // Only level 0 gets the none-level ring; any other value, negatives included, gets the
            // normal ring.
            if (level == 0) {
                return R.drawable.bg_level_ring_first_none_level;
            }
            return R.drawable.bg_level_ring_first;
        }

        @Override
        public int getRingSecondRes() {
            if (level == 0) {
                return R.drawable.bg_level_ring_second_none_level;
            }
            return R.drawable.bg_level_ring_second;
        }

        @Override
        public int getBottomDecorateFirstRes() {
            // Level 0 uses the default corner.
            if (level == 0) {
                return R.drawable.personal_anchor_default_label_corner;
            }
            // Tiers by upper bound: 1 to 20 share lv_1, 21 to 30 lv_2, 31 to 45 lv_3, 46 to 60
            // lv_4, 61 to 75 lv_5, 76 to 90 lv_6, 91 to 110 lv_7, 111 to 130 lv_8, and 131 or more
            // lv_9. For example, level 50 gives lv_4. Negative levels fall into the first branch.
            if (level < 11) {
                return R.drawable.personal_personal_head_corner_lv_1;
            } else if (level < 21) {
                return R.drawable.personal_personal_head_corner_lv_1;
            } else if (level < 31) {
                return R.drawable.personal_personal_head_corner_lv_2;
            } else if (level < 46) {
                return R.drawable.personal_personal_head_corner_lv_3;
            } else if (level < 61) {
                return R.drawable.personal_personal_head_corner_lv_4;
            } else if (level < 76) {
                return R.drawable.personal_personal_head_corner_lv_5;
            } else if (level < 91) {
                return R.drawable.personal_personal_head_corner_lv_6;
            } else if (level < 111) {
                return R.drawable.personal_personal_head_corner_lv_7;
            } else if (level < 131) {
                return R.drawable.personal_personal_head_corner_lv_8;
            } else {
                return R.drawable.personal_personal_head_corner_lv_9;
            }
        }

        @Override
        public int getBottomDecorateSecondRes() {
            // Level 0 uses the default middle background.
            if (level == 0) {
                return R.drawable.personal_anchor_default_label_middle_bg;
            }
            // Uses the same bounds as the corner table, so corner and middle always show the same
            // tier number; level 50 again gives lv_4.
            if (level < 11) {
                return R.drawable.personal_personal_head_middle_lv_1;
            } else if (level < 21) {
                return R.drawable.personal_personal_head_middle_lv_1;
            } else if (level < 31) {
                return R.drawable.personal_personal_head_middle_lv_2;
            } else if (level < 46) {
                return R.drawable.personal_personal_head_middle_lv_3;
            } else if (level < 61) {
                return R.drawable.personal_personal_head_middle_lv_4;
            } else if (level < 76) {
                return R.drawable.personal_personal_head_middle_lv_5;
            } else if (level < 91) {
                return R.drawable.personal_personal_head_middle_lv_6;
            } else if (level < 111) {
                return R.drawable.personal_personal_head_middle_lv_7;
            } else if (level < 131) {
                return R.drawable.personal_personal_head_middle_lv_8;
            } else {
                return R.drawable.personal_personal_head_middle_lv_9;
            }
        }


        /**
         * Anchor-level decorations, nested in the user class and reached through it. The rings
         * match the user class, but the corner and middle tables have ten tiers.
         */
        static class AnchorLevelIconDecorateRes implements LevelIconDecorateRes {
            private int level;
            public AnchorLevelIconDecorateRes(int level) {
                this.level = level;
            }

            public static LevelIconDecorateRes create(int level) {
                return new AnchorLevelIconDecorateRes(level);
            }

            @Override
            public int getRingFirstRes() {
                if (level == 0) {
                    return R.drawable.bg_level_ring_first_none_level;
                }
                return R.drawable.bg_level_ring_first;
            }

            @Override
            public int getRingSecondRes() {
                if (level == 0) {
                    return R.drawable.bg_level_ring_second_none_level;
                }
                return R.drawable.bg_level_ring_second;
            }

            @Override
            public int getBottomDecorateFirstRes() {
                if (level == 0) {
                    return R.drawable.personal_anchor_default_label_corner;
                }
                // Here each bound starts a new tier: 1 to 10 lv_1, 11 to 20 lv_2, 21 to 30 lv_3,
                // 31 to 45 lv_4, 46 to 60 lv_5, 61 to 75 lv_6, 76 to 90 lv_7, 91 to 110 lv_8, 111
                // to 130 lv_9, and 131 or more lv_10. So level 50 gives lv_5, one tier above the
                // user table.
                if (level < 11) {
                    return R.drawable.personal_anchor_head_corner_lv_1;
                } else if (level < 21) {
                    return R.drawable.personal_anchor_head_corner_lv_2;
                } else if (level < 31) {
                    return R.drawable.personal_anchor_head_corner_lv_3;
                } else if (level < 46) {
                    return R.drawable.personal_anchor_head_corner_lv_4;
                } else if (level < 61) {
                    return R.drawable.personal_anchor_head_corner_lv_5;
                } else if (level < 76) {
                    return R.drawable.personal_anchor_head_corner_lv_6;
                } else if (level < 91) {
                    return R.drawable.personal_anchor_head_corner_lv_7;
                } else if (level < 111) {
                    return R.drawable.personal_anchor_head_corner_lv_8;
                } else if (level < 131) {
                    return R.drawable.personal_anchor_head_corner_lv_9;
                } else {
                    return R.drawable.personal_anchor_head_corner_lv_10;
                }
            }

            @Override
            public int getBottomDecorateSecondRes() {
                if (level == 0) {
                    return R.drawable.personal_anchor_default_label_middle_bg;
                }
                // Uses the same ten tiers as the anchor corner, so corner and middle always match,
                // and level 0 keeps the shared default middle background.
                if (level < 11) {
                    return R.drawable.personal_anchor_head_middle_lv_1;
                } else if (level < 21) {
                    return R.drawable.personal_anchor_head_middle_lv_2;
                } else if (level < 31) {
                    return R.drawable.personal_anchor_head_middle_lv_3;
                } else if (level < 46) {
                    return R.drawable.personal_anchor_head_middle_lv_4;
                } else if (level < 61) {
                    return R.drawable.personal_anchor_head_middle_lv_5;
                } else if (level < 76) {
                    return R.drawable.personal_anchor_head_middle_lv_6;
                } else if (level < 91) {
                    return R.drawable.personal_anchor_head_middle_lv_7;
                } else if (level < 111) {
                    return R.drawable.personal_anchor_head_middle_lv_8;
                } else if (level < 131) {
                    return R.drawable.personal_anchor_head_middle_lv_9;
                } else {
                    return R.drawable.personal_anchor_head_middle_lv_10;
                }
            }
        }
    }
}
