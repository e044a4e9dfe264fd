/*
 * Wraps a looping image pager from the convenientbanner library in a LinearLayout that inflates
 * include_viewpager and adds a row of indicator dots with an optional shadow behind them. Callers
 * chain setters: setPageData builds a CBPageAdapter over the item list. setIndicatorResources
 * builds one dot per item and installs a CBPageChangeListener as the pager's page-change listener.
 * The caller's own page listener is kept separately and attached either to that indicator listener
 * or straight to the pager, so the two setters may be called in either order. init also swaps the
 * ViewPager's private scroller by reflection so the scroll duration can be changed.
 */
package chat.meme.inke.profile;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import chat.meme.china.R;

import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.bigkoo.convenientbanner.adapter.CBPageAdapter;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.CBPageChangeListener;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.view.CBLoopViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面翻页View
 */
public class PicViewPager<T> extends LinearLayout {
    /**
     * 循环滚动对象，支持可以循环滚动，和不循环滚动
     **/
    private CBLoopViewPager loopViewPager;
    /**
     * 页码指示器容器
     **/
    private ViewGroup pageIndicatorContainer;
    /** 指示器阴影背景 **/
    private ImageView shadowView;
    /**
     * 页图片集合
     **/
    private ArrayList<ImageView> pageIndicatorViews = new ArrayList<ImageView>();
    /**
     * 页数指示器资源
     **/
    private int[] indicatorResIds;
    /**
     * Data last passed to setPageData; its size sets how many indicator dots are built, and while
     * it is null setIndicatorResources only stores the ids.
     */
    private List<T> items;
    /**
     * 页面集合适配器
     **/
    private CBPageAdapter holderAdapter;

    /**
     * Page listener supplied by the caller, kept so it can be re-attached each time the indicator
     * listener is rebuilt.
     */
    private ViewPager.OnPageChangeListener userPageChangeListener;
    /**
     * Created by setIndicatorResources; once present it is the pager's page-change listener, and
     * the caller's listener is handed to it instead of to the pager.
     */
    private CBPageChangeListener indicatorPageListener;
    /**
     * 是否可以循环滚动
     **/
    private boolean canLoop = true;
    /**
     * Replacement scroller placed into the pager by initScroller; the scroll-duration getter and
     * setter read and write it.
     */
    private ViewPagerScroller scroller;

    public PicViewPager(Context context) {
        super(context);
        init(context);
    }

    public PicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PicViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PicViewPager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    /**
     * Every constructor ends here. It inflates include_viewpager into this layout with
     * attachToRoot true and finds the pager, dot container and shadow by id. Only then does it
     * replace the scroller, because that step needs loopViewPager already found.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.include_viewpager, this, true);

        loopViewPager = (CBLoopViewPager) view.findViewById(R.id.cbLoopViewPager);
        pageIndicatorContainer = (ViewGroup) view.findViewById(R.id.loPageTurningPoint);
        shadowView = (ImageView) view.findViewById(R.id.loPageShadowIv);

        initScroller();
    }


    /**
     * Makes the shadow visible as well as setting its background; setIndicatorVisible later hides
     * or shows it together with the dots.
     */
    public PicViewPager setShadowBackground(Drawable b) {
        shadowView.setVisibility(View.VISIBLE);
        shadowView.setBackground(b);
        return this;
    }

    /**
     * Gives the pager a new adapter using the current canLoop value, so setCanLoop must come first
     * if it is to shape this adapter. If indicator ids were stored earlier while items was still
     * null, the dots are built now from them.
     */
    public PicViewPager setPageData(CBViewHolderCreator holderCreator, List<T> data) {
        this.items = data;
        holderAdapter = new CBPageAdapter<>(holderCreator, this.items);
        loopViewPager.setAdapter(holderAdapter, canLoop);

        if (indicatorResIds != null) {
            setIndicatorResources(indicatorResIds);
        }

        return this;
    }

    /**
     * Goes through the pager's adapter, so setPageData must have run first. The dots are rebuilt
     * afterwards so their count follows the new list size.
     */
    public void notifyDataSetChanged() {
        loopViewPager.getAdapter().notifyDataSetChanged();
        if (indicatorResIds != null) {
            setIndicatorResources(indicatorResIds);
        }
    }

