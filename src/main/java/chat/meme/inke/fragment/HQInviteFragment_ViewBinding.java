/*
 * Binding for HQInviteFragment that, on top of the base fragment binding, finds each required view
 * by id and stores it in the fragment's package-visible fields. It also connects the confirm and
 * invite views to the comfirm and invite methods through debounced click listeners. The two
 * clickable views are also kept in this binding's own fields, so unbind can remove their listeners
 * after clearing the fragment's fields.
 */
package chat.meme.inke.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;
import chat.meme.inke.image.MeMeDraweeView;

public class HQInviteFragment_ViewBinding<T extends HQInviteFragment> extends BaseFragment_ViewBinding<T> {
  private View comfirmView;
  private View inviteView;

  @UiThread
  public HQInviteFragment_ViewBinding(final T target, View source) {
    // The base binding runs first, so anything it binds is set before these lookups.
    super(target, source);

    target.codeEdt = Utils.findRequiredViewAsType(source, R.id.enter_code_edt, "field 'codeEdt'", EditText.class);
    // The view is found once and used twice: as the comfirmBtn field, after castView checks that
    // it is a Button, and as the click target. The message names both uses, so a missing id
    // reports each of them.
    View view = Utils.findRequiredView(source, R.id.comfirm, "field 'comfirmBtn' and method 'comfirm'");
    target.comfirmBtn = Utils.castView(view, R.id.comfirm, "field 'comfirmBtn'", Button.class);
    comfirmView = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, so a fast double
    // tap does not call comfirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.comfirm();
      }
    });
    target.noticeTv = Utils.findRequiredViewAsType(source, R.id.notice, "field 'noticeTv'", TextView.class);
    target.mMeMeDraweeView = Utils.findRequiredViewAsType(source, R.id.propait, "field 'mMeMeDraweeView'", MeMeDraweeView.class);
    target.timeAndNick = Utils.findRequiredViewAsType(source, R.id.time_and_nick, "field 'timeAndNick'", TextView.class);
    target.card_num = Utils.findRequiredViewAsType(source, R.id.card_num, "field 'card_num'", TextView.class);
    // Unlike the other lookups, this id comes from another package's R class.
    target.titleView = Utils.findRequiredViewAsType(source, com.helpshift.R.id.title, "field 'titleView'", TextView.class);
    target.desTitleView = Utils.findRequiredViewAsType(source, R.id.des_title, "field 'desTitleView'", TextView.class);
    target.desContentView = Utils.findRequiredViewAsType(source, R.id.des_content, "field 'desContentView'", TextView.class);
    target.desContentTwoView = Utils.findRequiredViewAsType(source, R.id.des_content_two, "field 'desContentTwoView'", TextView.class);
    target.desStepOneView = Utils.findRequiredViewAsType(source, R.id.des_step_one, "field 'desStepOneView'", TextView.class);
    target.desStepTwoView = Utils.findRequiredViewAsType(source, R.id.des_step_two, "field 'desStepTwoView'", TextView.class);
    target.desStepThreeView = Utils.findRequiredViewAsType(source, R.id.des_step_three, "field 'desStepThreeView'", TextView.class);
    target.desStepFourView = Utils.findRequiredViewAsType(source, R.id.des_step_four, "field 'desStepFourView'", TextView.class);
    target.cardNumHintView = Utils.findRequiredViewAsType(source, R.id.card_num_n, "field 'cardNumHintView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.invite, "field 'inviteView' and method 'invite'");
    // castView checks this view against TextView, the field's declared type.
    target.inviteView = Utils.castView(view, R.id.invite, "field 'inviteView'", TextView.class);
    inviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.invite();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied into a local before super.unbind, so these fields can still be cleared
    // after the base class has done its own clearing.
    HQInviteFragment target = (HQInviteFragment) this.target;
    super.unbind();
    target.codeEdt = null;
    target.comfirmBtn = null;
    target.noticeTv = null;
    target.mMeMeDraweeView = null;
    target.timeAndNick = null;
    target.card_num = null;
    target.titleView = null;
    target.desTitleView = null;
    target.desContentView = null;
    target.desContentTwoView = null;
    target.desStepOneView = null;
    target.desStepTwoView = null;
    target.desStepThreeView = null;
    target.desStepFourView = null;
    target.cardNumHintView = null;
    target.inviteView = null;

    // Listeners are removed from the kept views so they no longer hold the fragment through the
    // captured target.
    comfirmView.setOnClickListener(null);
    comfirmView = null;
    inviteView.setOnClickListener(null);
    inviteView = null;
  }
}
