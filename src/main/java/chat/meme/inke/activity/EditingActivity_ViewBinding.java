/*
 * ButterKnife binding for EditingActivity, the profile-editing screen. The constructor fills the
 * activity's display views and attaches a debounced click listener to each editable row, calling
 * the matching activity method. It also resolves the cyan colour from the view's theme. unbind
 * undoes the same steps, so the fields it sets to null must match the ones assigned here. Calling
 * unbind a second time throws.
 */
package chat.meme.inke.activity;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class EditingActivity_ViewBinding<T extends EditingActivity> implements Unbinder {
  protected T target;

  /**
   * The row views are kept here, not on the activity, only so unbind can detach their click
   * listeners.
   */
  private View portraitLine;

  private View userIdCopy;

  private View memeIdContainer;

  private View nicknameLine;

  private View signatureLine;

  private View genderLine;

  private View ageLine;

  private View relationshipLine;

  private View hometownLine;

  private View professionLine;

  @UiThread
  public EditingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable row: it is found, kept in its own field, then given a listener.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.portraitView = Utils.findRequiredViewAsType(source, R.id.user_portrait, "field 'portraitView'", MeMeDraweeView.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.user_nickname, "field 'nickname'", TextView.class);
    target.userId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'userId'", TextView.class);
    target.genderView = Utils.findRequiredViewAsType(source, R.id.user_gender, "field 'genderView'", ImageView.class);
    target.genderViewText = Utils.findRequiredViewAsType(source, R.id.user_gender_text, "field 'genderViewText'", TextView.class);
    target.userSignature = Utils.findRequiredViewAsType(source, R.id.user_signature, "field 'userSignature'", TextView.class);
    target.userAge = Utils.findRequiredViewAsType(source, R.id.user_age, "field 'userAge'", TextView.class);
    target.relationship = Utils.findRequiredViewAsType(source, R.id.user_relationship, "field 'relationship'", TextView.class);
    target.hometown = Utils.findRequiredViewAsType(source, R.id.user_hometown, "field 'hometown'", TextView.class);
    target.profession = Utils.findRequiredViewAsType(source, R.id.user_profession, "field 'profession'", TextView.class);
    // Each lookup throws if the layout lacks the id or holds a view of another type, so every id
    // here must exist in the activity's layout.
    target.picListView = Utils.findRequiredViewAsType(source, R.id.choose_pic, "field 'picListView'", RecyclerView.class);
    // Each row forwards taps to a single target method through a DebouncingOnClickListener, so rapid
    // repeated taps do not all fire.
    view = Utils.findRequiredView(source, R.id.portrait_line, "method 'editPortrait'");
    portraitLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editPortrait();
      }
    });
    // Two views, the copy button and the whole ID container, call the same onUserIdCopyClick
    // method.
    view = Utils.findRequiredView(source, R.id.user_id_copy, "method 'onUserIdCopyClick'");
    userIdCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserIdCopyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.meme_id_container, "method 'onUserIdCopyClick'");
    memeIdContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserIdCopyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.nickname_line, "method 'editNickName'");
    nicknameLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editNickName();
      }
    });
    // The signature row goes to editPersonSignature, the likely entry into the signature editor.
    view = Utils.findRequiredView(source, R.id.signature_line, "method 'editPersonSignature'");
    signatureLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editPersonSignature();
      }
    });
    view = Utils.findRequiredView(source, R.id.gender_line, "method 'editGender'");
    genderLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editGender();
      }
    });
    view = Utils.findRequiredView(source, R.id.age_line, "method 'editAge'");
    ageLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editAge();
      }
    });
    view = Utils.findRequiredView(source, R.id.relationship_line, "method 'editRelationship'");
    relationshipLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editRelationship();
      }
    });
    view = Utils.findRequiredView(source, R.id.hometown_line, "method 'editHometown'");
    hometownLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editHometown();
      }
    });
    view = Utils.findRequiredView(source, R.id.profession_line, "method 'editProfession'");
    professionLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editProfession();
      }
    });
    // The colour comes from the source view's context and theme, not from a resource lookup
    // without a theme.
    Context context = source.getContext();
    // cyan is an int field on the target and is not reset in unbind.
    target.cyan = Utils.getColor(context.getResources(), context.getTheme(), R.color.cyan);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the guard, target is the local copy, so the field can be nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.portraitView = null;
    target.nickname = null;
    target.userId = null;
    target.genderView = null;
    target.genderViewText = null;
    target.userSignature = null;
    target.userAge = null;
    target.relationship = null;
    target.hometown = null;
    target.profession = null;
    target.picListView = null;

    // Each listener is cleared before its reference is dropped. Otherwise the row would keep an
    // anonymous listener that holds the target activity.
    portraitLine.setOnClickListener(null);
    portraitLine = null;
    userIdCopy.setOnClickListener(null);
    userIdCopy = null;
    memeIdContainer.setOnClickListener(null);
    memeIdContainer = null;
    nicknameLine.setOnClickListener(null);
    nicknameLine = null;
    signatureLine.setOnClickListener(null);
    signatureLine = null;
    genderLine.setOnClickListener(null);
    genderLine = null;
    ageLine.setOnClickListener(null);
    ageLine = null;
    relationshipLine.setOnClickListener(null);
    relationshipLine = null;
    hometownLine.setOnClickListener(null);
    hometownLine = null;
    professionLine.setOnClickListener(null);
    professionLine = null;

    this.target = null;
  }
}
