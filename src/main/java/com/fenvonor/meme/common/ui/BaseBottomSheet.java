package com.fenvonor.meme.common.ui;

import android.content.DialogInterface;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog fragment that slides up from the bottom. The sheet is moved by a
 * ViewPagerBottomSheetBehavior, handed to onBehaviorCreated() once the sheet is shown so the
 * subclass can set its peek height and the like; a full-screen sheet fills the window and opens
 * expanded. Dragging the sheet away dismisses it; onUserCancel() tells when the user cancelled
 * (back, touch outside).
 */
public abstract class BaseBottomSheet extends BottomSheetDialogFragment {
    private BottomSheetBehavior<View> behavior;

    protected abstract void onBehaviorCreated(BottomSheetBehavior<View> behavior);

    protected abstract boolean isFullscreen();

    protected abstract void onUserCancel();

    public BottomSheetBehavior<View> getBehavior() {
        return behavior;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (behavior != null || getDialog() == null) {
            return;
        }
        View sheet = getDialog().findViewById(android.support.design.R.id.design_bottom_sheet);
        if (sheet == null || !(sheet.getLayoutParams() instanceof CoordinatorLayout.LayoutParams)) {
            return;
        }
        ViewPagerBottomSheetBehavior<View> sheetBehavior = new ViewPagerBottomSheetBehavior<>();
        // Made in code, the behaviour peeks 0 px (the dialog's own, from its layout, peeks automatically),
        // so a sheet that is not full screen would stay collapsed below the window.
        sheetBehavior.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO);
        sheetBehavior.setHideable(true);
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sheet.getLayoutParams();
        if (isFullscreen()) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            sheetBehavior.setSkipCollapsed(true);
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        params.setBehavior(sheetBehavior);
        sheet.setLayoutParams(params);
        behavior = sheetBehavior;
        onBehaviorCreated(sheetBehavior);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onUserCancel();
    }
}
