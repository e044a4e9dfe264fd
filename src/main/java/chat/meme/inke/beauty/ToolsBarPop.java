/*
 * Builds a dropdown menu of icon-and-text rows shown in a popup under an anchor view. Items go
 * into the datas list through addItem or setItems, and the adapter is handed that same list
 * instance. show sizes the popup to 120dp wide and 48dp per item. A click on an enabled row
 * reports its position to the ItemClickListener and closes the popup.
 */
package chat.meme.inke.beauty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.easypop.EasyPopup;

import java.util.ArrayList;
import java.util.List;

public class ToolsBarPop {
    private Context context;
    private EasyPopup popup;
    private List<ToolsBarItem> datas;
    private ItemClickListener itemClickListener;

    /**
     * Creates the popup around the inflated content view; the RecyclerView is wired up in the
     * initViews callback against the datas list, which starts empty and is filled by later calls.
     */
    private ToolsBarPop(Context context) {
        this.context = context;
        datas = new ArrayList<>();
        popup = EasyPopup.create(context)
                .setContentView(createContentView())
                .setFocusAndOutsideEnable(true)
                .setOnViewListener(new EasyPopup.OnViewListener() {
                    @Override
                    public void initViews(View view, EasyPopup popup) {
                        setupRecyclerView(view);
                    }
                }).apply();
    }

    /**
     * Draws a divider under each visible row except the last, and reserves one pixel at the bottom
     * of every row, the last included, to hold it. With three rows on screen childCount becomes 2,
     * so lines are drawn under rows 0 and 1 only.
     */
    private void setupRecyclerView(View contentView) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#66ffffff"));
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.re_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // Dividers span the list's width inside its left and right padding.
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();

                //减一处理不用绘制最后一条线
                int childCount = parent.getChildCount() - 1;
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // Each divider sits just below its row, after the bottom margin, inside the
                    // one-pixel offset set in getItemOffsets.
                    float top = child.getBottom() + params.bottomMargin;
                    c.drawLine(left, top, right, top, paint);
                }
            }

            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = 1;
            }
        });
        recyclerView.setAdapter(new ToolsBarAdapter(datas));
    }

    private View createContentView() {
        return LayoutInflater.from(context).inflate(R.layout.tools_pop_layout, null);
    }

    public static ToolsBarPop create(Context context) {
        return new ToolsBarPop(context);
    }

    /**
     * Null items are skipped; others are appended to the list the adapter reads.
     */
    public ToolsBarPop addItem(ToolsBarItem item) {
        if (item == null) {
            return this;
        }
        datas.add(item);
        return this;
    }

    /**
     * Sizes the popup from the current item count: three items give 120dp by 144dp, and an empty
     * list gives height 0.
     */
    public void show(@NonNull View anchor, int xOffset, int yOffset) {
        if (popup != null) {
            popup.setWidth(ScreenUtils.dpToPxWithAppContext(120.0F));
            popup.setHeight(ScreenUtils.dpToPxWithAppContext(48 * datas.size()));
            popup.showAsDropDown(anchor, xOffset, yOffset);
        }
    }

    /**
     * A null or empty list is ignored and leaves the current items in place; otherwise the items
     * are replaced, with clear and addAll keeping the same list instance the adapter holds.
     */
    public ToolsBarPop setItems(List<ToolsBarItem> items) {
        if (items == null || items.isEmpty()) {
            return this;
        }
        datas.clear();
        datas.addAll(items);
        return this;
    }

    /**
     * Its datas field refers to the outer list, so items added before binding show up without a
     * new adapter.
     */
    private class ToolsBarAdapter extends RecyclerView.Adapter {
        private List<ToolsBarItem> datas;

        public ToolsBarAdapter(List<ToolsBarItem> datas) {
            this.datas = datas;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @NonNull
        public ItemViewHolder createItemView(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.tools_bar_pop_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        /**
         * The click handler captures the bound position. view.isEnabled reflects the item.enable
         * set in bind, so tapping a disabled row neither calls the listener nor dismisses the
         * popup.
         */
        public void bindItem(@NonNull ItemViewHolder holder, final int position) {
            holder.bind(datas.get(position));

            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null && view.isEnabled()) {
                        itemClickListener.onItemClick(view, position);
                        popup.dismiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas == null ? 0 : datas.size();
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        View itemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            contentView = itemView.findViewById(R.id.item_content);
        }

        /**
         * A null item leaves the row showing whatever it last bound.
         */
        void bind(ToolsBarItem item) {
            if (item == null) {
                return;
            }
            // Disabled items use disabledResource and disabledTextColor, falling back to the normal
            // icon and text color while those stay 0 because their setters were not called.
            Drawable resource = context.getResources().getDrawable(item.enable || item.disabledResource == 0 ? item.resource : item.disabledResource);
            int textColor = item.enable || item.disabledTextColor == 0 ? item.textColor : item.disabledTextColor;
            // The icon goes to the left of the text at its intrinsic size.
            contentView.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);

            contentView.setText(item.content);
            contentView.setTextColor(textColor);
            contentView.setEnabled(item.enable);
        }
    }

    /**
     * resource and disabledResource are drawable ids and the colors are values passed to
     * setTextColor; the disabled fields stay 0 until set, and bind reads 0 as not set.
     */
    public static class ToolsBarItem {
        private int resource;
        private int disabledResource;
        private int textColor;
        private int disabledTextColor;
        private String content;
        private boolean enable;

        public ToolsBarItem(int resource, int textColor, String content, boolean enable) {
            this.resource = resource;
            this.textColor = textColor;
            this.content = content;
            this.enable = enable;
        }

        public void setResource(int resource) {
            this.resource = resource;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setDisabledResource(int disabledResource) {
            this.disabledResource = disabledResource;
        }

        public void setDisabledTextColor(int disabledTextColor) {
            this.disabledTextColor = disabledTextColor;
        }
    }

    /**
     * Receives the adapter position of the clicked row; with no listener, clicks do nothing and
     * the popup stays open.
     */
    public ToolsBarPop setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
