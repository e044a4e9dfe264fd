/*
 * Abstract RecyclerView adapter base whose subclasses must accept a new list of stream feeds
 * through refreshFeeds, with a flag set when it comes from a pull-down refresh.
 */
package chat.meme.inke.adapter;

import android.support.v7.widget.RecyclerView;

import chat.meme.inke.bean.response.StreamFeed;

import java.util.List;

public abstract class StreamFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract void refreshFeeds(List<StreamFeed> streamFeeds, boolean pullDownRefresh);
}
