/*
 * Shows a ten-day schedule of upcoming broadcasts, as a row of day tabs above a list of that day's
 * entries from followed and recommended users. onRefresh requests the preview list on the io
 * scheduler and handles it on the main thread in onResult. onResult converts seconds to
 * milliseconds, groups entries into ForecastDay buckets by day offset from server time, pads any
 * missing offsets from 0 to 9 with empty days and sorts them. refreshDays then rebuilds the tab
 * views and reselects a day, and selectDay points the adapter at that day's two lists. A
 * two-minute self-refresh is posted on the application's main handler and cancelled when the
 * fragment is hidden or destroyed.
 */
package chat.meme.inke.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.live2.StreamService;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.operate_activity.cast_preview.CastPreviewListResp;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.view.FollowAnimView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class FollowedCastPreviewFragment extends ShowHideFragment implements View.OnClickListener, OnRefreshListener {


    public static final String TAG = "";
    @BindView(R.id.week_container)
    ViewGroup week_container;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.empty_view)
    View empty_view;
    @BindView(R.id.swipe_refresh)
    SmartRefreshLayout swipeRefresher;
    View root;

    /**
     * Day buckets from the last response, in ascending time order; null until the first response
     * arrives.
     */
    private List<ForecastDay> days;
    /**
     * Server time of the last response in milliseconds; entries scheduled before it that are not
     * live are marked late.
     */
    private long baseTime;
    /**
     * Day whose entries the adapter shows; the adapter reports zero rows while it is null.
     */
    private ForecastDay selectedDay = null;
    /**
     * Pending preview request, kept so a newer refresh or onDetach can unsubscribe it and a stale
     * response never lands.
     */
    private Subscription previewSubscription;

    /**
     * Lists the selected day's followed entries (liveCasts) first, then its recommended entries
     * (previewCasts), as one flat list with a section title on the first row of each part.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Besides counting rows, this toggles the empty placeholder, so the placeholder
            // follows every notifyDataSetChanged.
            int ret = selectedDay == null ? 0 : selectedDay.liveCasts.size() + selectedDay.previewCasts.size();
            if (ret == 0) {
                empty_view.setVisibility(View.VISIBLE);
            } else {
                empty_view.setVisibility(View.GONE);
            }
            return ret;
        }

        @Override
        public Object getItem(int position) {
            // Rows past the followed block map into the recommended list; with 3 followed and 2
            // recommended, position 4 gives previewCasts.get(1).
            if (position >= selectedDay.liveCasts.size()) {
                return selectedDay.previewCasts.get(position - selectedDay.liveCasts.size());
            } else {
                return selectedDay.liveCasts.get(position);
            }

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                // The CastViewHolder constructor stores itself as the view's tag, so the result is
                // not kept here.
                convertView = View.inflate(parent.getContext(), R.layout.pre_cast_list_item, null);
                new CastViewHolder(convertView);
            }
            final CastViewHolder holder = (CastViewHolder) convertView.getTag();
            final CastPreviewListResp.AppointmentItem item = (CastPreviewListResp.AppointmentItem) getItem(position);
            // A title shows at position 0 and at the first recommended row. With no followed
            // entries both tests hit position 0, so the single title reads as recommended.
            if (position == 0 || position == selectedDay.liveCasts.size()) {
                holder.titleContainer.setVisibility(View.VISIBLE);
                if (selectedDay.liveCasts.isEmpty()) {
                    holder.tv_title.setText(R.string.forecast_recommend);
                } else {
                    holder.tv_title.setText(position == 0 ? R.string.forecast_follow : R.string.forecast_recommend);
                }
            } else {
                holder.titleContainer.setVisibility(View.GONE);
            }

            // The divider is hidden under the last followed row and under the final row, so
            // neither section ends with a line.
            if (position == selectedDay.liveCasts.size() - 1 || position == (getCount() - 1)) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            // Followed rows never show the add button. Recommended rows already followed keep it
            // INVISIBLE so the row layout does not shift.
            if (position < selectedDay.liveCasts.size()) {
                holder.addButton.setVisibility(View.GONE);
            } else {
                if (PersonalInfoHandler.isFollowed(item.uid)) {
                    holder.addButton.setVisibility(View.INVISIBLE);
                } else {
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.addButton.setOnClickListener(view -> {
                        // The button and the whole list stay disabled until the follow call
                        // answers, which blocks repeated taps and row changes in the meantime.
                        holder.addButton.setEnabled(false);
                        listview.setEnabled(false);
                        // The day is captured at tap time so a result that arrives after the user
                        // picked another day, or after a refresh replaced the buckets, is dropped
                        // by the check below.
                        final ForecastDay currentDay = selectedDay;
                        PersonalInfoHandler.follow(item.uid, new PersonalInfoHandler.FollowListener() {
                            @Override
                            public void onActionResult(FollowAnimView followAnimView, boolean followed) {
                                listview.setEnabled(true);
                                holder.addButton.setEnabled(true);
                                if (!followed) return;
                                if (currentDay == null || currentDay != selectedDay) return;
                                currentDay.previewCasts.remove(item);
                                // keep the followed list ordered by time
                                boolean stillPreview = true;
                                // The entry goes before the first followed entry with a strictly
                                // later time, so equal times keep their arrival order. For
                                // followed times 10:00 and 12:00, an 11:00 entry goes in at index
                                // 1.
                                for (int i = 0; i < currentDay.liveCasts.size(); i++) {
                                    if (currentDay.liveCasts.get(i).time <= item.time) {
                                        continue;
                                    }
                                    currentDay.liveCasts.add(i, item);
                                    stillPreview = false;
                                    break;
                                }
                                // No later entry was found, so the entry belongs at the end.
                                if (stillPreview) {
                                    currentDay.liveCasts.add(item);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }, "order", null);
                    });
                }
            }

            holder.nameView.setText(item.nick);
            ImageLoader.with(holder.portraitView).load(item.portrait);
            if (item.online) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                ImageLoader.with(holder.statusIcon).load(R.drawable.live_icon_profile);
                holder.status_containe.setBackgroundResource(R.drawable.bg_common_round_50);
                // Tapping the LIVE badge opens that user's stream.
                holder.status_containe.setOnClickListener(v -> StreamService.startStreamWithTime(getActivity(), item.uid, 1005, 0L));
                holder.tv_status.setText("LIVE");
                holder.tv_status.setTextColor(0xFFFFFFFF);
                holder.tv_status.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                holder.statusIcon.setVisibility(View.GONE);
                holder.status_containe.setOnClickListener(null);
                holder.status_containe.setBackground(null);
                // An offline entry whose slot is already before the fetch's server time is
                // labelled late. Later entries get no status text.
                if (item.time < baseTime) {
                    holder.tv_status.setText(R.string.forecast_late);
                    holder.tv_status.setTextColor(0xFFA0A0A0);
                } else {
                    holder.tv_status.setText(null);
                }
                holder.tv_status.setTypeface(Typeface.DEFAULT);
            }

            // Start time is shown as 24-hour HH:mm in the device's default time zone, for example
            // 09:05.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(item.time);
            int min = calendar.get(Calendar.MINUTE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            holder.tv_time.setText(String.format("%02d:%02d", hour, min));
            return convertView;
        }

    };

    /**
     * Day tabs are the only views given this listener, and each carries its DayViewHolder as the
     * tag.
     */
    @Override
    public void onClick(View v) {
        Object obj = v.getTag();
        if (obj == null) return;
        if (obj instanceof DayViewHolder) {
            selectDay(((DayViewHolder) obj).day);
        }
    }

    /**
     * Showing this tab again reloads the schedule. The null argument is fine because onRefresh
     * never reads its parameter.
     */
    @Override
    public void releaseContent() {
        super.releaseContent();
        onRefresh(null);
    }

    /**
     * One calendar day of entries. dayOffset is the day count from server time and is the bucket
     * key. time is the first entry seen for that day, or server time plus dayOffset days for a
     * padded empty day, and it is used for sorting and the tab date.
     */
    private static class ForecastDay {
        DayViewHolder dayHolder;
        final int dayOffset;
        final long time;
        final List<CastPreviewListResp.AppointmentItem> liveCasts = new LinkedList<>();
        final List<CastPreviewListResp.AppointmentItem> previewCasts = new LinkedList<>();

        ForecastDay(long time, int dayOffset) {
            this.dayOffset = dayOffset;
            this.time = time;
        }
    }

    /**
     * Number of consecutive day offsets, starting at today, that always get a tab. Entries further
     * out still add their own tabs.
     */
    public static final int DAY_COUNT = 10;

    @Override
    public void onRefresh(RefreshLayout RefreshLayout) {
        // Returns early before onCreateView has bound the views.
        if (swipeRefresher == null) return;
        if (!swipeRefresher.isRefreshing()) {
            // Shows the refresh header when the refresh was not started by a pull.
            swipeRefresher.autoRefresh();
        }
        // Removing before posting keeps at most one timed refresh pending. The delay works out to
        // 120000 ms, two minutes.
        StreamingApplication.mainHandler.removeCallbacks(refreshRunnable);
        StreamingApplication.mainHandler.postDelayed(refreshRunnable, 1 * 60 * 2 * 1000L);
        if (previewSubscription != null) previewSubscription.unsubscribe();
        previewSubscription = ConfigClient.getInstance().getLivePreviewList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<Object>(null) {
            @Override
            public void onNext(Object o) {
                onResult((CastPreviewListResp) o);
            }

            public void onResult(final CastPreviewListResp value) {
                super.onNext(value);
                if (swipeRefresher != null) {
                    swipeRefresher.finishRefresh();
                }
                if (value == null || value.data == null) return;
                // times arrive in seconds
                value.data.serverTime *= 1000L;
                Map<Integer, ForecastDay> dayMap = new LinkedHashMap<>();
                // Followed entries are checked by reference against followMap and go to liveCasts;
                // recommended ones go to previewCasts.
                for (Map<String, CastPreviewListResp.AppointmentItem> dayMap2 : new Map[]{value.data.followMap, value.data.recommendMap}) {
                    for (CastPreviewListResp.AppointmentItem item : dayMap2.values()) {
                        item.time *= 1000L;
                        int dayOffset = AppUtils.getDaysBetween(value.data.serverTime, item.time);
                        // Entries on days before the server's current day are dropped.
                        if (dayOffset < 0) continue;
                        ForecastDay forecastDay = dayMap.get(dayOffset);
                        if (forecastDay == null) {
                            forecastDay = new ForecastDay(item.time, dayOffset);
                            dayMap.put(dayOffset, forecastDay);
                        }
                        if (value.data.followMap == dayMap2) {
                            forecastDay.liveCasts.add(item);
                        } else {
                            forecastDay.previewCasts.add(item);
                        }
                    }
                }

                // Ensures offsets 0 to 9 exist even with no entries; for example, offset 2 gets
                // serverTime + 172800000 ms.
                for (int i = 0; i < DAY_COUNT; i++) {
                    long time = value.data.serverTime + 86400000L * i;
                    if (!dayMap.containsKey(i)) {
                        dayMap.put(i, new ForecastDay(time, i));
                    }
                }
                List<ForecastDay> days = new LinkedList<ForecastDay>();
                days.addAll(dayMap.values());
                Collections.sort(days, new Comparator<ForecastDay>() {
                    @Override
                    public int compare(ForecastDay f1, ForecastDay f2) {
                        // Orders days by ascending time, which puts the tabs left to right.
                        return f1.time > f2.time ? 1 : -1;
                    }
                });
                FollowedCastPreviewFragment.this.days = days;
                baseTime = value.data.serverTime;
                // The day list and baseTime are set before refreshDays because the tabs and the
                // adapter both read them.
                refreshDays();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                swipeRefresher.finishRefresh();
                Timber.tag(TAG).e(e);
            }
        });
    }

    /**
     * Holds one day tab's views. It stores itself as the view's tag, links to its ForecastDay, and
     * is linked back through ForecastDay.dayHolder so selectDay can recolour the tab.
     */
    private static class DayViewHolder {
        ForecastDay day;
        final View root;
        final TextView weekDayView;
        final TextView tv_date;

        private DayViewHolder(View view) {
            root = view;
            weekDayView = (TextView) view.findViewById(R.id.tv_week_day);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            view.setTag(this);
        }
    }

    /**
     * Caches one list row's child views and stores itself as the row's tag, so recycled rows skip
     * the findViewById lookups.
     */
    private static class CastViewHolder {
        final View root, titleContainer, divider, status_containe;
        final TextView tv_title;
        final TextView nameView, tv_status, tv_time;
        final ImageView addButton;
        final MeMeDraweeView portraitView, statusIcon;

        CastViewHolder(View view) {
            root = view;
            addButton = (ImageView) view.findViewById(R.id.iv_add);
            titleContainer = view.findViewById(R.id.title_container);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            portraitView = (MeMeDraweeView) view.findViewById(R.id.iv_portrait);
            status_containe = view.findViewById(R.id.status_containe);
            divider = view.findViewById(R.id.line);
            statusIcon = (MeMeDraweeView) view.findViewById(R.id.iv_status);
            view.setTag(this);
        }
    }

    /**
     * Reuses existing tab views in order, inflates more when there are more days than tabs, and
     * removes leftover tabs, so the row always matches the day list.
     */
    private void refreshDays() {
        int count = days == null ? 0 : days.size();
        Calendar calendar = Calendar.getInstance();
        int i = 0;
        for (; i < count; i++) {
            View view;
            if (i >= week_container.getChildCount()) {
                view = View.inflate(getActivity(), R.layout.pre_cast_day_item, null);
                new DayViewHolder(view);
                week_container.addView(view);
            } else {
                view = week_container.getChildAt(i);
            }
            DayViewHolder holder = (DayViewHolder) view.getTag();
            holder.root.setOnClickListener(this);
            ForecastDay day = days.get(i);
            holder.day = day;
            day.dayHolder = holder;
            calendar.setTimeInMillis(day.time);
            int month = calendar.get(Calendar.MONTH) + 1;
            int date = calendar.get(Calendar.DATE);
            // Each tab is reset to black here, and selectDay then colours only the chosen one.
            holder.tv_date.setTextColor(0xFF000000);
            holder.weekDayView.setTextColor(0xFF000000);
            String weekDay = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
            // Offsets 0 and 1 get the today and tomorrow labels; later days show month/day without
            // padding, for example 3/7.
            if (day.dayOffset == 0) {
                holder.tv_date.setText(R.string.forecast_today);
            } else if (day.dayOffset == 1) {
                holder.tv_date.setText(R.string.forecast_tomorrow);
            } else {
                holder.tv_date.setText(String.format("%d/%d", month, date));
            }
            holder.weekDayView.setText(weekDay);
        }
        // Removing at the same index shifts the next surplus child into place until the count
        // drops to i.
        for (; i < week_container.getChildCount(); ) {
            week_container.removeViewAt(i);
        }
        // The previous selection belongs to the old bucket list, so the day with the same offset
        // is looked up in the new list.
        if (selectedDay != null) {
            int dayOffset = selectedDay.dayOffset;
            ForecastDay selected = null;
            for (ForecastDay fd : days) {
                if (fd.dayOffset == dayOffset) {
                    selected = fd;
                }
            }
            // Cleared first so selectDay neither skips the new object nor recolours the old day's
            // holder, which may now be a reused tab of a different day.
            selectedDay = null;
            // Falls back to the first day when that offset no longer exists.
            selectDay(selected == null ? (days == null || days.isEmpty() ? null : days.get(0)) : selected);
        } else {
            selectDay((days == null || days.isEmpty() ? null : days.get(0)));
        }
    }

    /**
     * Timed refresh posted by onRefresh. It does nothing once the activity is gone or finishing,
     * so it does not re-post itself.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) return;
            onRefresh(swipeRefresher);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops any pending response so onResult does not run after the fragment has left its
        // activity.
        if (previewSubscription != null) previewSubscription.unsubscribe();
    }

    /**
     * Moves the highlight from the old day's tab to the new one and rebinds the list to the new
     * day's entries. The identity check makes reselecting the current day a no-op.
     */
    private void selectDay(ForecastDay day) {
        if (day == selectedDay) return;
        if (selectedDay != null) {
            selectedDay.dayHolder.tv_date.setTextColor(0xFF000000);
            selectedDay.dayHolder.weekDayView.setTextColor(0xFF000000);
        }
        selectedDay = day;
        selectedDay.dayHolder.tv_date.setTextColor(0xFFFF1E76);
        selectedDay.dayHolder.weekDayView.setTextColor(0xFFFF1E76);
        adapter.notifyDataSetChanged();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in root, so a later onCreateView returns the same view
        // without rebinding or fetching again.
        if (root == null) {
            root = View.inflate(getActivity(), R.layout.pre_cast_tab, null);
            ButterKnife.bind(this, root);
            // Only pull-to-refresh is used; loading more at the bottom is turned off.
            swipeRefresher.setEnableLoadmore(false);
            swipeRefresher.setEnableScrollContentWhenLoaded(true);
            swipeRefresher.setEnableHeaderTranslationContent(false);
            swipeRefresher.setOnRefreshListener(this);
            listview.setEmptyView(empty_view);
            listview.setDividerHeight(0);
            listview.setDivider(null);
            listview.setAdapter(adapter);
            // Starts the first fetch, which also schedules the two-minute refresh.
            onRefresh(swipeRefresher);
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timed refresh, whose runnable holds this fragment.
        StreamingApplication.mainHandler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden tab stops the timed refresh; showing it fetches again and restarts the timer.
        if (hidden) {
            StreamingApplication.mainHandler.removeCallbacks(refreshRunnable);
        } else {
            onRefresh(swipeRefresher);
        }
    }
}
