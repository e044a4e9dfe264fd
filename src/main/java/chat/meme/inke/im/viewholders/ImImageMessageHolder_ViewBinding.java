/*
 * Binds the image message row. After the base views, it requires the time layout, time text,
 * portrait and image views, and wires the image's tap and long press to the holder. Unbind reads
 * the target before the base unbind nulls it, then clears the fields and both listeners.
 */
package chat.meme.inke.im.viewholders;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class ImImageMessageHolder_ViewBinding<T extends ImImageMessageHolder> extends ImBaseMessageHolder_ViewBinding<T> {
  private View imageClickView;

  @UiThread
  public ImImageMessageHolder_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // These lookups are required, unlike the optional base ones, so a layout missing any of these
    // ids fails when the holder is created. They fill the subclass fields that hide the base ones.
    target.imTimeLayout = Utils.findRequiredViewAsType(source, R.id.im_time_layout, "field 'imTimeLayout'", ViewGroup.class);
    target.imTimeTvt = Utils.findRequiredViewAsType(source, R.id.im_timer_tv, "field 'imTimeTvt'", TextView.class);
    target.imPortrait = Utils.findRequiredViewAsType(source, R.id.im_portrait_iv, "field 'imPortrait'", MeMeDraweeView.class);
    view = Utils.findRequiredView(source, R.id.im_image_iv, "field 'imImage', method 'clickLargeImage', and method 'longClickContent'");
    target.imImage = Utils.castView(view, R.id.im_image_iv, "field 'imImage'", MeMeDraweeView.class);
    imageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickLargeImage();
      }
    });
    // The holder's return value is passed back unchanged, so the holder decides whether the long
    // press is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        return target.longClickContent();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    // A second unbind throws here, before any field below is touched.
    super.unbind();

    target.imTimeLayout = null;
    target.imTimeTvt = null;
    target.imPortrait = null;
    target.imImage = null;

    imageClickView.setOnClickListener(null);
    imageClickView.setOnLongClickListener(null);
    imageClickView = null;
  }
}
