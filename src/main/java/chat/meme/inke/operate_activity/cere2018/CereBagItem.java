/*
 * Turns a card state from the status response into a bag-gift item for the gift panel. The
 * constructor looks up the card's configuration in CereDataCache and copies its id, amount and
 * image into the inherited gift fields. showGiftIcon loads the card's extension image while the
 * card is working and its plain image otherwise. While the card's countdown lies in the future, a
 * draw handler paints the remaining seconds over the icon and redraws itself once a second until
 * the countdown reaches zero.
 */
package chat.meme.inke.operate_activity.cere2018;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.utils.ApngUtil;

import java.io.Serializable;

public class CereBagItem extends GiftItem3 implements Serializable {
    public CereStatusResp.CardPropInfo card_prop;
    public CereConfigResp.CardInfo card;
    final transient CereFlashController manager;

    /**
     * Throws IllegalArgumentException when CereDataCache has no configuration for the pid.
     * CereDataCache.loadConfig must therefore have completed before items are built.
     */
    public CereBagItem(CereStatusResp.CardPropInfo card_prop, CereFlashController manager) throws Exception {
        this.isBagGift = true;

        this.card = CereDataCache.getCardInfo(card_prop.pid);
        if (card == null) {
            throw new IllegalArgumentException();
        }
        this.manager = manager;

        this.card_prop = card_prop;
        id = card_prop.pid;
        combo = false;
        values = card_prop.cardAmount;

        // A working card shows one more than its stored amount; e.g. cardAmount 2 with a running
        // countdown gives count 3.
        if (card_prop.isWorking()) {
            count = (int) card_prop.cardAmount + 1;
        } else {
            count = (int) card_prop.cardAmount;
        }
        showUrl = card.image;
    }

    @Override
    public String getDescriptionTitle(String unitSymbol) {
        return card.name;
    }

    @Override
    public boolean isSmallReady() {
        return true;
    }

    @Override
    public boolean isApngReady() {
        return true;
    }

    @Override
    public boolean isPreviewReady() {
        return true;
    }

    @Override
    public String getPreviewPath() {
        return card.image;
    }

    @Override
    public String getShowPicPath() {
        return card.image;
    }

    @Override
    public void showGiftIcon(BigGiftAnimView imgBigGiftShow, Context context, ApngUtil.ApngAnimListener apngListener, boolean showPic) {
        boolean work = card_prop.isWorking();
        // The tag holds the last URL loaded into the view, so the image is reloaded only when the
        // wanted URL differs from it.
        String url = (String) imgBigGiftShow.getTag();
        if (work) {
            if (!TextUtils.equals(card.extension, url)) {
                ImageLoader.with(imgBigGiftShow).load(card.extension);
                imgBigGiftShow.setTag(card.extension);
            }
        } else {
            if (!TextUtils.equals(card.image, url)) {
                ImageLoader.with(imgBigGiftShow).load(card.image);
                imgBigGiftShow.setTag(card.image);
            }
        }
        long now = System.currentTimeMillis() / 1000L;

        // The overlay handler is attached only while the countdown lies ahead; both sides are in
        // seconds.
        if (card_prop.getCountdownTime() > now) {
            imgBigGiftShow.setDrawHandler(dh);
        }
    }

    /**
     * Shared per item; it keeps its paint, text bounds and flag across frames, and the paint is
     * built lazily on the first draw.
     */
    private transient BigGiftAnimView.DrawHandler dh = new BigGiftAnimView.DrawHandler() {
        final Rect rect = new Rect();
        Paint paint;
        boolean startedDismissTask = false;

        @Override
        public void drawBelow(BigGiftAnimView view, Canvas canvas) {

        }

        @Override
        public void drawAbove(BigGiftAnimView view, Canvas canvas) {
            if (paint == null) {
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(30);
            }

            // Remaining seconds, clamped at zero; at zero nothing is drawn and no further redraw
            // is scheduled, so the overlay stops.
            long now = System.currentTimeMillis() / 1000L;
            long delta = card_prop.getCountdownTime() - now;
            if (delta < 0) {
                delta = 0;
            }

            if (delta == 0) {
                if (!startedDismissTask&&manager != null) {
                    startedDismissTask = true;
                }

                return;
            }

            int containerW = view.getWidth();
            int containerH = view.getHeight();
            if (containerW <= 0 || containerH <= 0) {
                return;
            }

            String content = String.format("%ds", delta);
            paint.getTextBounds(content, 0, content.length(), rect);
            // Centres the text in the view, clamping each offset at zero when the view is smaller
            // than the text.
            int x = (containerW - rect.width()) / 2;
            if (x < 0) {
                x = 0;
            }
            int y = (containerH - rect.height()) / 2;
            if (y < 0) {
                y = 0;
            }
            y -= 10;   //居中

            canvas.drawText(content, x, y, paint);

            if (delta > 0) {
                // Asks for the next frame one second later, which keeps the countdown ticking
                // down.
                view.postInvalidateDelayed(1000);
            }
        }
    };

}
