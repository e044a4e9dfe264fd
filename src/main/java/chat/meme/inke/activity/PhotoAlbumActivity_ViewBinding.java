/*
 * ButterKnife binder that assigns the activity's layout views to its fields by id and routes taps
 * on the toolbar's right image to clickAddPhoto. Calling unbind once clears those fields and the
 * listener; calling it a second time throws.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.view.ShareBottomView;
import chat.meme.inke.view.bubble.BubbleLayout;

public class PhotoAlbumActivity_ViewBinding<T extends PhotoAlbumActivity> implements Unbinder {
  protected T target;

  private View addPhotoButton;

  @UiThread
  public PhotoAlbumActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the layout; the quoted field name
    // appears in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.backgroundEmptyView = Utils.findRequiredView(source, R.id.background_empty, "field 'backgroundEmptyView'");
    target.noticeBubble = Utils.findRequiredViewAsType(source, R.id.notice_bubble, "field 'noticeBubble'", BubbleLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.photo_album_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_photo_album, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.shareBottomView = Utils.findRequiredViewAsType(source, R.id.bottom_share_view, "field 'shareBottomView'", ShareBottomView.class);
    View view;
    // The view is kept in a field so unbind can remove its listener later.
    addPhotoButton = view = Utils.findRequiredView(source, R.id.toolbar_right_image, "method 'clickAddPhoto'");
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a fast
    // double tap opens the picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddPhoto();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.toolbar = null;
    target.backgroundEmptyView = null;
    target.noticeBubble = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.shareBottomView = null;

    // The listener is removed before the reference is dropped, so the button no longer holds the
    // anonymous class that refers to the activity.
    addPhotoButton.setOnClickListener(null);
    addPhotoButton = null;

    this.target = null;
  }
}
