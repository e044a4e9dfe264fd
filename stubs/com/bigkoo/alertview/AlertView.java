// Stand-in for AlertView (com.bigkoo.alertview), which no registry serves:
// an alert or bottom action sheet with a list of entries and a cancel entry, shown with android's
// AlertDialog. Backing out counts as cancel.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Built on an android AlertDialog, unlike the library's AlertView, which draws its own view over
 * the activity; every way out goes through answer, which reports only once per show.
 */
public class AlertView {
    public enum Style {
        ActionSheet,
        Alert
    }

    public static final int CANCELPOSITION = -1;

    private final AlertDialog mDialog;
    private final OnItemClickListener mOnItemClickListener;
    private boolean mAnswered;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        List<String> items = new ArrayList<>();
        if (destructive != null) {
            items.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            items.addAll(Arrays.asList(others));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        // When there are entries the message is dropped here, whereas the library shows it above
        // them.
        if (msg != null && items.isEmpty()) {
            builder.setMessage(msg);
        }
        if (!items.isEmpty()) {
            builder.setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    answer(which);
                }
            });
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    answer(CANCELPOSITION);
                }
            });
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                answer(CANCELPOSITION);
            }
        });
        mDialog = builder.create();
        if (style == Style.ActionSheet) {
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
            }
        }
    }

    private void answer(int position) {
        if (mAnswered) {
            return;
        }
        mAnswered = true;
        mDialog.dismiss();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(this, position);
        }
    }

    public void show() {
        mAnswered = false;
        mDialog.show();
    }
}
