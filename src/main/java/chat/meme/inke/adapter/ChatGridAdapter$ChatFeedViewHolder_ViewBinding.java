/*
 * Looks up the nine required child views of a chat-room feed item by id and stores them in the
 * matching ChatFeedViewHolder fields; unbind later clears them.
 */
package chat.meme.inke.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class ChatGridAdapter$ChatFeedViewHolder_ViewBinding<T extends ChatGridAdapter.ChatFeedViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ChatGridAdapter$ChatFeedViewHolder_ViewBinding(T target, View source) {
    this.target = target;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, and the quoted field name is used in that error message.
    target.portrait = Utils.findRequiredViewAsType(source, R.id.image_portrait, "field 'portrait'", MeMeDraweeView.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickname'", TextView.class);
    target.tv_topic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tv_topic'", TextView.class);
    // The three guest portraits and three gender icons are bound in slot order 1 to 3, matching
    // the arrays that ChatFeedViewHolder.bind walks by index.
    target.iv_guest1 = Utils.findRequiredViewAsType(source, R.id.iv_guest1, "field 'iv_guest1'", MeMeDraweeView.class);
    target.iv_guest2 = Utils.findRequiredViewAsType(source, R.id.iv_guest2, "field 'iv_guest2'", MeMeDraweeView.class);
    target.iv_guest3 = Utils.findRequiredViewAsType(source, R.id.iv_guest3, "field 'iv_guest3'", MeMeDraweeView.class);
    target.iv_gender1 = Utils.findRequiredViewAsType(source, R.id.iv_gender1, "field 'iv_gender1'", ImageView.class);
    target.iv_gender2 = Utils.findRequiredViewAsType(source, R.id.iv_gender2, "field 'iv_gender2'", ImageView.class);
    target.iv_gender3 = Utils.findRequiredViewAsType(source, R.id.iv_gender3, "field 'iv_gender3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was already set to null; each view field is nulled
    // before the reference itself is dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.portrait = null;
    target.nickname = null;
    target.tv_topic = null;
    target.iv_guest1 = null;
    target.iv_guest2 = null;
    target.iv_guest3 = null;
    target.iv_gender1 = null;
    target.iv_gender2 = null;
    target.iv_gender3 = null;
    this.target = null;
  }
}
