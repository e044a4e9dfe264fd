/*
 * Binds the fragment's four view fields to their layout views by id and sets them to null on
 * unbind, which is why the fragment's callbacks check smartRefreshLayout for null before touching
 * views.
 */
package chat.meme.inke.radio.playback;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RadioPlayBackFragment_ViewBinding<T extends RadioPlayBackFragment> extends BaseFragment_ViewBinding<T> {
  @UiThread
  public RadioPlayBackFragment_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup is required: ButterKnife throws if the id is missing from the source view or,
    // for typed lookups, if the view has another type.
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyTipsLayout, "field 'emptyView'");
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_tips_text, "field 'emptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.smartRefreshLayout = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.emptyTextView = null;
  }
}
