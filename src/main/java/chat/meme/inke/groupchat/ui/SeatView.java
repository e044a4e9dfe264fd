/*
 * Shows a grid of seats in three columns, with a seat count that depends on the room type, and
 * reports which seat was tapped. configure must be called after inflation. It sets the seat count,
 * installs a non-scrolling GridLayoutManager and attaches a fresh adapter; until then the
 * RecyclerView has no adapter. Each seat cell forwards taps on its label to the
 * OnGroupChatClickListener, along with the cell's position.
 */
package chat.meme.inke.groupchat.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.groupchat.presenter.listener.OnGroupChatClickListener;

public class SeatView extends FrameLayout {

    @BindView(R.id.group_chat_seat_recyclerview)
    RecyclerView groupChatView;

    OnGroupChatClickListener clickListener;
    int roomType;
    /**
     * Read by the adapter's getItemCount, so it is the number of seat cells that are laid out.
     */
    int seatCount;

    public SeatView(Context context) {
        super(context);
        initView();
    }

    public SeatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SeatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor runs this, so the seat RecyclerView is inflated and bound however the view
     * is created.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_seat_chat, this, true);
        ButterKnife.bind(this);
    }

    public void configure(int roomType, OnGroupChatClickListener clickListener) {
        this.roomType = roomType;
        this.clickListener = clickListener;
        // the room type decides how many seats are shown
        if (roomType == 4) {
            // Room type 4 gives 6 seats (two rows of three) and type 8 gives 9 seats (three rows).
            // Other types leave seatCount unchanged, which is 0 on a first configure, so no seats
            // appear.
            seatCount = 6;
        } else if (roomType == 8) {
            seatCount = 9;
        }
        // Vertical scrolling is turned off, so the seat grid stays fixed inside the view.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3 /*spanCount*/) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        groupChatView.setLayoutManager(gridLayoutManager);
        // A new adapter is attached on each configure, so calling it again rebuilds every seat
        // cell with the new count.
        GroupChatEmptyAdapter adapter = new GroupChatEmptyAdapter();
        groupChatView.setAdapter(adapter);
    }


    class GroupChatEmptyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_group_chat_seat, viewGroup, false);
            return new ChatViewEmptyHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ChatViewEmptyHolder viewHolder = (ChatViewEmptyHolder) holder;
            viewHolder.bind(position);
        }

        @Override
        public int getItemCount() {
            return seatCount;
        }


        class ChatViewEmptyHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.item_group_chat_empty_view)
            View emptyView;
            @BindView(R.id.item_group_chat_empty_tv)
            TextView positionTv;

            public ChatViewEmptyHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * The click listener is reinstalled on every bind, so a recycled cell reports its
             * current position. Only the label is clickable, and taps are dropped while
             * clickListener is null.
             */
            public void bind(int position) {
                positionTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onChatClick(position);
                        }
                    }
                });
            }
        }


    }
}
