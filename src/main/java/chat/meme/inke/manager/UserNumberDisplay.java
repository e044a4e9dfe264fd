/*
 * Shows the room's user count on seven rolling digit views plus two separator labels. initViews
 * binds the views and shows 0. setNumber right-aligns the decimal digits and rolls only the digits
 * that changed. It hides unused leading positions, and switches to a fixed Fever display when the
 * number needs more than seven digits.
 */
package chat.meme.inke.manager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.view.TigerMachineView;

/**
 * Room 当前用户数展示
 */
public class UserNumberDisplay {

    public static final String MYTAG = "";
    public static final int TIME = 500;

    final LiveShowActivity activity;

    /**
     * Index 6 receives the last decimal digit, and index 0 the seventh digit from the right.
     */
    TigerMachineView digitViews[];
    TextView dotViews[];
    /**
     * Original text of the first separator, kept so it can be restored after Fever has replaced
     * it.
     */
    private CharSequence dotText;
    public ImageView iconView;

    public void initViews() {

        // Without the container, the arrays stay null and setNumber returns at once.
        View container = activity.findViewById(R.id.user_number_container);
        if (container != null) {
            digitViews = new TigerMachineView[7];
            digitViews[0] = (TigerMachineView) container.findViewById(R.id.live_audience7);
            digitViews[1] = (TigerMachineView) container.findViewById(R.id.live_audience6);
            digitViews[2] = (TigerMachineView) container.findViewById(R.id.live_audience5);
            digitViews[3] = (TigerMachineView) container.findViewById(R.id.live_audience4);
            digitViews[4] = (TigerMachineView) container.findViewById(R.id.live_audience3);
            digitViews[5] = (TigerMachineView) container.findViewById(R.id.live_audience2);
            digitViews[6] = (TigerMachineView) container.findViewById(R.id.live_audience1);

            dotViews = new TextView[2];
            dotViews[0] = (TextView) container.findViewById(R.id.tv_dot2);
            dotViews[1] = (TextView) container.findViewById(R.id.tv_dot1);
            dotText = dotViews[0].getText();

            iconView = (ImageView) container.findViewById(R.id.iv_icon);
        }
        setNumber(0);
    }

    public UserNumberDisplay(LiveShowActivity activity) {
        this.activity = activity;
        initViews();
    }

    public void setNumber(long number) {
        if (digitViews == null || digitViews.length <= 0) return;

        String numberStr = String.valueOf(number);
        // Eight or more digits set every position to 9 with no animation, put Fever in the first
        // separator and hide the second.
        if (numberStr.length() > digitViews.length) {
            // 超过7位数
            for (TigerMachineView it : digitViews) {
                it.setVisibility(View.VISIBLE);
                it.scrollToIdx(9, true, 0);
            }
            dotViews[0].setText("Fever");
            dotViews[0].setVisibility(View.VISIBLE);
            dotViews[1].setVisibility(View.GONE);
        } else {
            TigerMachineView ptr;
            int digitIdx = digitViews.length - 1, strIdx = numberStr.length() - 1;

            // Separators follow the digit count: for 12345, strIdx is 4, so only dotViews[1]
            // shows; a seven-digit number shows both.
            if (strIdx >= 6) {
                dotViews[0].setText(dotText);
                dotViews[0].setVisibility(View.VISIBLE);
                dotViews[1].setVisibility(View.VISIBLE);
            } else if (strIdx >= 3) {
                dotViews[0].setVisibility(View.GONE);
                dotViews[1].setVisibility(View.VISIBLE);
            } else {
                dotViews[0].setVisibility(View.GONE);
                dotViews[1].setVisibility(View.GONE);
            }

            // For 12345, positions 6 down to 2 get 5, 4, 3, 2, 1, and positions 1 and 0 are
            // hidden.
            for (; digitIdx >= 0; digitIdx--) {
                ptr = digitViews[digitIdx];
                if (strIdx < 0) {
                    // 已经没有更多位了，直接隐性
                    ptr.setVisibility(View.GONE);
                } else {
                    int dight = numberStr.charAt(strIdx) - '0';

                    // Rolls over TIME ms only when the view was hidden or shows a different digit,
                    // so unchanged digits stay still.
                    if (ptr.getVisibility() != View.VISIBLE || ptr.getCurIdx() != dight) {
                        ptr.scrollToIdx(dight, true, TIME);
                    }
                    ptr.setVisibility(View.VISIBLE);
                }
                strIdx--;
            }

        }
    }


}
