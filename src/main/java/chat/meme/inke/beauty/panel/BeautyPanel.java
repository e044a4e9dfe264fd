/*
 * Drives the effects panel inside a given root view. Two tab buttons fill a shared RecyclerView
 * with item lists, a beauty button swaps in four sliders, and the container's visibility can be
 * toggled. Subclasses are only made through the static factories, each an anonymous class whose
 * onTabSelected maps a tab id to a PanelManager processor and one of the captured lists. Slider
 * moves write straight to FaceEffectManager, and its preferences are saved when the panel is
 * hidden or stopEffects is called.
 */
package chat.meme.inke.beauty.panel;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import chat.meme.china.R;
import chat.meme.inke.beauty.model.BeautyItem;
import chat.meme.videosdk.video.FaceEffectManager;

import io.apptik.widget.MultiSlider;

import java.util.List;

public abstract class BeautyPanel {
    private MultiSlider colorSlider;
    private MultiSlider skinSlider;
    private MultiSlider thinSlider;
    private MultiSlider enlargeSlider;
    private Button firstPanelButton;
    private Button beautyButton;
    private Button secondPanelButton;
    private RecyclerView mRecyclerView;
    private View beautyPanel;
    private View filtersPanel;
    private View rootView;
    private Context mContext;

    /**
     * Tab ids passed to onTabSelected; they are not view ids.
     */
    private static final int FIRST_PANEL_ID = 200;
    private static final int SECOND_PANEL_ID = 201;

    private FaceEffectManager faceEffectManager;

    /**
     * Private, so only the factories below can subclass it. performClick on the first tab runs
     * onTabSelected during construction, so the first tab's list is bound and highlighted before
     * the factory returns.
     */
    private BeautyPanel(Context context, View rootView) {
        mContext = context;
        faceEffectManager = FaceEffectManager.getInstance(context);
        initViews(rootView);
        showDefaultButtons();
        firstPanelButton.performClick();
    }

    /**
     * A filter tab plus a magic tab; the beauty slider button stays hidden.
     */
    public static BeautyPanel createFilterPanel(final Context context, final View rootView, final List<BeautyItem> filters, final List<BeautyItem> magics) {
        BeautyPanel filterPanel = new BeautyPanel(context, rootView) {
            @Override public void onTabSelected(int panelId, Context mContext, RecyclerView mRecyclerView) {
                if (panelId == FIRST_PANEL_ID) {
                    PanelManager.createProcessor(PanelManager.FILTER_TYPE)
                            .fetchAndBindData(mContext, mRecyclerView, filters);
                } else if (panelId == SECOND_PANEL_ID) {
                    PanelManager.createProcessor(PanelManager.MAGIC)
                            .fetchAndBindData(mContext, mRecyclerView, magics);
                }
            }
        };
        filterPanel.setFirstPanelTextRes(R.string.filter);
        filterPanel.setSecondPanelTextRes(R.string.magic);
        filterPanel.showDefaultButtons();
        return filterPanel;
    }

    /**
     * Single-list variant: one filter tab plus the beauty slider button. The second tab is hidden,
     * and onTabSelected ignores its id.
     */
    public static BeautyPanel createFilterPanel(Context context, final View rootView, final List<BeautyItem> filters) {
        BeautyPanel filterPanel = new BeautyPanel(context, rootView) {
            @Override public void onTabSelected(int panelId, Context mContext, RecyclerView mRecyclerView) {
                if (panelId == FIRST_PANEL_ID) {
                    PanelManager.createProcessor(PanelManager.FILTER_TYPE)
                            .fetchAndBindData(mContext, mRecyclerView, filters);
                }
            }
        };
        filterPanel.setFirstPanelTextRes(R.string.filter);
        filterPanel.showFilterButtons();
        return filterPanel;
    }

