/*
 * ListView adapter that shows a fixed set of AlertItem rows, each inflated from
 * alert_list_simple_text and styled from its item's content, colour, text size and divider flag.
 * The items are set once at construction. getView reuses rows through a ViewHolder stored as the
 * view tag.
 */
package chat.meme.infrastructure.ui.alert;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertListAdapter extends BaseAdapter {

    private List<AlertItem> items;

    public static AlertListAdapter ofItems(AlertItem... items) {
        return new AlertListAdapter(items);
    }

    public AlertListAdapter(AlertItem... items) {
        // The varargs array is copied, so later writes to the caller's array do not change the
        // rows.
        this.items = new ArrayList<>(items.length);
        this.items.addAll(Arrays.asList(items));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public AlertItem getItemAt(int index) {
        return items.get(index);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which holds steady because no method changes the list
        // after construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View rootView = null;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(StreamingApplication.getContext());
            rootView = inflater.inflate(R.layout.alert_list_simple_text, parent, false);
            holder.contentView = (TextView) rootView.findViewById(R.id.content);
            holder.bottomLine = rootView.findViewById(R.id.bottom_line);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (ViewHolder) rootView.getTag();
        }
        holder.contentView.setText(getItemAt(position).content);
        holder.contentView.setTextColor(getItemAt(position).color);
        holder.contentView.setTextSize(getItemAt(position).textSize);
        // Each branch sets visibility explicitly because a reused row keeps its previous state.
        // The last row always hides its line: with three divider items, rows 0 and 1 show it and
        // row 2 does not. INVISIBLE keeps the line's space, so row heights stay equal.
        if (getItemAt(position).showDivider){
            if (position == getCount() - 1) {
                holder.bottomLine.setVisibility(View.INVISIBLE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        } else {
           holder.bottomLine.setVisibility(View.INVISIBLE);
        }
        return rootView;
    }

    class ViewHolder {
        TextView contentView;
        View bottomLine;
    }
}
