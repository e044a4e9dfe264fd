/*
 * Connects a GeneralUserInfoActivity to its inflated layout. The constructor looks up each
 * required view by resource id under source, stores it in the matching target field and attaches
 * debounced click listeners that forward to target methods such as goLive, clickBack and
 * startFollow. The six clicked views are also kept in private fields so that unbind can detach
 * their listeners after the target's own fields have been nulled. unbind clears every view field
 * the constructor assigned, removes the listeners and drops the target reference; a second call
 * throws.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.moments.view.LiveShowView;
import chat.meme.inke.profile.PicViewPager;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.indicator.MeMeMagicIndicator;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * T lets the same binding serve GeneralUserInfoActivity or a subclass of it. target stays non-null
 * from construction until unbind, which uses null as its already-cleared marker.
 */
public class GeneralUserInfoActivity_ViewBinding<T extends GeneralUserInfoActivity> implements Unbinder {
    protected T target;
    /**
     * Kept apart from target.live_mask_layer because unbind nulls that field before it detaches
     * the listener; the same holds for the other view fields below.
     */
    private View viewLiveMaskLayer;
    private View viewBackIcon;
    private View viewFollowNum;
    private View viewFansNum;
    private View viewOpenIm;
    /**
     * The only reference to the contribution view: target gets the click callback but no field for
     * it.
     */
    private View viewContribution;

