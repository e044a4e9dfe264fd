/*
 * Binds the fragment's list and its two text views on top of the base binding, and clears them
 * again on unbind.
 */
package chat.meme.inke.language;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

public class LanguageSettingFragment_ViewBinding<T extends LanguageSettingFragment>
    extends BaseFragment_ViewBinding<T> {
  @UiThread
  public LanguageSettingFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.language_list, "field 'recyclerView'", RecyclerView.class);
    target.lTitleView = Utils.findRequiredViewAsType(source, R.id.l_title, "field 'lTitleView'", TextView.class);
    target.lDescView = Utils.findRequiredViewAsType(source, R.id.l_desc, "field 'lDescView'", TextView.class);
  }

  @Override public void unbind() {
    // target is read into a local before super.unbind(), so the three fields below are cleared on
    // that reference whatever the base call does to this.target.
    T target = this.target;
    super.unbind();

    target.recyclerView = null;
    target.lTitleView = null;
    target.lDescView = null;
  }
}
