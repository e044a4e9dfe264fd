/*
 * Shows a user's level on a paged screen: a user-level page always, plus a broadcaster-level page
 * only when the fetched profile asks for it. onCreate reads the intent extras, builds the page
 * list with just the user page, then requests the profile; the pager adapter is attached only when
 * that request succeeds or fails, so pages receive the profile before they are created. After a
 * successful profile load the privilege list is requested and handed to the user page, which lays
 * it out in two rows. Each page is a LevelUI that a presenter fills with level, next level,
 * progress and a description.
 */
package chat.meme.inke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.PrivilegeResp;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.LevelBigView;
import chat.meme.inke.view.indicator.MeMeMagicIndicator;

import com.facebook.drawee.drawable.ScalingUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class UserLevelActivity extends BaseActivity {
  /**
   * TYPE_* values are page indexes passed as the "type" extra: 0 opens the user level page, 1 the
   * broadcaster page. LEVEL_* values go in "type_level" and only choose the toolbar title.
   */
  public static final int TYPE_OWN = 0;
  public static final int TYPE_OTHER = 1;
  public static final int LEVEL_MINE = 4;
  public static final int LEVEL_OTHER = 5;
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.meme_indicator) MeMeMagicIndicator meMeMagicIndicator;
  @BindView(R.id.view_page) ViewPager viewPager;
  @BindView(R.id.top_horizontal_line) View topHorizontalLine;

  private long uid;
  private String userName;
  /**
   * Page to select once the adapter is attached; forced back to 0 when only one page exists.
   */
  private int initialTab = TYPE_OWN;
  private UserInfo userInfo;
  /**
   * Shared by the adapter and the privilege callback; index 0 is always the user level page, and
   * the broadcaster page can only be appended after it.
   */
  private List<BaseLevelFragment> fragments;
  /**
   * Held so onDestroy can cancel a privilege request still in flight.
   */
  private Subscription privilegeSubscription;

  public static Intent createIntent(final Context context, long uid, String name) {
    Intent intent = new Intent(context, UserLevelActivity.class);
    intent.putExtra("uid", uid);
    intent.putExtra("name", name);
    intent.putExtra("type", TYPE_OWN);
    intent.putExtra("type_level", LEVEL_OTHER);
    return intent;
  }

  public static Intent createOtherIntent(final Context context, long otherId, String name) {
    Intent intent = new Intent(context, UserLevelActivity.class);
    intent.putExtra("uid", otherId);
    intent.putExtra("name", name);
    intent.putExtra("type", TYPE_OTHER);
    intent.putExtra("type_level", LEVEL_OTHER);
    return intent;
  }

  /**
   * Opens on page index 1 with the "my level" title; no name extra is needed because that title
   * does not use it.
   */
  public static Intent createLevelIntent(final Context context, long uid) {
    Intent intent = new Intent(context, UserLevelActivity.class);
    intent.putExtra("uid", uid);
    intent.putExtra("type", TYPE_OTHER);
    intent.putExtra("type_level", LEVEL_MINE);
    return intent;
  }

  public static Intent createOtherLevelIntent(final Context context, long otherId) {
    Intent intent = new Intent(context, UserLevelActivity.class);
    intent.putExtra("uid", otherId);
    intent.putExtra("type", TYPE_OWN);
    intent.putExtra("type_level", LEVEL_MINE);
    return intent;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_level);
    ButterKnife.bind(this);
    // These defaults give the user page and the "my level" title when the activity has no intent.
    int levelType = LEVEL_MINE;
    if (getIntent() != null) {
      uid = getIntent().getLongExtra("uid", 0);
      initialTab = getIntent().getIntExtra("type", TYPE_OWN);
      userName = getIntent().getStringExtra("name");
      levelType = getIntent().getIntExtra("type_level", LEVEL_MINE);
    }
    // Only LEVEL_MINE gives the plain title; any other value formats the other-user title with the
    // name extra.
    String title = levelType == LEVEL_MINE ? getString(R.string.my_level)
	: getString(R.string.other_level, userName);
    setupToolbar(toolbar, title);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });

    userInfo = new UserInfo();
    fragments = new ArrayList<>();
    // Start with only the user page; the broadcaster page is appended once the profile shows it is
    // wanted, so the adapter is not attached yet.
    fragments.add(createUserLevelFragment(getResources().getString(R.string.user_level)));
    LevelPagerAdapter pagerAdapter = new LevelPagerAdapter(getSupportFragmentManager());

    // The indicator is tied to the pager before it has an adapter; it is hidden later when only
    // one page exists.
    meMeMagicIndicator.setupWithViewPager(viewPager);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override public void onPageSelected(int position) {
        try {
          // Page 0 is traced as "user", any other page as "streamer"; a tracing failure is only
          // logged so it cannot break page switching.
          if (position == 0) {
            TraceUtils.traceCustomEvent("level_page", 0L, 0L, "user", "", 0L, "");

          } else {
            TraceUtils.traceCustomEvent("level_page", 0L, 0L, "streamer", "", 0L, "");

          }
        } catch (Exception e) {
          Timber.e(e);
        }
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });

    UserInfoParams params = new UserInfoParams(uid);

    // The profile is requested for the uid extra (0 when missing); both outcomes below attach the
    // adapter, so the pager stays empty until one of them runs.
    FpnnClient.getUserInfo(this, LifeCycleEvent.ON_STOP,
	Schedulers.io(), AndroidSchedulers.mainThread(), params,
	new SimpleSubscriber<ObjectReturn<UserInfo>>(null) {
	  @Override public void onNext(ObjectReturn<UserInfo> userInfoObjectReturn) {
            super.onNext(userInfoObjectReturn);
	    userInfo = userInfoObjectReturn.getReturnObject(UserInfo.class);
	    // With a second page the indicator stays visible; otherwise initialTab is reset to 0
	    // because page 1 does not exist, and the indicator and its divider line are hidden.
	    if (userInfo.showBroadcastLevelUI()) {
	      fragments.add(
		  createBroadcasterLevelFragment(getResources().getString(R.string.broadcast_level)));
	    } else {
	      initialTab = TYPE_OWN;
	      meMeMagicIndicator.setVisibility(View.GONE);
	      topHorizontalLine.setVisibility(View.GONE);
	    }
	    // The profile must reach every page before setAdapter, because each page's presenter is
	    // built in initViews from the userInfo the page holds at that moment.
	    pagerAdapter.setUserInfo(userInfo);
	    viewPager.setAdapter(pagerAdapter);
	    viewPager.setCurrentItem(initialTab);

            // Privileges are fetched only after a successful profile load, so the user page can
            // compare privilege levels with the profile level.
            loadPrivileges();
	  }

          private void loadPrivileges() {
            SimpleSubscriber<PrivilegeResp> sub = new SimpleSubscriber<PrivilegeResp>(null) {
              @Override public void onNext(PrivilegeResp value) {
                super.onNext(value);

                // Only the first page can show privileges, so an empty list means there is nothing
                // to update.
                if (fragments == null || fragments.size() < 1) {
                  return;
                }

                BaseLevelFragment frs1 = fragments.get(0);

                if (frs1 instanceof UserLevelFragment) {
                  UserLevelFragment f = (UserLevelFragment) frs1;

                  // Written under the fragment's monitor, the same lock refreshPrivileges holds,
                  // so the write waits for any rebuild in progress to finish.
                  synchronized (f) {
                    f.privilegeResp = value;
                  }

                  // The rebuild touches views, so it is posted to the UI thread.
                  runOnUiThread(new Runnable() {
                    @Override public void run() {
                      f.refreshPrivileges();
                    }
                  });

                  // Because the adapter reports POSITION_NONE, this makes the pager re-instantiate
                  // its pages.
                  pagerAdapter.notifyDataSetChanged();
                }
              }

              @Override public void onError(Throwable e) {
                super.onError(e);
              }
            };

            // Network work runs on the io scheduler and the result is delivered on the main
            // thread.
            privilegeSubscription = ConfigClient.getInstance()
                    .getPrivilegeUser()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(sub);
          }

	  // On failure the pages get the current userInfo, which starts as the empty placeholder from
	  // onCreate; no privileges are requested on this path.
	  @Override public void onError(Throwable e) {
	    super.onError(e);
	    pagerAdapter.setUserInfo(userInfo);
	    viewPager.setAdapter(pagerAdapter);
	    viewPager.setCurrentItem(initialTab);
	  }
	});
  }

  @Override protected void onDestroy() {
    // Cancelling keeps the privilege callback from touching fragments after the activity is
    // destroyed.
    if (privilegeSubscription != null) {
      privilegeSubscription.unsubscribe();
      privilegeSubscription = null;
    }
    super.onDestroy();
  }

  public UserLevelFragment createUserLevelFragment(String title) {
    UserLevelFragment uf = new UserLevelFragment();
    uf.setTitle(title);
    return uf;
  }

  public BroadcasterLevelFragment createBroadcasterLevelFragment(String title) {
    BroadcasterLevelFragment bf = new BroadcasterLevelFragment();
    bf.setTitle(title);
    return bf;
  }

  /**
   * Display contract a presenter writes to; getString matches Fragment.getString so fragments
   * satisfy it without extra code, and getTitle supplies the pager tab label.
   */
  public interface LevelUI {
    void bindLevelBigView(UserInfo userLevel);

    String getString(@StringRes int resId, Object... formatArgs);

    String getTitle();

    void setCurrentLevel(String value);

    void setNextLevel(String value);

    void setLevelProgress(int progress);

    void setLevelDes(String value);
  }

  /**
   * A presenter keeps the profile it was built with, so a later profile needs a new presenter to
   * be shown.
   */
  public static abstract class BaseLevelPresenter {
    protected UserInfo userInfo;
    protected LevelUI levelUi;

    public BaseLevelPresenter(UserInfo userInfo, LevelUI levelUi) {
      this.userInfo = userInfo;
      this.levelUi = levelUi;
    }

    public abstract void bindData();
  }

  public static class LevelPresenter extends BaseLevelPresenter {
    public LevelPresenter(UserInfo userInfo, LevelUI levelUi) {
      super(userInfo, levelUi);
    }

    /**
     * Progress is the share of the current level's span already earned: with exp 150, level start
     * 100 and next threshold 200, 100 * 50 / 100 gives 50, truncated to int. The description shows
     * total exp and what remains, 200 - 150 = 50 here.
     */
    @Override public void bindData() {
      // Without a profile nothing is written and the layout keeps its own values.
      if (userInfo == null) {
        return;
      }
      levelUi.bindLevelBigView(userInfo);
      levelUi.setCurrentLevel(levelUi.getString(R.string.level_value, userInfo.getLevel()));
      levelUi.setNextLevel(levelUi.getString(R.string.level_value, userInfo.getLevel() + 1L));
      int progress = (int) (100L * (userInfo.getExp() - userInfo.expForCurrentLevel) * 1.0f / (
          userInfo.getExpToNextLevel() - userInfo.expForCurrentLevel));
      levelUi.setLevelProgress(progress);
      levelUi.setLevelDes(levelUi.getString(R.string.level_detail, userInfo.getExp(),
	  userInfo.getExpToNextLevel() - userInfo.getExp()));
    }
  }

  /**
   * 主播等级 performExperiences 当前经验 performLevel 当前等级 performExpForCurrentLevel 当前等级经验
   * performExpForNextLevel 升级所需经验
   */
  public static class LegacyLevelPresenter extends BaseLevelPresenter {
    public LegacyLevelPresenter(UserInfo userInfo, LevelUI levelUi) {
      super(userInfo, levelUi);
    }

    /**
     * Same formula over the perform* broadcaster fields: performExperiences 30, level start 20 and
     * next threshold 60 give 100 * 10 / 40 = 25, and the description shows 30 earned and 30
     * remaining.
     */
    @Override public void bindData() {
      if (userInfo == null) {
        return;
      }
      levelUi.bindLevelBigView(userInfo);
      levelUi.setCurrentLevel(
	  levelUi.getString(R.string.level_value, userInfo.performLevel));
      levelUi.setNextLevel(
	  levelUi.getString(R.string.level_value, userInfo.performLevel + 1));
      int progress =
	  (int) (100L * (userInfo.performExperiences - userInfo.performExpForCurrentLevel) * 1.0f / (
	      userInfo.performExpForNextLevel - userInfo.performExpForCurrentLevel));
      levelUi.setLevelProgress(progress);
      levelUi.setLevelDes(levelUi.getString(R.string.level_detail, userInfo.performExperiences,
	  userInfo.performExpForNextLevel - userInfo.performExperiences));
    }
  }

  /**
   * Common page: holds the five bound views and implements the LevelUI setters by writing straight
   * into them; subclasses supply the layout and the presenter.
   */
  public static abstract class BaseLevelFragment extends BaseFragment implements LevelUI {
    @BindView(R.id.level_big_view) LevelBigView levelBigView;
    @BindView(R.id.level_current) TextView currentLevelView;
    @BindView(R.id.level_next) TextView nextLevelView;
    @BindView(R.id.level_progress) ProgressBar levelProgressView;
    @BindView(R.id.level_des) TextView levelDesView;
    /**
     * Set through the adapter before the pager creates the page, and read when the presenter is
     * built in initViews.
     */
    protected UserInfo userInfo;
    protected int uid;
    private String title;

    @Override public void setTitle(String title) {
      this.title = title;
    }

    @Override public String getTitle() {
      return title;
    }

    public void setUserInfo(UserInfo userInfo) {
      this.userInfo = userInfo;
    }

    @Override public void bindLevelBigView(UserInfo userLevel) {
      levelBigView.setUserLevel(userLevel);
    }

    @Override public void setCurrentLevel(String value) {
      currentLevelView.setText(value);
    }

    @Override public void setLevelProgress(int progress) {
      levelProgressView.setProgress(progress);
    }

    @Override public void setNextLevel(String value) {
      nextLevelView.setText(value);
    }

    @Override public void setLevelDes(String value) {
      levelDesView.setText(value);
    }
  }

  /**
   * Broadcaster page: builds a LegacyLevelPresenter on its views and flips the second arrow.
   */
  public static class BroadcasterLevelFragment extends BaseLevelFragment {
    @BindView(R.id.arrows_two) View arrowsTwoView;
    private LegacyLevelPresenter presenter;

    @Override protected void initViews() {
      presenter = new LegacyLevelPresenter(userInfo, this);
      presenter.bindData();
      // A scaleX of -1 mirrors the arrow horizontally so it points the other way.
      arrowsTwoView.setScaleX(-1);
    }

    @Override protected void initState(StateHolder state, @Nullable Bundle savedState) {

    }

    @Override protected int getLayoutId() {
      return R.layout.fragment_broadcast_level;
    }

    @Override protected void onRefresh() {

    }

    /**
     * Overridden so the big level view shows the anchor level instead of the user level.
     */
    @Override public void bindLevelBigView(UserInfo userLevel) {
      levelBigView.setAnchorLevel(userLevel);
    }
  }

  /**
   * User page: besides the level block, lists privileges in two rows below it.
   */
  public static class UserLevelFragment extends BaseLevelFragment {
    @BindView(R.id.priv_level_container) LinearLayout priv_level_container;
    @BindView(R.id.priv_level_container1) LinearLayout priv_level_container1;
    @BindView(R.id.priv_level_container2) LinearLayout priv_level_container2;
    private BaseLevelPresenter presenter;

    /**
     * Set from the activity's privilege callback under this fragment's lock and read by
     * refreshPrivileges; null until that callback runs.
     */
    PrivilegeResp privilegeResp;

    @Override protected void initViews() {
      presenter = new LevelPresenter(userInfo, this);
      presenter.bindData();

      // Rebuilding here shows a response that was already stored when the views are created.
      refreshPrivileges();
    }

    @Override protected void initState(StateHolder state, @Nullable Bundle savedState) {
    }

    @Override public int getLayoutId() {
      return R.layout.fragment_user_level;
    }

    @Override protected void onRefresh() {

    }

    /**
     * Fills one inflated item; a null entry blanks the icon and texts and gets no click handler.
     */
    private void bindPrivilegeItem(final Context ctx, final LinearLayout pitemView,
        final PrivilegeResp.DataBean data) {

      MeMeDraweeView icon_v = pitemView.findViewById(R.id.iv_icon);
      TextView title_tv = pitemView.findViewById(R.id.tv_title);
      TextView sub_title_tv = pitemView.findViewById(R.id.tv_level);

      if (data == null) {
        icon_v.setImageBitmap(null);
        title_tv.setText(null);
        sub_title_tv.setText(null);

        return;
      }

      boolean activated;

      // An item counts as reached when the profile level is at least the item's level: level 5
      // lights items of level 5 and below and greys level 6. With no profile nothing is lit.
      if (userInfo == null || (userInfo.getLevel() < data.level)) {
        activated = false;
      } else {
        activated = true;
      }

      ImageLoader.with(icon_v)
	  .scaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
	  .load(activated ? data.iconHigtlightUrl : data.iconNormalUrl);
      title_tv.setText(data.title);
      sub_title_tv.setText(data.subTitle);

      // Tapping opens the item's action URL in BannerNotificationActivity with GO_BACK_DIRECT set;
      // a failure is logged instead of crashing.
      pitemView.setOnClickListener((View v) -> {
        try {
          final Intent i = BannerNotificationActivity.newIntent(ctx, data.actionUrl);
          i.putExtra("GO_BACK_DIRECT", true);
          ctx.startActivity(i);
        } catch (Exception e) {
          Timber.e(e);
        }
      });
    }

    /**
     * Rebuilds both rows from scratch on each call, so repeated calls never duplicate items. A
     * missing response, data or list hides the whole block; an empty list leaves it visible with
     * empty rows.
     */
    public synchronized void refreshPrivileges() {

      if (privilegeResp == null
	  || privilegeResp.data == null
	  || privilegeResp.data.privilegeList == null) {
        priv_level_container.setVisibility(View.GONE);

        return;
      } else
        priv_level_container.setVisibility(View.VISIBLE);

      priv_level_container1.removeAllViews();
      priv_level_container2.removeAllViews();

      Context ctx = priv_level_container.getContext();
      LayoutInflater inflater = LayoutInflater.from(ctx);

      List<PrivilegeResp.DataBean> data = privilegeResp.data.privilegeList;

      // Every item gets weight 1, and one params object is reused for all of them.
      LinearLayout.LayoutParams lp =
	  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
	      ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

      for (int i = 0; i < data.size(); i++) {
        PrivilegeResp.DataBean dd = data.get(i);

        final LinearLayout pitemView =
	    (LinearLayout) inflater.inflate(R.layout.fragment_user_level_priv_item, null);

        bindPrivilegeItem(ctx, pitemView, dd);

        // The first size/2 items go to the first row, the rest to the second: with 5 items,
        // indexes 0 and 1 land in row one and 2 to 4 in row two; a single item lands in row two.
        if (i < (data.size() / 2))
          priv_level_container1.addView(pitemView, lp);
        else
          priv_level_container2.addView(pitemView, lp);
      }
    }
  }

  /**
   * Serves pages straight from the activity's fragments list, so the count and tab titles follow
   * that list.
   */
  public class LevelPagerAdapter extends FragmentPagerAdapter {
    LevelPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override public int getCount() {
      return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }

    /**
     * Reporting every page as moved makes the pager drop and re-instantiate each one.
     */
    @Override
    public int getItemPosition(final Object object) {
      //For LevelPagerAdapter.notifyDataSetChanged() working...
      return POSITION_NONE;
    }

    @Override public CharSequence getPageTitle(int position) {
      return fragments.get(position).getTitle();
    }

    /**
     * Pushes the profile into every page, skipping null entries; it must run before setAdapter for
     * the pages to see it.
     */
    public void setUserInfo(UserInfo userInfo) {
      for (BaseLevelFragment fragment : fragments) {
        if (fragment != null) {
          fragment.setUserInfo(userInfo);
        }
      }
    }
  }
}
