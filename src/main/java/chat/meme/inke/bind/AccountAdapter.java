/*
 * Shows one row per BindItem on the account binding screen and forwards row taps to a single click
 * listener set by the owner. Each holder writes the item's icon, name, binding state and color
 * into its row. It also stores the item as the tag of both the row and the button, which is how
 * the listener finds the tapped item. A bound phone row shows a masked number instead of the
 * button.
 */
package chat.meme.inke.bind;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.bind.BindDataFactory.BindType;
import chat.meme.inke.bind.bean.BindItem;

import java.util.Collections;
import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<BindItem> datas;
    private View.OnClickListener clickListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((AccountHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * A null list becomes an empty immutable list, so getItemCount returns 0 and later code needs
     * no null checks.
     */
    AccountAdapter(Context context, List<BindItem> items) {
        this.context = context;
        if (items == null) {
            this.datas = Collections.emptyList();
        } else {
            this.datas = items;
        }
    }

    public List<BindItem> getDatas() {
        return datas;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    public AccountHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new AccountHolder(LayoutInflater.from(context).inflate(R.layout.item_account_bind, parent, false));
    }

    /**
     * A bound phone item gets the listener on the whole row because bindData hides its button.
     * Every other item gets it on the button only.
     */
    public void bindItem(@NonNull AccountHolder holder, int position) {
        BindItem itemData = datas.get(position);
        holder.bindData(itemData);

        //事件绑定
        if (itemData.bindType == BindType.PHONE && itemData.checked) {
            holder.itemView.setOnClickListener(clickListener);
        } else {
            holder.itemBind.setOnClickListener(clickListener);
        }
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    class AccountHolder extends RecyclerView.ViewHolder {

        View itemView;
        @BindView(R.id.item_icon)
        ImageView itemIcon;

        @BindView(R.id.item_name)
        TextView itemName;

        @BindView(R.id.item_bind_btn)
        TextView itemBind;

        @BindView(R.id.bind_num)
        TextView bindNum;

        @BindColor(R.color.color_a0a0a0)
        int bindColor;

        @BindColor(R.color.color_ff1e76)
        int unBindColor;

        AccountHolder(View view) {
            super(view);
            itemView = view;
            ButterKnife.bind(this, itemView);
        }

        void bindData(BindItem item) {
            itemIcon.setImageResource(item.iconRes);
            itemName.setText(item.textRes);
            itemBind.setVisibility(View.VISIBLE);
            bindNum.setVisibility(View.GONE);
            // The button is selected when the item is not bound. A bound item gets the binding_off
            // text and bindColor, and an unbound one gets account_binding_on and unBindColor.
            itemBind.setSelected(!item.checked);
            itemBind.setText(item.checked ? R.string.binding_off : R.string.account_binding_on);
            // When enabled is set, the text chosen on the line above is replaced by the binding_in
            // string.
            itemBind.setText(item.enabled ? context.getString(R.string.binding_in) : itemBind.getText());

            itemBind.setTextColor(item.checked ?
                    bindColor
                    : unBindColor);

            if (item.checked && item.bindType == BindType.PHONE) {
                itemBind.setVisibility(View.GONE);
                bindNum.setVisibility(View.VISIBLE);
                bindNum.setText(maskAccount(item.extra));
            }

            itemView.setTag(item);
            itemBind.setTag(item);
        }

        /**
         * Keeps only the last four characters after seven asterisks, e.g. "13812345678" gives
         * "*******5678". Shorter input is kept whole, so "12" gives "*******12".
         */
        private String maskAccount(String account) {
            if (TextUtils.isEmpty(account)) {
                return "";
            }
            String mask = "*******";
            String display = account.substring(account.length() - 4 > 0 ? account.length() - 4 : 0 );
            return mask + display;
        }

    }

}
