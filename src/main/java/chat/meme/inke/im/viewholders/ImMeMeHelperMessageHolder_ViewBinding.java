/*
 * Binds the helper message row on top of the base views. The layout, title, content, link label
 * and image are all required, and the link label and image each get a debounced tap listener that
 * calls clickLink or clickLargeImage. Each clickable view is kept in its own field so unbind can
 * remove its listener. Unbind captures the target before the base unbind clears it, then nulls the
 * five fields and both listeners.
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

public class ImMeMeHelperMessageHolder_ViewBinding<T extends ImMeMeHelperMessageHolder> extends ImBaseMessageHolder_ViewBinding<T> {
  private View linkClickView;
  private View imageClickView;

  @UiThread
  public ImMeMeHelperMessageHolder_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    target.memelayout = Utils.findRequiredViewAsType(source, R.id.meme_layout, "field 'memelayout'", ViewGroup.class);
    target.memeContent = Utils.findRequiredViewAsType(source, R.id.meme_content, "field 'memeContent'", TextView.class);
    target.memeTitle = Utils.findRequiredViewAsType(source, R.id.meme_title, "field 'memeTitle'", TextView.class);
    // One view serves as both the field and the click source; findRequiredView throws if the id is
    // missing, naming both uses in its message.
    view = Utils.findRequiredView(source, R.id.meme_link_text, "field 'memeLinkText' and method 'clickLink'");
    target.memeLinkText = Utils.castView(view, R.id.meme_link_text, "field 'memeLinkText'", TextView.class);
    linkClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickLink();
      }
    });
    // The local view variable is reused for the second clickable view, since the first is already
    // held in linkClickView.
    view = Utils.findRequiredView(source, R.id.meme_image, "field 'memeImage' and method 'clickLargeImage'");
    target.memeImage = Utils.castView(view, R.id.meme_image, "field 'memeImage'", MeMeDraweeView.class);
    imageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickLargeImage();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    // A second unbind throws here, before any of the fields below are cleared.
    super.unbind();

    target.memelayout = null;
    target.memeContent = null;
    target.memeTitle = null;
    target.memeLinkText = null;
    target.memeImage = null;

    linkClickView.setOnClickListener(null);
    linkClickView = null;
    imageClickView.setOnClickListener(null);
    imageClickView = null;
  }
}
