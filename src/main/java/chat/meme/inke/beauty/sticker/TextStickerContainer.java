/*
 * Overlay FrameLayout for text labels on a stream. Each label is a DragLabelView inflated into
 * this layout, and a bottom edit bar with an EditText changes its text. Creating, dragging,
 * editing or removing a label all end in commitLabel, which turns the label's position into screen
 * ratios and sends it through LabelMessageManager with the stream id. Labels added with id -1 are
 * display-only. Showing or hiding the whole container also toggles the manager and resends the
 * labels.
 */
package chat.meme.inke.beauty.sticker;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.DragLabelView;
import chat.meme.inke.view.SoftKeyboardStateHelper;

public class TextStickerContainer extends FrameLayout {

    /**
     * The check in addStickerLabel compares this against every child of the layout, not just
     * labels.
     */
    private static final int MAX_LABEL_COUNT = 5;
    protected SoftKeyboardStateHelper keyboardStateHelper;
    private View sendContainer;
    private EditText editText;
    private TextView labelText;
    private DragLabelView labelView;
    private View closeIcon;
    /**
     * Next index handed out by addLabel, so each locally added label gets its own index.
     */
    private int labelIndex;
    /**
     * Stays 0 until setStreamId is called; every label message sent from here carries it.
     */
    private long streamId;


    protected SoftKeyboardStateHelper.SoftKeyboardStateListener keyboardStateListener = new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {}

