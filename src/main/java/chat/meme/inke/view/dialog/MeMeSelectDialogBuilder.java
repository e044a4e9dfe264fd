package chat.meme.inke.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builder of a plain list dialog: one row per item, the listener gets the tapped row's index.
 */
public class MeMeSelectDialogBuilder extends AlertDialog.Builder {

    public MeMeSelectDialogBuilder(Context context) {
        super(context);
    }

    public AlertDialog showItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        setItems(items, listener);
        return show();
    }
}
