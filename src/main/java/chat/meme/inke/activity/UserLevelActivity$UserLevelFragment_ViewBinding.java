/*
 * Binds the three privilege containers of the user level page after the shared level views, and
 * clears them in unbind once the parent has cleared its own.
 */
package chat.meme.inke.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import chat.meme.china.R;

public class UserLevelActivity$UserLevelFragment_ViewBinding<T extends UserLevelActivity.UserLevelFragment>
        extends UserLevelActivity$BaseLevelFragment_ViewBinding<T> {
  @UiThread public UserLevelActivity$UserLevelFragment_ViewBinding(T target, View source) {
    super(target, source);

    // The outer container is shown or hidden as a whole; the two inner rows receive the privilege
    // items that refreshPrivileges inflates.
    target.priv_level_container = Utils.findRequiredViewAsType(source, R.id.priv_level_container, "field 'priv_level_container'"
        , LinearLayout.class);
    target.priv_level_container1 = Utils.findRequiredViewAsType(source, R.id.priv_level_container1, "field 'priv_level_container1'"
        , LinearLayout.class);
    target.priv_level_container2 = Utils.findRequiredViewAsType(source, R.id.priv_level_container2, "field 'priv_level_container2'"
        , LinearLayout.class);
  }

  @Override public void unbind() {
    // Captured before super.unbind() so the fields can still be cleared afterwards.
    T target = this.target;

    super.unbind();

    target.priv_level_container = null;
    target.priv_level_container1 = null;
    target.priv_level_container2 = null;
  }
}
