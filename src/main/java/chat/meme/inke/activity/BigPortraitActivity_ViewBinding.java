/*
 * ButterKnife view binding for the picture viewer. It binds the image and edit button fields and
 * wires the edit button to clickBtn and the background container to goBack. unbind clears both
 * fields and listeners and then drops the target, so a second call throws.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class BigPortraitActivity_ViewBinding<T extends BigPortraitActivity> implements Unbinder {
  protected T target;

  private View editPortraitBtnView;

  private View bigPortraitVgView;

  @UiThread
  public BigPortraitActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.portraitView = Utils.findRequiredViewAsType(source, R.id.big_portrait_iv, "field 'portraitView'", MeMeDraweeView.class);
    view = Utils.findRequiredView(source, R.id.edit_portrait_btn, "field 'editPortraitBtn' and method 'clickBtn'");
    // The edit button is cast to ImageButton for the activity field. The uncast View is kept here
    // only for removing its listener.
    target.editPortraitBtn = Utils.castView(view, R.id.edit_portrait_btn, "field 'editPortraitBtn'", ImageButton.class);
    editPortraitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtn();
      }
    });
    // The background container has no activity field; tapping it calls goBack, which closes the
    // viewer.
    view = Utils.findRequiredView(source, R.id.big_portrait_vg, "method 'goBack'");
    bigPortraitVgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind because the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.portraitView = null;
    target.editPortraitBtn = null;

    editPortraitBtnView.setOnClickListener(null);
    editPortraitBtnView = null;
    bigPortraitVgView.setOnClickListener(null);
    bigPortraitVgView = null;

    this.target = null;
  }
}
