/*
 * Emoji picker panel: a ViewPager whose pages are RecyclerView grids of COLUMN_COUNT columns, with
 * a circle indicator kept in step with the pager. Each page is backed by an EmojiPageAdapter for
 * one PAGE_SIZE slice of the repository. The page count is computed once in the constructor.
 * onFinishInflate needs the view_page, send_view, send_layout and emoji_page_indicator children,
 * and wires the indicator and pager. Cell clicks go through itemClickListener to the listener
 * given to setListener, and enableSend shows an optional send row.
 */
package chat.meme.inke.im.emoji;

import app.log.Logger2;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.rv.OnItemClickListener;
import chat.meme.infrastructure.wiget.indicator.ScaleCircleNavigator;
import chat.meme.inke.moments.photo.GridSpacingDecoration;
import chat.meme.inke.utils.ScreenUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class EmojiPanelLayout extends LinearLayout {
    public static final int PAGE_SIZE = 20;
    public static final int COLUMN_COUNT = 7;

    private View sendView;
    private ViewPager viewPager;
    private View sendLayout;

    private IEmoticonSelectedListener emoticonListener;
    private int pageCount;


    /**
     * Converts a page-local position to a repository index using the pager's current page;
     * position 3 on page 1 gives 3 + 1 * 20 = 23. The delete cell is recognised by its holder
     * type, so its index is not used. Clicks are dropped until setListener has supplied a
     * listener.
     */
    public OnItemClickListener itemClickListener = (v, holder, position) -> {
        int emojiIndex = position + viewPager.getCurrentItem() * PAGE_SIZE;
        if (emoticonListener != null) {
            if (holder instanceof EmojiPageAdapter.EmptyViewHolder) {
                emoticonListener.onEmojiconBackspaceClicked();
            } else {
                emoticonListener.onEmojiSelected(EmojiRepository.getInstance().getEmojiAt(emojiIndex));
            }
        }
    };

    private class EmojiPagerAdapter extends PagerAdapter {
        private int verticalSpacing = ScreenUtils.dpToPx(getContext(), 8);
        private int horizontalSpacing = ScreenUtils.dpToPx(getContext(), 4);

        @Override
        public int getCount() {
            // Reports at least one page so the pager is never empty, for example when the
            // repository has no emojis or the constructor returned early in edit mode.
            return pageCount == 0? 1 : pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView rv = new RecyclerView(getContext());
            rv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), COLUMN_COUNT);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            rv.setLayoutManager(gridLayoutManager);
            rv.addItemDecoration(new GridSpacingDecoration(horizontalSpacing, verticalSpacing, verticalSpacing, COLUMN_COUNT));
            // Each page starts at position * PAGE_SIZE, so page 2 shows emojis from 40 onward; a
            // full page's 21 cells fill three rows of seven.
            EmojiPageAdapter adapter = new EmojiPageAdapter(getContext(), position * PAGE_SIZE);
            adapter.setOnItemClickListener(itemClickListener);
            rv.setAdapter(adapter);
            rv.setFadingEdgeLength(0);
            container.addView(rv);
            return rv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
            return POSITION_NONE;
        }
    }

    public EmojiPanelLayout(Context context) {
        this(context, null);
    }

    public EmojiPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        // Ceiling division: 45 emojis give 45 / 20 = 2, plus one for the remainder of 5, so three
        // pages.
        pageCount = EmojiRepository.getInstance().getEmojiCount() / PAGE_SIZE;
        if (EmojiRepository.getInstance().getEmojiCount() % PAGE_SIZE != 0) {
            pageCount++;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        viewPager = (ViewPager) findViewById(R.id.view_page);

        sendView = findViewById(R.id.send_view);
        sendLayout = findViewById(R.id.send_layout);


        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.emoji_page_indicator);
        ScaleCircleNavigator commonNavigator = new ScaleCircleNavigator(getContext());
        commonNavigator.setCircleCount(pageCount);
        commonNavigator.setNormalCircleColor(getResources().getColor(R.color.new_text_lowest_color));
        commonNavigator.setSelectedCircleColor(getResources().getColor(R.color.new_text_embellishment_color));
        commonNavigator.setMaxRadius(ScreenUtils.dpToPx(getContext(), 4));

        magicIndicator.setNavigator(commonNavigator);
        // Binding the indicator to the pager keeps the highlighted circle in step with page
        // scrolls.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setAdapter(new EmojiPagerAdapter());
        // Keeps one page on each side of the current one alive. Pages further away go through
        // destroyItem and are rebuilt by instantiateItem.
        viewPager.setOffscreenPageLimit(1);
    }

    public void enableSend(EmojiPanelSendListener sendListener) {
        // Needs the panel to already have layout params, for example after inflation into a
        // parent. It raises the panel to the emoji_panel_max_height dimension to make room for the
        // send row.
        getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.emoji_panel_max_height);
        sendLayout.setVisibility(VISIBLE);
        sendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendListener != null) {
                    sendListener.onSendClick();
                }
            }
        });
    }

    public void setListener(IEmoticonSelectedListener listener) {
        // A null listener is only logged, and any earlier listener stays in place.
        if (listener != null) {
            this.emoticonListener = listener;
        } else {
            Logger2.i("%s emoji panel listener is null", "MEME-IM");
        }
    }
}
