/*
 * Bottom panel that shows wish tasks: a horizontal list of top tasks, a vertical list of bottom
 * tasks, a title with a help bubble, and the user's diamond count read from PersonalInfoHandler. A
 * WishTaskManager passes lists back through the onDataListener callbacks, which feed setTopTask
 * and setBottomTask. The first list of each kind creates its layout manager and adapter, and later
 * lists only replace the adapter's items. setManager must be called before the first data arrives,
 * because each adapter is handed the manager when it is created. show and hide toggle visibility
 * with optional slide animations, and hide also closes the help bubble.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.adapter.WishTaskBottomAdapter;
import chat.meme.inke.adapter.WishTaskTopAdapter;
import chat.meme.inke.bean.ShareButtonBean;
import chat.meme.inke.bean.WishTaskBottomInfo;
import chat.meme.inke.bean.WishTaskTopInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.manager.WishTaskManager;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.bubble.ArrowDirection;
import chat.meme.inke.view.bubble.BubblePopup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WishTaskBottomView extends RelativeLayout implements
        WishTaskManager.onDataListener {

    /**
     * shareButtons is not read or written anywhere in this class.
     */
    private ArrayList<ShareButtonBean> shareButtons = new ArrayList<>();
    private Context mContext;
    private WishTaskTopAdapter topAdapter = null;
    private WishTaskBottomAdapter bottomAdapter = null;

    @BindView(R.id.wish_task_horizontal_recyclerview)
    RecyclerView mWishTaskHorizontalRecyclerview;
    @BindView(R.id.wish_task_bottom_recyclerview)
    RecyclerView mWishTaskBottomRecyclerview;
    @BindView(R.id.wish_task_title_text)
    TextView wishTaskTitleText;
    @BindView(R.id.wish_task_count_text)
    TextView wishTaskCountText;
    @BindView(R.id.wish_task_title)
    TextView wishTaskSubTitleText;

    private WishTaskManager wishTaskManager;
    /**
     * Built on the first title tap and reused after that, so its position and settings are fixed
     * when it is first built.
     */
    private BubblePopup noticeBubble;

    public WishTaskBottomView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public WishTaskBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public WishTaskBottomView(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    @Override
    public void onGetTopWishTask(List<WishTaskTopInfo> lists) {
        setTopTask(lists);
    }

    @Override
    public void onGetBottomWishTask(List<WishTaskBottomInfo> lists) {
        setBottomTask(lists);
    }

    @OnClick(R.id.wish_back_click_view)
    public void onClickBackView(View view) {
        // Ignores back taps while the panel is already hidden, so the slide-out animation does not
        // replay.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        hide(true);
    }

    public void initView() {
        LayoutInflater.from(mContext)
                .inflate(R.layout
                        .wish_task_bottom_view, this, true);
        ButterKnife.bind(this);
        wishTaskCountText.setText(String.valueOf(PersonalInfoHandler
                .getUserInfo().vDiamonds));

        // An empty listener makes the panel consume taps, so touches inside it do not fall through
        // to views underneath.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // consumes clicks so they don't reach the views underneath
            }
        });

        wishTaskTitleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showNoticeBubble();
            }
        });

    }

    /**
     * The subtitle comes from the first item, so an empty list throws IndexOutOfBoundsException
     * here before the adapter is touched.
     */
    public void setTopTask(List<WishTaskTopInfo> lists) {

        wishTaskSubTitleText.setText(lists.get(0).getTitle());

        // Only the first call builds the layout manager and adapter. Later calls keep them and
        // swap in the new items.
        if (topAdapter == null) {
            LinearLayoutManager linearLayoutManager = new
                    LinearLayoutManager(mContext, LinearLayoutManager
                    .HORIZONTAL, false);
            mWishTaskHorizontalRecyclerview.setLayoutManager
                    (linearLayoutManager);
            topAdapter = new WishTaskTopAdapter(getContext(), lists,
                    wishTaskManager);
            mWishTaskHorizontalRecyclerview.setAdapter(topAdapter);
        } else {
            topAdapter.setItems(lists);
        }
    }

    public void setBottomTask(List<WishTaskBottomInfo> lists) {

        if (bottomAdapter == null) {
            LinearLayoutManager linearLayoutManager = new
                    LinearLayoutManager(mContext, LinearLayoutManager
                    .VERTICAL, false);
            // Auto-measure lets the vertical list size itself to its content while it sits inside
            // the panel layout.
            linearLayoutManager.setAutoMeasureEnabled(true);
            mWishTaskBottomRecyclerview.setLayoutManager
                    (linearLayoutManager);
            bottomAdapter = new WishTaskBottomAdapter(getContext(),
                    lists, wishTaskManager);
            int cellHeight = (int) getResources().getDimension(R.dimen
                    .wish_task_bottom_recycler_height);
            // The minimum height reserves one cell per item, for example 4 items with a 60 px cell
            // give 240 px, so the list is not drawn shorter than its rows.
            mWishTaskBottomRecyclerview.setMinimumHeight(lists
                    .size()*cellHeight);
            mWishTaskBottomRecyclerview.setAdapter(bottomAdapter);

        } else {
            // The minimum height is recomputed on every update because the number of items can
            // change between lists.
            int cellHeight = (int) getResources().getDimension(R.dimen
                    .wish_task_bottom_recycler_height);
            mWishTaskBottomRecyclerview.setMinimumHeight(lists.size()*cellHeight);
            bottomAdapter.setItems(lists);
        }
    }

    /**
     * The diamond count is refreshed on each show because it may have changed while the panel was
     * hidden. Passing false shows the panel without the slide-in.
     */
    public void show(boolean should) {

        wishTaskCountText.setText(String.valueOf(PersonalInfoHandler
                .getUserInfo().vDiamonds));

        this.setVisibility(View.VISIBLE);

        if (should) {
            Animation slideInBottom = AnimationUtils.loadAnimation(mContext,
                    R.anim.slide_in_bottom);
            this.startAnimation(slideInBottom);
        }
    }

    /**
     * The bubble is closed first so it does not stay on screen above a hidden panel.
     */
    public void hide(boolean should) {

        if (noticeBubble != null && noticeBubble.isShowing()) {
            noticeBubble.dismiss();
        }

        if (should) {
            Animation slideOutBottom = AnimationUtils.loadAnimation(mContext,
                    R.anim.slide_out_bottom);
            this.startAnimation(slideOutBottom);
        }

        // INVISIBLE keeps the panel's layout space, and isShowing reports false only because of
        // this state.
        this.setVisibility(View.INVISIBLE);
    }

    public boolean isShowing() {
        return this.getVisibility() == View.VISIBLE;
    }

    public void setManager(WishTaskManager manager) {
        this.wishTaskManager = manager;
    }

    public void setWishText() {
        wishTaskCountText.setText(String.valueOf(PersonalInfoHandler
                .getUserInfo().vDiamonds));
    }

    /**
     * The first call builds and shows the bubble. Each later call toggles it, closing it if it is
     * showing and otherwise showing it again at the same anchor.
     */
    public void showNoticeBubble() {

        if (noticeBubble == null) {

            int[] location = new int[2];
            this.getLocationInWindow(location);

            BubblePopup.BubbleBuilder builder =
                    new BubblePopup.BubbleBuilder(getContext(),
                            R.layout.item_wish_task_notice_bubble);
            builder.setArrowDirection(ArrowDirection.BOTTOM);
            builder.setArrowWidth(ScreenUtils.dpToPx(getContext(), 8.0F));
            builder.setArrowHeight(ScreenUtils.dpToPx(getContext(), 10.0F));
            builder.setArrowPosition(ScreenUtils.dpToPx(getContext(), 50.0F));

            // The bubble closes by itself after five seconds, and a tap on it also closes it.
            builder.setDismissDelay(TimeUnit.SECONDS.toMillis(5L));
            builder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (noticeBubble != null) {
                        noticeBubble.dismiss();
                    }
                }
            });

            builder.setText(getResources().getString(R.string
                    .wish_task_notice));

            noticeBubble = builder.build();
            noticeBubble.setOutsideTouchable(true);
            noticeBubble.setWidth((int) getResources().getDimension(
                    R.dimen.red_envelope_notice_width));

            // Anchored below the title text and then moved 120 dp up, so the bubble sits above the
            // title with its arrow pointing down.
            noticeBubble.showAsDropDown(wishTaskTitleText, 0, -ScreenUtils
                    .dpToPx(getContext(), 120.0F));

        } else {
            if (noticeBubble.isShowing()) {
                noticeBubble.dismiss();
            } else {
                noticeBubble.showAsDropDown(wishTaskTitleText, 0, -ScreenUtils
                        .dpToPx(getContext(), 120.0F));
            }
        }
    }

}
