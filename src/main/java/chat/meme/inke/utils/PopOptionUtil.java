/*
 * Shows a small two-button popup centred above an anchor view and relays button taps and dismissal
 * to a PopClickEvent. The constructor inflates and measures the content once so show can place it.
 * setClickEventListener must be called before show: the dismiss callback uses the listener without
 * a null check, and the buttons are only wired when a listener is set.
 */
package chat.meme.inke.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import chat.meme.china.R;

public class PopOptionUtil {

    private Button preButton;
    private Button nextButton;

    private PopupWindow popupWindow;

    private PopClickEvent clickEventListener;

    private int contentWidth;
    private int contentHeight;

    public PopOptionUtil(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop, null);
        preButton = (Button) contentView.findViewById(R.id.bt_l);
        nextButton = (Button) contentView.findViewById(R.id.bt_r);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setOutsideTouchable(true);
        // Together with outside touchable, a background drawable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Zero specs are unspecified, so the content takes its natural size, which show uses for
        // centring.
        contentView.measure(0, 0);

        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();
    }

    public void show(View anchorView, int minYCoordinate) {
        bindClickListeners();

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clickEventListener.onDismiss();
            }
        });

        // x centres the content over the anchor; y puts it just above, clamped to minYCoordinate.
        // An anchor at (100, 500) with width 80 and content 120 by 60 gives (80, max(440, minY)).
        popupWindow.showAtLocation(anchorView,
                Gravity.NO_GRAVITY,
                location[0] + anchorView.getWidth()/2 - contentWidth / 2,
                Math.max(location[1] - contentHeight, minYCoordinate));
    }

    public void setClickEventListener(PopClickEvent clickEventListener) {
        this.clickEventListener = clickEventListener;
    }

    private void bindClickListeners() {
        if (clickEventListener != null) {
            preButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickEventListener.onPreClick();
                    // Dismissing here also fires onDismiss, after onPreClick.
                    popupWindow.dismiss();
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickEventListener.onNextClick();
                    popupWindow.dismiss();
                }
            });
        }
    }

    public interface PopClickEvent {

        void onPreClick();

        void onNextClick();

        void onDismiss();
    }
}
