/*
 * ButterKnife binding for TextStickerDialog: it looks up the required RecyclerView when
 * constructed and clears it again in unbind.
 */
package chat.meme.inke.beauty.sticker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class TextStickerDialog_ViewBinding<T extends TextStickerDialog> implements Unbinder {
  protected T target;

  @UiThread
  public TextStickerDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.stickerList = Utils.findRequiredViewAsType(source, R.id.sticker_content, "field 'stickerList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.stickerList = null;

    this.target = null;
  }
}