    /**
     * 是否显示页数指示器
     */
    public PicViewPager setIndicatorVisible(boolean visible) {
        pageIndicatorContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        shadowView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 设置页数指示器资源
     */
    public PicViewPager setIndicatorResources(int[] resIds) {

        // Old dots are removed on each call, so repeated calls never stack up extra dots.
        pageIndicatorContainer.removeAllViews();
        pageIndicatorViews.clear();

        this.indicatorResIds = resIds;

        // The ids are saved before this check so that setPageData can build the dots later.
        if (items == null) {
            return this;
        }

        // Builds one dot per item. resIds needs at least two entries: index 1 for the first dot
        // and index 0 for the rest. For example, 3 items give dots [resIds[1], resIds[0],
        // resIds[0]] before onPageSelected below moves the highlight to the current page.
        for (int count = 0; count < items.size(); count++) {
            ImageView pointView = new ImageView(getContext());

            pointView.setPadding(5, 0, 5, 0);
            if (pageIndicatorViews.isEmpty()) {
                pointView.setImageResource(indicatorResIds[1]);
            } else {
                pointView.setImageResource(indicatorResIds[0]);
            }
            pageIndicatorViews.add(pointView);

            pageIndicatorContainer.addView(pointView);
        }
        indicatorPageListener = new CBPageChangeListener(pageIndicatorViews, resIds);

        // This replaces whatever listener the pager had, including a caller listener set directly
        // on it, which is why that listener is re-attached to the indicator listener just below.
        loopViewPager.setOnPageChangeListener(indicatorPageListener);
        // Highlights the dot of the pager's current real item rather than leaving the first dot
        // highlighted.
        indicatorPageListener.onPageSelected(loopViewPager.getRealItem());

        if (userPageChangeListener != null) {
            indicatorPageListener.setOnPageChangeListener(userPageChangeListener);
        }
        return this;
    }

    public PicViewPager setIndicatorAlign(PageIndicatorAlign align) {

        // The cast holds only while the dot container's parent in include_viewpager is a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pageIndicatorContainer.getLayoutParams();
        // 0 clears the rule, so exactly one of the three rules stays set.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? RelativeLayout.TRUE : 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? RelativeLayout.TRUE : 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? RelativeLayout.TRUE : 0);
        pageIndicatorContainer.setLayoutParams(params);

        return this;
    }

    /**
     * 设置PageTransformer
     *
     * @param transformer
     */
    public PicViewPager setPageTransformer(ViewPager.PageTransformer transformer) {
        // The true argument makes ViewPager draw the pages in reverse order while the transformer
        // runs.
        loopViewPager.setPageTransformer(true, transformer);

        return this;
    }

    /**
     * Overwrites ViewPager's private mScroller field with a ViewPagerScroller so the duration can
     * be set. Lookup or access errors are printed and swallowed.
     */
    private void initScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new ViewPagerScroller(loopViewPager.getContext());
            mScroller.set(loopViewPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 手动翻页是否生效
     */
    public boolean isManualPageable() {
        return loopViewPager.isCanScroll();
    }

    /**
     * 手动翻页是否生效
     */
    public void setManualPageable(boolean manualPageable) {
        loopViewPager.setCanScroll(manualPageable);
    }

    /**
     * 获取当前的页数下标
     */
    public int getCurrentItem() {
        // Returns -1 only when the pager was not found; otherwise it returns the pager's
        // getRealItem index.
        if (loopViewPager != null) {
            return loopViewPager.getRealItem();
        }
        return -1;

    }

    public void setCurrentItem(int item) {
        if (loopViewPager != null) {
            loopViewPager.setCurrentItem(item);
        }
    }

    public ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return userPageChangeListener;
    }

    /**
     * 监听器
     **/
    public PicViewPager setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        // Stored first so that a later setIndicatorResources can re-attach it.
        this.userPageChangeListener = onPageChangeListener;
        if (indicatorPageListener != null) {
            indicatorPageListener.setOnPageChangeListener(userPageChangeListener);
        } else {
            loopViewPager.setOnPageChangeListener(userPageChangeListener);
        }
        return this;
    }

    /**
     * 是否可循环滚动
     */
    public boolean isLoop() {
        return loopViewPager.isCanLoop();
    }

    public PicViewPager setOnItemClickListener(OnItemClickListener onItemClickListener) {
        if (onItemClickListener == null) {
            loopViewPager.setOnItemClickListener(null);
        } else {
            loopViewPager.setOnItemClickListener(onItemClickListener);
        }
        return this;
    }

    /**
     * 设置viewPager的滚动速度
     */
    public void setScrollDuration(int duration) {
        scroller.setScrollDuration(duration);
    }

    /**
     * 获取viewPager的滚动速度
     */
    public int getScrollDuration() {
        return scroller.getScrollDuration();
    }

    /**
     * 返回 页面翻页View
     */
    public CBLoopViewPager getViewPager() {
        return loopViewPager;
    }

    /**
     * Saved in the field as well as set on the pager, so the next setPageData passes the same
     * value to setAdapter.
     */
    public PicViewPager setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        loopViewPager.setCanLoop(canLoop);
        return this;
    }

    /**
     * 页码是否在容器中对齐枚举
     */
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT,
        ALIGN_PARENT_RIGHT,
        CENTER_HORIZONTAL
    }
}