    /**
     * Sticker list on the first tab, labelled beauty_face, and magic list on the second; the
     * slider button stays hidden.
     */
    public static BeautyPanel createBeautyMagicPanel(Context context, final View rootView,
                                                            final List<BeautyItem> stickers, final List<BeautyItem> magics) {
        BeautyPanel beautyPanel = new BeautyPanel(context, rootView) {
            @Override public void onTabSelected(int panelId, Context mContext, RecyclerView mRecyclerView) {
                if (panelId == FIRST_PANEL_ID) {
                    PanelManager.createProcessor(PanelManager.STICKER_TYPE)
                            .fetchAndBindData(mContext, mRecyclerView, stickers);
                } else if (panelId == SECOND_PANEL_ID) {
                    PanelManager.createProcessor(PanelManager.MAGIC)
                            .fetchAndBindData(mContext, mRecyclerView, magics);
                }
            }
        };
        beautyPanel.setFirstPanelTextRes(R.string.beauty_face);
        beautyPanel.setSecondPanelTextRes(R.string.magic);
        beautyPanel.showDefaultButtons();
        return beautyPanel;
    }

    /**
     * Shows both tabs and hides the beauty button.
     */
    private void showDefaultButtons() {
        if (beautyButton != null) {
            beautyButton.setVisibility(View.GONE);
        }
        if (firstPanelButton != null) {
            firstPanelButton.setVisibility(View.VISIBLE);
        }
        if (secondPanelButton != null) {
            secondPanelButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the first tab and the beauty button, and hides the second tab.
     */
    private void showFilterButtons() {
        if (beautyButton != null) {
            beautyButton.setVisibility(View.VISIBLE);
        }
        if (firstPanelButton != null) {
            firstPanelButton.setVisibility(View.VISIBLE);
        }
        if (secondPanelButton != null) {
            secondPanelButton.setVisibility(View.GONE);
        }
    }

    private void showAllButtons() {
        if (beautyButton != null) {
            beautyButton.setVisibility(View.VISIBLE);
        }
        if (firstPanelButton != null) {
            firstPanelButton.setVisibility(View.VISIBLE);
        }
        if (secondPanelButton != null) {
            secondPanelButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The rootView field is set to the beauti_container child, which show and isVisible toggle.
     * The other views are looked up in the whole root that was passed in.
     */
    private void initViews(final View rootView) {
        this.rootView = rootView.findViewById(R.id.beauti_container);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.effect_recycle_view);

        firstPanelButton = (Button) rootView.findViewById(R.id.btn_first_panel);
        beautyButton = (Button) rootView.findViewById(R.id.btn_choose_beauty);
        secondPanelButton = (Button) rootView.findViewById(R.id.btn_second_panel);
        firstPanelButton.setOnClickListener(clickListener);
        beautyButton.setOnClickListener(clickListener);
        secondPanelButton.setOnClickListener(clickListener);

        filtersPanel = rootView.findViewById(R.id.filters_panel);
        beautyPanel = rootView.findViewById(R.id.beauty_panel);

        colorSlider = (MultiSlider) rootView.findViewById(R.id.color_level);
        skinSlider = (MultiSlider) rootView.findViewById(R.id.skin_level);
        thinSlider = (MultiSlider) rootView.findViewById(R.id.thin_level);
        enlargeSlider = (MultiSlider) rootView.findViewById(R.id.enlarge_level);

        // All sliders run from 0 to 100, so a slider value maps to a level of value / 100.
        colorSlider.setMin(0);
        colorSlider.setMax(100);
        skinSlider.setMin(0);
        skinSlider.setMax(100);
        thinSlider.setMin(0);
        thinSlider.setMax(100);
        enlargeSlider.setMin(0);
        enlargeSlider.setMax(100);
        // Stored levels are scaled by 100 and truncated by the int cast; for example, 0.457
        // becomes 45.
        colorSlider.getThumb(0).setValue((int) (faceEffectManager.getColorLevel() * 100));
        skinSlider.getThumb(0).setValue((int) (faceEffectManager.getSkinLevel() * 100));
        thinSlider.getThumb(0).setValue((int) (faceEffectManager.getThinLevel() * 100));
        enlargeSlider.getThumb(0).setValue((int) (faceEffectManager.getEnlargeLevel() * 100));

        // Listeners are attached only after the initial values are set, so seeding the thumbs
        // cannot call back into FaceEffectManager.
        colorSlider.setOnThumbValueChangeListener(sliderListener);
        skinSlider.setOnThumbValueChangeListener(sliderListener);
        thinSlider.setOnThumbValueChangeListener(sliderListener);
        enlargeSlider.setOnThumbValueChangeListener(sliderListener);
    }

    /**
     * One listener serves all four sliders and picks the level by comparing the slider reference.
     * For example, a value of 45 sets 0.45.
     */
    MultiSlider.OnThumbValueChangeListener sliderListener = new MultiSlider.OnThumbValueChangeListener() {
        @Override public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
            float percent = (float) value / 100.0f;
            if (multiSlider == colorSlider) {
                faceEffectManager.setColorLevel(percent);
            } else if (multiSlider == skinSlider) {
                faceEffectManager.setSkinLevel(percent);
            } else if (multiSlider == thinSlider) {
                faceEffectManager.setThinLevel(percent);
            } else if (multiSlider == enlargeSlider) {
                faceEffectManager.setEnlargeLevel(percent);
            }
        }
    };

    /**
     * INVISIBLE keeps the container's layout space. Hiding also saves the current levels through
     * savePreferences.
     */
    public void show(boolean show) {
        rootView.setVisibility(show? View.VISIBLE: View.INVISIBLE);
        if (!show) {
            faceEffectManager.savePreferences();
        }
    }

    /**
     * Called with FIRST_PANEL_ID or SECOND_PANEL_ID when a tab is clicked, including once from the
     * constructor. Implementations bind the matching list into the RecyclerView.
     */
    public abstract void onTabSelected(int panelId, Context mContext, RecyclerView mRecyclerView);

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Tab clicks rebind the list and show the filters panel. The beauty button only swaps
            // in the sliders and does not call onTabSelected.
            switch (v.getId()) {
                case R.id.btn_first_panel:
                    onTabSelected(FIRST_PANEL_ID, mContext, mRecyclerView);
                    highlightButton(firstPanelButton);
                    setBeautyPanelVisible(false);
                    break;
                case R.id.btn_choose_beauty:
                    highlightButton(beautyButton);
                    setBeautyPanelVisible(true);
                    break;
                case R.id.btn_second_panel:
                    onTabSelected(SECOND_PANEL_ID, mContext, mRecyclerView);
                    highlightButton(secondPanelButton);
                    setBeautyPanelVisible(false);
                    break;
            }
        }
    };

