/*
 * A RecyclerView adapter that lists NobleUser entries, one row per user, from a list it owns.
 * setItems and clear replace that list and redraw every row. When the adapter creates a row, the
 * ViewHolder sizes its background to the screen. bindItem chooses colours, background and avatar
 * frame by noble rank, shows a hidden identity for users flagged by the invisible field, and posts
 * an EventBus event with the user's uid when the row is tapped. mContext is captured when the
 * first holder is created and later supplies the noble name text.
 */
package chat.meme.inke.nobility.live_room;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.event.Events;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.nobility.model.NobleUser;
import chat.meme.inke.svip.VipItemConfig;
import chat.meme.inke.svip.VipViewHelper;
import chat.meme.inke.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NobilityAdapter extends RecyclerView.Adapter {

    /**
     * The adapter owns this list. setItems copies the caller's entries into it, so later changes
     * to the caller's list do not reach the rows until setItems runs again.
     */
    private List<NobleUser> items = new ArrayList<>();

    private Context mContext;

    public void setItems(List<NobleUser> data) {
        this.items.clear();
        // data must not be null, because addAll throws on null. An empty list leaves no rows.
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // mContext is stored here for bindItem's noble name lookup. A holder is always created
        // before it is bound, so the field is set whenever bindItem runs.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_nobility_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder)holder).bindItem(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_nobility_portrait_view)
        MeMeDraweeView portraitView;

        @BindView(R.id.item_nobility_frame_view)
        ImageView frameView;

        @BindView(R.id.item_nobility_nick_view)
        TextView nickView;

        @BindView(R.id.item_title_nobility_iv)
        ImageView titleNobilityIv;

        @BindView(R.id.item_title_nobility_tv)
        TextView titleNobilityTv;

        @BindView(R.id.item_nobility_background_view)
        ImageView backgroundView;

        @BindView(R.id.item_nobility_portrait_container)
        View portraitContainerView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The views must be bound before backgroundView's layout params are read on the next
            // line.
            ButterKnife.bind(this, itemView);
            ConstraintLayout.LayoutParams mParams = (ConstraintLayout.LayoutParams) backgroundView.getLayoutParams();
            // Width is the screen's short side minus 62dp, and height keeps a 300:72 ratio.
            // Example: short side 1080 and 62dp = 186px give width 894 and height (int)(894 * 72 /
            // 300f) = (int)214.56 = 214.
            mParams.width = ScreenUtils.getScreenShortSide() - ScreenUtils.dpToPxWithAppContext(62.0F);
            mParams.height = (int) ( mParams.width * 72 / 300f);
        }

        public void bindItem(int position) {
            NobleUser item = items.get(position);
            if (null == item) {
                return;
            }
            // Ranks 1, 2 and 3 each get their own title colour and background. Any other rank
            // falls back to the rank 1 style.
            switch (item.nobleRank) {
                case 1:
                    titleNobilityTv.setTextColor(StreamingApplication.getContext().getResources().getColor(R.color.color_793f36));
                    backgroundView.setBackgroundResource(R.drawable.live_noble_bg_a);
                    break;
                case 2:
                    titleNobilityTv.setTextColor(StreamingApplication.getContext().getResources().getColor(R.color.color_5d5565));
                    backgroundView.setBackgroundResource(R.drawable.live_noble_bg_b);
                    break;
                case 3:
                    titleNobilityTv.setTextColor(StreamingApplication.getContext().getResources().getColor(R.color.color_7a492f));
                    backgroundView.setBackgroundResource(R.drawable.live_noble_bg_c);
                    break;
                default:
                    titleNobilityTv.setTextColor(StreamingApplication.getContext().getResources().getColor(R.color.color_793f36));
                    backgroundView.setBackgroundResource(R.drawable.live_noble_bg_a);
                    break;
            }

            //隐身
            if (NobilityUtil.isLowestNobility(item.invisible)) {
                ImageLoader.with(portraitView).load(NobilityUtil.getInvisibleAvatarRes());
                nickView.setText(NobilityUtil.getHiddenNickname(StreamingApplication.getContext(), item.uid));
                frameView.setVisibility(View.GONE);
            } else { // 正常显示头像
                ImageLoader.with(portraitView).placeholder(R.drawable.default_head).load(item.portraitUrl);
                nickView.setText(item.nick);

                //显示用户头像边框
                if (item.nobleRank == 1) {
                    if (VipViewHelper.isSvipLevel(item.userRole)) {
                        if (!VipItemConfig.REGION_INDIA.equalsIgnoreCase(item.region)) {
                            frameView.setImageResource(R.drawable.personal_border_svip_tw);
                        } else {
                            frameView.setImageResource(R.drawable.personal_border_svip);
                        }
                    } else {
                        frameView.setImageResource(R.drawable.ic_avatar_nobility_border_a);
                    }
                } else {
                    NobilityUtil.showBorder(frameView, item.nobleRank);
                }
                frameView.setVisibility(View.VISIBLE);
            }
            //文字加图标显示
            NobilityUtil.showMedal(titleNobilityIv, item.nobleRank);
            titleNobilityTv.setText(NobilityUtil.getNobleName(mContext, item.nobleRank));
            // Each bind sets a new listener that captures this row's item, replacing the one from
            // the row's previous item. Taps on hidden users do nothing; other taps post a
            // TimeEvent with the uid to the default EventBus.
            backgroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NobilityUtil.isLowestNobility(item.invisible)) {
                        return;
                    }
                    if (null != item) {
                        EventBus.getDefault().post(new Events.TimeEvent(item.uid));
                    }
                }
            });
        }
    }
}
