/*
 * Wires the level widgets of a level-page fragment to views in its inflated layout, building on
 * the shared fragment binding so the parent's views are bound first. The constructor looks up five
 * required views by id and type, and unbind clears them again after the parent has unbound.
 */
package chat.meme.inke.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;
import chat.meme.inke.view.LevelBigView;

public class UserLevelActivity$BaseLevelFragment_ViewBinding<T extends UserLevelActivity.BaseLevelFragment>
    extends BaseFragment_ViewBinding<T> {
  @UiThread public UserLevelActivity$BaseLevelFragment_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup fails with an exception when the id is absent or the view has another type; the
    // quoted field name appears in that message.
    target.levelBigView = Utils.findRequiredViewAsType(source, R.id.level_big_view, "field 'levelBigView'"
	, LevelBigView.class);
    target.currentLevelView = Utils.findRequiredViewAsType(source, R.id.level_current, "field 'currentLevelView'"
	, TextView.class);
    target.nextLevelView = Utils.findRequiredViewAsType(source, R.id.level_next, "field 'nextLevelView'"
	, TextView.class);
    target.levelProgressView = Utils.findRequiredViewAsType(source, R.id.level_progress, "field 'levelProgressView'"
	, ProgressBar.class);
    target.levelDesView = Utils.findRequiredViewAsType(source, R.id.level_des, "field 'levelDesView'"
	, TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;

    super.unbind();

    target.levelBigView = null;
    target.currentLevelView = null;
    target.nextLevelView = null;
    target.levelProgressView = null;
    target.levelDesView = null;
  }
}
