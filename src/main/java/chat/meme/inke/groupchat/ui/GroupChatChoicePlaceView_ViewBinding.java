/*
 * Wires the eight place views, the title, the guideline, the root container and the back view from
 * an inflated layout into the matching fields and click handlers of a GroupChatChoicePlaceView.
 * The constructor looks up every view by id, stores the results on the target, and attaches
 * debouncing click listeners that forward to onClickPlace or onClickBack. It also keeps its own
 * references to each clickable view so that unbind can detach their listeners later. unbind clears
 * the target's fields, detaches the listeners and drops this binding's reference to the target, so
 * it can run only once per binding.
 */
package chat.meme.inke.groupchat.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class GroupChatChoicePlaceView_ViewBinding<T extends GroupChatChoicePlaceView> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as "already cleared".
   */
  protected T target;

  /**
   * Each of these nine references exists only so unbind can remove the click listener it attached;
   * the target never sees them.
   */
  private View place1View;

  private View place2View;

  private View place3View;

  private View place4View;

  private View place5View;

  private View place6View;

  private View place7View;

  private View place8View;

  private View backView;

  /**
   * Must run on the UI thread. Each findRequired lookup fails at once if the id is absent from
   * source, so a layout missing any of these ids breaks binding rather than leaving a field null.
   */
  @UiThread
  public GroupChatChoicePlaceView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.placeTitleTv = Utils.findRequiredViewAsType(source, R.id.group_choice_place_title_tv, "field 'placeTitleTv'", TextView.class);
    target.guideLineView = Utils.findRequiredView(source, R.id.group_place_horizontal_guideline, "field 'guideLineView'");
    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.group_place_root_container, "field 'rootContainer'", ConstraintLayout.class);
    // The chained assignment keeps the view both for the listener set just below and for detaching
    // in unbind; the same step repeats for places 2 to 8.
    place1View = view = Utils.findRequiredView(source, R.id.group_place_1, "method 'onClickPlace'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlace(p0);
      }
    });
    place2View = view = Utils.findRequiredView(source, R.id.group_place_2, "method 'onClickPlace'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlace(p0);
      }
    });
    place3View = view = Utils.findRequiredView(source, R.id.group_place_3, "method 'onClickPlace'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlace(p0);
      }
    });
    place4View = view = Utils.findRequiredView(source, R.id.group_place_4, "method 'onClickPlace'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlace(p0);
      }
    });
    place5View = view = Utils.findRequiredView(source, R.id.group_place_5, "method 'onClickPlace'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlace(p0);
      }
    });
    place6View = view = Utils.findRequiredView(source, R.id.group_place_6, "method 'onClickPlace'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlace(p0);
      }
    });
    place7View = view = Utils.findRequiredView(source, R.id.group_place_7, "method 'onClickPlace'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlace(p0);
      }
    });
    place8View = view = Utils.findRequiredView(source, R.id.group_place_8, "method 'onClickPlace'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlace(p0);
      }
    });
    // The back view is the only clickable view routed to onClickBack instead of onClickPlace.
    backView = view = Utils.findRequiredView(source, R.id.group_chat_back_view, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack(p0);
      }
    });
    // The list order fixes the indices: group_place_1 lands at index 0 and group_place_8 at index
    // 7. These are the same views that got click listeners above, so a view passed to onClickPlace
    // can be found in this list.
    target.placeView = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.group_place_1, "field 'placeView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.group_place_2, "field 'placeView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.group_place_3, "field 'placeView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.group_place_4, "field 'placeView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.group_place_5, "field 'placeView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.group_place_6, "field 'placeView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.group_place_7, "field 'placeView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.group_place_8, "field 'placeView'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or one after a failed construction, stops here instead of dereferencing the
    // nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.placeTitleTv = null;
    target.guideLineView = null;
    target.rootContainer = null;
    target.placeView = null;

    place1View.setOnClickListener(null);
    place1View = null;
    place2View.setOnClickListener(null);
    place2View = null;
    place3View.setOnClickListener(null);
    place3View = null;
    place4View.setOnClickListener(null);
    place4View = null;
    place5View.setOnClickListener(null);
    place5View = null;
    place6View.setOnClickListener(null);
    place6View = null;
    place7View.setOnClickListener(null);
    place7View = null;
    place8View.setOnClickListener(null);
    place8View = null;
    backView.setOnClickListener(null);
    backView = null;

    // Marks the binding as cleared so the check at the top of unbind rejects any later call.
    this.target = null;
  }
}
