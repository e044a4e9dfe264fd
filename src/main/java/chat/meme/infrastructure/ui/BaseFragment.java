/*
 * Base for screens built as support fragments. It places each subclass layout inside a shared
 * frame that holds a lazily inflated app bar and an empty-state view, binds views with
 * ButterKnife, and registers the fragment with the default EventBus from onCreate to onDestroy.
 * Subclass hooks run in this order: initState during onCreate, getLayoutId's layout inflated and
 * bound in onCreateView, initViews in onViewCreated, and onRefresh on every resume. Rx
 * subscriptions given to bindingEvent are held by a delegate and handed back to it on pause, stop
 * and destroy. All title and right-side setters go through getAppBarLayout, which inflates the
 * toolbar stub on first use.
 */
package chat.meme.infrastructure.ui;

import app.log.Logger2;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import chat.meme.china.R;
import chat.meme.inke.fragment.ShowHideFragment;
import chat.meme.inke.network.ComponentLifeCycle;
import chat.meme.inke.network.ComponentLifeCycleDelegate;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

public abstract class BaseFragment extends ShowHideFragment implements Toolbar.OnMenuItemClickListener, ComponentLifeCycle {

    private Unbinder unbinder;

    @BindView(R.id.toolbar_viewstub)
    public ViewStub toolbarViewStub;

    @BindView(R.id.empty_layout_viewstub)
    ViewStub emptyLayoutViewStub;

    EmptyTipsLayout emptyTipsLayout;

    protected MeMeAppBarLayout appBarLayout;

    /**
     * Created fresh in every onCreate and passed only to initState; StateHolder as shown carries
     * no data.
     */
    private StateHolder state;

    private ComponentLifeCycleDelegate lifeCycleDelegate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initState, so subclass code there can already bind subscriptions. Before
        // onCreate the delegate is null and bindingEvent does nothing.
        lifeCycleDelegate = new ComponentLifeCycleDelegate();
        state = StateHolder.create();
        initState(state, savedInstanceState);
        try {
            // Registration happens once per onCreate and is undone in onDestroy.
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The subclass layout from getLayoutId is added inside content_container. This wraps it in
        // the shared frame along with the toolbar and empty-layout stubs.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base, container, false);
        FrameLayout contentContainer = (FrameLayout) ButterKnife.findById(rootView, R.id.content_container);
        contentContainer.addView(LayoutInflater.from(getActivity()).inflate(getLayoutId(), contentContainer, false));
        // Binding runs after the subclass layout is added, so subclass @BindView fields, such as a
        // RecyclerView in the content, are found in the same pass. Binding before the addView
        // would miss them.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onRefresh runs on every resume, not only the first, so a screen reloads when the user
        // comes back to it from another activity.
        onRefresh();
    }

    @Override
    public void bindingEvent(Subscription subscription, int eventType) {
        if (lifeCycleDelegate != null) {
            lifeCycleDelegate.bindingEvent(subscription, eventType);
        }
    }