        @Override
        public void onSoftKeyboardClosed() {
            // Closing the soft keyboard also hides the edit bar, so the bar never stays open
            // without input.
            hideEditor();
        }
    };

    public TextStickerContainer(@NonNull Context context) {
        this(context, null);
    }

    public TextStickerContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextStickerContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initKeyboardHelper();
    }

    private void initKeyboardHelper() {
        keyboardStateHelper = new SoftKeyboardStateHelper(this);
        keyboardStateHelper.addListener(keyboardStateListener);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.label_send_view, this);
        // The edit bar is pinned to the bottom at 50 dp tall and starts hidden until a label is
        // tapped.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxWithAppContext(50.0F));
        params.gravity = Gravity.BOTTOM;

        sendContainer = findViewById(R.id.label_send_container);
        sendContainer.setLayoutParams(params);
        sendContainer.setVisibility(GONE);

        editText = (EditText) sendContainer.findViewById(R.id.label_send);
    }

    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }

    public void addLabel(@DrawableRes int bgId, int rid) {
        // A touch-added label is sent right away with the current index, and only then does the
        // counter advance.
        addStickerLabel(bgId, rid, labelIndex, true);
        labelIndex++;
    }

    public void addStickerLabel(@DrawableRes int bgId, int rid, int index, final boolean isFromTouch) {
        final int resId = rid;
        final int labelIndex = index;

        // Past the limit, the request is dropped: no view is created and nothing is sent.
        if (getChildCount() > MAX_LABEL_COUNT) {
            return;
        }

        createLabelView(bgId);

        // -1 marks a label built from remote data. It cannot be dragged, and its click, long-click
        // and drag handlers below do nothing.
        if (resId == -1) {
            labelView.setDragable(false);
        }

        labelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resId == -1) {
                    return;
                }
                // A tap hides the close icon and opens the editor for this label.
                hideCloseIcon(v, resId, labelIndex);
            }
        });

        labelView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (resId == -1) {
                    return false;
                }
                // A long press shows the close icon; tapping that icon removes the label and
                // reports the removal.
                showCloseIcon(view, resId, labelIndex);
                return true;
            }
        });

        labelView.setOnDragStateListener(new DragLabelView.DragMotionable() {
            @Override
            public void onDragUp(View labelContainer) {
                if (resId == -1) {
                    return;
                }
                labelText = (TextView) labelContainer.findViewById(R.id.label);
                // Dropping a dragged label reports its new position.
                commitLabel(labelContainer, labelText, false, resId, labelIndex);
            }

            @Override
            public void onDragDown(View labelContainer) {}
        });

        // Labels created by touch report their initial state at once; labels created from remote
        // data are not sent.
        if (isFromTouch) {
            labelText = (TextView) labelView.findViewById(R.id.label);
            commitLabel(labelView, labelText, false, resId, labelIndex);
        }
    }

    public void addNonDraggableLabel(@DrawableRes int bgId, int rid) {
        addStickerLabel(bgId, -1, rid, false);
        setClickable(false);
    }

    private void createLabelView(int bgId) {
        final int margin = ScreenUtils.dpToPxWithAppContext(5.0F);

        labelView = (DragLabelView) LayoutInflater.from(getContext()).inflate(R.layout.label_content_view, this, false);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // Each new label is offset by 5 dp per existing child, so with 3 children it gets 15 dp
        // top and right margins and does not sit exactly on the previous one.
        params.topMargin = getChildCount() * margin;
        params.rightMargin = getChildCount() * margin;
        labelView.setLayoutParams(params);

        // From here, labelView, labelText and closeIcon refer to this newest label until another
        // method reassigns them.
        addView(labelView);

        labelText = (TextView) labelView.findViewById(R.id.label);
        closeIcon = labelView.findViewById(R.id.close_icon);

        labelText.setBackgroundResource(bgId);
    }

    /**
     * Returns the most recently created label view, which LabelStickerPresenter reads right after
     * adding one.
     */
    public View getLabelView() {
        return labelView;
    }

    private void showCloseIcon(final View v, int resId, int labelIndex) {
        final int index = labelIndex;
        final int id = resId;

        // Points the shared labelText at this label so that the close-icon click commits this
        // label's text.
        labelText = (TextView) v.findViewById(R.id.label);
        closeIcon = v.findViewById(R.id.close_icon);
        closeIcon.setVisibility(VISIBLE);
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss set to true removes the view and sends the label as dismissed.
                commitLabel(v, labelText, true, id, index);
            }
        });
    }

    private void hideCloseIcon(View v, int rid, int lIndex) {
        final int resId = rid;
        final int labelIndex = lIndex;

        labelText = (TextView) v.findViewById(R.id.label);
        closeIcon = v.findViewById(R.id.close_icon);

        closeIcon.setVisibility(View.GONE);
        showEditor(v, labelText, resId, labelIndex);
    }

    private void showEditor(final View labelContainer, final TextView textView, int rid, int rIndex) {
        final int resId = rid;
        final int index = rIndex;
        sendContainer.setVisibility(VISIBLE);
        editText.requestFocus();
        // The keyboard is requested after a 200 ms delay, once the bar is visible and the EditText
        // has focus.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 200);

        // A label still showing the stickers_input prompt opens with an empty editor. Otherwise
        // its text is copied in with the cursor at the end.
        if (TextUtils.equals(textView.getText(), getContext().getString(R.string.stickers_input))) {
            editText.setText("");
        } else {
            editText.setText(textView.getText());
            editText.setSelection(textView.getText().length());
        }

        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down Enter commits, so the matching key-up does not send a second
                // time.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    textView.setText(editText.getText().toString());
                    commitLabel(labelContainer, textView, false, resId, index);
                }
                // Returning false lets the EditText handle the key as well.
                return false;
            }
        });
    }

    /**
     * With dismiss, the view is removed first and its position is still read afterwards. Example:
     * x 540 on a 1080 short side gives xRatio 0.5, which LabelStickerPresenter multiplies back by
     * its own screen's short side.
     */
    private void commitLabel(View labelContainer, TextView textView, boolean dismiss, int id, int index) {
        String text = textView.getText().toString();

        if (dismiss) {
            removeView(labelContainer);
        }

        float xRatio = labelContainer.getX() / ScreenUtils.getScreenShortSide();
        float yRatio = labelContainer.getY() / ScreenUtils.getScreenLongSide();
        LabelMessageManager.getInstance().sendLabel(streamId, xRatio, yRatio, dismiss, text, id, index);
    }

    public void hideEditor() {
        hideKeyboard();
        if (sendContainer != null) {
            sendContainer.setVisibility(GONE);
        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void hideContainer() {
        // Acts only on a real change: it disables the manager, then resends the labels with the
        // flag set to true.
        if (this.getVisibility() != View.GONE) {
            this.setVisibility(View.GONE);
            LabelMessageManager.getInstance().setEnabled(false);
            LabelMessageManager.getInstance().sendLabels(streamId, true);
        }
    }

    public void showContainer() {
        // Acts only on a real change: it enables the manager, then resends the labels with the
        // flag set to true.
        if (this.getVisibility() != View.VISIBLE) {
            this.setVisibility(View.VISIBLE);
            LabelMessageManager.getInstance().setEnabled(true);
            LabelMessageManager.getInstance().sendLabels(streamId, true);
        }
    }
}
