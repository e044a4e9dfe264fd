/*
 * Fills a horizontal row of gift cells for a guard task. Each cell shows a gift's icon, price and
 * title, an optional badge, and a send button whose state comes from the guard entry with the same
 * gift id. Rows are taken from gifts by position, while guardItems is searched by id, so the two
 * lists may differ in length and order. Taps on send go to the listener given to setListener, and
 * clear drops that listener. The inner GiftHolder reads the adapter's context, guardItems and
 * listener directly.
 */
package chat.meme.inke.guard_299;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.gift.view.GiftDesView;
import chat.meme.inke.guard_299.response.MagicGuardResponse;
import chat.meme.inke.guard_299.services.OnMagicGuardListener;
import chat.meme.inke.utils.ApngUtil;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.BadgeDrawable;
import chat.meme.inke.view.GridBorderView;

import java.util.List;

public class MagicGiftAdapter extends RecyclerView.Adapter {

    /**
     * Backs the rows by position; null gives zero rows.
     */
    private List<GiftItem3> gifts;
    /**
     * Searched by giftId rather than position, so its order need not match gifts.
     */
    private List<MagicGuardResponse.GuardGift> guardItems;

    private Context context;

    /**
     * Read when a tap happens, not at bind time, so setting or clearing it later also affects
     * cells that are already bound.
     */
    private OnMagicGuardListener listener;

    public MagicGiftAdapter(Context context, List<GiftItem3> gifts,List<MagicGuardResponse.GuardGift> guardItems) {
        this.context = context;
        this.gifts = gifts;
        this.guardItems = guardItems;
    }

    public void setListener(OnMagicGuardListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public GiftHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, so the item gets RecyclerView layout
        // params, which adjustItemWidth casts to.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.magic_guard_gift_item, viewGroup, false);
        return new GiftHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        GiftHolder holder = (GiftHolder) viewHolder;
        GiftItem3 item = gifts.get(i);
        if (holder.giftIcon != null) {
            // Cleared first so a recycled cell drops its previous gift's draw handler, even when
            // this row ends up hidden.
            holder.giftIcon.setDrawHandler(null);
        }
        if(item.isBagGift){
            // Invisible rather than gone, so a bag gift still takes up its slot in the row.
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }

        holder.itemView.setVisibility(View.VISIBLE);
        holder.bind(item, i);
    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 : gifts.size();
    }



    /**
     * Only the listener is dropped; taps after this return early in onClick.
     */
    public void clear() {
        listener = null;
    }

    public class GiftHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.gift_icon) public BigGiftAnimView giftIcon;
        @BindView(R.id.gift_border) public GridBorderView comboView;
        @BindView(R.id.tv_gift_badge) public TextView giftBadge;
        @BindView(R.id.gift_desc) public GiftDesView giftDesc;
        @BindView(R.id.tv_send_gift) public TextView sendView;

        /**
         * Set by bind; updateSendState and updateBadge read it, so they depend on bind having set
         * it first.
         */
        public GiftItem3 gift;

        public GiftHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Runs once per holder, so the width is fixed when the cell is created, not on each
            // bind.
            adjustItemWidth();
        }

        private void adjustItemWidth() {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Four cells fit across the short side after 60 dp of margins; for example, 1080 px at
            // density 3 gives (1080 - 180) / 4 = 225 px per cell, and the icon is made a square of
            // the same width.
            lp.width = (ScreenUtils.getScreenShortSide()
                    - ScreenUtils.dpToPxWithAppContext(15 * 2 + 15 * 2)) / 4;
            itemView.setLayoutParams(lp);
            RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) giftIcon.getLayoutParams();
            flp.width = lp.width;
            flp.height = flp.width;
        }

        void bind(final GiftItem3 item, int position) {
            this.gift = item;
            if (item == null) {
                return;
            }
            // Only the currency "vcurrency" selects the heart icon; any other value, including
            // null, selects the bean icon.
            boolean isGoldGift = "vcurrency".equals(item.currency);
            comboView.setVisibility(View.VISIBLE);
            giftDesc.setSmallIconVisible(View.VISIBLE);
            giftDesc.setGiftSmallIcon(isGoldGift ?
                    R.drawable.ic_mbean_heart : R.drawable.ic_m_bean_s);
            giftDesc.setGiftPrice(String.valueOf(item.values));
            giftDesc.setGiftTitle(item.getDescriptionTitle(null));
            updateSendState();
            // Replaced on each bind, so a recycled cell sends the gift it currently shows.
            sendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener == null) {
                        return;
                    }
                    listener.onSendGift(item);
                }
            });
        }

        private void updateSendState(){
            // Resets the checked flag every time the cell is bound.
            gift.setChecked(false);
            gift.showGiftIcon(giftIcon, context, apngListener, true);
            updateBadge();
            // With no guard entries, the send button and icon opacity are not touched.
            if(guardItems == null || guardItems.isEmpty()){
                return;
            }
            // Only the first guard entry matching this gift decides the send state.
            for(MagicGuardResponse.GuardGift item : guardItems){
                if(item.giftId == gift.id){
                    // A done entry disables sending and shows the completed text at full opacity;
                    // a pending entry keeps sending enabled and dims the icon to 0.4.
                    sendView.setEnabled(!item.done);
                    giftIcon.setAlpha(item.done? 1 : 0.4f);
                    sendView.setText(item.done? R.string.magicguard_sendcomplete : R.string.magicguard_send);
                    return;
                }
            }
            // A gift with no matching entry can be sent and is shown at full opacity.
            sendView.setEnabled(true);
            giftIcon.setAlpha(1f);
            sendView.setText(R.string.magicguard_send);

        }
        private void updateBadge() {
            // The badge shows only when a non-default-language description exists and both its
            // badge text and the gift's badge color are non-empty.
            if (gift.getDescriptionNotDefaultLanguage(LocaleUtils.getLocaleString()) == null) {
                giftBadge.setVisibility(View.GONE);
                return;
            }
            String tag = gift.getDescriptionNotDefaultLanguage(LocaleUtils.getLocaleString()).badge_text;
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(gift.badgeColor)) {
                giftBadge.setVisibility(View.GONE);
                return;
            }
            // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException
            // for a string it cannot parse.
            int color = Color.parseColor(gift.badgeColor);
            showBadge(tag, color);
        }

        private void showBadge(String text, int color) {
            giftBadge.setVisibility(View.VISIBLE);
            BadgeDrawable badgeDrawable = new BadgeDrawable();
            badgeDrawable.setColor(color);
            giftBadge.setText(text);
            giftBadge.setBackgroundDrawable(badgeDrawable);
        }

        /**
         * Passed to showGiftIcon; on an error the icon falls back to the default gift image, and
         * stopping does nothing.
         */
        ApngUtil.ApngAnimListener apngListener = new ApngUtil.ApngAnimListener() {
            @Override
            public void onStop() {
            }

            @Override
            public void onError() {
                if (giftIcon != null) {
                    giftIcon.setImageResource(R.drawable.ic_gift_n);
                }
            }
        };
    }

}
