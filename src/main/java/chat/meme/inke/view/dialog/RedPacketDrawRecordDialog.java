/*
 * Builds the dialog content in code: a white RecyclerView with a vertical list whose adapter
 * reuses the NumbersHolder row type, binding each row with its index and entry. The window is made
 * transparent and sized to full width and 60% of the screen height.
 */
package chat.meme.inke.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

import chat.meme.china.R;
import chat.meme.inke.bean.RedEventRankData;
import chat.meme.inke.fragment.HQNumbersFragment;

/**
 * Dialog listing who drew what from a red packet, one row per draw in the order given, with the
 * same rows as the HQ numbers page.
 */
public class RedPacketDrawRecordDialog extends Dialog {

    public RedPacketDrawRecordDialog(Activity activity, final List<RedEventRankData> rankList) {
        super(activity);
        // Window features must be requested before setContentView, which otherwise throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new RecyclerView.Adapter<HQNumbersFragment.NumbersHolder>() {
            @Override
            public HQNumbersFragment.NumbersHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new HQNumbersFragment.NumbersHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_red_packet_drawed, parent, false));
            }

            @Override
            public void onBindViewHolder(HQNumbersFragment.NumbersHolder holder, int position) {
                // The adapter reads the caller's list at bind time, with no copy made here.
                holder.bind(position, rankList.get(position));
            }

            @Override
            public int getItemCount() {
                return rankList.size();
            }
        });
        setContentView(recyclerView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A 1920 px tall screen gives a 1152 px dialog; the cast truncates.
            int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.6f);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
        }
    }
}
