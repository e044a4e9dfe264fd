/*
 * Shows one ranking chart: a podium for the top three users, a scrolling list of the rest, and a
 * bottom row for the signed-in user's own rank. newInstance packs the chart settings into the
 * argument Bundle, and onCreate reads them back into fields. onViewCreated binds the views,
 * attaches the list adapter and sets dataReady. onResume and setUserVisibleHint then ask the
 * presenter for data, but only while the view exists and the fragment, and its parent fragment if
 * there is one, is visible. The presenter answers through onTop3Got, onCurrentUser and
 * onBusinessSuccess, which fill the podium, the self row, the header and the empty state. The
 * first-place avatar is passed to the host activity when that activity implements ICommunication.
 */
package chat.meme.inke.ranks.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.adapter.ContributionUserAdapter;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.live2.StreamService;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.ranks.ChartType;
import chat.meme.inke.ranks.RankContract;
import chat.meme.inke.ranks.model.RankUser;
import chat.meme.inke.ranks.presenter.RankPresenter;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.SpannableBuilder;
import chat.meme.inke.utils.StatusBarUtils;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.MemeToast;

/**
 * Acts as the view side of RankContract. It also handles clicks for the podium portraits and
 * follow buttons, which bindViews registers on this fragment.
 */
public class RankFragment extends Fragment implements View.OnClickListener, RankContract.IRankView {

    /**
     * Keys of the argument Bundle. EXTRA_TITLE_BI_ITEM holds the chart type description, and
     * readArguments loads it into subtitle. EXTRA_TOP3 is read by readArguments but is not written
     * by buildArguments.
     */
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_UID = "extra_uid";
    public static final String EXTRA_TITLE_BI_ITEM = "extra_titleBIItem";
    public static final String EXTRA_CHART_TYPE = "extra_ChartType";
    public static final String EXTRA_MTYPE = "extra_mtype";
    public static final String EXTRA_DATA_SOURCE = "extra_data_source";
    public static final String EXTRA_TOP3 = "extra_top3";

    private TextView chartTitle;
    private RecyclerView mRecyclerView;

    private ViewGroup topLayout;

    private ViewGroup firstKingLayout;
    private MeMeDraweeView firstKingPortrait;
    private TextView firstKingNickname;
    private LevelView firstKingLevel;
    private ImageView firstKingBeanIcon;
    private TextView firstKingBeanText;
    private FollowAnimView firstAddFavor;
    private View firstLiveTag;
    private View firstLevelRoot;

    private ViewGroup secondKingLayout;
    private MeMeDraweeView secondKingPortrait;
    private TextView secondKingNickname;
    private LevelView secondKingLevel;
    private ImageView secondKingBeanIcon;
    private TextView secondKingBeanText;
    private FollowAnimView secondAddFavor;
    private View secondLiveTag;
    private View secondLevelRoot;

    private ViewGroup thirdKingLayout;
    private MeMeDraweeView thirdKingPortrait;
    private TextView thirdKingNickname;
    private LevelView thirdKingLevel;
    private ImageView thirdKingBeanIcon;
    private TextView thirdKingBeanText;
    private FollowAnimView thirdAddFavor;
    private View thirdLiveTag;
    private View thirdLevelRoot;

    private View emptyView;
    private View bottomItem;
    private View bottomItemRoot;

    private ICommunication communication;

    private ContributionUserAdapter adapter;
    private LinearLayoutManager layoutManager;

    private ChartType chartType;
    private String title;
    /**
     * Stays -1 only until onCreate. If buildArguments skipped EXTRA_MTYPE, Bundle.getInt returns
     * 0, so mType becomes 0 and no mType switch case matches.
     */
    private int mType = -1;
    private String subtitle;
    private long uid;

    /**
     * Picks the request in loadRankList: 1 loads the normal list for uid, 2 loads the total list.
     * It also picks the self row label: 1 shows the send label, any other value shows the received
     * label.
     */
    int dataSource = 1;

    /**
     * Holds the last podium data so that onViewCreated can redraw it when the view is rebuilt from
     * saved state.
     */
    private RankUser[] top3;

    private final RankContract.IPresenter<RankUser> presenter = new RankPresenter(this);

    /**
     * Stays 1 in this class; the presenter reads it through getPage.
     */
    private int page = 1;

