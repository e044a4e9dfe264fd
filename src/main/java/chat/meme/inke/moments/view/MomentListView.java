/*
 * Shows a vertical list of user moments in a RecyclerView. Its adapter, layout manager and divider
 * are not built in the constructors but on the first setMoments or setMomentsWithInit call. Until
 * then, removeMoment does nothing, getUserMoments returns null and isEmpty reports true. After
 * register, EventBus delivers comment and like events on the main thread, and each handler changes
 * the matching moment's counter in the adapter by its id. Each register call needs a matching
 * unregister call.
 */
package chat.meme.inke.moments.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import chat.meme.china.R;
import chat.meme.inke.moments.MomentEvents;
import chat.meme.inke.moments.model.UserMoment;

import com.fenvonor.meme.common.ui.DividerDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentListView extends RecyclerView {
    protected UserMomentAdapter adapter;

    public MomentListView(Context context) {
        super(context);
    }

    public MomentListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MomentListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Protected so a subclass can supply a different adapter; initView calls it after the layout
     * manager is set and before the divider is added.
     */
    protected void createAdapter() {
        adapter = new UserMomentAdapter();
        setAdapter(adapter);
    }

    protected void initView(boolean disableNestedScroll) {
        setLayoutManager(new LinearLayoutManager(getContext()));
        createAdapter();
        // The divider between moments is built with height 6 and is left out after the last item.
        DividerDecoration itemDecoration = DividerDecoration.builder(getContext())
                .lineColor(getResources().getColor(R.color.new_cutting_line_color))
                .backgroundColor(getResources().getColor(R.color.new_main_color))
                .height(6)
                .showLastDivider(false)
                .build();
        addItemDecoration(itemDecoration);
        if (disableNestedScroll) {
            setNestedScrollingEnabled(false);
        }
    }

    /**
     * Builds the list on first use with nested scrolling turned off; append is passed unchanged to
     * the adapter's replaceMoments.
     */
    public void setMoments(List<UserMoment> moments, boolean append) {
        if (adapter == null) {
            initView(true);
        }
        adapter.replaceMoments(moments, append);
    }

    /**
     * Works like setMoments, but the caller picks the nested-scroll setting; that flag only takes
     * effect on the first call, because later calls find the adapter already built.
     */
    public void setMomentsWithInit(List<UserMoment> moments, boolean append, boolean disableNestedScroll) {
        if (adapter == null) {
            initView(disableNestedScroll);
        }
        adapter.replaceMoments(moments, append);
    }

    public void removeMoment(long momentId) {
        if (adapter != null) {
            adapter.removeMomentById(momentId);
        }
    }

    public List<UserMoment> getUserMoments() {
        if (adapter != null) {
            return adapter.getUserMoments();
        }

        return null;
    }

    public boolean isEmpty() {
        if (adapter == null) {
            return true;
        }
        return adapter.getItemCount() == 0;
    }

    public void register() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentEvents.CommentAddedEvent event) {
        adapter.increaseCommentCount(event.momentId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentEvents.CommentDeletedEvent event) {
        adapter.decreaseCommentCount(event.momentId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentEvents.MomentLikedEvent event) {
        adapter.increaseLikeCount(event.momentId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentEvents.MomentUnlikedEvent event) {
        adapter.decreaseLikeCount(event.momentId);
    }
}
