package chat.meme.inke.pk.ui;

import android.content.Context;
import android.view.Gravity;

/**
 * The toast shown when a PK match succeeds: the PK toast, centred on the screen.
 */
public class PkSuccessToast extends PkToast {

    public PkSuccessToast(Context context, CharSequence title) {
        super(context, title);
        setGravity(Gravity.CENTER, 0, 0);
    }
}
