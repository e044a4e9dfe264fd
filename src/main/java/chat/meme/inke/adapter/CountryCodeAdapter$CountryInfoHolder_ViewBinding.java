/*
 * Connects a CountryInfoHolder to its row by finding the title view, which must exist, and storing
 * it in the holder. unbind clears that field and the target, so calling it a second time throws.
 * The id comes from com.helpshift.R, the same id the holder's @BindView uses.
 */
package chat.meme.inke.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.helpshift.R;

public class CountryCodeAdapter$CountryInfoHolder_ViewBinding<T extends CountryCodeAdapter.CountryInfoHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CountryCodeAdapter$CountryInfoHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;

    this.target = null;
  }
}
