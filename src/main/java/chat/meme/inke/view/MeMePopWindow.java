/*
 * A fixed-size popup (80 × 90 dp) with two text items. Clicking an item reports position 1 or 2 to
 * the callback and then dismisses the popup. Every dismissal, including a touch outside, calls
 * callback.onDismiss, so a click produces onClick followed by onDismiss.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.utils.ScreenUtils;

public class MeMePopWindow extends PopupWindow {
    @BindView(R.id.pop_item1)
    TextView item1;
    @BindView(R.id.pop_item2)
    TextView item2;

    private View contentView;

    private Callback callback;

    @OnClick(R.id.pop_item1)
    public void clickItem1() {
        // The callback is called before dismiss, which keeps onClick ahead of onDismiss; a null
        // callback would throw here.
        callback.onClick(1);
        dismiss();
    }


    @OnClick(R.id.pop_item2)
    public void clickItem2() {
        callback.onClick(2);
        dismiss();
    }

    /**
     * items needs at least two entries, otherwise the lookups below throw
     * ArrayIndexOutOfBoundsException.
     */
    public MeMePopWindow(Context context, String[] items, Callback callback) {
        super();
        this.callback = callback;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout's root size is ignored; the size is set
        // explicitly below.
        contentView = inflater.inflate(R.layout.meme_popup_window, null);
        ButterKnife.bind(this, contentView);
        setContentView(contentView);
        // 80 × 90 dp is converted to pixels with the application context's display metrics.
        int width = ScreenUtils.dpToPx(StreamingApplication.getContext(), 80);
        int height = ScreenUtils.dpToPx(StreamingApplication.getContext(), 90);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setTouchable(true);
        //点在窗口外,自动关闭，关键1
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches dismiss the popup and are consumed; returning false for every
                // other event lets the item views handle them.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    //这里关键2，让它自己消失
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                callback.onDismiss();
            }
        });

        update();

        // Only the first two entries of items are shown; any extra entries are ignored.
        item1.setText(items[0]);
        item2.setText(items[1]);
    }

    public interface Callback {
        void onClick(int position);

        void onDismiss();
    }

}
