/*
 * Fills the fragment's three view fields from the inflated layout by id, and sets them back to
 * null on unbind.
 */
package chat.meme.inke.profile.usertab;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;
import chat.meme.inke.moments.view.MomentListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the fragment's view fields; once unbound they are null, which the load callbacks check.
 */
public class UserMomentsFragment_ViewBinding<T extends UserMomentsFragment> extends BaseFragment_ViewBinding<T> {
  /**
   * Each lookup throws an error naming the field if the id is missing or the view has another
   * type.
   */
  @UiThread
  public UserMomentsFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.momentListView = Utils.findRequiredViewAsType(source, R.id.moment_list_view, "field 'momentListView'", MomentListView.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_tips_text, "field 'emptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is kept in a local before super.unbind, and the fields are cleared through it
    // afterwards.
    T target = this.target;
    super.unbind();

    // These nulls are what UserMomentsFragment's load callbacks and its onDestroyView test for.
    target.refreshLayout = null;
    target.momentListView = null;
    target.emptyTextView = null;
  }
}
