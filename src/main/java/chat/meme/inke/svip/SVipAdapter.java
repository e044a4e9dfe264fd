/*
 * Feeds a RecyclerView a header row, one row per PrivilegeInfo and a bottom help row. getItemCount
 * adds two to the list size, and getItemViewType maps positions onto the three row kinds so
 * onBindViewHolder can offset into the list. The vip flag from setItems chooses the header
 * artwork, and the user's region picks between two SVIP styles. Each holder fills its fields
 * through ButterKnife.bind in its constructor.
 */
package chat.meme.inke.svip;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.svip.bean.PrivilegeInfo;
import chat.meme.inke.utils.ScreenUtils;

import com.facebook.drawee.drawable.ScalingUtils;

import java.util.ArrayList;
import java.util.List;

public class SVipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PrivilegeInfo> list;
    Context mContext;
    /**
     * Type codes are compared in onCreateViewHolder and onBindViewHolder, so the values must stay
     * distinct.
     */
    int TYPE_HEADER = 1, TYPE_ITEM = 2, TYPE_BOTTOM = 3;
    boolean vip;

    public SVipAdapter(Context context) {
        vip = false;
        list = new ArrayList<>();
        mContext = context;
    }


    public void setItems(List<PrivilegeInfo> items, boolean vip) {
        if (list == null) {
            list = new ArrayList<>();
        }

        // A null list changes nothing: the old items and vip flag stay, and no refresh is sent.
        if (items == null) {
            return;
        }

        list.clear();
        list.addAll(items);
        this.vip = vip;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items the count is 5: position 0 is the header, positions 1 to 3 are items, and
        // position 4 (greater than 3) is the bottom row.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position > list.size()) {
            return TYPE_BOTTOM;
        }
        return TYPE_ITEM;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_header_svip, null);
            return new HeaderViewHolder(itemView);
        }

        if (viewType == TYPE_BOTTOM) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_svip, null);
            return new BottomViewHolder(itemView);
        }

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_item_svip, null);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int vt = getItemViewType(position);
        if (vt == TYPE_HEADER) {
            ((HeaderViewHolder) holder).bind();

            return;
        }

        if (vt == TYPE_BOTTOM) {
            ((BottomViewHolder) holder).bind();
            return;
        }

        // Subtract one because the header occupies position 0.
        PrivilegeInfo item = list.get(position - 1);
        ((ItemViewHolder) holder).bind(item);
    }

    @Override
    public int getItemCount() {
        // One header plus one bottom row always surround the items, so an empty list still shows
        // two rows.
        int headerFooterCount = 1 + 1;
        return headerFooterCount + list.size();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_header_svip_view)
        MeMeDraweeView vipView;

        @BindView(R.id.item_header_svip_background_view)
        ImageView backgroundView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind() {
            // Assumes the background view sits in a ConstraintLayout. Width becomes the screen's
            // short side and height keeps a 360:220 ratio, for example 1080 gives 660.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) backgroundView.getLayoutParams();
            params.width = ScreenUtils.getScreenShortSide();
            params.height = (int) (params.width * 220.0f / 360.0f);

            // Every bind restarts a 300 ms fade from 55% to full opacity.
            ObjectAnimator animator = ObjectAnimator.ofFloat(backgroundView, View.ALPHA, 0.55f, 1.0f);
            animator.setDuration(300);
            animator.start();

            if (vip) {
                backgroundView.setBackgroundResource(R.drawable.icon_vip_bg);
                ImageLoader.with(vipView).scaleType(ScalingUtils.ScaleType.CENTER_CROP).load(R.drawable.vip_vip_badge);
            } else {
                String region = PersonalInfoHandler.getUserInfo().region;
                // Any region other than India, including a null region, takes the first branch,
                // because equalsIgnoreCase returns false for null.
                if (!VipItemConfig.REGION_INDIA.equalsIgnoreCase(region)) {
                    backgroundView.setBackgroundResource(R.drawable.icon_svip_tw_bg);
                    ImageLoader.with(vipView).scaleType(ScalingUtils.ScaleType.CENTER_CROP).load(R.drawable.svip_tw);
                } else {
                    backgroundView.setBackgroundResource(R.drawable.icon_svip_ind_bg);
                    ImageLoader.with(vipView).scaleType(ScalingUtils.ScaleType.CENTER_CROP).load(R.drawable.svip_ind_badge);
                }
            }
        }
    }


    public class BottomViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_bottom_svip_help_tv)
        TextView helpTv;

        public BottomViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // setFlags replaces the paint's whole flag set with the underline flag.
            helpTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        }

        /**
         * The bottom row carries no per-position data; its only setup happens in the constructor.
         */
        public void bind() {

        }

        @OnClick(R.id.item_bottom_svip_help_tv)
        public void onClickHelp() {
            // The adapter's Context must be an Activity here, or the cast throws on tap.
            VipViewHelper.openFaq((Activity) mContext);
        }
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_item_svip_icon_iv)
        ImageView iconView;

        @BindView(R.id.item_item_svip_tile_tv)
        TextView titleView;

        @BindView(R.id.item_item_svip_desc_tv)
        TextView descView;

        @BindView(R.id.item_item_svip_right_view)
        LinearLayout rightView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(PrivilegeInfo item) {
            // iconRes is used as a drawable resource id, so item must be non-null with a valid id.
            iconView.setImageResource(item.iconRes);
            titleView.setText(item.title);
            descView.setText(item.desc);
        }
    }
}
