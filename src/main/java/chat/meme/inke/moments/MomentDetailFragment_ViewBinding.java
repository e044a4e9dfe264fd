/*
 * ButterKnife-style binding for MomentDetailFragment: the constructor looks up every bound view in
 * the source view and stores it in the fragment's fields, and unbind clears them again. Each
 * lookup is required, so a missing or wrongly typed view fails binding at once. The like view also
 * gets a debouncing click listener that calls onLikeViewClick, and the view is kept in likeViewRef
 * so unbind can remove that listener.
 */
package chat.meme.inke.moments;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;
import chat.meme.inke.im.emoji.EmojiPanelLayout;

public class MomentDetailFragment_ViewBinding<T extends MomentDetailFragment> extends BaseFragment_ViewBinding<T> {
  /**
   * Kept only so unbind can detach the click listener after the fragment's own field is cleared.
   */
  private View likeViewRef;

  @UiThread
  public MomentDetailFragment_ViewBinding(final T target, View source) {
    super(target, source);

    target.fragmentPager = Utils.findRequiredViewAsType(source, R.id.fragment_pager, "field 'fragmentPager'", ViewPager.class);
    target.mPanelRoot = Utils.findRequiredView(source, R.id.panel_root, "field 'mPanelRoot'");
    target.mSendEdit = Utils.findRequiredViewAsType(source, R.id.send_edittext, "field 'mSendEdit'", EditText.class);
    target.subPanelEmoji = Utils.findRequiredViewAsType(source, R.id.sub_panel_emoji, "field 'subPanelEmoji'", EmojiPanelLayout.class);
    target.imEmojiIv = Utils.findRequiredViewAsType(source, R.id.emoji_iv, "field 'imEmojiIv'", ImageView.class);
    View view;
    // The error text names both the field and the click method, since this one view serves both.
    view = Utils.findRequiredView(source, R.id.like_view, "field 'likeView' and method 'onLikeViewClick'");
    target.likeView = Utils.castView(view, R.id.like_view, "field 'likeView'", ImageView.class);
    likeViewRef = view;
    // The debouncing listener ignores a second click that arrives straight after the first, so a
    // quick double tap does not send a like and an unlike.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeViewClick();
      }
    });
    target.touchProcessView = Utils.findRequiredView(source, R.id.touch_process, "field 'touchProcessView'");
  }

  @Override
  public void unbind() {
    // The target is read before the base unbind runs, so its fields can still be cleared below
    // whatever the base class does with its own reference.
    T target = this.target;
    super.unbind();

    target.fragmentPager = null;
    target.mPanelRoot = null;
    target.mSendEdit = null;
    target.subPanelEmoji = null;
    target.imEmojiIv = null;
    target.likeView = null;
    target.touchProcessView = null;

    likeViewRef.setOnClickListener(null);
    likeViewRef = null;
  }
}