    /**
     * Must run on the main thread with source holding the whole profile layout. Any id below that
     * is missing, or whose view has the wrong type, makes the lookup throw with the quoted field
     * description, so the layout and this binding must change together. Steps run in order, so a
     * failure leaves the earlier target fields already set.
     */
    @UiThread
    public GeneralUserInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.precast_container = Utils.findRequiredView(source, R.id.precast_container, "field 'precast_container'");
        target.tv_pre_cast = Utils.findRequiredViewAsType(source, R.id.tv_pre_cast, "field 'tv_pre_cast'", TextView.class);
        target.meme_float_iv = Utils.findRequiredViewAsType(source, R.id.meme_float_iv, "field 'meme_float_iv'", MeMeDraweeView.class);
        target.iv_has_guard = Utils.findRequiredViewAsType(source, R.id.iv_has_guard, "field 'iv_has_guard'", ImageView.class);
        target.vipIcon = Utils.findRequiredViewAsType(source, R.id.icon_vip, "field 'vipIcon'", ImageView.class);
        target.nobilityIconView = Utils.findRequiredViewAsType(source, R.id.icon_nobility, "field 'nobilityIconView'", ImageView.class);
        target.iv_fans_border = Utils.findRequiredViewAsType(source, R.id.iv_fans_border, "field 'iv_fans_border'", MeMeDraweeView.class);
        target.liveIcon = Utils.findRequiredViewAsType(source, R.id.live_icon, "field 'liveIcon'", ViewGroup.class);
        // The description names both the field and goLive, so an error for this id reports both of
        // its users.
        viewLiveMaskLayer = Utils.findRequiredView(source, R.id.live_mask_layer, "field 'live_mask_layer' and method 'goLive'");
        target.live_mask_layer = viewLiveMaskLayer;
        // Debounced: a second tap that arrives before the listener re-enables itself is dropped,
        // so a quick double tap calls goLive once.
        viewLiveMaskLayer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.goLive();
            }
        });
        target.followText = Utils.findRequiredViewAsType(source, R.id.tv_follow_person, "field 'followText'", TextView.class);
        target.followLayout = Utils.findRequiredView(source, R.id.follow_layout, "field 'followLayout'");
        target.followView = Utils.findRequiredView(source, R.id.follow_button, "field 'followView'");
        target.sliderView = Utils.findRequiredViewAsType(source, R.id.image_slider, "field 'sliderView'", PicViewPager.class);
        target.medal_view = Utils.findRequiredViewAsType(source, R.id.medal_view, "field 'medal_view'", MeMeDraweeView.class);
        target.userId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'userId'", TextView.class);
        // Looked up as a plain View so the same object can take the listener, then cast for the
        // typed backIcon field; both references point to one view.
        viewBackIcon = Utils.findRequiredView(source, R.id.back_icon, "field 'backIcon' and method 'clickBack'");
        target.backIcon = Utils.castView(viewBackIcon, R.id.back_icon, "field 'backIcon'", ImageView.class);
        viewBackIcon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.clickBack();
            }
        });
        target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
        target.nickname3 = Utils.findRequiredViewAsType(source, R.id.nickname3, "field 'nickname3'", TextView.class);
        target.tv_top_fans = Utils.findRequiredViewAsType(source, R.id.tv_top_fans, "field 'tv_top_fans'", TextView.class);
        target.levelLabel = Utils.findRequiredViewAsType(source, R.id.level_panel, "field 'levelLabel'", LevelView.class);
        target.genderView = Utils.findRequiredViewAsType(source, R.id.gender_view, "field 'genderView'", LevelView.class);
        target.broadcasterLevelLabel = Utils.findRequiredViewAsType(source, R.id.broadcast_level_panel, "field 'broadcasterLevelLabel'",
                LevelView.class);
        target.userSignature = Utils.findRequiredViewAsType(source, R.id.signature, "field 'userSignature'", TextView.class);
        target.hometown = Utils.findRequiredViewAsType(source, R.id.user_hometown, "field 'hometown'", TextView.class);
        viewFollowNum = Utils.findRequiredView(source, R.id.follow_num, "field 'favorNumber' and method 'startFollow'");
        target.favorNumber = Utils.castView(viewFollowNum, R.id.follow_num, "field 'favorNumber'", TextView.class);
        viewFollowNum.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.startFollow();
            }
        });
        viewFansNum = Utils.findRequiredView(source, R.id.fans_num, "field 'fansNumber' and method 'startFans'");
        target.fansNumber = Utils.castView(viewFansNum, R.id.fans_num, "field 'fansNumber'", TextView.class);
        viewFansNum.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.startFans();
            }
        });
        target.isLiveTv = Utils.findRequiredViewAsType(source, R.id.is_live_tv, "field 'isLiveTv'", TextView.class);
        target.liveAnim = Utils.findRequiredViewAsType(source, R.id.live_anim, "field 'liveAnim'", MeMeDraweeView.class);
        target.topLayout = Utils.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
        // Here the target field is set first and the private copy is read back from it. Nothing
        // changes the field in between, so both hold the same view.
        target.openImView = Utils.findRequiredView(source, R.id.usercard_open_im, "field 'openImView' and method 'onOpenIm'");
        viewOpenIm = target.openImView;
        viewOpenIm.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onOpenIm();
            }
        });
        target.mLiveShowView = Utils.findRequiredViewAsType(source, R.id.live_show_view, "field 'mLiveShowView'", LiveShowView.class);
        target.liveShowLine = Utils.findRequiredView(source, R.id.live_show_line, "field 'liveShowLine'");
        target.livePortrait = Utils.findRequiredViewAsType(source, R.id.live_image, "field 'livePortrait'", MeMeDraweeView.class);
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
        target.guard_container = Utils.findRequiredView(source, R.id.guard_container, "field 'guard_container'");
        target.iv_guard = Utils.findRequiredViewAsType(source, R.id.iv_guard, "field 'iv_guard'", MeMeDraweeView.class);
        target.tv_guide = Utils.findRequiredViewAsType(source, R.id.tv_guide, "field 'tv_guide'", TextView.class);
        target.tabIndicator = Utils.findRequiredViewAsType(source, R.id.bottom_tab_indicator, "field 'tabIndicator'", MeMeMagicIndicator.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.bottom_tab_pager, "field 'viewPager'", ViewPager.class);
        target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'toolbar'", RelativeLayout.class);
        target.tabIndicatorFloat = Utils.findRequiredViewAsType(source, R.id.bottom_tab_indicator_float, "field 'tabIndicatorFloat'",
                MeMeMagicIndicator.class);
        target.tabIndicatorLineFloat = Utils.findRequiredView(source, R.id.bottom_tab__line_float, "field 'tabIndicatorLineFloat'");
        target.titleBarLineFloat = Utils.findRequiredView(source, R.id.title_bar_line, "field 'titleBarLineFloat'");
        // Only the click is bound here, so target has no direct handle on this view.
        viewContribution = Utils.findRequiredView(source, R.id.contribution, "method 'startContributionActivity'");
        viewContribution.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.startContributionActivity();
            }
        });
        // Each list holds the three ranks in the order first, second, third, so index 0 is the
        // first-ranked contributor. The icon, corner and layout lists share this indexing, so
        // index i in one matches index i in the others.
        target.contributionIcons = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.contribution_first, "field 'contributionIcons'", MeMeDraweeView.class),
                Utils.findRequiredViewAsType(source, R.id.contribution_second, "field 'contributionIcons'", MeMeDraweeView.class),
                Utils.findRequiredViewAsType(source, R.id.contribution_third, "field 'contributionIcons'", MeMeDraweeView.class));
        target.contributionCorners = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.contribution_first_corner, "field 'contributionCorners'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.contribution_second_corner, "field 'contributionCorners'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.contribution_third_corner, "field 'contributionCorners'", ImageView.class));
        target.contributionLayouts = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.contribution_first_layout, "field 'contributionLayouts'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.contribution_second_layout, "field 'contributionLayouts'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.contribution_third_layout, "field 'contributionLayouts'", RelativeLayout.class));

        // getDimension returns pixels as a float, already scaled for screen density; for example,
        // 100dp becomes 300.0 at density 3. This is a primitive, so unbind leaves it untouched.
        target.toplayoutHeight = source.getResources().getDimension(R.dimen.new_profile_toplaout_height);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling these fields drops the activity's references to the views from the bound layout.
        target.precast_container = null;
        target.tv_pre_cast = null;
        target.meme_float_iv = null;
        target.iv_has_guard = null;
        target.vipIcon = null;
        target.nobilityIconView = null;
        target.iv_fans_border = null;
        target.liveIcon = null;
        target.live_mask_layer = null;
        target.followText = null;
        target.followLayout = null;
        target.followView = null;
        target.sliderView = null;
        target.medal_view = null;
        target.userId = null;
        target.backIcon = null;
        target.nickname = null;
        target.nickname3 = null;
        target.tv_top_fans = null;
        target.levelLabel = null;
        target.genderView = null;
        target.broadcasterLevelLabel = null;
        target.userSignature = null;
        target.hometown = null;
        target.favorNumber = null;
        target.fansNumber = null;
        target.isLiveTv = null;
        target.liveAnim = null;
        target.topLayout = null;
        target.openImView = null;
        target.mLiveShowView = null;
        target.liveShowLine = null;
        target.livePortrait = null;
        target.magicIndicator = null;
        target.guard_container = null;
        target.iv_guard = null;
        target.tv_guide = null;
        target.tabIndicator = null;
        target.viewPager = null;
        target.appbar = null;
        target.toolbar = null;
        target.tabIndicatorFloat = null;
        target.tabIndicatorLineFloat = null;
        target.titleBarLineFloat = null;
        target.contributionIcons = null;
        target.contributionCorners = null;
        target.contributionLayouts = null;

        // Listeners are detached through the private copies because the matching target fields
        // were nulled above. Each anonymous listener holds target, so a listener left attached
        // would keep the activity reachable from its view.
        viewLiveMaskLayer.setOnClickListener(null);
        viewLiveMaskLayer = null;
        viewBackIcon.setOnClickListener(null);
        viewBackIcon = null;
        viewFollowNum.setOnClickListener(null);
        viewFollowNum = null;
        viewFansNum.setOnClickListener(null);
        viewFansNum = null;
        viewOpenIm.setOnClickListener(null);
        viewOpenIm = null;
        viewContribution.setOnClickListener(null);
        viewContribution = null;

        // Cleared last. This is the value the check at the top reads on any later call.
        this.target = null;
    }
}
