/*
 * Binds the views of a message-list row to the fields of a MessageItemHolder with ButterKnife. The
 * constructor looks up each view by id in the row and stores it on the holder. unbind clears the
 * same fields so the holder no longer keeps the views. A binding serves one holder and can be
 * unbound once.
 */
package chat.meme.inke.im.messagelist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.LevelView;

public class MessageItemHolder_ViewBinding<T extends MessageItemHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MessageItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when an id is missing from the layout,
    // so the row layout must contain every id listed here.
    target.portraitDraweeView = Utils.findRequiredViewAsType(source, R.id.user_portrait, "field 'portraitDraweeView'", MeMeDraweeView.class);
    target.titleView = Utils.findRequiredViewAsType(source, com.helpshift.R.id.title, "field 'titleView'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", TextView.class);
    target.timestampView = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestampView'", TextView.class);
    target.unreadMsgNumView = Utils.findRequiredViewAsType(source, R.id.unread_msg_num, "field 'unreadMsgNumView'", TextView.class);
    target.genderView = Utils.findRequiredViewAsType(source, R.id.gender, "field 'genderView'", ImageView.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.level, "field 'levelView'", LevelView.class);
    target.msgProgress = Utils.findRequiredViewAsType(source, R.id.msg_progress, "field 'msgProgress'", ProgressBar.class);
    // nearbyTagView is bound as a plain View, so no cast is made.
    target.nearbyTagView = Utils.findRequiredView(source, R.id.nearby_tag, "field 'nearbyTagView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.portraitDraweeView = null;
    target.titleView = null;
    target.contentView = null;
    target.timestampView = null;
    target.unreadMsgNumView = null;
    target.genderView = null;
    target.levelView = null;
    target.msgProgress = null;
    target.nearbyTagView = null;

    this.target = null;
  }
}