    @Override
    public void stopSubscriptions(int eventType) {
        if (lifeCycleDelegate != null) {
            lifeCycleDelegate.stopSubscriptions(eventType);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause, stop and destroy each pass the delegate a different event type: 0, 1 and 2. This
        // is the same int a caller gives bindingEvent.
        stopSubscriptions(0);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopSubscriptions(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSubscriptions(2);
        try {
            // The check covers the case where registration in onCreate threw and was swallowed,
            // leaving the fragment unregistered.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, so the stubs and containers are null until onCreateView
        // binds again.
        if (unbinder != null)
            unbinder.unbind();
    }

    public static class StateHolder {

        public static StateHolder create() {
            return new StateHolder();
        }
    }

    public void finish() {
        getActivity().finish();
    }

    public ActionBar getSupportActionBar() {
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        return appCompatActivity.getSupportActionBar();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // -1, the default from getMenuRes, means no menu. onMenuCreated runs only after a real
        // menu resource has been inflated. This method is reached once getAppBarLayout has called
        // setHasOptionsMenu(true).
        if (getMenuRes() != -1) {
            inflater.inflate(getMenuRes(), menu);
            onMenuCreated(menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    public EmptyTipsLayout getEmptyTipsLayout() {
        if (emptyTipsLayout == null) {
            // A ViewStub can be inflated only once, so the result is cached. The first call
            // inflates the stub and later calls return the same view.
            emptyTipsLayout = (EmptyTipsLayout) emptyLayoutViewStub.inflate().findViewById(R.id.emptyTipsLayout);
        }
        return emptyTipsLayout;
    }

    public MeMeAppBarLayout getAppBarLayout() {
        // Returns null when the host is not an AppCompatActivity, so the title and right-side
        // setters below need such a host.
        if (appBarLayout == null && getActivity() instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            appBarLayout = (MeMeAppBarLayout) toolbarViewStub.inflate();
            // onToolbarCreated runs before the toolbar becomes the support action bar, letting
            // subclasses prepare it first.
            onToolbarCreated(appBarLayout.getToolBar());
            appCompatActivity.setSupportActionBar(appBarLayout.getToolBar());
            // The built-in title and up arrow are turned off so that the layout's own title view
            // and navigation views are the ones shown.
            appCompatActivity.getSupportActionBar().show();
            appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            // Needed so the framework calls onCreateOptionsMenu, where getMenuRes is inflated.
            // Menu item clicks then reach onMenuItemClick through the listener set next.
            setHasOptionsMenu(true);
            appBarLayout.getToolBar().setOnMenuItemClickListener(this);
        }
        return appBarLayout;
    }

    public View getContentContainer() {
        return contentContainerLayout;
    }

    @BindView(R.id.content_container)
    View contentContainerLayout;

    @BindView(R.id.container_layout)
    BaseContainerLayout containerLayout;

    public Toolbar getToolbar() {
        return getAppBarLayout().getToolBar();
    }

    public void setTitleText(@StringRes int resId) {
        getAppBarLayout().setTitleText(getContext().getText(resId));
    }

    public void setTitleText(CharSequence text) {
        getAppBarLayout().setTitleText(text);
    }

    public void setTitleTextColor(@ColorInt int color) {
        getAppBarLayout().setTitleTextColor(color);
    }

    public void setRightText(@StringRes int resId) {
        getAppBarLayout().setRightText(resId);
    }

    public void setRightTextColor(@ColorInt int color) {
        getAppBarLayout().setRightTextColor(color);
    }

    public void setRightTextColor(ColorStateList colorStateList) {
        getAppBarLayout().setRightTextColor(colorStateList);
    }

    public void setRightTextEnable(boolean enabled) {
        getAppBarLayout().setRightTextEnable(enabled);
    }

    public void setRightTextClickListener(View.OnClickListener listener) {
        getAppBarLayout().setRightTextClickListener(listener);
    }

    public void setRightText(CharSequence text) {
        getAppBarLayout().setRightText(text);
    }

    public void setRightImage(int resId) {
        getAppBarLayout().setRightImage(resId);
    }

    public void setRightImageClickListener(View.OnClickListener listener) {
        getAppBarLayout().setRightImageClickListener(listener);
    }

    public void setRightImage(Drawable drawable) {
        getAppBarLayout().setRightImage(drawable);
    }

    public void setRightImageVisibility(int visibility) {
        getAppBarLayout().setRightImageVisibility(visibility);
    }

    public void setRightTextVisibility(int visibility) {
        getAppBarLayout().setRightTextVisibility(visibility);
    }

    public void setRightTextViewSize(int size){
        getAppBarLayout().setRightTextViewSize(size);
    }
    /**
     * Shows the given icon and routes its click to onNavigationBackClick, which by default
     * finishes the activity.
     */
    public void setNavigationIcon(@DrawableRes int navIconResId) {
        getToolbar().setNavigationIcon(navIconResId);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavigationBackClick();
            }
        });
    }

    public void setBackNavigation() {
        // Hides the text navigation view so only the back arrow shows. setTextNavigationBack does
        // the reverse, removing the icon and its listener and putting the click on the text view.
        getAppBarLayout().getNavigationTextView().setVisibility(View.GONE);
        getToolbar().setNavigationIcon(R.drawable.nav_icon_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment.this.onNavigationBackClick();
            }
        });
    }


    public void setTextNavigationBack() {
        getAppBarLayout().getNavigationTextView().setVisibility(View.VISIBLE);
        getToolbar().setNavigationIcon(null);
        getToolbar().setNavigationOnClickListener(null);
        getAppBarLayout().getNavigationTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment.this.onNavigationBackClick();
            }
        });
    }

    public BaseContainerLayout getContainerLayout() {
        return containerLayout;
    }

    /**
     * Both background setters act on the bound container_layout, so they work only between
     * onCreateView and onDestroyView.
     */
    public void setBackgroundColor(int color) {
        containerLayout.setBackgroundColor(color);
    }

    public void setBackgroundResource(@DrawableRes int resId) {
        containerLayout.setBackgroundResource(resId);
    }

    protected abstract void initState(StateHolder state, @Nullable Bundle savedInstanceState);

    protected abstract void initViews();

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Returning true consumes the back press, and BaseFragmentWrapperActivity then skips the
     * activity's default back handling.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onNavigationBackClick() {
        finish();
    }

    protected void onToolbarCreated(Toolbar toolbar) {

    }

    public void onMenuCreated(Menu menu) {

    }

    public int getMenuRes() {
        return -1;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }

    protected abstract void onRefresh();

    /**
     * Replaces the fragment's arguments with a new bundle holding only the title, so any arguments
     * set earlier are dropped.
     */
    public void setTitle(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        setArguments(bundle);
    }

    public CharSequence getTitle() {
        // Returns an empty string when no title was stored under "title".
        return getArguments().getString("title", "");
    }
}
