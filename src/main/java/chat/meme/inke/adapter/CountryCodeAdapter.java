/*
 * Lists country entries in a RecyclerView, one title row per entry, and reports taps through
 * Listener. onCreateViewHolder and onBindViewHolder hand off to the public createHolder and
 * bindHolder. These inflate country_code_item, set the entry's display name and attach a click
 * handler tied to that entry. Null entries in the list are allowed and show as an empty row that
 * does nothing when tapped.
 */
package chat.meme.inke.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.utils.DialCodeUtils;

import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, so changes made to it by the caller appear only after the adapter is
     * notified.
     */
    private final List<DialCodeUtils.CountryInfo> countries;
    /**
     * Called from each non-null row's click handler without a null check.
     */
    private final Listener listener;

    public CountryCodeAdapter(List<DialCodeUtils.CountryInfo> countries, Listener listener) {
        this.countries = countries;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every holder coming from createHolder.
        bindHolder((CountryInfoHolder) holder, position);
    }


    @Override
    public int getItemCount() {
        return countries.size();
    }

    public static interface Listener {
        void onItemClick(DialCodeUtils.CountryInfo info);
    }

    public CountryInfoHolder createHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.country_code_item, parent, false);
        return new CountryInfoHolder(root);
    }

    public void bindHolder(CountryInfoHolder holder, int position) {
        DialCodeUtils.CountryInfo countryInfo = countries.get(position);
        // A null entry clears the recycled row's title and click handler.
        if (countryInfo == null) {
            holder.titleView.setText(null);
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.titleView.setText(countryInfo.getDisplayName());
        // The lambda captures this position's entry, and binding the row again replaces the
        // handler, so a recycled row reports its current country.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(countryInfo));
    }

    public static class CountryInfoHolder extends RecyclerView.ViewHolder {
        @BindView(com.helpshift.R.id.title)
        TextView titleView;

        public CountryInfoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
