/*
 * Hosts the PK chooser panel, with a random-match entry and a friend-match entry, and owns the
 * random-matching and friend-list sub-panels. refreshPKPanel shows the panel, then either re-shows
 * an already visible friend list or fetches the friends to fill in the friend count label. A
 * NewPKManager callback stops matching, hides the friend list and hides this panel once a match is
 * made; clear removes that callback. Both labels are built as multi-colored spans from string
 * resources.
 */
package chat.meme.inke.pk.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.StringRes;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.pk.PKTracker;
import chat.meme.inke.pk.model.PKMatchedModel;
import chat.meme.inke.pk.rpc.PkUserListResponse;

import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PKPanelContainerView extends ConstraintLayout {
    /**
     * Holds the last friend list returned by getFriendList. Each fetch replaces it, except when
     * the response has no data.
     */
    private List<PkUserListResponse.PkUser> friends;

    @BindView(R.id.random_pk_match_text)
    TextView randomPKMatchTextView;
    @BindView(R.id.friend_pk_match_text)
    TextView friendPKMatchTextView;

    @BindView(R.id.pkMatchingStateView)
    PKRandomMatchingPanelView pkMatchingStateView;

    @BindView(R.id.pkFriendListView)
    PKFriendListPanelView pkFriendListView;

    private PKMatchedListener matchedListener;

    public PKPanelContainerView(Context context) {
        this(context, null);
    }

    public PKPanelContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKPanelContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_pk_container_panel, this, true);
        ButterKnife.bind(this);
        initView();

        matchedListener = new PKMatchedListener();
        NewPKManager.getInstance().addCallback(matchedListener);

        // The friend-list sub-panel reports count changes through this listener, which rewrites
        // the same label refreshPKPanel fills.
        pkFriendListView.setOnFriendCountChangeListener(friendCount -> setFriendCount(friendCount));
    }

    class PKMatchedListener extends NewPKManager.PKCallbackAdapter {
        @Override
        public void onPKMatched(PKMatchedModel matchedModel) {
            // No match kind is checked here, so both sub-panels are shut along with this panel for
            // any match.
            super.onPKMatched(matchedModel);
            pkMatchingStateView.stopMatching();
            pkFriendListView.hide();
            hidePanel();
        }
    }

    private void initView() {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(getString(R.string.random_match1));
        // start marks the end of the first part, so each later span covers only the text appended
        // after it.
        int start = stringBuilder.length();
        stringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Locale locale = Locale.getDefault();
        // Only English puts a space between part 1 and part 2; every other language joins them
        // directly.
        if (Locale.ENGLISH.getLanguage().equals(locale.getLanguage())) {
            stringBuilder.append(" ");
        }
        stringBuilder.append(getString(R.string.random_match2));
        // This span starts at the end of the first part, so it covers the optional space as well
        // as part 2.
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0093ff")), start, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = stringBuilder.length();
        stringBuilder.append(getString(R.string.random_match3));
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0075")), start, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = stringBuilder.length();
        stringBuilder.append(getString(R.string.random_match4));
        stringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), start, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        randomPKMatchTextView.setText(stringBuilder);
    }

    public final String getString(@StringRes int res) {
        return getResources().getString(res);
    }

    public void refreshPKPanel() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // The label is reset to 0 first, so a stale count is not shown while the fetch is in
        // flight.
        setFriendCount(0);
        // A visible friend list is refreshed in place by showFriendList, and no fetch is made
        // here.
        if (pkFriendListView.getVisibility() == VISIBLE) {
            pkFriendListView.showFriendList();
        } else {
            ConfigClient.getInstance().getFriendList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber(getContext()) {

                        @Override
                        public void onNext(Object o) {
                            handleFriendList((PkUserListResponse) o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            setFriendCount(0);
                        }

                        public void handleFriendList(PkUserListResponse response) {
                            super.onNext(response);
                            // A response without data shows 0. Data whose list is null keeps the 0
                            // set at the start of refreshPKPanel.
                            if (response == null || response.data == null) {
                                setFriendCount(0);
                            } else {
                                friends = response.data.list;
                                if (friends != null) {
                                    setFriendCount(friends.size());
                                }
                            }
                        }
                    });
        }

    }

    private void setFriendCount(int count) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(getString(R.string.pk_friends1));
        int start = stringBuilder.length();
        // INCLUSIVE_EXCLUSIVE spans stretch over text inserted at their start but not at their
        // end. For count 12, white covers pk_friends1, yellow covers "12", and the last white span
        // covers the space plus pk_friends2.
        stringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.append(String.valueOf(count));
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffc900")), start, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        start = stringBuilder.length();
        stringBuilder.append(" ");
        stringBuilder.append(getString(R.string.pk_friends2));
        stringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), start, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        friendPKMatchTextView.setText(stringBuilder);
    }

    @OnClick({R.id.random_pk_match_text, R.id.random_pk_match_layout})
    void onRandomPkMatchClick() {
        PKTracker.trackRandomKind();
        // The matching sub-panel is made visible here while this container stays visible.
        pkMatchingStateView.setVisibility(VISIBLE);
        pkMatchingStateView.resetMatchingView();
    }

    @OnClick({R.id.friend_pk_match_text, R.id.friend_pk_match_layout})
    void onFriendPkMatchClick() {
        PKTracker.trackFriendKind();
        pkFriendListView.showFriendList();
    }

    @OnClick(R.id.panel_close_view)
    void onCloseClick() {
        hidePanel();
    }

    /**
     * Only this container is hidden; the sub-panels keep their own visibility, unlike the match
     * callback, which also hides the friend list.
     */
    public void hidePanel() {
        setVisibility(GONE);
    }

    /**
     * Only the match callback is removed; the friend list's count listener and any pending friend
     * fetch are left as they are.
     */
    public void clear() {
        NewPKManager.getInstance().removeCallback(matchedListener);
    }
}
