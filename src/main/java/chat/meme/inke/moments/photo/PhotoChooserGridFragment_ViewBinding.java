/*
 * Binds the views of a PhotoChooserGridFragment by id onto its fields and routes taps on the
 * preview and directory labels to its onPreviewClick and onDirChooseClick handlers. unbind clears
 * those fields and removes both click listeners, so it must be called after the constructor and
 * only once.
 */
package chat.meme.inke.moments.photo;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

public class PhotoChooserGridFragment_ViewBinding<T extends PhotoChooserGridFragment> extends BaseFragment_ViewBinding<T> {
  private View previewClickView;

  private View dirClickView;

  @UiThread
  public PhotoChooserGridFragment_ViewBinding(final T target, View source) {
    super(target, source);

    target.photoRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'photoRecyclerView'", RecyclerView.class);
    target.bottomNavBarBgView = Utils.findRequiredView(source, R.id.bottom_nav_bar_bg_view, "field 'bottomNavBarBgView'");
    View view;
    // A single lookup serves both the field and the click handler. The view is also kept in
    // previewClickView so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.preview_view, "field 'previewView' and method 'onPreviewClick'");
    target.previewView = Utils.castView(view, R.id.preview_view, "field 'previewView'", TextView.class);
    previewClickView = view;
    // The debouncing listener drops taps that come in quick succession, so a fast double tap calls
    // onPreviewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPreviewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dir_view, "field 'dirTextView' and method 'onDirChooseClick'");
    target.dirTextView = Utils.castView(view, R.id.dir_view, "field 'dirTextView'", TextView.class);
    dirClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDirChooseClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before super.unbind(), so the fields below are still cleared
    // however the base class treats its own reference.
    T target = this.target;
    super.unbind();

    target.photoRecyclerView = null;
    target.bottomNavBarBgView = null;
    target.previewView = null;
    target.dirTextView = null;

    // Setting the listeners to null drops the anonymous handlers, which hold the fragment as
    // target.
    previewClickView.setOnClickListener(null);
    previewClickView = null;
    dirClickView.setOnClickListener(null);
    dirClickView = null;
  }
}
