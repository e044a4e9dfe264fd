/*
 * Wires a PhotoViewHolder to its item view. The constructor finds each required view, stores it on
 * the holder's fields, and attaches debouncing click listeners that forward upvote, photo, setting
 * and share taps to the holder's methods. The clicked views are also kept here so unbind can
 * detach their listeners. unbind runs once, after binding, and clears both the holder's fields and
 * these references.
 */
package chat.meme.inke.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.LevelView;

public class AlbumPhotoListAdapter$PhotoViewHolder_ViewBinding<T extends AlbumPhotoListAdapter.PhotoViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener; photo_upvote is both a bound field and a click
   * target.
   */
  private View viewPhotoUpvote;

  private View viewPhotoImage;

  private View viewPhotoSetting;

  private View viewPhotoShare;

  @UiThread
  public AlbumPhotoListAdapter$PhotoViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.headerIcon = Utils.findRequiredViewAsType(source, R.id.header_icon, "field 'headerIcon'", MeMeDraweeView.class);
    target.photoNick = Utils.findRequiredViewAsType(source, R.id.photo_nick, "field 'photoNick'", TextView.class);
    target.photoTime = Utils.findRequiredViewAsType(source, R.id.photo_time, "field 'photoTime'", TextView.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.photo_levelview, "field 'levelView'", LevelView.class);
    target.loadingImage = Utils.findRequiredViewAsType(source, R.id.image_loading, "field 'loadingImage'", ImageView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", ViewGroup.class);
    // This one view serves as the photoUpvoteText field and as the clickUpvote target, so it is
    // found once and cast separately; the description string names both for the missing-view
    // error.
    view = Utils.findRequiredView(source, R.id.photo_upvote, "field 'photoUpvoteText' and method 'clickUpvote'");
    target.photoUpvoteText = Utils.castView(view, R.id.photo_upvote, "field 'photoUpvoteText'", TextView.class);
    viewPhotoUpvote = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // fast double tap on upvote toggles the like once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickUpvote();
      }
    });
    target.photoLiked = Utils.findRequiredViewAsType(source, R.id.photo_liked, "field 'photoLiked'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.photo_image, "field 'photoImage' and method 'clickPhoto'");
    target.photoImage = Utils.castView(view, R.id.photo_image, "field 'photoImage'", MeMeDraweeView.class);
    viewPhotoImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickPhoto();
      }
    });
    // Setting and share have no field on the holder; only their listeners are bound.
    view = Utils.findRequiredView(source, R.id.icon_photo_setting, "method 'clickSetting'");
    viewPhotoSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_share, "method 'clickShare'");
    viewPhotoShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickShare();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws if unbind already ran for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headerIcon = null;
    target.photoNick = null;
    target.photoTime = null;
    target.levelView = null;
    target.loadingImage = null;
    target.loadingLayout = null;
    target.photoUpvoteText = null;
    target.photoLiked = null;
    target.photoImage = null;

    // Listeners are detached before the references are dropped, so the views no longer reach the
    // target through the anonymous listener classes.
    viewPhotoUpvote.setOnClickListener(null);
    viewPhotoUpvote = null;
    viewPhotoImage.setOnClickListener(null);
    viewPhotoImage = null;
    viewPhotoSetting.setOnClickListener(null);
    viewPhotoSetting = null;
    viewPhotoShare.setOnClickListener(null);
    viewPhotoShare = null;

    this.target = null;
  }
}
