/*
 * Holder for a zero-by-zero plain View with a no-op bindData, for positions that must take no
 * space; the superclass still runs ButterKnife.bind on it.
 */
package chat.meme.infrastructure.ui.rv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class EmptyViewHolder extends BaseViewHolder {

    public static EmptyViewHolder createEmpty(Context context) {
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        return new EmptyViewHolder(view);
    }

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(Object model, int position) {

    }
}
