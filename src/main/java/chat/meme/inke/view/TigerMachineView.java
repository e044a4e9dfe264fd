/*
 * Draws one decimal digit centred in the view and rolls it like a slot-machine reel to another
 * digit. scrollToIdx turns the move from the shown digit to the target into a vertical Scroller
 * run measured in multiples of the view height. onDraw maps the scroller position back to a digit
 * index plus a pixel offset and draws that digit and the next one. onLayout fits the text to the
 * view height and stops any roll in progress.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Scroller;

import chat.meme.china.R;

public class TigerMachineView extends View {
    /**
     * scrollToIdx sets this to the target as soon as a roll starts, so getCurIdx reports the
     * target while the reel is still moving.
     */
    private int curIdx = 0;
    private Scroller mScroller;
    public static final String MYTAG = "";
    /**
     * Static, so all instances share it; filled once with '0' to '9', so an index equals the digit
     * it draws.
     */
    private static char digits[] ;
    private Paint mPaint;
    private Rect mRect = new Rect();

    public TigerMachineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TigerMachineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TigerMachineView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext(), new OvershootInterpolator(0.5f));
        if(digits==null){
            digits = new char[10];
            for (int i = 0; i < digits.length; i++) {
                digits[i] = (char)('0'+i);
            }

        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xffffffff);
        mPaint.setTextSize(getContext().getResources().getDimension(R.dimen.tiger_machin_text));

    }

    public void setColor(int color){
        mPaint.setColor(color);
    }
    /**
     * Index checks and a zero height (view not laid out yet) only cancel a running roll and leave
     * curIdx unchanged.
     */
    public void scrollToIdx(int newIdx, boolean upward, int duration) {
        final int height = getHeight();
        if(!mScroller.isFinished()){
            mScroller.abortAnimation();
            mScroller.forceFinished(true);
        }
        if(newIdx>=0 && newIdx<digits.length && height >0 ){
            int startY = curIdx * height;
            int endY = newIdx * height;
            // Example with height 100, upward from 7 to 2: offset 200 - 700 = -500, plus 1000
            // gives 500, so the scroller runs 700 to 1200, read by onDraw as digit 12 % 10 = 2.
            // Downward from 2 to 7: +500 becomes -500, ending at -300.
            int offset = - startY + endY;
            // always roll at least one full turn in the requested direction
            if(offset == 0){
                offset = upward ? height * digits.length : -height * digits.length;
            }else if(upward && offset < 0){
                offset += height * digits.length;
            }else if (!upward && offset > 0){
                offset -= height * digits.length;
            }
            mScroller.startScroll(0, startY, 0, offset, duration);
            curIdx = newIdx;
        }
        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(!changed)return;
        float height = (float) (bottom - top) * 9f / 10f; //把文字高度设置为整体的9/10
        float textSize = 10.5f;
        // Grows the size from 10.5 in steps of 1.5 while the font's top-to-bottom extent fits the
        // target height, stopping at the first size that overflows or past 300.
        do{
            mPaint.setTextSize(textSize);
            Paint.FontMetrics metrics = mPaint.getFontMetrics();
            if(metrics.bottom - metrics.top <= height){
                textSize += 1.5f;
            }else{
                break;
            }
        }while(textSize < 300.1f);
        // Scroll positions are multiples of the old height, so a running roll would map to wrong
        // digits; stopping it makes onDraw show curIdx at rest.
        mScroller.abortAnimation();
        mScroller.forceFinished(true);
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Advances the scroller. The roll is driven by onDraw reposting itself every 40 ms while
        // the scroller is running.
        mScroller.computeScrollOffset();
        int idx;
        int currY;
        if(mScroller.isFinished()){
            idx = curIdx;
            currY = 0;
        }else{
            currY = mScroller.getCurrY();
            // Downward rolls end below zero; adding whole turns maps them to the same digit, e.g.
            // -300 with height 100 becomes 700.
            while(currY < 0){
                currY += digits.length * h;
            }
            // Example with height 100 and currY 1250: digit 2 drawn 50 px down, then digit 3 drawn
            // 50 px above it.
            idx = (currY / h) % digits.length;
            currY = currY % h;
        }
        drawDigit(canvas, idx, currY, w, h);

        if(currY != 0){
            idx = (idx == digits.length - 1) ? 0 : idx + 1;
            drawDigit(canvas, idx, currY-h, w, h);
        }
        if(!mScroller.isFinished()){
            postInvalidateDelayed(40);
        }
    }

    private void drawDigit(Canvas canvas, int idx, int dy, int w, int h) {
        int bottom=0;
        if(dy != 0){
            canvas.save();
            canvas.translate(0, dy);
        }
        mPaint.getTextBounds(digits,idx,1, mRect);
        // bottom is always 0. With h 100 and glyph bounds 60 high the baseline lands at 80,
        // centring the glyph.
        int yPos = bottom + ((h + mRect.height()) >> 1);
        int xPos = (w - mRect.width()) >> 1;
        canvas.drawText(digits, idx, 1, xPos,yPos, mPaint);
        if(dy != 0){
            canvas.restore();
        }
    }

    public int getCurIdx() {
        return curIdx;
    }
}
