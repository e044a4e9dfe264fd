/*
 * Binds a MagicIndicator to a ViewPager through a CommonNavigator whose titles come from
 * createAdapter, a hook that subclasses override. After setupWithViewPager, every pager adapter
 * change builds a new title adapter, installs the navigator and moves a single data observer onto
 * the new pager adapter. The observer is dropped on detach and restored on attach, so dataset
 * changes refresh the titles only while the view is in a window. Title padding and per-title
 * enabling act on the most recently built title adapter.
 */
package chat.meme.inke.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

public class MeMeMagicIndicator extends MagicIndicator implements ViewPager.OnAdapterChangeListener {

    /**
     * Remembered so that a padding request made before the first adapter change is applied when
     * createAdapter later builds the title adapter.
     */
    private boolean needSetTitlePadding = false;
    private int titlePadding;

    class AdapterDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            if (commonNavigator != null) {
                commonNavigator.notifyDataSetChanged();
            }
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    }

    private CommonNavigator commonNavigator;
    private BaseTitleAdapter titleAdapter;
    private final AdapterDataObserver dataObserver = new AdapterDataObserver();
    /**
     * observedAdapter is the pager adapter the observer belongs to. observerRegistered records
     * whether the observer is currently registered with it, so each register and unregister
     * happens once.
     */
    private PagerAdapter observedAdapter;
    private boolean observerRegistered;

    public MeMeMagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setScrollPivotX(0.65f);
    }

    public MeMeMagicIndicator(Context context) {
        this(context, null);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        ViewPagerHelper.bind(this, viewPager);
        viewPager.addOnAdapterChangeListener(this);
    }

    public void setCommonNavigatorAdjustMode(boolean autoAdjust) {
        if (commonNavigator != null) {
            commonNavigator.setAdjustMode(autoAdjust);
        }
    }

    public void setNeedSetTitlePadding(boolean needSetTitlePadding, int titlePadding) {
        this.needSetTitlePadding = needSetTitlePadding;
        this.titlePadding = titlePadding;
        if (titleAdapter != null) {
            titleAdapter.setPadding(titlePadding);
        }
    }

    @Override
    public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter pagerAdapter, @Nullable PagerAdapter pagerAdapter1) {
        CommonNavigatorAdapter adapter = createAdapter(viewPager, pagerAdapter1);
        commonNavigator.setAdapter(adapter);
        this.setNavigator(commonNavigator);
        // The observer moves to the new adapter on each adapter change; onChanged refreshes the navigator.
        setObserverRegistered(false);
        // Assigned between the two calls so the unregister goes to the old adapter and the
        // register to the new one. A null new adapter leaves nothing registered.
        observedAdapter = pagerAdapter1;
        setObserverRegistered(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers only when an adapter has been seen and detach took the observer off.
        if (observedAdapter != null && !observerRegistered) {
            setObserverRegistered(true);
            // Changes made while detached were not observed, so the titles catch up now.
            commonNavigator.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        setObserverRegistered(false);
        super.onDetachedFromWindow();
    }

    private void setObserverRegistered(boolean register) {
        // Returns early when there is no adapter or the requested state already holds. This keeps
        // the observer from being registered twice or unregistered while not registered.
        if (observedAdapter == null || observerRegistered == register) {
            return;
        }
        if (register) {
            observedAdapter.registerDataSetObserver(dataObserver);
        } else {
            observedAdapter.unregisterDataSetObserver(dataObserver);
        }
        observerRegistered = register;
    }

    @NonNull
    protected CommonNavigatorAdapter createAdapter(
            @NonNull ViewPager viewPager, @Nullable PagerAdapter pagerAdapter) {
        titleAdapter = new BaseTitleAdapter(viewPager, pagerAdapter);
        if (needSetTitlePadding) {
            titleAdapter.setPadding(titlePadding);
        }
        return titleAdapter;
    }

    public void setTitleEnable(boolean enable, int index, ViewPager viewPager) {
        // Does nothing until an adapter exists, when index is at or past the count, or before any
        // title view has been created. Entries in titleViews can return null from get, so the view
        // is checked.
        if (titleAdapter != null && titleAdapter.getCount() > index && !titleAdapter.titleViews.isEmpty()) {
            MeMeIndicatorTextView view = (MeMeIndicatorTextView) titleAdapter.titleViews.get(index).get();
            if (view != null) {
                view.setEnabled(enable);
                // Switches the unselected colour between two fixed values; the selected colour is
                // left as it is.
                String hex = enable ? "#a0a0a0" : "#dbdbdb";
                view.setNormalColor(Color.parseColor(hex));
            }
            if (!enable) {
                // Disabling removes every page change listener on the pager, including ones added
                // elsewhere, so the indicator stops following scrolls. Enabling binds the
                // indicator to the pager again.
                viewPager.clearOnPageChangeListeners();
            } else {
                ViewPagerHelper.bind(MeMeMagicIndicator.this, viewPager);
            }
        }
    }
}
