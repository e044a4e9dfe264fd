/*
 * Base fragment for one noble panel page: a medal image, a background area holding a RecyclerView,
 * top, state and bottom text views, and shoulder and flash decorations. onViewCreated binds every
 * view, wires item taps through RecyclerViewItemListener and bottom-text clicks, then calls the
 * overridable hooks initBackground, initRecyclerView and initMedal in that order, so subclasses
 * can rely on views being bound inside them. Subclasses pick the layout with useFixedLayout and
 * turn on an animated medal highlight with isAnimationEnabled; that animation runs only while the
 * page's user-visible hint is true. The setters check for null and do nothing before the views are
 * bound.
 */
package chat.meme.inke.nobility.privilege;

import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.image.FrescoLoadCallback;
import chat.meme.inke.image.FrescoLoadCallbackWrapper;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.utils.ScreenUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class BasePanelFragment extends Fragment implements View.OnClickListener, RecyclerViewItemListener.OnItemListener {

    private SimpleDraweeView medalView;
    private LinearLayout backgroundLayout;
    private RecyclerView recyclerView;
    private TextView bottomTextView;
    private TextView topTextView;
    private View shoulderView;
    private View flashView;
    private TextView stateTextView;
    private PanelClickListener panelClickListener;
    /**
     * Animation handle delivered by the image loader once the highlight drawable loads; null until
     * then.
     */
    private Animatable animatable;

    /**
     * Created in onViewCreated and attached to the RecyclerView; subclasses receive item taps
     * through onItemClick and onItemLongClick.
     */
    protected RecyclerViewItemListener itemListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before onViewCreated, so useFixedLayout must not depend on anything set there.
        return inflater.inflate(useFixedLayout() ? R.layout.fragment_nobility_panel_fixed : R.layout.fragment_nobility_panel_scrollable, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        medalView = (SimpleDraweeView) view.findViewById(R.id.nobility_panel_medal);
        backgroundLayout = (LinearLayout) view.findViewById(R.id.nobility_panel_bg);
        recyclerView = (RecyclerView) view.findViewById(R.id.nobility_panel_container);
        bottomTextView = (TextView) view.findViewById(R.id.nobility_panel_bottom_tv);
        topTextView = (TextView) view.findViewById(R.id.nobility_panel_top_tv);
        shoulderView = view.findViewById(R.id.nobility_panel_shoulder);
        flashView = view.findViewById(R.id.nobility_panel_flash_iv);
        stateTextView = (TextView) view.findViewById(R.id.nobility_panel_state_tv);

        // Underlines through the text paint flags so the bottom text looks like a link.
        bottomTextView.getPaint().setUnderlineText(true);
        bottomTextView.setOnClickListener(this);

        itemListener = new RecyclerViewItemListener(this);
        recyclerView.addOnItemTouchListener(itemListener);

        initBackground(backgroundLayout);
        initRecyclerView(recyclerView);
        initMedal(medalView);

        try {
            if (isAnimationEnabled()) {
                // Auto-play is off so the loaded highlight does not start by itself;
                // startAnimation decides based on the visible hint.
                ImageLoader.with(medalView).setLoadCallback(new FrescoLoadCallbackWrapper(new FrescoLoadCallback<ImageInfo>() {
                    @Override
                    public void onSuccess(ImageInfo info, Animatable animatable) {
                        startAnimation(info, animatable);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }
                })).autoPlayAnimations(false).load(R.drawable.noble_hl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // onMedalTouch decides whether the root view consumes touches; the default false lets them
        // pass on.
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onMedalTouch(v);
            }
        });
    }

    protected boolean useFixedLayout() {
        return true;
    }

    protected boolean isAnimationEnabled() {
        return false;
    }

    private void startAnimation(ImageInfo info, Animatable animatable) {
        this.animatable = animatable;

        // The image may finish loading while the page is off screen; the handle is then kept and
        // setUserVisibleHint starts it later.
        if (isAnimationEnabled() && getUserVisibleHint() && this.animatable != null) {
            this.animatable.start();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before the highlight has loaded animatable is null and this only records the hint.
        if (animatable != null && isAnimationEnabled()) {
            if (isVisibleToUser) {
                if (!animatable.isRunning()) {
                    animatable.start();
                }
            } else {
                animatable.stop();
            }
        }
    }

    protected void initMedal(View medalView) {

    }

    protected boolean onMedalTouch(View v) {
        return false;
    }

    protected void initBackground(ViewGroup backgroundLayout) {

    }

    protected void initRecyclerView(RecyclerView recyclerView) {
    }

    public View getMedalView() {
        return medalView;
    }

    public View getBottomTextView() {
        return bottomTextView;
    }

    /**
     * A missing resource is printed and the current background is left as it is.
     */
    protected void setMedalBackground(@DrawableRes int resId) {
        if (medalView != null) {
            try {
                medalView.setBackground(getResources().getDrawable(resId));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    protected void setStateVisibility(int visibility) {
        if (stateTextView != null) {
            stateTextView.setVisibility(visibility);
        }
    }

    protected void setStateText(String stateText) {
        if (stateTextView != null) {
            stateTextView.setText(stateText);
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemLongClick(int position) {

    }

    protected void setFlashVisible(boolean visible) {
        if (flashView != null) {
            flashView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setShoulderVisible(boolean visible) {
        if (shoulderView != null) {
            shoulderView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    protected void setTopText(String text) {
        if (topTextView != null) {
            topTextView.setText(text);
        }
    }

    protected void setBottomText(String text) {
        if (bottomTextView != null) {
            bottomTextView.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nobility_panel_bottom_tv:
                // A listener set by the host takes precedence; onBottomClicked is the subclass
                // fallback and is skipped whenever a listener exists.
                if (panelClickListener != null) {
                    panelClickListener.onBottomClick(v);
                } else {
                    onBottomClicked();
                }
                break;

            default:
                break;
        }
    }

    protected void onBottomClicked() {

    }

    protected void setMedalSize(int dpSize) {
        if (medalView != null) {
            // The same pixel value goes to width and height, so the medal stays square.
            int size = ScreenUtils.dpToPx(getContext(), dpSize);
            ViewGroup.LayoutParams layoutParams = medalView.getLayoutParams();
            layoutParams.height = size;
            layoutParams.width = size;
            medalView.setLayoutParams(layoutParams);
        }
    }

    protected void setBackgroundHeight(final int height) {
        try {
            final ViewGroup.LayoutParams params = backgroundLayout.getLayoutParams();
            if (params != null) {
                // Waits for the next layout pass so the medal and bottom text have real heights;
                // the listener removes itself first so the height is applied once.
                backgroundLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        backgroundLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Subtracts 70% of the medal height and the whole bottom-text height:
                        // height 600, medal 200 and text 40 give 600 - 140 - 40 = 420 pixels.
                        params.height = (int) (height - (getMedalView().getHeight() * 0.7) - getBottomTextView().getHeight());
                        backgroundLayout.setLayoutParams(params);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing null routes bottom clicks back to onBottomClicked.
     */
    public void setPanelClickListener(PanelClickListener panelClickListener) {
        this.panelClickListener = panelClickListener;
    }

    public interface PanelClickListener {

        void onBottomClick(View v);
    }
}
