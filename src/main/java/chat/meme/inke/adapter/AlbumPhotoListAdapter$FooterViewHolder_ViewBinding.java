/*
 * Binds and clears the two footer views of AlbumPhotoListAdapter.FooterViewHolder. The constructor
 * looks up the required views in the item view and stores them on the holder, and unbind nulls
 * them and the target reference.
 */
package chat.meme.inke.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class AlbumPhotoListAdapter$FooterViewHolder_ViewBinding<T extends AlbumPhotoListAdapter.FooterViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AlbumPhotoListAdapter$FooterViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.nullFootView = Utils.findRequiredView(source, R.id.null_foot_view, "field 'nullFootView'");
    target.trueFootView = Utils.findRequiredViewAsType(source, R.id.true_foot_view, "field 'trueFootView'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nullFootView = null;
    target.trueFootView = null;

    this.target = null;
  }
}
