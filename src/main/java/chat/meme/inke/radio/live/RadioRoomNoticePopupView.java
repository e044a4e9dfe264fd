/*
 * Popup for showing, and optionally editing, a room notice made of a title and a description. The
 * constructor inflates the layout and binds the views. Inside CastActivity the fields are limited
 * to 16 and 30 characters and submit on the done action; elsewhere their hints are cleared.
 * submitContent rejects text that SensitiveWordManager flags, showing a toast, and otherwise
 * passes both texts to the listener. The close button submits first when the view is editable and
 * then calls onClose.
 */
package chat.meme.inke.radio.live;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.manager.SensitiveWordManager;

public class RadioRoomNoticePopupView extends ConstraintLayout {

  @BindView(R.id.title_edit)
  EditText titleEditView;

  @BindView(R.id.des_edit)
  EditText desEditView;

  @BindView(R.id.first_line)
  View firstLineView;

  @BindView(R.id.second_line)
  View secondLineView;

  @BindView(R.id.title_hint)
  TextView titleHintView;

  @BindView(R.id.des_hint)
  TextView desHintView;

  /**
   * Starts as false, so closing does not submit until setEditable(true) is called.
   */
  private boolean editable;

  private OnContentEditListener contentEditListener;

  public RadioRoomNoticePopupView(Context context) {
    this(context, null);
  }

  public RadioRoomNoticePopupView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RadioRoomNoticePopupView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    View view = LayoutInflater.from(context).inflate(R.layout.pop_view_radio_notice, this, true);
    ButterKnife.bind(this, view);
    // Only inside CastActivity do the fields get input limits and a submit action. In any other
    // host the hints are blanked and no editor listener is set.
    if (context instanceof CastActivity) {
      titleEditView.setImeOptions(EditorInfo.IME_ACTION_DONE);
      desEditView.setImeOptions(EditorInfo.IME_ACTION_DONE);
      titleEditView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
      desEditView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
      titleEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int id, KeyEvent event) {
          // Besides the done action, a non-null key event with ACTION_DOWN (for example Enter on a
          // hardware keyboard) also submits. Returning true consumes the event.
          if (id == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
            hideKeyboard(titleEditView);
            submitContent();
            return true;
          }
          return false;
        }
      });

      desEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int id, KeyEvent event) {
          if (id == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
            hideKeyboard(desEditView);
            submitContent();
            return true;
          }
          return false;
        }
      });
    } else {
      titleEditView.setHint("");
      desEditView.setHint("");
    }
  }

  /**
   * The title is checked before the description, and an empty field skips its check. If either
   * check fails, the listener is not called and the keyboard stays open. Example: an empty title
   * with a flagged description shows the toast once and returns.
   */
  private void submitContent() {
    String title = titleEditView.getText().toString();
    if (!TextUtils.isEmpty(title) && SensitiveWordManager.getInstance().containsSensitive(title)) {
      Toast.makeText(getContext(), R.string.bad_nick, Toast.LENGTH_SHORT).show();
      return;
    }
    String des = desEditView.getText().toString();
    if (!TextUtils.isEmpty(des) && SensitiveWordManager.getInstance().containsSensitive(des)) {
      Toast.makeText(getContext(), R.string.bad_nick, Toast.LENGTH_SHORT).show();
      return;
    }
    // The title field's window token works here because both fields are in the same window.
    hideKeyboard(titleEditView);
    if (contentEditListener != null) {
      contentEditListener.onEditFinished(title, des);
    }
  }

  private void hideKeyboard(View editView) {
    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
  }

  /**
   * onClose is called even when submitContent rejected the text, so the popup's owner can close it
   * after the toast.
   */
  @OnClick(R.id.close_view)
  void onCloseClick() {
    if (editable) {
      hideKeyboard(titleEditView);
      submitContent();
    }
    if (contentEditListener != null) {
      contentEditListener.onClose();
    }
  }

  /**
   * Fills both fields without checking them; the sensitive-word check runs only on submit.
   */
  public void setShowContent(String title, String des) {
    titleEditView.setText(title);
    desEditView.setText(des);
  }

  /**
   * Passing true only sets the flag. Views already disabled or restyled by an earlier false stay
   * that way.
   */
  public void setEditable(boolean editable) {
    this.editable = editable;
    if (!editable) {
      titleEditView.setEnabled(false);
      desEditView.setEnabled(false);
      titleEditView.setTextColor(getResources().getColor(R.color.new_text_main_color));
      desEditView.setTextColor(getResources().getColor(R.color.new_text_main_color));
      firstLineView.setVisibility(View.GONE);
      secondLineView.setVisibility(View.GONE);
      titleHintView.setTextColor(getResources().getColor(R.color.new_text_sub_color));
      desHintView.setTextColor(getResources().getColor(R.color.new_text_sub_color));
    }
  }

  /**
   * onEditFinished gets the raw field texts, which may be empty. onClose follows any close click.
   */
  public interface OnContentEditListener {
    void onEditFinished(String titleText, String desText);
    void onClose();
  }

  public void setOnContentEditListener(OnContentEditListener contentEditListener) {
    this.contentEditListener = contentEditListener;
  }
}
