/*
 * Shows the end-of-broadcast screen. The activity reads the stream summary, the stream and anchor
 * ids, the portrait URL and the finish mode from its launch intent, and hands them to the bound
 * finish view. Unless the live_cast_type extra is true, it may also offer a live-preview entry
 * that opens a preview dialog on tap and, after a short delay, shows a hint bubble pointing at it.
 * Pressing back opens MainActivity and closes this screen.
 */
package chat.meme.inke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.adapter.UserListAdapter;
import chat.meme.inke.bean.response.LiveStreamSummary;
import chat.meme.inke.operate_activity.cast_preview.CastPreviewDialog;
import chat.meme.inke.operate_activity.cast_preview.LivePreviewManager;
import chat.meme.inke.view.LiveFinishView;
import chat.meme.inke.view.bubble.ArrowDirection;
import chat.meme.inke.view.bubble.BubblePopup;

public class LiveFinishActivity extends BaseFollowActivity {
    /**
     * These are filled in by ButterKnife.bind in onCreate and are null until then.
     */
    @BindView(R.id.live_finish_contaienr)
    LiveFinishView liveFinishView;
    @BindView(R.id.precast_container)
    View precast_container;
    @BindView(R.id.tv_pre_cast)
    TextView tv_pre_cast;

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return createUserListAdapter();
    }

    /**
     * Subclasses can override this to supply the list adapter; as written, getAdapter receives
     * null.
     */
    @Nullable
    protected UserListAdapter createUserListAdapter() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_finish);
        ButterKnife.bind(this);
        // Missing extras fall back to defaults: the summary becomes null, stream_id 0, anchor_uid
        // -1 and live_finish_mode 0, and all of them are passed to bindData unchanged.
        LiveStreamSummary summary = (LiveStreamSummary) getIntent().getSerializableExtra("LIVE_SUMMARY");
        long streamId = getIntent().getLongExtra("stream_id", 0);
        String portraitUrl = getIntent().getStringExtra("portrait_url");
        int liveFinishMode = getIntent().getIntExtra("live_finish_mode", 0);
        long liveUid = getIntent().getLongExtra("anchor_uid", -1);
        boolean preCastFlag = getIntent().getBooleanExtra("live_cast_type", false);
        this.liveFinishView.bindData(streamId, liveUid, portraitUrl, liveFinishMode, summary);
        this.liveFinishView.setVisibility(View.VISIBLE);
        // When live_cast_type is true, the preview entry stays hidden; otherwise showPrecastEntry
        // decides, with the hint bubble enabled.
        if (preCastFlag) {
            this.precast_container.setVisibility(View.GONE);
        } else {
            showPrecastEntry(true);
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is started so that leaving this screen
        // lands on the main screen, and finish closes this one.
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    // Offers the live-preview entry after a finished broadcast, optionally with a hint bubble above it.
    private void showPrecastEntry(boolean showBuddle) {
        // Guards against a call made before binding or after unbind, when these fields are null.
        if (this.precast_container != null && this.tv_pre_cast != null) {
            // The entry is hidden first, so it appears only when every check below passes.
            this.precast_container.setVisibility(View.GONE);
            // This default differs from the 0 used in onCreate, but both leave the entry hidden
            // when the extra is absent, since only mode 1 shows it.
            int mode = getIntent().getIntExtra("live_finish_mode", Integer.MIN_VALUE);
            if (1 == mode) {
                // The entry is skipped when a preview already exists.
                if (!LivePreviewManager.getInstance().hasPreview()) {
                    this.precast_container.setVisibility(View.VISIBLE);
                    this.tv_pre_cast.setText(R.string.forecast_liveend);
                    this.precast_container.setOnClickListener(v -> new CastPreviewDialog(LiveFinishActivity.this).show());
                    if (showBuddle) {
                        // The one-second delay lets the container be laid out, so its window
                        // position and height are known when the bubble is placed.
                        this.precast_container.postDelayed(() -> {
                            // The activity may have started finishing during the delay, and in
                            // that case no popup is shown.
                            if (!LiveFinishActivity.this.isFinishing()) {
                                int[] loc = new int[2];
                                LiveFinishActivity.this.precast_container.getLocationInWindow(loc);
                                BubblePopup.BubbleBuilder builder = new BubblePopup.BubbleBuilder(LiveFinishActivity.this, R.layout.item_bubble);
                                builder.setArrowDirection(ArrowDirection.BOTTOM);
                                builder.setDismissDelay(5000L);
                                builder.setText(LiveFinishActivity.this.getResources().getString(R.string.forecast_liveend));
                                // The y passed is the container's top minus twice its height: a
                                // container at y 1600 that is 120 tall gives 1600 - 240 = 1360.
                                // The bubble dismisses itself after 5000 ms.
                                builder.show(LiveFinishActivity.this.precast_container, 0, loc[0], loc[1] - (LiveFinishActivity.this.precast_container.getHeight() * 2));
                            }
                        }, 1000L);
                    }
                }
            }
        }
    }

    @Override
    public String getTargetUid() {
        return "live_end";
    }
}
