/*
 * Wires SearchActivity's seven bound fields to views found by id in the given root. A missing view
 * or a wrong type makes the lookup throw. Three views get debouncing click listeners: iv_check
 * calls clickClose, tv_show_more_msg calls showMore, and refresh_page calls refreshPage. iv_check
 * is both a field and a click target, and the other two are kept only for their listeners. The
 * three clickable views are stored so unbind can detach the listeners. unbind nulls the fields,
 * the stored views and finally target, so a second call throws IllegalStateException.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  private View viewCheck;

  private View viewShowMore;

  private View viewRefreshPage;

  @UiThread
  public SearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'recyclerView'", RecyclerView.class);
    target.search_empty_state = Utils.findRequiredView(source, R.id.search_empty_state, "field 'search_empty_state'");
    target.progress_bar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progress_bar'");
    view = Utils.findRequiredView(source, R.id.iv_check, "field 'iv_check' and method 'clickClose'");
    // The view found on the line above is reused for both the field and the listener, and castView
    // checks that it is a TextView.
    target.iv_check = Utils.castView(view, R.id.iv_check, "field 'iv_check'", TextView.class);
    viewCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose();
      }
    });
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.recommend_performers = Utils.findRequiredView(source, R.id.recommend_performers, "field 'recommend_performers'");
    target.recommend_recyclerview = Utils.findRequiredViewAsType(source, R.id.recommend_recyclerview, "field 'recommend_recyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_show_more_msg, "method 'showMore'");
    viewShowMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh_page, "method 'refreshPage'");
    viewRefreshPage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refreshPage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.search_empty_state = null;
    target.progress_bar = null;
    target.iv_check = null;
    target.et_search = null;
    target.recommend_performers = null;
    target.recommend_recyclerview = null;

    // Each stored view's listener is removed before the reference is dropped, so the views no
    // longer call into the activity.
    viewCheck.setOnClickListener(null);
    viewCheck = null;
    viewShowMore.setOnClickListener(null);
    viewShowMore = null;
    viewRefreshPage.setOnClickListener(null);
    viewRefreshPage = null;

    this.target = null;
  }
}
