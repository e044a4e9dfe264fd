/*
 * A DialogFragment base that stretches its window over the whole screen and makes the window
 * transparent, so the only backdrop is the view layer built in onCreateView. onViewCreated binds
 * the views, wires the outside tap and then runs every hook once in a fixed sequence. onStart
 * styles the window each time the fragment starts. onDestroyView unbinds and drops both view
 * references, and the one-shot layout listener checks for that before it animates.
 */
package chat.meme.infrastructure.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import chat.meme.china.R;

/**
 * A dialog that covers the window: rootView is a full-size layer in getBackgroundColor(), and
 * contentView, the subclass's layout, sits inside it. Views are bound with ButterKnife. A subclass
 * fills in the steps it needs, called in this order: restoring state, setting up views and
 * listeners, loading data; once rootView is laid out, the entrance animation plays. Back calls
 * onBackPressed(), which dismisses; a touch on rootView outside contentView dismisses too once
 * setCanceledOnTouchOutside(true) has been called.
 */
public abstract class BaseDialog extends DialogFragment {
    /**
     * The FrameLayout built in onCreateView; null before that and again after onDestroyView.
     */
    protected View rootView;
    /**
     * Inflated from getLayoutResId() into rootView; it has the same lifetime as rootView.
     */
    protected View contentView;

    /**
     * Created in onViewCreated, then released and cleared in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * False by default, so taps outside the content do nothing until
     * setCanceledOnTouchOutside(true). It is read at tap time, so it can change while the dialog
     * is shown.
     */
    private boolean cancelOnTouchOutside;

    @LayoutRes
    protected int getLayoutId() {
        // onCreateView inflates whatever getLayoutResId() returns, so a subclass overrides this or
        // getLayoutResId to give its layout.
        return 0;
    }

    @LayoutRes
    protected int getLayoutResId() {
        // Defaults to getLayoutId(), so overriding either method is enough.
        return getLayoutId();
    }

    /**
     * The colour of the layer behind the content: half-transparent black unless overridden.
     */
    protected int getBackgroundColor() {
        // Alpha 0x80 is 128 of 255, so the layer is about 50% black over whatever lies behind the
        // window.
        return Color.parseColor("#80000000");
    }

    /**
     * A full-screen dialog also covers the status bar.
     */
    protected boolean isFullScreen() {
        // Read only in onStart, where it adds FLAG_FULLSCREEN.
        return true;
    }

    /**
     * This and the empty hooks below do nothing here. onViewCreated calls each of them exactly
     * once, in the order they are declared, and savedInstanceState is null on a first creation.
     */
    protected void restoreState(@Nullable Bundle savedInstanceState) {
    }

    protected void onRestoreState(@Nullable Bundle savedInstanceState) {
    }

    protected void onInitState(@Nullable Bundle savedInstanceState) {
    }

    protected void initPayClient(@Nullable Bundle savedInstanceState) {
    }

    protected void initViews() {
    }

    protected void prepareViews() {
    }

    protected void initView() {
    }

    protected void setUpPages() {
    }

    protected void initListener() {
    }

    protected void enableOutsideTouchCancel() {
    }

    /**
     * Neither this hook nor enableOutsideTouchCancel changes cancelOnTouchOutside; only
     * setCanceledOnTouchOutside does.
     */
    protected void setCancelOnOutsideTouch() {
    }

    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void loadContent() {
    }

    protected void onDataReady() {
    }

    /**
     * Runs once, when rootView has its size.
     */
    protected void playEntranceAnimation(int width, int height) {
    }

    /**
     * Called right after playEntranceAnimation, with the same width and height.
     */
    protected void playShowAnimation(int width, int height) {
    }

    protected void onBackPressed() {
        // Allowing state loss lets the dialog close even after the activity has saved its state,
        // where a plain dismiss would throw IllegalStateException.
        dismissAllowingStateLoss();
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        cancelOnTouchOutside = cancel;
    }

    public void show(FragmentActivity activity) {
        // Does nothing for a null or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The fragment is tagged with the subclass's simple name, and commitAllowingStateLoss lets
        // the add go through even after the activity has saved its state.
        activity.getSupportFragmentManager().beginTransaction()
                .add(this, getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    public void showDialog(FragmentActivity activity) {
        show(activity);
    }

    public void showIn(FragmentActivity activity) {
        show(activity);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new AppCompatDialog(getActivity(), R.style.Theme_Dialog);
        // The window fills the screen, so an outside touch lands on rootView instead and is
        // handled by its click listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back acts only on ACTION_UP. Its ACTION_DOWN is consumed by the true returned
                // below, so the dialog's own back-cancel never runs. Other keys return false and
                // get their default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    onBackPressed();
                    return true;
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(getBackgroundColor());
        // The view is inflated with root as its parent but not attached, which keeps the XML
        // layout params as FrameLayout params; it is then added explicitly.
        contentView = inflater.inflate(getLayoutResId(), root, false);
        root.addView(contentView);
        rootView = root;
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is bound against the root, so ids are found anywhere inside contentView.
        unbinder = ButterKnife.bind(this, view);
        // A clickable contentView consumes taps on its own area. Without this, a tap on an empty
        // part of the content would fall through to rootView's listener and dismiss the dialog.
        contentView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelOnTouchOutside) {
                    onBackPressed();
                }
            }
        });

        restoreState(savedInstanceState);
        onRestoreState(savedInstanceState);
        onInitState(savedInstanceState);
        initPayClient(savedInstanceState);
        initViews();
        prepareViews();
        initView();
        setUpPages();
        initListener();
        enableOutsideTouchCancel();
        setCancelOnOutsideTouch();
        initData(savedInstanceState);
        initData();
        loadData();
        loadContent();
        onDataReady();

        // The listener removes itself on its first call, so both animations play once, with
        // rootView's real size. The null check covers a layout pass that arrives after
        // onDestroyView.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rootView == null) {
                    return;
                }
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                playEntranceAnimation(rootView.getWidth(), rootView.getHeight());
                playShowAnimation(rootView.getWidth(), rootView.getHeight());
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog.
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // A transparent background and a MATCH_PARENT layout leave rootView's colour as the
            // only backdrop, covering the whole window.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // rootView is the layer behind the content, in its own colour.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            if (isFullScreen()) {
                // FLAG_FULLSCREEN hides the status bar while the window is shown.
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // Clearing the binder makes a second onDestroyView skip the unbind.
            unbinder.unbind();
            unbinder = null;
        }
        // Both references are dropped, so the pending layout listener finds null and plays
        // nothing.
        rootView = null;
        contentView = null;
    }
}
