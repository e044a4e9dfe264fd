/*
 * Base RecyclerView adapter that splits holder creation and binding into hooks for subclasses.
 * onCreateViewHolder goes through createItemHolder, which asks newItemHolder for a holder and
 * gives it the stored click listener. onBindViewHolder goes through bindItem, which passes
 * getItemData(position) to the holder's bindData. The item count comes from getItems, with null
 * counted as empty.
 */
package chat.meme.infrastructure.ui.rv;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 *
 * @param <T> holder 绑定的model
 */

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * 默认视图类型
     */
    public static final int VIEW_TYPE_DEFAULT = 0;

    protected LayoutInflater mInflater;
    private OnItemClickListener itemClickListener;

    public BaseRecyclerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 创建 holder
     */
    @NonNull
    public BaseViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = newItemHolder(parent, viewType);
        // The listener is attached only when a holder is created, so it must be set before the
        // list first lays out; holders built earlier keep whatever listener they had.
        if (baseViewHolder != null && itemClickListener != null) {
            baseViewHolder.setItemClickListener(itemClickListener);
        }
        return baseViewHolder;
    }

    /**
     * Must return a BaseViewHolder and never null, since onBindViewHolder casts to it and
     * createItemHolder's result is declared NonNull.
     */
    public abstract BaseViewHolder newItemHolder(ViewGroup parent, int viewType);

    /**
     * 绑定item view的data
     */
    public void bindItem(BaseViewHolder holder, int position) {
        holder.bindData(getItemData(position), position);
    }

    /**
     * 获取子项的 model
     *
     * @param pos 子项的 position
     * @return 子项的 model
     */
    public abstract T getItemData(int pos);

    // inflate view with layRes
    public View inflate(int resId, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent only
        // supplies layout params.
        return mInflater.inflate(resId, parent, false);
    }

    /**
     * 获取子项总数
     *
     * @return 子项总数
     */
    @Override
    public int getItemCount() {
        return getItems() == null ? 0 : getItems().size();
    }

    public abstract List<?> getItems();

    /**
     * 子项点击事件
     * @param itemClickListener 子项点击监听
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