    /**
     * The list's own bottom padding, captured once in onViewCreated. adjustRecyclerPadding
     * restores it when the bottom row does not cover the list.
     */
    private int bottomPadding;
    /**
     * Avatar of the rank-one user. setUserVisibleHint sends it to the host again each time the
     * fragment becomes visible.
     */
    private String firstAvatar;

    /**
     * True from the end of onViewCreated until onDestroyView. Loads run only while it is true, so
     * presenter callbacks always find bound views.
     */
    private boolean dataReady;

    /**
     * Delegates with mtype 1. The subtitle set here lasts only until onCreate, where readArguments
     * replaces it with the chart type's description from the arguments.
     */
    public static RankFragment newInstance(String title, ChartType chartType, long uid, String subtitle, int dataSource) {

        RankFragment frag = newInstance(title, chartType, uid, 1, dataSource);
        frag.subtitle = subtitle;
        return frag;
    }

    /**
     * The title is stored both on the instance and in the arguments, so it is restored when the
     * system recreates the fragment.
     */
    public static RankFragment newInstance(String title, ChartType chartType, long uid, int mtype, int dataSource) {
        RankFragment frag = new RankFragment();
        frag.title = title;
        frag.setArguments(buildArguments(title, chartType, uid, mtype, dataSource));
        return frag;
    }

