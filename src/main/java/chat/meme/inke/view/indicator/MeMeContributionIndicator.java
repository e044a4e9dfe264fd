/*
 * Binds a MagicIndicator to a ViewPager through a CommonNavigator whose titles come from a simple
 * title adapter. setupWithViewPager has to be called first: it links scroll events and registers
 * for adapter changes. Each adapter change builds a new title adapter and installs the navigator.
 * It also moves a data observer from the old pager adapter to the new one, so later dataset
 * changes make the navigator refresh its titles.
 */
package chat.meme.inke.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

public class MeMeContributionIndicator extends MagicIndicator implements ViewPager.OnAdapterChangeListener {

    private SimpleTitleAdapter contributionAdapter;

    public MeMeContributionIndicator(Context context) {
        this(context,null);
    }

    /**
     * Field initializers run after super returns and before this body, so commonNavigator already
     * exists here. Adjust mode spreads the titles across the width, and the pivot sets where the
     * selected title settles when the strip scrolls.
     */
    public MeMeContributionIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setScrollPivotX(0.65f);
    }


    /**
     * Registered with whichever pager adapter is current. onChanged asks the navigator to refresh,
     * so titles follow the adapter's count and contents.
     */
    DataSetObserver dataSetObserver = new DataSetObserver() {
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
    };

    /**
     * 使用CommonNavigator作为导航器
     */
    private CommonNavigator commonNavigator = new CommonNavigator(getContext());


    public void setupWithViewPager(ViewPager viewPager) {
        ViewPagerHelper.bind(this, viewPager);
        viewPager.addOnAdapterChangeListener(this);
    }

    @Override
    public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter pagerAdapter, @Nullable PagerAdapter pagerAdapter1) {
        // A new title adapter is built on every change, even when the new pager adapter is null.
        CommonNavigatorAdapter adapter = createAdapter(viewPager, pagerAdapter1);
        commonNavigator.setAdapter(adapter);
        this.setNavigator(commonNavigator);
        // The observer comes off the old adapter before going on the new one, so a replaced
        // adapter no longer triggers refreshes.
        if (pagerAdapter != null) {
            pagerAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        if (pagerAdapter1 != null) {
            pagerAdapter1.registerDataSetObserver(dataSetObserver);
        }
    }

    @NonNull
    protected CommonNavigatorAdapter createAdapter(
            @NonNull ViewPager viewPager, @Nullable PagerAdapter pagerAdapter) {
        contributionAdapter = new SimpleTitleAdapter(viewPager, pagerAdapter);
        return contributionAdapter;
    }

}
