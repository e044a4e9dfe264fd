/*
 * Displays ranking entries in a vertical RecyclerView and loads nothing itself; callers push
 * batches through updateItems, which either replaces or appends the list. Each row shows a
 * nickname, an amount, an icon for the reward type and an avatar that falls back to a default head
 * image. newInstance supplies an empty arguments bundle and keeps the title only in a field.
 */
package chat.meme.inke.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.bean.RedEventRankData;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class HQNumbersFragment extends BaseFragment {
    @BindView(R.id.re_view)
    RecyclerView recyclerView;

    NumbersAdapter adapter;
    String title;

    public static HQNumbersFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        HQNumbersFragment fragment = new HQNumbersFragment();
        fragment.setArguments(bundle);
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    protected void initState(StateHolder state, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hq_numbers;
    }

    @Override
    protected void onRefresh() {

    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NumbersAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The adapter reads this list directly. On a refresh, the caller's list object becomes the
     * backing list, so later appends add to that same object.
     */
    private List<RedEventRankData> items = new ArrayList<>();

    /**
     * The adapter is created in initViews, so this must be called after the views are set up.
     */
    public void updateItems(List<RedEventRankData> items, boolean isRefresh) {
        // When CollectionUtils reports the batch empty, the method returns early, so a refresh
        // with no items keeps the old rows.
        if (CollectionUtils.isListEmpty(items)) {
            return;
        }
        if (isRefresh) {
            this.items = items;
            adapter.notifyDataSetChanged();
        } else {
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    class NumbersAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindNumbersHolder((NumbersHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void bindNumbersHolder(NumbersHolder holder, int position) {
            holder.bind(position, items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createNumbersHolder(parent, viewType);
        }

        public NumbersHolder createNumbersHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_packet_drawed, parent, false);
            return new NumbersHolder(view);
        }
    }


    public static class NumbersHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.top_line)
        View mTopLineView;
        @BindView(R.id.avatar)
        MeMeDraweeView mAvatarImage;
        @BindView(R.id.draw_type)
        ImageView mDrawTypeImage;
        @BindView(R.id.nickname)
        TextView mNickname;
        @BindView(R.id.drawed_value)
        TextView mDrawedValue;
        RedEventRankData rankData;

        public NumbersHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position, RedEventRankData rankData) {
            this.rankData = rankData;
            itemView.getContext();

            // Only the first row shows the top line; INVISIBLE rather than GONE keeps the same
            // spacing on every row.
            mTopLineView.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);

            mNickname.setText(rankData.getNickName());
            // The amount is turned into a string by concatenating it with an empty string before
            // setText.
            mDrawedValue.setText(rankData.getAmount() + "");

            // Three reward types map to their own icons. With no type the icon is made INVISIBLE,
            // which keeps its space in the row.
            RedEventRankData.RedEventRankType type = rankData.getRedEventRankType();
            if (type != null) {
                switch (type) {
                    case VCURRENCY:
                        mDrawTypeImage.setImageResource(R.drawable.ic_mbean_heart);
                        break;
                    case MCOIN:
                        mDrawTypeImage.setImageResource(R.drawable.ic_m_coin_b);
                        break;
                    case EXPERIENCE:
                        mDrawTypeImage.setImageResource(R.drawable.ic_mbean_exp);
                        break;
                }
                mDrawTypeImage.setVisibility(View.VISIBLE);
            } else {
                mDrawTypeImage.setVisibility(View.INVISIBLE);
            }

            // With no portrait URL the default head is loaded directly; otherwise it serves as the
            // placeholder while the URL loads.
            if (TextUtils.isEmpty(rankData.getPortraitUrl())) {
                ImageLoader.with(mAvatarImage)
                        .load(R.drawable.default_head);
            } else {
                ImageLoader.with(mAvatarImage)
                        .placeholder(R.drawable.default_head)
                        .load(rankData.getPortraitUrl());
            }

        }
    }
}
