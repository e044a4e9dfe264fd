/*
 * Adds the arrow view of the broadcaster page on top of the shared level bindings, binding it
 * after the parent and clearing it after the parent unbinds.
 */
package chat.meme.inke.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import chat.meme.china.R;

public class UserLevelActivity$BroadcasterLevelFragment_ViewBinding<T extends UserLevelActivity.BroadcasterLevelFragment>
        extends UserLevelActivity$BaseLevelFragment_ViewBinding<T> {
  @UiThread public UserLevelActivity$BroadcasterLevelFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.arrowsTwoView = Utils.findRequiredView(source, R.id.arrows_two, "field 'arrowsTwoView'");
  }

  @Override public void unbind() {
    // The local copy keeps the target reachable after super.unbind() returns.
    T target = this.target;

    super.unbind();

    target.arrowsTwoView = null;
  }
}
