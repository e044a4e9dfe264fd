/*
 * Lists recorded radio streams and plays one at a time through a single player owned by the
 * adapter. A play tap sets playingPosition, loads the item's url and hands the stream id to
 * OnPlayRadioListener. setPlaying(true) then makes lastPlayingPosition equal to playingPosition,
 * rebinds the rows and prepares the stream; only a row where both positions match shows its seek
 * bar. Player events reach the screen through one SeekBarProgressListener, which is replaced
 * whenever the playing row binds. Edit mode releases the player and turns rows into toggles for
 * selectedStreamIds, which are reported through OnManagerListener.
 */
package chat.meme.inke.radio.playback;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.groupchat.listeners.OnPlayRadioListener;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.player.Player;
import chat.meme.inke.player.PlayerFactory;
import chat.meme.inke.radio.playback.bean.StreamListResponse.StreamItem;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.view.MemeToast;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger2;

public class RadioPlayBackAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Created on the first addItems call; until then it is null, and getItemCount treats that as
     * zero rows.
     */
    private List<StreamItem> radioItems;
    private OnManagerListener managerListener;
    private OnPlayRadioListener playRadioListener;
    /**
     * One player is shared by every row. initPlayer replaces it, and release frees it without
     * clearing the reference.
     */
    private Player player;
    /**
     * True while the user drags a seek bar. Player progress events are dropped during the drag so
     * they don't pull the thumb back.
     */
    private boolean isSeeking;
    /**
     * The only bridge from player events to row views. Each bind of the playing row overwrites it,
     * so events go to whichever holder bound that row last.
     */
    private SeekBarProgressListener seekBarProgressListener;
    /**
     * 记录当前播放的item position
     */
    private int playingPosition = -1;
    /**
     * 记录上一次播放的item position
     */
    private int lastPlayingPosition = -1;
    /**
     * 选中删除的streamID
     */
    private List<Long> selectedStreamIds = new ArrayList<>();
    private boolean editMode = false;

    public RadioPlayBackAdapter(Context context) {
        mContext = context;
        initPlayer();
    }

    public void setListeners(OnManagerListener managerListener, OnPlayRadioListener playRadioListener) {
        this.managerListener = managerListener;
        this.playRadioListener = playRadioListener;
    }

    /**
     * Entering edit mode frees the player, and leaving it builds a new one. In both cases the
     * playing and selected state is dropped, and every row rebinds so the select marks and play
     * taps follow the new mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

        if (this.editMode) {
            release();
        } else {
            initPlayer();
        }

        resetSelection();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so a refresh needs clear first; a null list throws from
     * addAll.
     */
    public void addItems(List<StreamItem> items) {
        if (radioItems == null)
            radioItems = new ArrayList<>();

        radioItems.addAll(items);

        notifyDataSetChanged();
    }

    /**
     * Empties the rows and the selection without notifying, so the screen keeps the old rows until
     * the adapter is next notified, for example by addItems.
     */
    public void clear() {
        if (radioItems != null)
            radioItems.clear();

        this.resetSelection();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio_playback, parent, false);
        return new PbackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PbackViewHolder) holder).bind(radioItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return radioItems == null || radioItems.isEmpty() ? 0 : radioItems.size();
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller's changes alter the selection and
     * the marks drawn on the next bind.
     */
    public List<Long> getSelectedStreamIds() {
        return selectedStreamIds;
    }

    /**
     * Forgets both the playing row and the previously played row, along with the checked ids; no
     * rows are rebound here.
     */
    public void resetSelection() {
        this.lastPlayingPosition = this.playingPosition = -1;

        if (selectedStreamIds == null)
            return;

        selectedStreamIds.clear();
    }

    /**
     * Builds a PlayerFactory.EXO_TYPE player with auto play on and routes its events to
     * seekBarProgressListener. Events that arrive while that listener is null are dropped.
     */
    public void initPlayer() {
        player = PlayerFactory.createPlayer(mContext, PlayerFactory.EXO_TYPE);

        player.setAutoPlay(true);

        player.setOnPlaybackStateListener(new Player.OnPlaybackStateListener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (seekBarProgressListener == null)
                    return;

                if (state == Player.PlayState.COMPLETED) {
                    seekBarProgressListener.onPlayComplete();
                } else if (state == Player.PlayState.PREPARED_READY) {
                    seekBarProgressListener.onSetMaxValue();
                } else if (state == Player.PlayState.BUFFERING) {
                    seekBarProgressListener.onBuffering();
                } else if (state == Player.PlayState.PAUSED) {
                    seekBarProgressListener.onPaused();
                } else if (state == Player.PlayState.ERROR) {
                    seekBarProgressListener.onPaused();
                }
            }
        });

        player.setOnProgressListener(new Player.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(long position) {
                // Skipping progress during a drag keeps the thumb under the user's finger.
                if (isSeeking)
                    return;

                if (seekBarProgressListener != null)
                    seekBarProgressListener.onSetValue(position);
            }
        });
    }

    /**
     * With false, this only ends playback on the playing row through onPlayComplete. With true, it
     * rebinds the previously played row and the chosen row, makes lastPlayingPosition match
     * playingPosition, and prepares the source that the row tap set. Example: row 2 is playing and
     * row 5 is tapped, so playingPosition is 5 and lastPlayingPosition is 2. Rows 2 and 5 rebind,
     * and both positions end up as 5.
     */
    public void setPlaying(boolean isPlaying) {
        try {
            if (!isPlaying) {
                if (seekBarProgressListener != null)
                    seekBarProgressListener.onPlayComplete();

                return;
            }

            if (player == null)
                return;

            // A value of -1 means nothing played before, and a previous row equal to
            // playingPosition is rebound just below anyway.
            if (lastPlayingPosition != playingPosition && lastPlayingPosition != -1)
                notifyItemChanged(lastPlayingPosition);

            notifyItemChanged(playingPosition);
            // The rebinds run in a later layout pass, so they see the positions already equal;
            // that equality is what opens the seek bar on the chosen row.
            lastPlayingPosition = playingPosition;

            player.setAutoPlay(true);
            player.prepareAsync();

            // Closes the PipManager panel if it is shown, once preparation has been requested.
            if (PipManager.getInstance().isShown())
                PipManager.getInstance().destroyPanel();
        } catch (Exception e) {
            // A failure here is printed and swallowed, leaving the positions at whatever values
            // they had reached.
            e.printStackTrace();
        }
    }

    /**
     * Toggles the player: PREPARED_READY, PAUSED, ERROR and IDLE resume, STARTED pauses, and any
     * other state does nothing. player must be non-null.
     */
    public void updatePlayStatus() {
        int state = player.getState();
        Logger2.i("player --> updatePlayStatus: " + state);

        if (state == Player.PlayState.PREPARED_READY
                || state == Player.PlayState.PAUSED
                || state == Player.PlayState.ERROR
                || state == Player.PlayState.IDLE) {
            if (state == Player.PlayState.COMPLETED && seekBarProgressListener != null)
                seekBarProgressListener.onSetValue(0);

            player.setAutoPlay(true);
            player.play();

        } else if (state == Player.PlayState.STARTED) {
            player.pause();
        }
    }

    /**
     * Only a finished drag, where isStopTrackingTouch is true, does anything. An unprepared player
     * skips the seek, but isSeeking is still cleared.
     */
    public void seekTo(long position, boolean isStopTrackingTouch) {
        if (isStopTrackingTouch) {
            if (player.isPrepared()) {
                // A seek below 1000 ms while PAUSED resumes playback and swaps the icon. Any
                // other seek turns auto play off before seeking.
                if (position < 1000 && player.getState() == Player.PlayState.PAUSED) {
                    player.play();

                    if (seekBarProgressListener != null)
                        seekBarProgressListener.onChangePlayIcon();
                } else {
                    player.setAutoPlay(false);
                }

                player.seekTo(position);

                // Moves the bar and the time text at once instead of waiting for the next progress
                // event.
                if (seekBarProgressListener != null)
                    seekBarProgressListener.onSetValue(position);
            }

            isSeeking = false;
        }
    }

    /**
     * Frees the player but keeps the reference, so player != null checks still pass until
     * initPlayer replaces it.
     */
    public void release() {
        if (player != null)
            player.release();
    }

    public void setSeekBarProgressListener(SeekBarProgressListener seekBarProgressListener) {
        this.seekBarProgressListener = seekBarProgressListener;
    }

    /**
     * Implemented inside the playing row's bind. Values passed to onSetValue are player positions
     * in milliseconds.
     */
    public interface SeekBarProgressListener {
        void onPlayComplete();

        void onSetMaxValue();

        void onSetValue(long value);

        void onChangePlayIcon();

        void onCancelLoading();

        void onBuffering();

        void onPaused();
    }

    public class PbackViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_radio_pback_select_view)
        ImageView selectView;
        @BindView(R.id.item_radio_pback_portrait_view)
        MeMeDraweeView portraitView;
        @BindView(R.id.item_radio_pback_play_status_view)
        ImageView playStatusView;
        @BindView(R.id.item_radio_pback_play_word_view)
        TextView playWordView;
        @BindView(R.id.item_radio_pback_title_view)
        TextView titleView;
        @BindView(R.id.item_radio_pback_time_view)
        TextView timeView;
        @BindView(R.id.item_radio_pback_play_count_view)
        TextView playCountView;
        @BindView(R.id.item_radio_pback_container_view)
        View playPbContainerView;
        @BindView(R.id.item_radio_pback_pb_view)
        SeekBar seekBarView;
        @BindView(R.id.item_radio_pback_current_pb_view)
        TextView pbCurrentTimeView;
        @BindView(R.id.item_radio_pback_total_pb_view)
        TextView pbTotalTimeView;
        @BindView(R.id.item_radio_pback_loading_view)
        ProgressBar loadingView;

        public PbackViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Counts of 10000 or more are divided by 10000 with integer division and followed by the
         * radio_wan string. For example, 25300 becomes 2 plus that string, while 9999 stays 9999.
         */
        private String formatCount(long count) {
            if (count < 10000) {
                return String.valueOf(count);
            } else {
                return String.valueOf(count / 10000) + StreamingApplication.getContext().getString(R.string.radio_wan);
            }
        }

        /**
         * Redraws the whole row, including its click listeners, because a recycled holder keeps
         * the previous row's state. The listeners capture position, so they act on the row index
         * from this bind.
         */
        public void bind(final StreamItem item, final int position) {

            // A null item leaves the holder showing whatever it bound before.
            if (item == null)
                return;

            // An empty portrait shows the default cover directly instead of trying a load.
            if (TextUtils.isEmpty(item.portrait)) {
                ImageLoader.with(portraitView).placeholder(R.drawable.default_cover).load(R.drawable.default_cover);
            } else {
                ImageLoader.with(portraitView)
                        .placeholder(R.drawable.default_cover)
                        .error(R.drawable.default_cover)
                        .load(item.portrait);
            }

            titleView.setText(StreamingApplication.getContext().getString(R.string.radio_title1) + (TextUtils.isEmpty(item.title) ? StreamingApplication.getContext().getString(R.string.radio_none) : item.title));
            // item.time is treated as seconds: onSetMaxValue multiplies it by 1000 to get a bar
            // length in milliseconds.
            timeView.setText(DateUtils2.formatDuration(item.time, true));
            playCountView.setText(StreamingApplication.getContext().getString(R.string.radio_playback4, formatCount(item.count)));

            // In edit mode the play control takes no taps, so a tap on a row only toggles its
            // selection.
            if (editMode) {
                selectView.setVisibility(View.VISIBLE);
                playStatusView.setOnClickListener(null);
                playStatusView.setClickable(false);
            } else {
                selectView.setVisibility(View.GONE);
                playStatusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NetworkUtils.isNetworkConnected()) {
                            new MemeToast(StreamingApplication.getContext(), StreamingApplication.getContext().getString(R.string.cast_network_state), Gravity.CENTER, 0, 0).show();
                            return;
                        }

                        // Null only before the first initPlayer call.
                        if (player == null)
                            return;

                        // Tapping the playing row toggles it. STARTED pauses and shows the play
                        // icon. PAUSED, PREPARED_READY, ERROR and IDLE resume and show the suspend
                        // icon. Other states do nothing.
                        if (playingPosition == position) {
                            int state = player.getState();

                            if (state == Player.PlayState.STARTED) {
                                updatePlayStatus();
                                setPlayIcon(false);

                                return;
                            } else if (state == Player.PlayState.PAUSED
                                    || state == Player.PlayState.PREPARED_READY
                                    || state == Player.PlayState.ERROR
                                    || state == Player.PlayState.IDLE) {
                                updatePlayStatus();
                                setPlayIcon(true);

                                return;
                            }
                        } else {
                            // The listener still belongs to the previously playing row, so this
                            // clears that row's spinner before playingPosition moves.
                            if (seekBarProgressListener != null)
                                seekBarProgressListener.onCancelLoading();

                            playingPosition = position;

                            // The old source is reset before the new url is set. Preparing and
                            // starting wait for setPlaying(true).
                            player.reset();
                            player.setDataSource(item.url);

                            setLoading(true);

                            if (playRadioListener != null)
                                playRadioListener.onCheckRadioPlay(item.streamId);
                        }
                    }
                });
            }

            // The mark is drawn in both modes, but outside edit mode selectView is hidden.
            if (selectedStreamIds.contains(item.streamId)) {
                selectView.setImageResource(R.drawable.selected_icon);
            } else {
                selectView.setImageResource(R.drawable.blank_icon);
            }

            // selectView is visible only in edit mode, so only edit mode turns a row tap into a
            // selection toggle.
            if (selectView.getVisibility() == View.VISIBLE) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedStreamIds.contains(item.streamId))
                            selectedStreamIds.remove(item.streamId);
                        else
                            selectedStreamIds.add(item.streamId);

                        // Returning here also skips the rebind below, so without a manager
                        // listener the mark doesn't change on screen until the next bind.
                        if (managerListener == null)
                            return;

                        // onDelete receives the live selection list. Unchecking the last mark
                        // reports onComplete instead.
                        if (!selectedStreamIds.isEmpty())
                            managerListener.onDelete(selectedStreamIds);
                        else
                            managerListener.onComplete();

                        notifyItemChanged(position);
                    }
                });
            } else {
                itemView.setOnClickListener(null);
            }

            // Only the playing row installs the listener, so player events always update the views
            // of the row that bound it most recently.
            if (playingPosition == position) {
                setSeekBarProgressListener(new SeekBarProgressListener() {

                    @Override
                    public void onSetMaxValue() {
                        // Falls back to the item's length when the player reports no duration; for
                        // example, an item.time of 90 gives a bar of 90000.
                        int duration = (int) player.getDuration();

                        if (player != null && duration > 0) {
                            seekBarView.setMax(duration);
                        } else {
                            seekBarView.setMax((int) (item.time * 1000L));
                        }
                    }

                    @Override
                    public void onSetValue(final long value) {
                        // The cast to int holds up to about 24.8 days of milliseconds.
                        seekBarView.setProgress((int) value);
                        pbCurrentTimeView.setText(DateUtils2.formatDuration(value / 1000, true));

                        setLoading(false);
                    }

                    @Override
                    public void onChangePlayIcon() {
                        setLoading(false);
                        setPlayIcon(true);
                    }

                    @Override
                    public void onBuffering() {
                        setLoading(true);
                    }

                    @Override
                    public void onPlayComplete() {
                        resetPlayback();
                    }

                    @Override
                    public void onCancelLoading() {
                        setLoading(false);
                    }

                    @Override
                    public void onPaused() {
                        setLoading(false);
                        setPlayIcon(false);
                    }
                });

                // Right after binding, the playing row shows the pause icon and no spinner.
                if (seekBarProgressListener != null)
                    seekBarProgressListener.onChangePlayIcon();

                // The seek bar opens only after setPlaying(true) has made both positions equal.
                // Between the tap and that call, the row keeps the bar hidden.
                if (lastPlayingPosition == playingPosition) {
                    playPbContainerView.setVisibility(View.VISIBLE);
                    pbTotalTimeView.setText(timeView.getText());
                    // The bar is restored from the player's current state, so a row that scrolls
                    // away and back keeps its thumb in place.
                    seekBarView.setMax((int) player.getDuration());
                    seekBarView.setProgress((int) player.getCurrentPos());
                    pbCurrentTimeView.setText(DateUtils2.formatDuration(player.getCurrentPos() / 1000, true));
                    seekBarView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            Logger2.d("onRangeChanged       ->   %s ,%s", progress, fromUser);
                            // Only user drags are pushed on. setProgress calls from onSetValue
                            // also reach this method with fromUser false and are ignored.
                            if (fromUser && seekBarProgressListener != null) {
                                seekBarProgressListener.onSetValue(progress);
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            // Blocks player progress and turns off refresh for the length of the
                            // drag.
                            isSeeking = true;

                            if (playRadioListener != null)
                                playRadioListener.onEnableRefresh(false);

                            Logger2.d("onStartTrackingTouch       ->   %s ", seekBar.getProgress());
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // isSeeking is cleared before seekTo, which clears it again once the
                            // seek has run.
                            isSeeking = false;

                            Logger2.d("onStopTrackingTouch       ->   %s ", seekBar.getProgress());

                            seekTo(seekBar.getProgress(), true);

                            if (playRadioListener != null)
                                playRadioListener.onEnableRefresh(true);
                        }
                    });
                } else {
                    playPbContainerView.setVisibility(View.GONE);
                }
            } else if (lastPlayingPosition == position) {
                setPlayIcon(false);
                playPbContainerView.setVisibility(View.GONE);
                updatePlayStatus();
            } else {
                // Any other row is idle: play icon, no bar, no spinner.
                setPlayIcon(false);
                playPbContainerView.setVisibility(View.GONE);
                setLoading(false);
            }
        }

        /**
         * The position is read before both fields are cleared, so the rebind reaches the row that
         * was playing, and that row falls into the idle branch of bind.
         */
        private void resetPlayback() {
            int position = playingPosition;
            playingPosition = lastPlayingPosition = -1;

            notifyItemChanged(position);
        }

        /**
         * The spinner takes the place of the icon and its word, so either the spinner or those two
         * views show, never both.
         */
        private void setLoading(boolean isLoading) {
            loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            playStatusView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
            playWordView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        }

        /** The placeholder art has no mark, so the word over it says what a tap does. */
        private void setPlayIcon(boolean playing) {
            playStatusView.setImageResource(playing ? R.drawable.suspend_icon_radio : R.drawable.playl_icon_radio);
            playWordView.setText(playing ? R.string.pause : R.string.play);
        }
    }
}
