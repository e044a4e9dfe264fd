/*
 * Shows one hot-feed entry as a nested grid of ColumnHolder cells. bind picks the entry at index,
 * sets a GridLayoutManager with that entry's column count, and sizes the inner list to fit every
 * row. For new users it also records the first "businessLiveRoom" cell. Then it installs a fresh
 * ColumnAdapter, which reads columnData, businessIndex, shouldShowGuide and mContext from the
 * outer holder, so bind must run before any cell is bound. A cell click routes "innerH5" items to
 * SchemaRouter, while "businessLiveRoom" items are traced and opened through onGuideDismissed.
 */
package chat.meme.inke.feedhot.holder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.feedhot.bean.HotFeedBean;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.TraceUtils;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class HotColumnsViewHolder extends GuideViewHolder {

    @BindView(R.id.item_hot_columns_rv)
    public RecyclerView columnsView;

    /**
     * Position of the business live-room cell in columnData.list; -1 means none was found or the
     * user is not new.
     */
    int businessIndex = -1;
    int index = 0;
    boolean shouldShowGuide = false;
    /**
     * Feed opened by onGuideDismissed; bind resets it and a business-cell click overwrites it.
     */
    StreamFeed liveRoomFeed;
    HotFeedBean.HotListItemData columnData;
    List<HotFeedBean.HotListItemData> columns;

    Context mContext;

    public HotColumnsViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    /**
     * Empty or null items return without changes; index must be within items, or get throws.
     */
    public void bind(Context context, List<HotFeedBean.HotListItemData> items, int index, boolean shouldShowGuide) {
        if (items == null || items.isEmpty()) {
            return;
        }
        this.mContext = context;
        this.columns = items;
        this.index = index;
        this.shouldShowGuide = shouldShowGuide;
        columnData = items.get(index);

        // columnData.layout is the column count; this uses the same gap formula as ColumnHolder,
        // so the grid and its cells agree on cell size.
        int diffSize = UIUtil.dip2px(context, (columnData.layout + 1) * 4);
        int itemSize = (UIUtil.getScreenWidth(context) - diffSize) / columnData.layout;

        // Rounds up to whole rows: 7 items in 3 columns gives 2 with remainder 1, so 3 rows.
        int rows = columnData.list.size() / columnData.layout;
        if (columnData.list.size() % columnData.layout != 0) {
            rows = rows + 1;
        }
        // Adds 4dp per row plus 2dp: with 344px cells, 3 rows at density 3 gives 1032 + 42 =
        // 1074px.
        int height = itemSize * rows + UIUtil.dip2px(context, 4 * rows + 2);
        GridLayoutManager layoutManager = new GridLayoutManager(context, columnData.layout);
        columnsView.setLayoutManager(layoutManager);
        columnsView.getLayoutParams().height = height;

        // Reset on every bind because the holder is recycled across entries.
        businessIndex = -1;
        liveRoomFeed = null;
        // Only new users look for a business cell, and the first match wins.
        if (LoginSession.isNewUser()) {
            for (int i = 0; i < columnData.list.size(); i++) {
                if (TextUtils.equals(columnData.list.get(i).type, "businessLiveRoom")) {
                    liveRoomFeed = columnData.list.get(i).streamFeed;
                    businessIndex = i;
                    break;
                }
            }
        }
        ColumnAdapter columnAdapter = new ColumnAdapter();
        columnsView.setAdapter(columnAdapter);
    }

    /**
     * Opens the recorded live room with "hot" as source; it is also called directly from a
     * business-cell click.
     */
    @Override
    public void onGuideDismissed() {
        if (liveRoomFeed != null) {
            CommonUtils.openStreamFeed(mContext, liveRoomFeed, "hot", 0, "hot");
        }
    }

    /**
     * Inner class, so each cell binding reads the current state of the enclosing holder.
     */
    public class ColumnAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_column, parent, false);
            return new ColumnHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
            // Guards against an empty list, although getItemCount already returns 0 when the list
            // is null.
            if (columnData.list == null || columnData.list.isEmpty()) {
                return;
            }

            HotFeedBean.HotListItemSubList item = columnData.list.get(i);
            // The guide is attached only to the business cell, and only for a new user when the
            // caller asked for it.
            if (businessIndex == i && LoginSession.isNewUser() && shouldShowGuide) {
                showGuide(((ColumnHolder) holder).getConstraintLayout(), mContext);
            }
            ((ColumnHolder) holder).bind(mContext, item, columnData.layout);
            holder.itemView.setOnClickListener(view -> {
                if (TextUtils.equals(item.type, "innerH5")) {
                    SchemaRouter.handleSchema(mContext, item.scheme);
                } else if (TextUtils.equals(item.type, "businessLiveRoom")) {
                    // Re-reads this cell's feed, so a click opens the right room even for users
                    // whose bind left liveRoomFeed null.
                    liveRoomFeed = columnData.list.get(i).streamFeed;
                    if (liveRoomFeed != null) {
                        // The numeric field is 1 for entry 0 and index * i + 1 otherwise; for
                        // example, entry 2, cell 3 gives 7.
                        TraceUtils.traceCustomEvent("activity_click",
                                liveRoomFeed.getUid(),
                                liveRoomFeed.getStreamId(),
                                index + "",
                                "",
                                index == 0 ? 1L : index * i + 1,
                                "others");
                    }
                    onGuideDismissed();
                }
            });
        }

        /**
         * Returns 0 until bind has set columnData with a list.
         */
        @Override
        public int getItemCount() {
            if (columnData == null || columnData.list == null) {
                return 0;
            }
            return columnData.list.size();
        }
    }
}
