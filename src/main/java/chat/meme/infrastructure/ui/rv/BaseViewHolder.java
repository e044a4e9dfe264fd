package chat.meme.infrastructure.ui.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 *
 * @param <M>绑定的{@link BaseViewHolder#bindData(Object, int)} model
 */

public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * 绑定数据做初始化、更新Item操作
     *
     * @param model param
     * @param position index
     */
    public abstract void bindData(M model, int position);

    /**
     * 获取Context
     *
     * @return Context
     */
    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * 寻找View {@link android.view.View}
     *
     * @param id id
     * @return view
     */
    public View findViewById(int id) {
        return itemView.findViewById(id);
    }

    /**
     * 子项 view 绑定点击事件监听
     *
     * @param itemClickListener itemClickListener
     */
    public BaseViewHolder setItemClickListener(final OnItemClickListener itemClickListener) {
        // A null listener leaves any earlier click handler in place. A non-null one replaces it.
        if (itemClickListener != null) itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read on each click, so it can be NO_POSITION if the item was
                // removed or a layout is pending.
                itemClickListener.onItemClick(itemView, BaseViewHolder.this, getAdapterPosition());
            }
        });
        return this;
    }
}