    /**
     * All three buttons are reset to the unselected color before the chosen one is highlighted, so
     * only that one stays highlighted.
     */
    private void highlightButton(Button button) {
        int highLightColor = Color.parseColor("#ff1e76");
        int unSelectedColor = Color.parseColor("#99ffffff");
        firstPanelButton.setTextColor(unSelectedColor);
        beautyButton.setTextColor(unSelectedColor);
        secondPanelButton.setTextColor(unSelectedColor);
        button.setTextColor(highLightColor);
    }

    private void setFirstPanelText(String text) {
        if (firstPanelButton == null) return;
        firstPanelButton.setText(text);
    }

    /**
     * Does nothing when mContext is null.
     */
    private void setFirstPanelTextRes(@StringRes int res) {
        if(mContext == null) return;
        setFirstPanelText(mContext.getString(res));
    }

    private void setSecondPanelText(String text) {
        if (secondPanelButton == null) return;
        secondPanelButton.setText(text);
    }

    private void setSecondPanelTextRes(@StringRes int res) {
        if(mContext == null) return;
        setSecondPanelText(mContext.getString(res));
    }

    public boolean isVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * The sliders panel and the filters panel are always opposite: one is VISIBLE and the other
     * INVISIBLE.
     */
    private void setBeautyPanelVisible(boolean visible) {
        if (visible) {
            beautyPanel.setVisibility(View.VISIBLE);
            filtersPanel.setVisibility(View.INVISIBLE);
        } else {
            beautyPanel.setVisibility(View.INVISIBLE);
            filtersPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the current levels without changing the panel's visibility.
     */
    public void stopEffects() {
        faceEffectManager.savePreferences();
    }
}
