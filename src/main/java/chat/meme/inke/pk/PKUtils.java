/*
 * Shows the confirmation dialog for leaving a PK and sends the exit request when the user
 * confirms.
 */
package chat.meme.inke.pk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import chat.meme.china.R;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pk.model.PkMatchInfo;
import chat.meme.inke.pk.rpc.PkEmptyResponse;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PKUtils {

    public interface Callback {
        void onPositiveClick();
    }

    /**
     * The message defaults to pk_cut1 and is chosen from NewPKManager's status: in MATCHED, a
     * switchCount of 2 or more gives pk_cut4, so 1 keeps pk_cut1. A null context shows nothing.
     */
    public static void showExitDialog(final Context context, int switchCount,
            final Callback callback) {
        if (null == context) {
            return;
        }
        // OK and Cancel share this listener; both dismiss, and only the positive button exits.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The exit request is asynchronous and its response is only passed to
                    // SimpleSubscriber's default handling.
                    FpnnClient.exitPK(null,
                            Schedulers.io(), AndroidSchedulers.mainThread(),
                            new SimpleSubscriber(context) {

                                @Override
                                public void onNext(Object o) {
                                    handleExitResponse(((ObjectReturn<PkEmptyResponse>) o));
                                }

                                public void handleExitResponse(
                                        ObjectReturn<PkEmptyResponse> result) {
                                    super.onNext(result);
                                }
                            });
                    // The callback runs right after the request is sent, without waiting for the
                    // server's answer.
                    if (callback != null) {
                        callback.onPositiveClick();
                    }
                }
            }
        };
        String message = context.getResources().getString(R.string.pk_cut1);

        if (NewPKManager.getInstance().getStatus() == NewPKManager.STATUS_MATCHED) {
            if (switchCount >= 2) {
                message = context.getResources().getString(R.string.pk_cut4);
            }
        }

        // In the result phase the message depends on whether the result is still ongoing and
        // whether the host is the winner; leftUid holds winUid.
        if (NewPKManager.getInstance().getStatus() == NewPKManager.STATUS_RESULT) {
            PkMatchInfo pkResult = NewPKManager.getInstance().getPkResult();
            // With no stored result the message stays at pk_cut1 even in RESULT.
            if (pkResult != null) {
                if (pkResult.isOngoing()) {
                    message = context.getResources().getString(R.string.pk_cut5);
                } else {
                    long hostId = RtmHandler.getHostId();
                    if (pkResult.leftUid == hostId) {
                        message = context.getResources().getString(R.string.pk_cut2);
                    } else {
                        message = context.getResources().getString(R.string.pk_cut3);
                    }
                }
            }

        }

        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
    }

}
