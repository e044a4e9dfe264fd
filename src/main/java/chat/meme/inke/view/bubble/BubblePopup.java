/*
 * Shows a text bubble in a PopupWindow, either from an inflated BubbleLayout or from any
 * caller-supplied view. BubbleBuilder gathers text, gravity, arrow, minimum size, click and
 * auto-dismiss settings, then build() inflates the layout and pushes them into the BubbleLayout
 * and the popup. Showing the popup records the gravity and offsets so showAtLastLocation can reuse
 * them later. When a positive dismiss delay is set, each show registers a timer with TimerManager
 * that dismisses the popup on the main thread.
 */
package chat.meme.inke.view.bubble;

import app.log.Logger2;

import android.content.Context;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.timer.FlexibleTimer;
import chat.meme.inke.timer.TimerManager;
import rx.android.schedulers.AndroidSchedulers;

public class BubblePopup extends PopupWindow {
    private TextView mTextView;
    private BubbleLayout bubbleLayout;
    /**
     * Zero or negative means the popup stays until dismissed by hand; a positive value is passed
     * to scheduleDismiss on every show.
     */
    private long dismissDelay = 0;

    private BubblePopup(@NonNull Context context) {
        super(context);
    }

    /**
     * Generic content: no background drawable is set, and mTextView and bubbleLayout stay null, so
     * setText and setTextGravity do nothing and getBubbleLayout returns null.
     */
    public BubblePopup(@NonNull Context context, @NonNull View view) {
        super(context);

        setContentView(view);
        setOutsideTouchable(true);

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        setAnimationStyle(android.R.style.Animation_Dialog);
    }

