package chat.meme.inke.im.chat;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;
import chat.meme.inke.im.emoji.EmojiPanelLayout;
import chat.meme.inke.view.FollowAnimView;

/**
 * Binds the chat screen's views to its fields and routes the clicks of the follow button, the send
 * button, the camera and album buttons and the feedback bar. unbind reverses both.
 */
public class ChatFragment_ViewBinding<T extends ChatFragment> extends BaseFragment_ViewBinding<T> {
  private View addFavorRef;
  private View sendRef;
  private View takePhotoRef;
  private View selectImageRef;
  private View feedbackRef;

  @UiThread
  public ChatFragment_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    target.editBottom = Utils.findRequiredViewAsType(source, R.id.edit_bottom, "field 'editBottom'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.feedback_layout, "field 'feedbackTv' and method 'clickFeedback'");
    target.feedbackTv = Utils.castView(view, R.id.feedback_layout, "field 'feedbackTv'", ViewGroup.class);
    feedbackRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_favor, "field 'followAnimView' and method 'followPerson'");
    target.followAnimView = Utils.castView(view, R.id.add_favor, "field 'followAnimView'", FollowAnimView.class);
    addFavorRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.followPerson(v);
      }
    });
    target.followAnimViewLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'followAnimViewLayout'", ViewGroup.class);
    target.followNotice = Utils.findRequiredViewAsType(source, R.id.tv_follow_notice, "field 'followNotice'", TextView.class);
    target.freshProgress = Utils.findRequiredViewAsType(source, R.id.fresh_progress, "field 'freshProgress'", ProgressBar.class);
    target.imAddImageBtn = Utils.findRequiredViewAsType(source, R.id.im_add_image_iv, "field 'imAddImageBtn'", ImageView.class);
    target.imChatRecycler = Utils.findRequiredViewAsType(source, R.id.im_chat_recyclerview, "field 'imChatRecycler'", RecyclerView.class);
    target.imEmojiIv = Utils.findRequiredViewAsType(source, R.id.im_emoji_iv, "field 'imEmojiIv'", ImageView.class);
    target.imFragmentLayout = Utils.findRequiredViewAsType(source, R.id.im_fragment_layout, "field 'imFragmentLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.im_send_tv, "field 'imSendBtn' and method 'clickSendMessage'");
    target.imSendBtn = Utils.castView(view, R.id.im_send_tv, "field 'imSendBtn'", TextView.class);
    sendRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSendMessage();
      }
    });
    target.mPanelRoot = Utils.findRequiredView(source, R.id.panel_root, "field 'mPanelRoot'");
    target.mSendEdt = Utils.findRequiredViewAsType(source, R.id.im_send_edittext, "field 'mSendEdt'", EditText.class);
    target.sendBar = Utils.findRequiredViewAsType(source, R.id.send_bar, "field 'sendBar'", ViewGroup.class);
    target.subPanelEmoji = Utils.findRequiredViewAsType(source, R.id.sub_panel_emoji, "field 'subPanelEmoji'", EmojiPanelLayout.class);
    target.subPanelFunction = Utils.findRequiredViewAsType(source, R.id.sub_panel_function, "field 'subPanelFunction'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.im_take_photo, "method 'clickOpenCamera'");
    takePhotoRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickOpenCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.im_select_image, "method 'clickSelectImage'");
    selectImageRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSelectImage();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.editBottom = null;
    target.feedbackTv = null;
    target.followAnimView = null;
    target.followAnimViewLayout = null;
    target.followNotice = null;
    target.freshProgress = null;
    target.imAddImageBtn = null;
    target.imChatRecycler = null;
    target.imEmojiIv = null;
    target.imFragmentLayout = null;
    target.imSendBtn = null;
    target.mPanelRoot = null;
    target.mSendEdt = null;
    target.sendBar = null;
    target.subPanelEmoji = null;
    target.subPanelFunction = null;

    feedbackRef.setOnClickListener(null);
    feedbackRef = null;
    addFavorRef.setOnClickListener(null);
    addFavorRef = null;
    sendRef.setOnClickListener(null);
    sendRef = null;
    takePhotoRef.setOnClickListener(null);
    takePhotoRef = null;
    selectImageRef.setOnClickListener(null);
    selectImageRef = null;
  }
}
