/*
 * Turns the presenter's flat list of users into RecyclerView rows. Row 0 is a single header that
 * holds up to the first three users. Each later row holds one user, starting from list index 3.
 * Because the list object is the presenter's own, the adapter never copies it; it relies on
 * notifyDataSetChanged after the presenter refills it.
 */
package chat.meme.inke.hours_rank.rank_list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.rv.EmptyViewHolder;
import chat.meme.inke.hours_rank.rank_list.model.RankUser;

import java.util.ArrayList;

public class RankListAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_TOP = 1;
    private static final int VIEW_TYPE_ITEM = 2;
    /**
     * The same instance the presenter clears and refills, never replaced here, so changes show up
     * after a notify call.
     */
    private final ArrayList<RankUser> rankList;
    private final LayoutInflater mInflater;
    private final Context mContext;

    private final static int VIEW_TYPE_ITEM_EXTRA = 2;

    public RankListAdapter(Context context, ArrayList<RankUser> list) {
        super();
        rankList = list;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_TOP) {
            return new TopThreeViewHolder(mInflater.inflate(R.layout.item_hour_rank_top3, parent, false));
        }
        if (viewType == VIEW_TYPE_ITEM) {
            return new RankItemViewHolder(mInflater.inflate(R.layout.item_hour_rank, parent, false));
        }
        // Fallback for any other view type; getItemViewType here only returns VIEW_TYPE_TOP or
        // VIEW_TYPE_ITEM.
        return new EmptyViewHolder(new View(mContext));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final int viewType = holder.getItemViewType();
        if (viewType == VIEW_TYPE_TOP) {
            bindTopThree((TopThreeViewHolder) holder);
        } else if (viewType == VIEW_TYPE_ITEM) {
            // row 0 shows the top three, so row 1 maps to list index 3
            bindItem((RankItemViewHolder) holder, rankList.get(position + 2));
        }
    }

    private void bindTopThree(@NonNull TopThreeViewHolder holder) {
        int size = rankList.size();
        // The header gets min(size, 3) users; for example, a size of 2 gives a two-element array,
        // and TopThreeViewHolder then hides the third slot.
        if (size >= 3) {
            RankUser[] topThrees = getTopRankArray(3);
            holder.bindTopThree(topThrees);
        } else {
            RankUser[] topThrees = getTopRankArray(size);
            holder.bindTopThree(topThrees);
        }
    }

    private void bindItem(@NonNull RankItemViewHolder holder, RankUser rankUser) {
        holder.bindData(rankUser);
    }

    @NonNull
    private RankUser[] getTopRankArray(int length) {
        RankUser[] ranks = new RankUser[length];
        for (int i = 0; i < length; i++) {
            ranks[i] = rankList.get(i);
        }
        return ranks;
    }

    @Override
    public int getItemCount() {
        if (rankList != null) {
            int size = rankList.size();
            // For example, 10 users give 1 header plus 7 rows (indexes 3 to 9), which is 8, or 10
            // - 2. One to three users give only the header, and an empty or null list gives 0
            // rows.
            if (size > 3) {
                return size - 2;
            } else if (size > 0) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every later position is an ordinary row.
        if (position == 0) {
            return VIEW_TYPE_TOP;
        }
        return VIEW_TYPE_ITEM;
    }
}