    /**
     * Java picks this overload only when the argument's static type is BubbleLayout; build()
     * passes customView as a View, so a custom BubbleLayout still goes to the generic constructor.
     */
    public BubblePopup(@NonNull Context context, @NonNull BubbleLayout view) {
        super(context);

        setContentView(view);
        setOutsideTouchable(true);

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        setAnimationStyle(android.R.style.Animation_Dialog);
        // Context.getDrawable(int) exists only from API 21, so older devices load the drawable
        // through Resources instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setBackgroundDrawable(context.getDrawable(R.drawable.bubble_popup_background));
        } else {
            setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bubble_popup_background));
        }
        // If the layout has no bubble_txt view, this is null and the text setters below quietly do
        // nothing.
        mTextView = (TextView) view.findViewById(R.id.bubble_txt);
        bubbleLayout = view;
    }

    public BubbleLayout getBubbleLayout() {
        return bubbleLayout;
    }

    public void setText(String txt) {
        if (mTextView != null) {
            mTextView.setText(txt);
        }
    }

    public void setTextGravity(int gravity) {
        if (mTextView != null) {
            mTextView.setGravity(gravity);
        }
    }

    public void setDismissDelay(long delay) {
        dismissDelay = delay;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Failures from the window manager, such as a parent view without a window token, are
        // logged instead of thrown, and then no location is recorded.
        try {
            super.showAtLocation(parent, gravity, x, y);

            if (dismissDelay > 0) {
                scheduleDismiss(dismissDelay);
            }
            // Saved only after a successful show, for showAtLastLocation to reuse.
            this.gravity = gravity;
            this.xOffset = x;
            this.yOffset = y;
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    /**
     * A value of -1 marks "never shown".
     */
    private int gravity = -1;
    private int xOffset = -1;
    private int yOffset = -1;

    public boolean hasLocation() {
        // Any negative offset counts as no location: a show at x = -10, y = 40 is recorded but
        // hasLocation still returns false.
        return gravity >= 0 && xOffset >= 0 && yOffset >= 0;
    }

    /**
     * Reuses the values saved by showAtLocation; before any show they are all -1, so callers check
     * hasLocation first.
     */
    public void showAtLastLocation(View parent) {
        try {
            super.showAtLocation(parent, gravity, xOffset, yOffset);
            if (dismissDelay > 0) {
                scheduleDismiss(dismissDelay);
            }
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    public void scheduleDismiss(long delay) {
        // The name depends only on this instance's hash code, so every call for the same popup
        // gives TimerManager the same name.
        String timerName = "bubble_" + hashCode();
        FlexibleTimer timer = new FlexibleTimer(null, timerName, () -> {
            // The timer can fire after the popup was dismissed some other way, so it dismisses
            // only if the popup is still on screen.
            if (isShowing()) {
                dismiss();
            }
        }).setDelayMillis(delay).setScheduler(AndroidSchedulers.mainThread());

        TimerManager.getInstance().addOrReplaceTimer(timer, true);
    }

    // builder class
    public static class BubbleBuilder {
        /**
         * The arrow fields take effect only when arrowDirection is non-null; the 0 and -1 defaults
         * mean the BubbleLayout keeps its own arrow values.
         */
        private ArrowDirection arrowDirection;
        private float arrowHeight = 0f;
        private float arrowWidth = 0f;
        private float arrowPosition = -1f;

        private int minHeight = 0;
        private int minWidth = 0;
        private long dismissDelay = 0;
        private String text;
        private Context mContext;
        @LayoutRes
        private int layoutRes;
        private int mGravity = Gravity.CENTER;
        private View.OnClickListener onClickListener;
        private View customView;

        public BubbleBuilder(@NonNull Context context, @LayoutRes int layoutRes) {
            mContext = context;
            this.layoutRes = layoutRes;
        }

        public BubbleBuilder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public BubbleBuilder setArrowPosition(float arrowPosition) {
            this.arrowPosition = arrowPosition;
            return this;
        }

        public BubbleBuilder setArrowWidth(float arrowWidth) {
            this.arrowWidth = arrowWidth;
            return this;
        }

        public BubbleBuilder setArrowHeight(float arrowHeight) {
            this.arrowHeight = arrowHeight;
            return this;
        }

        public BubbleBuilder setMinHeight(int minHeight) {
            this.minHeight = minHeight;
            return this;
        }

        public BubbleBuilder setMinWidth(int minWidth) {
            this.minWidth = minWidth;
            return this;
        }

        public BubbleBuilder setDismissDelay(long delay) {
            dismissDelay = delay;
            return this;
        }

        public BubbleBuilder setArrowDirection(ArrowDirection arrowDirection) {
            this.arrowDirection = arrowDirection;
            return this;
        }

        public BubbleBuilder setText(String txt) {
            text = txt;
            return this;
        }

        public BubbleBuilder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public BubbleBuilder setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public BubbleBuilder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        /**
         * With a custom view, only the generic constructor runs; text, gravity, arrow, minimum
         * sizes, dismiss delay and click listener are all ignored.
         */
        public BubblePopup build() {
            BubblePopup bubblePopup;
            if (customView != null) {
                bubblePopup = new BubblePopup(mContext, customView);
            } else {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                // The root of layoutRes must be a BubbleLayout or this cast throws; a null parent
                // inflates it unattached so the popup can own it.
                BubbleLayout bubbleView = (BubbleLayout) inflater.inflate(layoutRes, null);
                bubblePopup = new BubblePopup(mContext, bubbleView);
                bubblePopup.setText(text);
                bubblePopup.setTextGravity(mGravity);
                if (arrowDirection != null) {
                    bubbleView.setArrowDirection(arrowDirection);
                    if (arrowHeight > 0) {
                        bubbleView.setArrowHeight(arrowHeight);
                    }
                    if (arrowWidth > 0) {
                        bubbleView.setArrowWidth(arrowWidth);
                    }
                    // The check is strictly positive, so an arrow position of exactly 0 is also
                    // left at the layout's default.
                    if (arrowPosition > 0) {
                        bubbleView.setArrowPosition(arrowPosition);
                    }
                }
                if (minHeight > 0) {
                    bubbleView.setMinimumHeight(minHeight);
                }
                if (minWidth > 0) {
                    bubbleView.setMinimumWidth(minWidth);
                }
                bubblePopup.setDismissDelay(dismissDelay);
                if (onClickListener != null) bubbleView.setOnClickListener(onClickListener);
            }
            return bubblePopup;
        }

        /**
         * Shortcut for build() followed by showAtLocation; the returned popup can later be
         * dismissed or shown again at its last location.
         */
        public BubblePopup show(View parent, int gravity, int x, int y) {
            BubblePopup popup = build();
            popup.showAtLocation(parent, gravity, x, y);
            return popup;
        }

    }
}
