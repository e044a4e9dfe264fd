/*
 * Binds a ProfileFragment to its inflated layout in the ButterKnife style. The constructor looks
 * up each view id in source, stores the view in a field of target, and for clickable views
 * attaches a DebouncingOnClickListener that calls a target method. A lookup throws if an id is
 * absent or its view has the wrong type, so the layout must contain every id used here. The binder
 * keeps its own references to the nineteen clickable views so that unbind can remove their
 * listeners, null every field it assigned and drop target; unbind may run only once per binding.
 */
package chat.meme.inke.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.LevelView;

public class ProfileFragment_ViewBinding<T extends ProfileFragment> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the binding as already
   * cleared.
   */
  protected T target;

  /**
   * This field and the eighteen below each keep one view that received a click listener, only so
   * that unbind can remove that listener; views bound without a handler are not kept here.
   */
  private View viewPrecastContainer;

  private View viewProfileAvatarBorder;

  private View viewHqEnter;

  private View viewInAppContainer;

  private View viewInviteFriend;

  private View viewNobilityView;

  private View viewClickView;

  private View viewMySetting;

  private View viewSearchIcon;

  private View viewEditName;

  private View viewMyBalance;

  private View viewMyVcurrency;

  private View viewContribution;

  private View viewMyLevel;

  private View viewMyfavors;

  private View viewMyfans;

  private View viewBeHost;

  private View viewHostLevel;

  private View viewRadioPlayback;

  /**
   * Runs on the UI thread. The local view is reused for each binding that also needs a click
   * listener, so the target field and the listener share the one view that was found.
   */
  @UiThread
  public ProfileFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view is
    // not of the given class; the quoted description only feeds that message. Field names need not
    // match ids: userId comes from user_id and incomeBeans from income_num.
    target.tv_top_fans = Utils.findRequiredViewAsType(source, R.id.tv_top_fans, "field 'tv_top_fans'", TextView.class);
    target.tv_in_app = Utils.findRequiredViewAsType(source, R.id.tv_in_app, "field 'tv_in_app'", TextView.class);
    target.tv_in_app_title = Utils.findRequiredViewAsType(source, R.id.tv_in_app_title, "field 'tv_in_app_title'", TextView.class);
    target.tv_income = Utils.findRequiredViewAsType(source, R.id.tv_income, "field 'tv_income'", TextView.class);
    target.userId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'userId'", TextView.class);
    // Plain findRequiredView is used for fields typed as View, so no class check is made.
    target.iv_income = Utils.findRequiredView(source, R.id.iv_income, "field 'iv_income'");
    target.income_panel = Utils.findRequiredView(source, R.id.income_panel, "field 'income_panel'");
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickName'", TextView.class);
    // One lookup serves both a field and a click method, as the description string says. The view
    // is stored in the target and in the binder's own field, and it gets the listener.
    view = Utils.findRequiredView(source, R.id.precast_container, "field 'precast_container' and method 'preCastClick'");
    target.precast_container = view;
    viewPrecastContainer = view;
    // ButterKnife's DebouncingOnClickListener drops further clicks on any debounced view until a
    // posted runnable re-enables them, so a quick double tap calls preCastClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.preCastClick();
      }
    });
    target.tv_pre_time = Utils.findRequiredViewAsType(source, R.id.tv_pre_time, "field 'tv_pre_time'", TextView.class);
    target.tv_pre_cast = Utils.findRequiredViewAsType(source, R.id.tv_pre_cast, "field 'tv_pre_cast'", TextView.class);
    target.h_line_pre_cast = Utils.findRequiredView(source, R.id.h_line_pre_cast, "field 'h_line_pre_cast'");
    target.followNum = Utils.findRequiredViewAsType(source, R.id.follow_num, "field 'followNum'", TextView.class);
    target.fansNum = Utils.findRequiredViewAsType(source, R.id.fans_num, "field 'fansNum'", TextView.class);
    // levelNum must be a LevelView in the layout, or binding fails.
    target.levelNum = Utils.findRequiredViewAsType(source, R.id.level_num, "field 'levelNum'", LevelView.class);
    target.incomeBeans = Utils.findRequiredViewAsType(source, R.id.income_num, "field 'incomeBeans'", TextView.class);
    target.balanceNum = Utils.findRequiredViewAsType(source, R.id.balance_num, "field 'balanceNum'", TextView.class);
    target.tv_vcurrency = Utils.findRequiredViewAsType(source, R.id.tv_vcurrency, "field 'tv_vcurrency'", TextView.class);
    // The avatar image itself gets no listener; taps are handled on the separate
    // profile_avatar_border view below.
    target.profileAvatar = Utils.findRequiredViewAsType(source, R.id.profile_avatar, "field 'profileAvatar'", MeMeDraweeView.class);
    view = Utils.findRequiredView(source, R.id.profile_avatar_border, "field 'profileAvatarBorder' and method 'onAvatarClick'");
    target.profileAvatarBorder = view;
    viewProfileAvatarBorder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvatarClick();
      }
    });
    // Clicks on hq_enter call enterHq; the count and red-point views bound right after it have no
    // listeners.
    view = Utils.findRequiredView(source, R.id.hq_enter, "field 'hqEnter' and method 'enterHq'");
    target.hqEnter = view;
    viewHqEnter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enterHq();
      }
    });
    target.hqCountView = Utils.findRequiredViewAsType(source, R.id.hq_count, "field 'hqCountView'", TextView.class);
    target.hqRedPointView = Utils.findRequiredView(source, R.id.hq_red_point, "field 'hqRedPointView'");
    // Taps on in_app_container call inAppClick; the iv_in_icon view bound after it is a
    // MeMeDraweeView with no listener of its own.
    view = Utils.findRequiredView(source, R.id.in_app_container, "field 'in_app_container' and method 'inAppClick'");
    target.in_app_container = view;
    viewInAppContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.inAppClick();
      }
    });
    target.iv_in_icon = Utils.findRequiredViewAsType(source, R.id.iv_in_icon, "field 'iv_in_icon'", MeMeDraweeView.class);
    target.tv_qtime = Utils.findRequiredViewAsType(source, R.id.tv_qtime, "field 'tv_qtime'", TextView.class);
    target.tv_my_level = Utils.findRequiredViewAsType(source, R.id.tv_my_level, "field 'tv_my_level'", TextView.class);
    target.tv_mcoin_balance = Utils.findRequiredViewAsType(source, R.id.tv_mcoin_balance, "field 'tv_mcoin_balance'", TextView.class);
    target.tv_mywish = Utils.findRequiredViewAsType(source, R.id.tv_mywish, "field 'tv_mywish'", TextView.class);
    target.tv_setting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'tv_setting'", TextView.class);
    // The view is found as a plain View for the listener and then checked with castView, because
    // the inviteView field is typed TextView; castView throws in the same way when the type is
    // wrong.
    view = Utils.findRequiredView(source, R.id.invite_friend, "field 'inviteView' and method 'startInviteFriend'");
    target.inviteView = Utils.castView(view, R.id.invite_friend, "field 'inviteView'", TextView.class);
    viewInviteFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startInviteFriend();
      }
    });
    target.beHostTxtView = Utils.findRequiredViewAsType(source, R.id.be_host_txt, "field 'beHostTxtView'", TextView.class);
    target.hostLevelTxtView = Utils.findRequiredViewAsType(source, R.id.tv_host_level, "field 'hostLevelTxtView'", TextView.class);
    target.hostLevelCountView = Utils.findRequiredViewAsType(source, R.id.host_level_num, "field 'hostLevelCountView'", LevelView.class);
    target.tv_commercial_agent = Utils.findRequiredViewAsType(source, R.id.tv_commercial_agent, "field 'tv_commercial_agent'", TextView.class);
    target.commercial_agent = Utils.findRequiredView(source, R.id.commercial_agent, "field 'commercial_agent'");
    target.anchorIcon = Utils.findRequiredViewAsType(source, R.id.anchor_icon, "field 'anchorIcon'", MeMeDraweeView.class);
    target.anchorTitle = Utils.findRequiredViewAsType(source, R.id.anchor_title, "field 'anchorTitle'", TextView.class);
    target.anchorContainer = Utils.findRequiredView(source, R.id.anchor_sign, "field 'anchorContainer'");
    target.userIconContainer = Utils.findRequiredViewAsType(source, R.id.user_icon_container, "field 'userIconContainer'", LinearLayout.class);
    target.enterContainer = Utils.findRequiredViewAsType(source, R.id.enter_container, "field 'enterContainer'", LinearLayout.class);
    // The collapsing layout, app bar and nested scroll view are bound by type. nicknameCollapsed,
    // from id nickname1, is a second name view apart from nickName.
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.line2 = Utils.findRequiredView(source, R.id.h_line_2, "field 'line2'");
    target.line4 = Utils.findRequiredView(source, R.id.h_line_4, "field 'line4'");
    // Same two-step pattern as invite_friend: the field needs an ImageView, while the listener
    // only needs a View.
    view = Utils.findRequiredView(source, R.id.nobility_view, "field 'nobilityView' and method 'onNobilityClient'");
    target.nobilityView = Utils.castView(view, R.id.nobility_view, "field 'nobilityView'", ImageView.class);
    viewNobilityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNobilityClient();
      }
    });
    target.nobilityLineView = Utils.findRequiredView(source, R.id.v_nobility_line, "field 'nobilityLineView'");
    target.nicknameCollapsed = Utils.findRequiredViewAsType(source, R.id.nickname1, "field 'nicknameCollapsed'", TextView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.radioView = Utils.findRequiredViewAsType(source, R.id.tv_radio, "field 'radioView'", TextView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    // From here on the click bindings are method-only: no target field is set, so the binder's own
    // field is the only reference kept for unbinding.
    view = Utils.findRequiredView(source, R.id.click_view, "method 'onProfileEnterClick'");
    viewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProfileEnterClick();
      }
    });
    // my_setting, search_icon and edit_name each map to one no-argument target method, and none of
    // them has a target field.
    view = Utils.findRequiredView(source, R.id.my_setting, "method 'startSettingActivity'");
    viewMySetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startSettingActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_icon, "method 'clickSearch'");
    viewSearchIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_name, "method 'editProfile'");
    viewEditName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editProfile();
      }
    });
    // my_balance and my_vcurrency both call showIncome and are the only handlers here that pass
    // the clicked view v, so the one method receives which of the two was tapped.
    view = Utils.findRequiredView(source, R.id.my_balance, "method 'showIncome'");
    viewMyBalance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showIncome(v);
      }
    });
    // Second binding of showIncome; unbind clears this listener separately from the my_balance
    // one.
    view = Utils.findRequiredView(source, R.id.my_vcurrency, "method 'showIncome'");
    viewMyVcurrency = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showIncome(v);
      }
    });
    // Taps on the contribution row call startContribution; the nine contribution views bound at
    // the end of the constructor have no listeners of their own.
    view = Utils.findRequiredView(source, R.id.contribution, "method 'startContribution'");
    viewContribution = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startContribution();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_level, "method 'startGrade'");
    viewMyLevel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startGrade();
      }
    });
    view = Utils.findRequiredView(source, R.id.myfavors, "method 'startFollowPage'");
    viewMyfavors = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startFollowPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.myfans, "method 'startFansPage'");
    viewMyfans = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startFansPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.be_host, "method 'startBeHost'");
    viewBeHost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startBeHost();
      }
    });
    view = Utils.findRequiredView(source, R.id.host_level, "method 'startHostLevel'");
    viewHostLevel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startHostLevel();
      }
    });
    // Last click binding. A new clickable id needs a binder field, a listener here and the
    // matching two lines in unbind.
    view = Utils.findRequiredView(source, R.id.radio_playback, "method 'startRadioPlayBack'");
    viewRadioPlayback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startRadioPlayBack();
      }
    });
    // The three contribution slots (first, second, third): icon, corner and layout. All nine ids
    // must exist.
    target.firstContributionUser = Utils.findRequiredViewAsType(source, R.id.contribution_first, "field 'firstContributionUser'", MeMeDraweeView.class);
    target.secondContributionUser = Utils.findRequiredViewAsType(source, R.id.contribution_second, "field 'secondContributionUser'", MeMeDraweeView.class);
    target.thirdContributionUser = Utils.findRequiredViewAsType(source, R.id.contribution_third, "field 'thirdContributionUser'", MeMeDraweeView.class);
    target.firstCorner = Utils.findRequiredViewAsType(source, R.id.contribution_first_corner, "field 'firstCorner'", ImageView.class);
    target.secondCorner = Utils.findRequiredViewAsType(source, R.id.contribution_second_corner, "field 'secondCorner'", ImageView.class);
    target.thirdCorner = Utils.findRequiredViewAsType(source, R.id.contribution_third_corner, "field 'thirdCorner'", ImageView.class);
    target.firstContributionLayout = Utils.findRequiredViewAsType(source, R.id.contribution_first_layout, "field 'firstContributionLayout'", RelativeLayout.class);
    target.secondContributionLayout = Utils.findRequiredViewAsType(source, R.id.contribution_second_layout, "field 'secondContributionLayout'", RelativeLayout.class);
    target.thirdContributionLayout = Utils.findRequiredViewAsType(source, R.id.contribution_third_layout, "field 'thirdContributionLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every target field the constructor assigned, in the same order, so the fragment keeps
    // no view references after unbinding. A field added to the constructor needs a matching line
    // here.
    target.tv_top_fans = null;
    target.tv_in_app = null;
    target.tv_in_app_title = null;
    target.tv_income = null;
    target.userId = null;
    target.iv_income = null;
    target.income_panel = null;
    target.nickName = null;
    target.precast_container = null;
    target.tv_pre_time = null;
    target.tv_pre_cast = null;
    target.h_line_pre_cast = null;
    target.followNum = null;
    target.fansNum = null;
    target.levelNum = null;
    target.incomeBeans = null;
    target.balanceNum = null;
    target.tv_vcurrency = null;
    target.profileAvatar = null;
    target.profileAvatarBorder = null;
    target.hqEnter = null;
    target.hqCountView = null;
    target.hqRedPointView = null;
    target.in_app_container = null;
    target.iv_in_icon = null;
    target.tv_qtime = null;
    target.tv_my_level = null;
    target.tv_mcoin_balance = null;
    target.tv_mywish = null;
    target.tv_setting = null;
    target.inviteView = null;
    target.beHostTxtView = null;
    target.hostLevelTxtView = null;
    target.hostLevelCountView = null;
    target.tv_commercial_agent = null;
    target.commercial_agent = null;
    target.anchorIcon = null;
    target.anchorTitle = null;
    target.anchorContainer = null;
    target.userIconContainer = null;
    target.enterContainer = null;
    target.collapsingToolbarLayout = null;
    target.line2 = null;
    target.line4 = null;
    target.nobilityView = null;
    target.nobilityLineView = null;
    target.nicknameCollapsed = null;
    target.appBarLayout = null;
    target.radioView = null;
    target.nestedScrollView = null;
    target.firstContributionUser = null;
    target.secondContributionUser = null;
    target.thirdContributionUser = null;
    target.firstCorner = null;
    target.secondCorner = null;
    target.thirdCorner = null;
    target.firstContributionLayout = null;
    target.secondContributionLayout = null;
    target.thirdContributionLayout = null;

    // Each of the nineteen click listeners is removed before its reference is dropped, because
    // each anonymous listener holds target and would otherwise keep it reachable from the view.
    viewPrecastContainer.setOnClickListener(null);
    viewPrecastContainer = null;
    viewProfileAvatarBorder.setOnClickListener(null);
    viewProfileAvatarBorder = null;
    viewHqEnter.setOnClickListener(null);
    viewHqEnter = null;
    viewInAppContainer.setOnClickListener(null);
    viewInAppContainer = null;
    viewInviteFriend.setOnClickListener(null);
    viewInviteFriend = null;
    viewNobilityView.setOnClickListener(null);
    viewNobilityView = null;
    viewClickView.setOnClickListener(null);
    viewClickView = null;
    viewMySetting.setOnClickListener(null);
    viewMySetting = null;
    viewSearchIcon.setOnClickListener(null);
    viewSearchIcon = null;
    viewEditName.setOnClickListener(null);
    viewEditName = null;
    viewMyBalance.setOnClickListener(null);
    viewMyBalance = null;
    viewMyVcurrency.setOnClickListener(null);
    viewMyVcurrency = null;
    viewContribution.setOnClickListener(null);
    viewContribution = null;
    viewMyLevel.setOnClickListener(null);
    viewMyLevel = null;
    viewMyfavors.setOnClickListener(null);
    viewMyfavors = null;
    viewMyfans.setOnClickListener(null);
    viewMyfans = null;
    viewBeHost.setOnClickListener(null);
    viewBeHost = null;
    viewHostLevel.setOnClickListener(null);
    viewHostLevel = null;
    viewRadioPlayback.setOnClickListener(null);
    viewRadioPlayback = null;

    // Cleared last, so any later unbind fails the check at the top.
    this.target = null;
  }
}
