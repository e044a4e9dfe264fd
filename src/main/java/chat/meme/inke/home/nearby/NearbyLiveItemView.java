/*
 * ConstraintLayout subclass with the usual three view constructors; the one- and two-argument
 * forms chain to the three-argument one, passing null attributes and style 0.
 */
package chat.meme.inke.home.nearby;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

public class NearbyLiveItemView extends ConstraintLayout {

  public NearbyLiveItemView(Context context) {
    this(context, null);
  }

  public NearbyLiveItemView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NearbyLiveItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
