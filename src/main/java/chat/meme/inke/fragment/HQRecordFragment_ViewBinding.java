/*
 * Wires HQRecordFragment's views by id after the base binding runs, and routes the withdraw and
 * share buttons to onClickUrl and onClick through debouncing listeners. unbind reverses this: it
 * calls the base unbind, nulls each bound field and detaches both click listeners.
 */
package chat.meme.inke.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

public class HQRecordFragment_ViewBinding<T extends HQRecordFragment> extends BaseFragment_ViewBinding<T> {
  private View shareClickTarget;

  private View withdrawClickTarget;

  @UiThread
  public HQRecordFragment_ViewBinding(final T target, View source) {
    // The base binding runs first with the same target and source view.
    super(target, source);

    View view;
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.total_money = Utils.findRequiredViewAsType(source, R.id.total_money, "field 'total_money'", TextView.class);
    target.hq_empty = Utils.findRequiredViewAsType(source, R.id.hq_empty, "field 'hq_empty'", TextView.class);
    target.subTitleView = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'subTitleView'", TextView.class);
    target.recordTitleView = Utils.findRequiredViewAsType(source, R.id.record_tv, "field 'recordTitleView'", TextView.class);
    // findRequiredView fails with the quoted field and method names when the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.witdhraw_cash, "field 'witdhrawCashView' and method 'onClickUrl'");
    target.witdhrawCashView = Utils.castView(view, R.id.witdhraw_cash, "field 'witdhrawCashView'", Button.class);
    // The view is kept so that unbind can remove the listener, which holds a reference to the
    // fragment.
    withdrawClickTarget = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap opens only one
    // screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUrl(v);
      }
    });
    view = Utils.findRequiredView(source, R.id._share, "field 'shareView' and method 'onClick'");
    target.shareView = Utils.castView(view, R.id._share, "field 'shareView'", Button.class);
    shareClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied into a local first, so the clearing below does not rely on the field after
    // super.unbind has run.
    HQRecordFragment target = (HQRecordFragment) this.target;

    super.unbind();

    target.recycler_view = null;
    target.total_money = null;
    target.hq_empty = null;
    target.subTitleView = null;
    target.recordTitleView = null;
    target.witdhrawCashView = null;
    target.shareView = null;

    // Detaching the listeners removes the views' last references to the fragment, whose fields
    // have already been cleared.
    withdrawClickTarget.setOnClickListener(null);
    withdrawClickTarget = null;
    shareClickTarget.setOnClickListener(null);
    shareClickTarget = null;
  }
}
