/*
 * Fills the fragment's view fields from its layout with required lookups, and wires taps on the
 * location close icon and the location chip through debouncing listeners to the fragment's
 * handlers. The two click views are kept here so that unbind can detach their listeners. unbind
 * runs the base class cleanup first, then nulls every field, and location results that arrive
 * later meet those null views.
 */
package chat.meme.inke.moments.publish;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

public class MomentsPublishFragment_ViewBinding<T extends MomentsPublishFragment>
        extends BaseFragment_ViewBinding<T> {
  /**
   * These references exist only so that unbind can remove the click listeners they were given.
   */
  private View locationCloseClickView;
  private View locationLayoutClickView;

  @UiThread
  public MomentsPublishFragment_ViewBinding(T target, View source) {
    super(target, source);

    View view;
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.photoGridRV = Utils.findRequiredViewAsType(source, R.id.photo_grid, "field 'photoGridRV'", RecyclerView.class);
    target.textLimitView = Utils.findRequiredViewAsType(source, R.id.text_limit, "field 'textLimitView'", TextView.class);
    target.locationTextView = Utils.findRequiredViewAsType(source, R.id.location_text, "field 'locationTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ic_location_close, "field 'locationCloseView' and method 'onLocationCloseClick'");
    target.locationCloseView = view;
    locationCloseClickView = view;
    view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override
              public void doClick(View v) {
                target.onLocationCloseClick();
              }
            });
    target.locationIcon = Utils.findRequiredView(source, R.id.ic_location, "field 'locationIcon'");
    view = Utils.findRequiredView(source, R.id.location_layout, "field 'locationLayout' and method 'onLocationLayoutClick'");
    target.locationLayout = view;
    locationLayoutClickView = view;
    view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override
              public void doClick(View v) {
                target.onLocationLayoutClick();
              }
            });
  }

  @Override
  public void unbind() {
    MomentsPublishFragment target = (MomentsPublishFragment) this.target;

    // Once this runs, the fragment's view fields are null, and any later location result must skip
    // the views.
    super.unbind();
    target.editText = null;
    target.photoGridRV = null;
    target.textLimitView = null;
    target.locationTextView = null;
    target.locationCloseView = null;
    target.locationIcon = null;
    target.locationLayout = null;

    locationCloseClickView.setOnClickListener(null);
    locationCloseClickView = null;
    locationLayoutClickView.setOnClickListener(null);
    locationLayoutClickView = null;
  }
}
