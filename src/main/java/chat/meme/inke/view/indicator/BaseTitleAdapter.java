/*
 * Supplies a CommonNavigator with tab titles and an underline indicator for a ViewPager. The pager
 * and its adapter are held through weak references, so every read goes through getPager or
 * getAdapter and tolerates null: the count drops to 0, titles become empty and taps do nothing.
 * Each title comes from createTitleView, which subclasses override to change the view class. It
 * then gets the shared size, colours, padding and click-to-select, and is recorded per index in
 * titleViews. Call setPadding before titles are built, since padding is read only while building
 * one.
 */
package chat.meme.inke.view.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;

import chat.meme.china.R;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class BaseTitleAdapter extends CommonNavigatorAdapter {
    private WeakReference<PagerAdapter> adapterRef;
    private WeakReference<ViewPager> pagerRef;
    /**
     * Stays 0 until setPadding is called; the minPadding floor applies only through setPadding.
     */
    private int padding;

    protected int minPadding;
    protected MeMePagerIndicator indicator;
    protected int selectedColor;
    private Context context;
    /**
     * Rebuilding a title for the same index replaces its entry, and an entry's get() returns null
     * once the view has been collected.
     */
    public HashMap<Integer, WeakReference<IPagerTitleView>> titleViews = new HashMap<>();

    public BaseTitleAdapter(ViewPager pager, PagerAdapter adapter) {
        this.pagerRef = new WeakReference<>(pager);
        this.adapterRef = new WeakReference<>(adapter);
        // The constructor reads resources from pager at once, so pager must be non-null here even
        // though later access allows it to vanish.
        selectedColor = pager.getResources().getColor(R.color.new_main_embellishment_color);
        minPadding = ScreenUtils.dpToPx(pager.getContext(), 12.0F);
    }

    protected ViewPager getPager() {
      if (pagerRef.get() == null) {
        return null;
      }
      return pagerRef.get();
    }

    protected PagerAdapter getAdapter() {
      if (adapterRef.get() == null) {
        return null;
      }
      return adapterRef.get();
    }

    @Override
    public int getCount() {
      if (getAdapter() == null) {
        return 0;
      }
      return getAdapter().getCount();
    }

    protected MeMeIndicatorTextView createTitleView(Context context) {
        return new MeMeIndicatorTextView(context);
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        // Going through createTitleView lets subclasses supply their own view while keeping all
        // the setup below.
        MeMeIndicatorTextView titleView = createTitleView(context);
        // 设置文字大小
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // 设置正常文字颜色
        titleView.setNormalColor(Color.parseColor("#a0a0a0"));
        // 设置选中状态文字颜色
        titleView.setSelectedColor(selectedColor);
        titleView.setGravity(Gravity.CENTER);
        // 设置文字padding
        titleView.setPadding(padding);
        if (LocaleUtils.isEnglish()) {
          titleView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        titleView.setText(getAdapter() == null ? "" : getAdapter().getPageTitle(index));
        titleView.setOnClickListener(v -> {
          if (getPager() == null) {
            return;
          }
          getPager().setCurrentItem(index);
        });
        // Stored as a weak reference so this map does not keep discarded title views alive.
        titleViews.put(index, new WeakReference<IPagerTitleView>(titleView));
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
      // Each call builds a new indicator and overwrites the field, so the field refers to the most
      // recent one.
      indicator = new MeMePagerIndicator(context);
      return indicator;
    }

    public void setPadding(int padding) {
      // Clamp example: with minPadding 36px (12dp at density 3), setPadding(20) stores 36 and
      // setPadding(50) stores 50.
      this.padding = padding < minPadding ? minPadding : padding;
    }
}
