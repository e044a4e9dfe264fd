/*
 * Binds RecommendHolder's three views in the ButterKnife style. The constructor looks up each
 * required view in source and assigns it to the target's field; unbind sets those fields back to
 * null.
 */
package chat.meme.inke.feedhot.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class RecommendHolder_ViewBinding<T extends RecommendHolder> implements Unbinder {
  protected T target;

  @UiThread
  public RecommendHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.item_hot_recommend_iv, "field 'mCoverView'", MeMeDraweeView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.item_hot_recommend_tv, "field 'mNameView'", TextView.class);
    target.mPKView = Utils.findRequiredViewAsType(source, R.id.iv_pk_tag, "field 'mPKView'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared, so a second unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCoverView = null;
    target.mNameView = null;
    target.mPKView = null;

    this.target = null;
  }
}
