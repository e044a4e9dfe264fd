/*
 * Binds a list of noble privilege items into RecyclerView rows, each with an icon and a name.
 * Selection is read from a SparseBooleanArray keyed by adapter position that the caller passes in
 * and keeps; the adapter only reads it, so the caller must update it and notify the adapter for
 * rows to change. Selected rows show the item's highlight icon and gold text, the others the
 * low-light icon and default color.
 */
package chat.meme.inke.nobility.privilege;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.nobility.model.NobleConfigResponse;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class PrivilegeAdapter extends RecyclerView.Adapter {

    private final LayoutInflater mInflater;
    /**
     * Stored as given; getItemCount treats null as an empty list.
     */
    private final ArrayList<NobleConfigResponse.NobleItem> nobleItems;

    private final SparseBooleanArray selectedStates;

    public PrivilegeAdapter(Context context, ArrayList<NobleConfigResponse.NobleItem> nobleItems, SparseBooleanArray selectedStates) {
        this.nobleItems = nobleItems;
        mInflater = LayoutInflater.from(context);
        this.selectedStates = selectedStates;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PrivilegeViewHolder(mInflater.inflate(R.layout.item_nobility_privilege, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any binding exception is swallowed, so that row keeps whatever it showed before.
        try {
            ((PrivilegeViewHolder) holder).bind(nobleItems.get(position), position);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public int getItemCount() {
        return nobleItems == null ? 0 : nobleItems.size();
    }


    private class PrivilegeViewHolder extends RecyclerView.ViewHolder {

        private final SimpleDraweeView iconView;
        private final TextView nameTv;
        private final int defaultColor;
        private final int selectedColor;

        public PrivilegeViewHolder(View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.privilege_item_iv);
            nameTv = (TextView) itemView.findViewById(R.id.privilege_item_name_tv);
            defaultColor = itemView.getResources().getColor(R.color.noble_tab_default);
            selectedColor = itemView.getResources().getColor(R.color.color_ebb57f);
        }

        public void bind(NobleConfigResponse.NobleItem nobleItem, int position) {
            NobleConfigResponse.NobleItem.IconBean iconBean = nobleItem.getIcon();
            // Positions missing from the array count as unselected, and a null array makes every
            // row unselected.
            boolean selected = selectedStates != null && selectedStates.get(position, false);
            // Stays null when the item has no icon bean, and that null is still handed to the
            // loader.
            String icon = null;
            if (selected) {
                if (iconBean != null) {
                    icon = iconBean.getHighLight();
                }
                nameTv.setTextColor(selectedColor);
            } else {
                if (iconBean != null) {
                    icon = iconBean.getLowLight();
                }
                nameTv.setTextColor(defaultColor);
            }
            // Resizes to the icon view's width and height as they are at bind time.
            ImageLoader.with(iconView).resize(iconView.getWidth(), iconView.getHeight()).load(icon);
            nameTv.setText(nobleItem.getRightName());
        }
    }
}
