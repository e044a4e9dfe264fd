/*
 * Shows a gift's batch options as a vertical list and reports the user's pick. setGiftItem copies
 * the batch list from the gift's description for the current locale into batches, and
 * updateRecyclerHeight then installs a new adapter and sizes the list. The adapter reads batches
 * directly, and each holder draws "number title" with a selected or unselected icon. A click moves
 * the adapter's selectedPosition and calls the listener with a count and the row index. Each
 * accepted setGiftItem builds a new adapter, so the previous selection is dropped.
 */
package chat.meme.inke.gift;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.gift.services.OnChoiceGroupGiftListener;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftSendChoiceGroupView extends FrameLayout {

    @BindView(R.id.gift_send_left_recyclerview)
    RecyclerView recyclerView;

    private ChoiceGroupGiftAdapter adapter;

    /**
     * Owned by the view and read by the adapter. It is never reassigned, so the adapter always
     * sees the latest contents.
     */
    List<GiftDescription.GiftBatch> batches = new ArrayList<>();

    public GiftSendChoiceGroupView(@NonNull Context context) {
        super(context);
        initView();
    }

    public GiftSendChoiceGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    private void initView() {
        // Inflating with attachToRoot true before binding lets ButterKnife find recyclerView
        // inside this view.
        LayoutInflater.from(getContext()).inflate(R.layout.gift_send_choice_group_gift,this,true);
        ButterKnife.bind(this);

    }

    void updateRecyclerHeight() {
        adapter = new ChoiceGroupGiftAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        // The height is 30dp per batch, capped at 180dp. For example, 4 batches give 120dp, while
        // 8 would need 240dp and get 180dp, which leaves six rows visible and the rest reached by
        // scrolling. The cast assumes the list's parent is a LinearLayout.
        params.height = Math.min(ScreenUtils.dpToPxWithAppContext(30.0F) * batches.size(), ScreenUtils.dpToPxWithAppContext(180.0F));
    }

    private OnChoiceGroupGiftListener listener;

    public void setChoiceGroupGiftListener(OnChoiceGroupGiftListener listener) {
        this.listener = listener;
    }

    public void setGiftItem(GiftItem3 giftItem) {
        // A null gift, description or batch list returns early and leaves the previous batches and
        // adapter in place.
        if (giftItem == null || giftItem.getDescription(LocaleUtils.getLocaleString()) == null || giftItem.getDescription(LocaleUtils.getLocaleString()).batch == null)
            return;
        batches.clear();
        batches.addAll(giftItem.getDescription(LocaleUtils.getLocaleString()).batch);
        updateRecyclerHeight();
    }

public class ChoiceGroupGiftAdapter extends RecyclerView.Adapter {

    // 记录当前用户所选的礼物位置
    int selectedPosition = -1;

    /**
     * -1 marks no selection, and bind then draws every row as unselected.
     */
    public void clearSelection() {
        selectedPosition = -1;
    }
    /**
     * Holds the icon of the selected row, recorded in bind, so a click on another row can switch
     * that icon off directly.
     */
    ImageView selectedIconView;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_choice_group_gift, viewGroup, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        GroupViewHolder groupViewHolder = (GroupViewHolder) viewHolder;
        groupViewHolder.bind(i);
    }

    @Override
    public int getItemCount() {
        return batches == null ? 0 : batches.size();
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.item_choice_group_gift_iv)
        ImageView choiceIconView;

        @BindView(R.id.item_choice_group_gift_txt)
        TextView choiceTxtView;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
        public void bind(int pos) {
            // 当保存的ID等于当前条目的ID时，加载条目选中状态
            // 否则加载条目未选中状态
            if (selectedPosition == pos) {
                choiceIconView.setImageResource(R.drawable.btn_sel_s_s);
                selectedIconView = choiceIconView;
            } else {
                choiceIconView.setImageResource(R.drawable.btn_sel_n_s);
            }
            GiftDescription.GiftBatch batch = batches.get(pos);
            choiceTxtView.setText(batch.number + " " + batch.title);
            // onClickChoice reads this position tag to learn which batch was tapped.
            itemView.setTag(pos);
        }

        @OnClick(R.id.item_choice_group_root)
        public void onClickChoice(View view) {
            // Example: with row 0 selected, tapping row 2 whose batch number is 10 turns row 0's
            // icon off, sets selectedPosition to 2, calls the listener with (10, 2) and rebinds
            // row 2 as selected. Tapping row 2 again clears the selection and reports (1, 2).
            int viewPosition = (int) view.getTag();
            // 重复点击和新点击分开处理
            if (viewPosition == selectedPosition) {
                // 清空保存的选中状态ID
                clearSelection();
                selectedIconView = null;
                if (listener != null)
                    listener.onChoiceGroupGift(1,viewPosition);
            } else {
                // 把之前选中的条目改为非选中状态
                if (selectedIconView != null)
                    selectedIconView.setImageResource(R.drawable.btn_sel_n_s);

                // 记录当前选中条目ID
                selectedPosition = viewPosition;
                // If the tag points past the end of batches, the selection still moves but the
                // listener is not called.
                if (listener != null && batches != null && selectedPosition < batches.size() && batches.get(selectedPosition) != null) {
                    listener.onChoiceGroupGift(batches.get(selectedPosition).number,viewPosition);
                }
            }
            // 刷新当前列表项
            notifyItemChanged(viewPosition);
        }
    }
}
}
