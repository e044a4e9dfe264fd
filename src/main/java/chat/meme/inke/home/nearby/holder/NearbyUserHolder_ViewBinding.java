/*
 * Assigns the seven view fields of a NearbyUserHolder from its item view, connects the greet_view
 * click to onGreetClick, and undoes both on unbind.
 */
package chat.meme.inke.home.nearby.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.LevelView;

public class NearbyUserHolder_ViewBinding<T extends NearbyUserHolder> implements Unbinder {
    protected T target;

    private View greetClickView;

    @UiThread
    public NearbyUserHolder_ViewBinding(final T target, View source) {
        this.target = target;

        target.userPortraitDraweeView = Utils.findRequiredViewAsType(source, R.id.user_portrait, "field 'userPortraitDraweeView'", MeMeDraweeView.class);
        target.userNameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameView'", TextView.class);
        target.genderView = Utils.findRequiredViewAsType(source, R.id.gender, "field 'genderView'", ImageView.class);
        target.levelView = Utils.findRequiredViewAsType(source, R.id.level, "field 'levelView'", LevelView.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", TextView.class);
        // greet_view is both a field and a click target, so one lookup serves both, and the view
        // is also kept in greetClickView. unbind nulls the holder's field first and still needs
        // this copy to detach the listener.
        View view = Utils.findRequiredView(source, R.id.greet_view, "field 'greetView' and method 'onGreetClick'");
        target.greetView = view;
        greetClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGreetClick();
            }
        });
        // Looked up without a type check, since the holder's field is declared as a plain View.
        target.greetTextView = Utils.findRequiredView(source, R.id.greet_text_view, "field 'greetTextView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.userPortraitDraweeView = null;
        target.userNameView = null;
        target.genderView = null;
        target.levelView = null;
        target.contentView = null;
        target.greetView = null;
        target.greetTextView = null;

        // Detaching the listener removes the debounced handler's reference to the holder.
        greetClickView.setOnClickListener(null);
        greetClickView = null;

        this.target = null;
    }
}
