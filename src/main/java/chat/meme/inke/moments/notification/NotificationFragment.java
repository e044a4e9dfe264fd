/*
 * Hosts three notification tabs (comments, likes and follows) in a ViewPager with a badge
 * indicator and a clear-all text in the app bar. currentTab is shared by updateRightTextEnable,
 * clearCurrentTab and markTabRead. Each of these maps index 0, 1 and 2 to the type keys comment,
 * like and follow and to the fragment at that position, so createFragments must keep that order.
 * Badges start from each type's unread count. Leaving a tab, by paging away or destroying the
 * view, hides its badge and marks that type read. Child lists post RefreshEvent, which the handler
 * here uses to enable or disable clear-all.
 */
package chat.meme.inke.moments.notification;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.im.messagelist.NotificationFollowFragment;
import chat.meme.inke.im.notification.NotifyMessageCenter;
import chat.meme.inke.moments.MomentEvents;
import chat.meme.inke.moments.MomentsPagerAdapter;
import chat.meme.inke.view.indicator.MeMeBadgeMagicIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationFragment extends BaseFragment {

  /**
   * Argument key that picks the first tab: follow opens tab 2, like opens tab 1, and anything else
   * or no value opens tab 0.
   */
  public static final String EXTRA_PAGE_NAME = "extra_page_name";

  @BindView(R.id.magic_indicator) MeMeBadgeMagicIndicator magicIndicator;
  @BindView(R.id.fragment_viewpager) ViewPager viewPager;

  private List<BaseFragment> fragments;
  private MomentsPagerAdapter pagerAdapter;
  /**
   * Index of the shown tab, kept in step with the pager by onPageSelected.
   */
  private int currentTab;

  @Override protected void initState(StateHolder stateHolder,
      @Nullable Bundle savedInstanceState) {
    fragments = new ArrayList<>();
  }

  /**
   * Enables clear-all only when the current tab's list has items. The casts rely on the fragment
   * order from createFragments.
   */
  private void updateRightTextEnable() {
    int count = 0;
    switch (currentTab) {
      case 0:
        NotificationCommentsFragment commentsFragment =
            (NotificationCommentsFragment) fragments.get(0);
        count = commentsFragment.getItemCount();
        break;
      case 1:
        NotificationLikeFragment likeFragment =
            (NotificationLikeFragment) fragments.get(1);
        count = likeFragment.getItemCount();
        break;
      case 2:
        NotificationFollowFragment followFragment =
            (NotificationFollowFragment) fragments.get(2);
        count = followFragment.getItemCount();
        break;
    }
    getAppBarLayout().setRightTextEnable(count != 0);
  }

  /**
   * Deletes the stored messages of the current tab's type first, then empties that tab's list.
   */
  private void clearCurrentTab() {
    switch (currentTab) {
      case 0:
        NotificationCommentsFragment commentsFragment =
            (NotificationCommentsFragment) fragments.get(0);
        NotifyMessageCenter.getInstance().clearByType("comment");
        commentsFragment.reset();
        break;
      case 1:
        NotificationLikeFragment likeFragment =
            (NotificationLikeFragment) fragments.get(1);
        NotifyMessageCenter.getInstance().clearByType("like");
        likeFragment.reset();
        break;
      case 2:
        NotificationFollowFragment followFragment =
            (NotificationFollowFragment) fragments.get(2);
        NotifyMessageCenter.getInstance().clearByType("follow");
        followFragment.reset();
        break;
    }
  }

  @Override
  public void onDestroyView() {
    // Marks the tab still open as read before the view goes away, since onPageSelected only covers
    // tabs left by paging.
    markTabRead(currentTab);
    super.onDestroyView();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void OnEvent(MomentEvents.RefreshEvent action) {
    updateRightTextEnable();
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_notification;
  }

  @Override protected void initViews() {
    setBackNavigation();
    setTitleText(getResources().getText(R.string.interact_notification));
    setTitleTextColor(getResources().getColor(R.color.new_text_main_color));
    getAppBarLayout().setRightText(R.string.clear_all_interact_notify_msg);
    getAppBarLayout().setRightTextViewSize(12);
    getAppBarLayout().setRightTextColor(getResources().getColorStateList(R.color.common_toolbar_right_text_selector));
    getAppBarLayout().setRightTextEnable(false);
    getAppBarLayout().setRightTextClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clearCurrentTab();
        // Disabled right away because the cleared tab now has no items.
        getAppBarLayout().setRightTextEnable(false);
      }
    });
    fragments.addAll(createFragments());
    // With three pages and a limit of 3, every tab's fragment stays alive while another is shown.
    viewPager.setOffscreenPageLimit(3);
    pagerAdapter = new MomentsPagerAdapter(getChildFragmentManager(), fragments);
    magicIndicator.setupWithViewPager(viewPager);
    viewPager.setAdapter(pagerAdapter);
    // Requires arguments to have been set on this fragment.
    final String pageName = getArguments().getString(EXTRA_PAGE_NAME);
    currentTab = 0;
    if (null != pageName) {
      if (pageName.equals("follow")) {
        currentTab = 2;
      } else if (pageName.equals("like")) {
        currentTab = 1;
      }
    }
    viewPager.setCurrentItem(currentTab);

    // A zero count hides the badge; otherwise the number is shown. For example, 5 unread comments
    // puts 5 on tab 0.
    int unreadCount = NotifyMessageCenter.getInstance().getUnreadCountByType("comment");
    if (unreadCount == 0) {
      magicIndicator.setBadgeVisible(0, View.INVISIBLE);
    } else {
      magicIndicator.setBadgeContent(0, String.valueOf(unreadCount));
    }

    unreadCount = NotifyMessageCenter.getInstance().getUnreadCountByType("like");
    if (unreadCount == 0) {
      magicIndicator.setBadgeVisible(1, View.INVISIBLE);
    } else {
      magicIndicator.setBadgeContent(1, String.valueOf(unreadCount));
    }

    unreadCount = NotifyMessageCenter.getInstance().getUnreadCountByType("follow");
    if (unreadCount == 0) {
      magicIndicator.setBadgeVisible(2, View.INVISIBLE);
    } else {
      magicIndicator.setBadgeContent(2, String.valueOf(unreadCount));
    }

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Reselecting the same tab does nothing. Otherwise the old tab is marked read before
        // currentTab moves and clear-all is rechecked.
        if (position != currentTab) {
          markTabRead(currentTab);
          currentTab = position;
          updateRightTextEnable();
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  protected List<BaseFragment> createFragments() {
    final Activity activity = getActivity();
    List<BaseFragment> fragments = new ArrayList<>();
    fragments.add(NotificationCommentsFragment.newInstance(activity.getString(
        R.string.comment)));
    fragments.add(NotificationLikeFragment.newInstance(activity.getString(
        R.string.like)));
    fragments.add(NotificationFollowFragment.newInstance(activity.getString(
        R.string.fans)));
    return fragments;
  }

  /**
   * Hides the badge at tabIndex and marks that type read in NotifyMessageCenter. An index outside
   * 0 to 2 only hides the badge.
   */
  private void markTabRead(int tabIndex) {
    magicIndicator.setBadgeVisible(tabIndex, View.INVISIBLE);
    switch (tabIndex) {
      case 0:
        // Notify the NotifyMessageCenter that comment messages are marked as read.
        NotifyMessageCenter.getInstance().markTypeAsRead("comment", true);
        break;
      case 1:
        // Notify the NotifyMessageCenter that like messages are marked as read.
        NotifyMessageCenter.getInstance().markTypeAsRead("like", true);
        break;
      case 2:
        // Notify the NotifyMessageCenter that follow messages are marked as read.
        NotifyMessageCenter.getInstance().markTypeAsRead("follow", true);
        break;
    }
  }

  @Override protected void onRefresh() {
  }
}