    @NonNull
    private static Bundle buildArguments(String title, ChartType chartType, long uid, int mtype, int dataSource) {

        // chartType must not be null, because getDescription is called on it. A negative
        // dataSource and an mtype of 0 or less are left out, so readArguments later reads 0 for
        // them. With dataSource 0, loadRankList sends no request.
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_TITLE_BI_ITEM, chartType.getDescription());
        if (dataSource >= 0) {
            args.putInt(EXTRA_DATA_SOURCE, dataSource);
        }
        if (mtype > 0) {
            args.putInt(EXTRA_MTYPE, mtype);
        }
        args.putLong(EXTRA_UID, uid);
        args.putSerializable(EXTRA_CHART_TYPE, chartType);
        return args;
    }

    private void setChartAndUid(ChartType chartType, long uid) {

        this.chartType = chartType;
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public void onCurrentUser(Object o) {
        RankUser self = (RankUser) o;
        showSelfRank(self);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If reading fails, for example on a bad cast, the error is only printed, and the fields
        // keep the values they had before.
        try {
            readArguments(getArguments());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void readArguments(Bundle bundle) throws Exception {

        if (bundle == null) {
            return;
        }
        title = bundle.getString(EXTRA_TITLE);
        subtitle = bundle.getString(EXTRA_TITLE_BI_ITEM);
        chartType = (ChartType) bundle.getSerializable(EXTRA_CHART_TYPE);
        mType = bundle.getInt(EXTRA_MTYPE);
        uid = bundle.getLong(EXTRA_UID);
        dataSource = bundle.getInt(EXTRA_DATA_SOURCE);
        // top3 stays null unless the caller added EXTRA_TOP3 to the arguments itself.
        top3 = (RankUser[]) bundle.getParcelableArray(EXTRA_TOP3);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_chart, container, false);
        // Sets the status bar icons to light each time the view is created.
        StatusBarUtils.setStatusIconDarkMode(getActivity(), false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        if (LocaleUtils.isEnglish()) {
                firstKingNickname.setTypeface(Typeface.DEFAULT_BOLD);
                secondKingNickname.setTypeface(Typeface.DEFAULT_BOLD);
                thirdKingNickname.setTypeface(Typeface.DEFAULT_BOLD);
        }

        // The adapter gets mType and dataSource, which control how rows are drawn, plus the
        // presenter's base dataset. The list refreshes when adjustRecyclerPadding calls
        // notifyDataSetChanged.
        adapter = new ContributionUserAdapter(mType, dataSource, presenter.getBaseDataset());
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        // Read before any adjustment, so the value is the padding set in the layout.
        bottomPadding = mRecyclerView.getPaddingBottom();

        // On recreation the podium is redrawn from the saved top3, and a null top3 hides all three
        // places. The empty view is hidden until the new load reports back.
        if (null != savedInstanceState) {
            onTop3Got(top3);
            emptyView.setVisibility(View.GONE);
        }

        // Set last, so that any load started from onResume finds the adapter and views already in
        // place.
        dataReady = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Inside a parent fragment, such as a tab of a pager, both visibility hints must be
            // true. Example: the parent is hidden and this tab is visible, so nothing loads. When
            // the parent becomes visible, setUserVisibleHint triggers the load instead.
            if (dataReady) {
                Fragment parent = getParentFragment();
                if (parent != null) {
                    if (parent.getUserVisibleHint() && getUserVisibleHint()) {
                        loadRankList();
                    }
                } else {
                    if (getUserVisibleHint()) {
                        loadRankList();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds every view in the inflated layout and routes the portrait and follow-button clicks to
     * onClick. It finishes with bindSelfViews, which finds the rank text through getView() and the
     * other self views inside bottomItem.
     */
    private void bindViews(@NonNull View view) {
        mRecyclerView = view.findViewById(R.id.contribution);
        emptyView = view.findViewById(R.id.empty_view);

        topLayout = view.findViewById(R.id.top_layout);

        chartTitle = view.findViewById(R.id.chart_title);

        firstKingLayout = view.findViewById(R.id.first_king_layout);
        firstKingPortrait = view.findViewById(R.id.first_king_portrait);
        firstKingPortrait.setOnClickListener(this);
        firstKingNickname = view.findViewById(R.id.first_king_nickname);
        firstKingLevel = view.findViewById(R.id.first_king_levelView);
        firstKingBeanIcon = view.findViewById(R.id.first_king_bean_iv);
        firstKingBeanText = view.findViewById(R.id.first_king_bean_tv);
        firstAddFavor = view.findViewById(R.id.first_add_favor);
        firstAddFavor.setOnClickListener(this);
        firstLiveTag = view.findViewById(R.id.item_rank_live_first_tv);
        firstLevelRoot = view.findViewById(R.id.first_king_level_root);

        secondKingLayout = view.findViewById(R.id.second_king_layout);
        secondKingPortrait = view.findViewById(R.id.second_king_portrait);
        secondKingPortrait.setOnClickListener(this);
        secondKingNickname = view.findViewById(R.id.second_king_nickname);
        secondKingLevel = view.findViewById(R.id.second_king_levelView);
        secondKingBeanIcon = view.findViewById(R.id.second_king_bean_iv);
        secondKingBeanText = view.findViewById(R.id.second_king_bean_tv);
        secondAddFavor = view.findViewById(R.id.second_add_favor);
        secondAddFavor.setOnClickListener(this);
        secondLiveTag = view.findViewById(R.id.item_rank_live_second_tv);
        secondLevelRoot = view.findViewById(R.id.second_king_level_root);

        thirdKingLayout = view.findViewById(R.id.third_king_layout);
        thirdKingPortrait = view.findViewById(R.id.third_king_portrait);
        thirdKingPortrait.setOnClickListener(this);
        thirdKingNickname = view.findViewById(R.id.third_king_nickname);
        thirdKingLevel = view.findViewById(R.id.third_king_levelView);
        thirdKingBeanIcon = view.findViewById(R.id.third_king_bean_iv);
        thirdKingBeanText = view.findViewById(R.id.third_king_bean_tv);
        thirdAddFavor = view.findViewById(R.id.third_add_favor);
        thirdAddFavor.setOnClickListener(this);
        thirdLiveTag = view.findViewById(R.id.item_rank_live_third_tv);
        thirdLevelRoot = view.findViewById(R.id.third_king_level_root);

        bottomItem = view.findViewById(R.id.rank_bottom_item);
        bottomItemRoot = view.findViewById(R.id.rank_bottom_item_root);

        bindSelfViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that later visibility changes do not start loads aimed at views that are
        // gone.
        this.dataReady = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            onFirstAvatarChanged(this.firstAvatar);
            if (this.dataReady) {
                loadRankList();
            }
        }
    }

    private void bindSelfViews() {
        if (getView() != null) {
            this.selfIndex = getView().findViewById(R.id.rank_self_index_tv);
        }

        // The bottom row reuses the list item layout. The order label and split line are removed,
        // and the follow button is made INVISIBLE so its space stays in the row.
        if (bottomItem != null) {
            bottomItem.findViewById(R.id.order_label).setVisibility(View.GONE);
            bottomItem.findViewById(R.id.add_favor).setVisibility(View.INVISIBLE);
            bottomItem.findViewById(R.id.item_contributino_split).setVisibility(View.GONE);
            selfPortrait = bottomItem.findViewById(R.id.portrait);
            selfName = bottomItem.findViewById(R.id.user_name);
            selfGender = bottomItem.findViewById(R.id.user_gender);
            selfLevel = bottomItem.findViewById(R.id.user_level);
            selfSpent =  bottomItem.findViewById(R.id.spent);
            selfLiveTag = bottomItem.findViewById(R.id.item_rank_live_tv);
            if (LocaleUtils.isEnglish()) {
                selfName.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    /**
     * Views of the user's own row. They are null until bindSelfViews runs.
     */
    private TextView selfIndex;
    private MeMeDraweeView selfPortrait;
    private TextView selfName;
    private ImageView selfGender;
    private LevelView selfLevel;
    private TextView selfSpent;
    private View selfLiveTag;

    /**
     * Builds the self row text as a coloured action label followed by the score. For mType 4, the
     * label becomes the length label plus ":". Example: with mType 1 and score 1500, the text is
     * the label, then a candy image drawn over a '.' placeholder, then "1500" in the score colour.
     * Ranks of 0 or less show the list_no string, not a number. For an mType outside 1 to 4, only
     * the label is shown.
     */
    private void renderSelf(final RankUser user) {

        if (user == null) {
            bottomItemRoot.setVisibility(View.GONE);
            return;
        }

        bottomItemRoot.setVisibility(View.VISIBLE);

        selfLiveTag.setVisibility(user.isOnline() ? View.VISIBLE : View.GONE);

        ImageLoader.with(selfPortrait).withDefaults().load(user.getAvatar());
        selfName.setText(user.getNick());
        selfGender.setImageResource(AppUtils.getGenderIconRes(user.getGender()));
        selfLevel.setLevel(user.getLevel());
        int index = user.getRank();
        selfIndex.setText(index <= 0 ? getString(R.string.list_no) : String.valueOf(index));
        String spentText = Long.toString(user.getScore());

        String action = dataSource == 1 ? getString(R.string.send_bean) : getString(R.string.received);
        if (mType == 4) {
            action = getString(R.string.list_length) + ":";
        }
        int scoreColor = getResources().getColor(R.color.new_main_embellishment_color);
        SpannableBuilder spanBuilder = new SpannableBuilder();
        spanBuilder.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.new_text_embellishment_color)));
        spanBuilder.appendText(action).popSpan();
        switch (mType) {
            case 1:
                Drawable drawable = StreamingApplication.getInstance().getResources().getDrawable(R.drawable.rank_candy_icon);
                // The icon is 12dp wide and sits from 10dp above the baseline to 4dp below it.
                // That lifts it level with the text when aligned to the bottom.
                drawable.setBounds(0, 0 - ScreenUtils.dpToPxWithAppContext(10), ScreenUtils.dpToPxWithAppContext(12), ScreenUtils.dpToPxWithAppContext(4));
                spanBuilder.pushSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM)).appendChar('.').popSpan();
                spanBuilder.pushSpan(new ForegroundColorSpan(scoreColor));
                spanBuilder.appendText(spentText).popSpan();
                break;
            case 2:
                Drawable drawable2 = StreamingApplication.getInstance().getResources().getDrawable(R.drawable.rank_wish_icon);
                drawable2.setBounds(0, 0 - ScreenUtils.dpToPxWithAppContext(10), ScreenUtils.dpToPxWithAppContext(12), ScreenUtils.dpToPxWithAppContext(4));
                spanBuilder.pushSpan(new ImageSpan(drawable2, ImageSpan.ALIGN_BOTTOM)).appendChar('.').popSpan();
                spanBuilder.pushSpan(new ForegroundColorSpan(scoreColor));
                spanBuilder.appendText(spentText).popSpan();
                break;
            case 3:
                spanBuilder.pushSpan(new ForegroundColorSpan(scoreColor));
                spanBuilder.appendText(user.getFormattedScore()).popSpan();
                break;
            case 4:
                // 时长
                spanBuilder.pushSpan(new ForegroundColorSpan(scoreColor));
                spanBuilder.appendText(DateUtils2.formatPatternTime(user.getScore(),
                        getString(R.string.list_hour), getString(R.string.list_points))).popSpan();
                break;
        }
        // selfSpent is null when bottomItem was not found, and then the text is built but not
        // shown.
        if(selfSpent != null) {
            selfSpent.setText(spanBuilder.build());
        }

        // Opens the user's profile, unless NobilityUtil.isLowestNobility is true for the user's
        // invisible value; then the tap does nothing.
        bottomItemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NobilityUtil.isLowestNobility(user.getInvisible())) {
                    return;
                }
                GeneralUserInfoActivity.launch(getContext(), user.getUid());
            }
        });
    }

    /**
     * dataSource 1 sends the chart owner's uid with the chart type, and 2 sends mType with the
     * chart type. Any other value sends no request.
     */
    private void loadRankList() {
        switch (dataSource) {
            case 1:
                presenter.getNormalRankList(getContext(), uid, chartType);
                break;
            case 2:
                presenter.getTotalRankList(mType, chartType);
                break;
        }
    }

    /**
     * Refreshes the list, then waits for the next layout pass to compare positions on screen.
     * Example: the list ends at y=1800 and the bottom row starts at y=1700, so the list's bottom
     * padding becomes the row's height and the last rows can scroll clear of it. If the list ends
     * at 1600, the original padding is restored.
     */
    private void adjustRecyclerPadding() {
        adapter.notifyDataSetChanged();

        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removed at once, so each call adjusts the padding exactly once instead of on
                // every later layout.
                mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int[] location = new int[2];
                bottomItem.getLocationOnScreen(location);
                final int top = location[1];

                mRecyclerView.getLocationOnScreen(location);
                int bottom = location[1] + mRecyclerView.getHeight();

                if (bottom <= top) {
                    mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(),
                            mRecyclerView.getPaddingRight(), bottomPadding);
                } else {
                    mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(),
                            mRecyclerView.getPaddingRight(), bottomItem.getHeight());
                }
            }
        });
    }

    @Override
    public void onFirstAvatarChanged(String firstAvatar) {
        if (communication != null && getUserVisibleHint()) {
            Fragment parent = getParentFragment();
            if (parent == null || parent.getUserVisibleHint()) {
                communication.onFirstIncomeChange(firstAvatar);
            }
        }
    }

    /**
     * Fills one podium place and makes it visible. Users for whom isLowestNobility is true get the
     * placeholder avatar, a masked nickname, no level and no follow button. All others get their
     * nickname, level, avatar and stored follow state. The user is stored as the tag of the
     * portrait and the follow button, where the click handlers read it back. mType 3 and 4 show
     * the score as text without the bean icon.
     */
    private void bindTop3Item(RankUser user,
                              View layout,
                              MeMeDraweeView portrait, TextView nickname, LevelView level,
                              ImageView beanIcon,
                              TextView beanText,
                              FollowAnimView addFavor,
                              View liveTag,
                              View levelRoot) {

        layout.setVisibility(View.VISIBLE);

        if (NobilityUtil.isLowestNobility(user.getInvisible())) {
            levelRoot.setVisibility(View.GONE);
            nickname.setGravity(Gravity.CENTER);
            ImageLoader.with(portrait).load(NobilityUtil.getInvisibleAvatarRes());
            NobilityUtil.setHiddenNickname(getContext(), nickname, user.getUid());
            addFavor.setVisibility(View.GONE);
        } else {
            nickname.setTextColor(getResources().getColor(R.color.new_main_color));
            nickname.setText(user.getNick());
            nickname.setGravity(Gravity.END);
            levelRoot.setVisibility(View.VISIBLE);
            level.setLevel(user.getLevel());
            ImageLoader.with(portrait).load(user.getAvatar());
            bindFollowState(user.getUid(), addFavor);
        }
        portrait.setTag(user);

        liveTag.setVisibility(user.isOnline() ? View.VISIBLE : View.GONE);

        switch (mType) {
            case 1:
                beanIcon.setImageResource(R.drawable.rank_candy_icon);
                beanText.setText(String.valueOf(user.getScore()));
                break;

            case 2:
                beanIcon.setImageResource(R.drawable.rank_wish_icon);
                beanText.setText(String.valueOf(user.getScore()));
                break;

            case 3:
                beanText.setText(String.valueOf(user.getFormattedScore()));
                beanIcon.setVisibility(View.GONE);
                break;

            case 4:
                // For length charts the score is formatted as hours and minutes, with the length
                // label added in front of the hour unit.
                beanText.setText(DateUtils2.formatPatternTime(user.getScore(), getString(R.string.list_length) + ":" + getString(R.string.list_hour), getString(R.string.list_points)));
                beanIcon.setVisibility(View.GONE);
                break;

        }

        addFavor.setTag(user);
    }

    /**
     * Shows the bean total in the title only for dataSource 1 with a positive total, using a 24dp
     * candy or wish icon for mType 1 or 2. For other mType values, the title is made visible
     * without changing its text. Any other case hides the title.
     */
    private void updateBeanHeader() {

        long beans = presenter.getBeans();

        if (dataSource == 1 && beans > 0) {
            try {
                switch (mType) {
                    case 1:
                        Drawable drawable = getResources().getDrawable(R.drawable.rank_candy_icon);
                        drawable.setBounds(0, 0, ScreenUtils.dpToPxWithAppContext(24), ScreenUtils.dpToPxWithAppContext(24));
                        chartTitle.setCompoundDrawables(drawable, null, null, null);
                        chartTitle.setText(String.valueOf(beans));
                        chartTitle.setTextColor(getResources().getColor(R.color.bean_text));
                        break;

                    case 2:
                        Drawable dr = getResources().getDrawable(R.drawable.rank_wish_icon);
                        dr.setBounds(0, 0, ScreenUtils.dpToPxWithAppContext(24), ScreenUtils.dpToPxWithAppContext(24));
                        chartTitle.setCompoundDrawables(dr, null, null, null);
                        chartTitle.setText(String.valueOf(beans));
                        chartTitle.setTextColor(getResources().getColor(R.color.new_main_embellishment_color));
                        break;
                }
                chartTitle.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            chartTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ICommunication) {
            this.communication = (ICommunication) context;
        }
    }

    /**
     * The empty state hides the list, the podium and the title. The filled state shows the list
     * and podium, and shows the title only inside ContributionActivity. Because onBusinessSuccess
     * calls this after updateBeanHeader, the title there is shown even when updateBeanHeader hid
     * it.
     */
    private void showEmptyState(boolean empty) {
        if (empty) {
            mRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);
            chartTitle.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            if (getActivity() instanceof ContributionActivity) {
                chartTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_add_favor:
            case R.id.second_add_favor:
            case R.id.third_add_favor:
                clickFollowPerson(v);
                break;

            case R.id.first_king_portrait:
            case R.id.second_king_portrait:
            case R.id.third_king_portrait:
                onPortraitClick(v);
                break;
        }
    }

    /**
     * Flips the button's animation before the request is sent, so it responds to the tap at once.
     * onFollowResult reverts it if the request fails. Follow requests are tagged with the
     * "contribution" source.
     */
    private void clickFollowPerson(View v) {
        if (v instanceof FollowAnimView) {

            FollowAnimView anim = (FollowAnimView) v;
            RankUser user = (RankUser) v.getTag();
            if (user != null) {
                long uid = user.getUid();
                if (PersonalInfoHandler.isFollowed(uid)) {
                    anim.setFollowedAnimated(false);
                    PersonalInfoHandler.unfollow(uid, (target, success) -> onFollowResult(target, success), anim);
                } else {
                    anim.setFollowedAnimated(true);
                    PersonalInfoHandler.follow(uid, (target, success) -> onFollowResult(target, success), "contribution", anim);
                }
            }
        }
    }

    /**
     * An online user opens their stream, unless the host id from RtmHandler equals this chart's
     * uid; in that case, like offline users, they open the profile. Example: the chart uid is 100
     * and host 100 is already open, so the tap shows the profile. If the signed-in user is the
     * current non-zero host, a toast is shown instead of leaving the live. The stream source is
     * gift, wish or length for mType 1, 2 or 4, and mType 3 sends none.
     */
    private void onPortraitClick(View view) {

        RankUser rankUser = (RankUser) view.getTag();
        if (rankUser != null) {
            try {
                long uid = rankUser.getUid();
                if (rankUser.isOnline() && RtmHandler.getHostId() != this.uid) {
                    if (RtmHandler.getHostId() != 0 && RtmHandler.getHostId() == PersonalInfoHandler.getUserInfo().getUid()) {
                        MemeToast.makeText(getContext(), getString(R.string.tip_cant_leave_live), Toast.LENGTH_LONG).show();
                    } else {
                        String source = null;
                        if (mType == 1) {
                            source = "gift";
                        } else if (mType == 2) {
                            source = "wish";
                        } else if (mType == 4) {
                            source = "length";
                        }
                        Bundle bundle = new Bundle();
                        if (!TextUtils.isEmpty(source)) {
                            bundle.putString("KEY_LIVE_SOURCE", source);
                        }
                        StreamService.startStreamWithExtras(getContext(), uid, -1, bundle);
                    }
                } else {
                    if (NobilityUtil.isLowestNobility(rankUser.getInvisible())) {
                        return;
                    }
                    GeneralUserInfoActivity.launch(getContext(), uid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On failure, resets the button to the follow state PersonalInfoHandler now reports. On
     * success, the state shown at the tap is kept.
     */
    private void onFollowResult(FollowAnimView anim, boolean succ) {
        RankUser user = (RankUser) anim.getTag();
        if (user != null) {
            boolean followed = PersonalInfoHandler.isFollowed(user.getUid());
            if (!succ) {
                anim.setFollowedAnimated(followed);
            }
        }
    }

    /**
     * The signed-in user cannot follow themselves, so their button is hidden.
     */
    private void bindFollowState(long uid, FollowAnimView addFavor) {
        if (uid == LoginSession.getUid()) {
            addFavor.setVisibility(View.GONE);
        } else {
            addFavor.setFollowed(PersonalInfoHandler.isFollowed(uid));
            addFavor.setVisibility(View.VISIBLE);
        }
    }

    public void showSelfRank(final RankUser user) {
        renderSelf(user);
    }

    @Override
    public void onTop3Got(RankUser... user) {
        this.top3 = user;

        if (user == null || user.length == 0) {
            setVisibilityAll(View.GONE, firstKingLayout, secondKingLayout, thirdKingLayout);
        } else {

            int len = user.length;
            if (len == 1) {
                setVisibilityAll(View.INVISIBLE, secondKingLayout, thirdKingLayout);
            } else if (len == 2) {
                setVisibilityAll(View.INVISIBLE, thirdKingLayout);
            }

            for (int i=0; i<len; ++i) {
                RankUser u = user[i];
                if (i == 0) {
                    firstAvatar = u.getAvatar();
                    bindTop3Item(u, firstKingLayout,
                            firstKingPortrait, firstKingNickname, firstKingLevel, firstKingBeanIcon, firstKingBeanText, firstAddFavor, firstLiveTag, firstLevelRoot);
                } else if (i == 1) {
                    bindTop3Item(u, secondKingLayout,
                            secondKingPortrait, secondKingNickname, secondKingLevel, secondKingBeanIcon, secondKingBeanText, secondAddFavor, secondLiveTag, secondLevelRoot);
                } else if (i == 2) {
                    bindTop3Item(u, thirdKingLayout,
                            thirdKingPortrait, thirdKingNickname, thirdKingLevel, thirdKingBeanIcon, thirdKingBeanText, thirdAddFavor, thirdLiveTag, thirdLevelRoot);
                }
            }
        }
    }

    @Override
    public void onBusinessSuccess() {

        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        updateBeanHeader();
        adjustRecyclerPadding();

        if ((this.adapter != null && presenter.getTotalCount() != 0)) {
            showEmptyState(false);
        } else if (this.chartType == ChartType.TYPE_LIVE_CONTRIBUTOR && activity instanceof ContributionActivity) {
            ContributionActivity parent = (ContributionActivity) activity;
            parent.removeFragment(this);
        } else {
            showEmptyState(true);
            onFirstAvatarChanged(null);
        }
    }

    @Override
    public int getPage() {
        return page;
    }

    /**
     * A null array returns at once. A null element inside the array throws a NullPointerException.
     */
    private void setVisibilityAll(int visibility, View...views) {
        if (views == null) return;

        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

}
