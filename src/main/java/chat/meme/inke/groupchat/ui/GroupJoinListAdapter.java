/*
 * Shows the users applying for a seat, in one of two row styles chosen by whether the viewer is
 * the owner. updateApplicants copies in a new list and sets the isOwner flag. getItemViewType maps
 * that flag to type 1 (owner rows with accept and refuse) or type 0 (audience rows with a
 * description). Owner rows forward accept and refuse taps to the OnJoinListener. Profile taps in
 * both styles post an Events.TimeEvent carrying the applicant's uid on the default EventBus.
 * removeByUid drops one applicant and returns how many remain.
 */
package chat.meme.inke.groupchat.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.event.Events;
import chat.meme.inke.groupchat.protocol.JoinListResponse;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.schema.Gender;
import chat.meme.inke.view.LevelView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 麦上申请的活动
 */

public class GroupJoinListAdapter extends RecyclerView.Adapter {

    /**
     * Picks both the row layout and the holder class, through the view type.
     */
    private boolean isOwner = false;
    /**
     * Created on the first update and reused afterwards. It stays null until updateApplicants
     * runs, and getItemCount treats null as empty.
     */
    private List<JoinListResponse.JoinUser> applicants;
    /**
     * Captured in onCreateViewHolder. Audience rows read it later to load the fallback text for an
     * empty description.
     */
    private Context mContext;

    /**
     * Optional; accept and refuse taps are ignored while it is null.
     */
    private GroupChatJoinView.OnJoinListener joinListener;

    public void setOnJoinListener(GroupChatJoinView.OnJoinListener joinListener) {
        this.joinListener = joinListener;
    }

    /**
     * Replaces the list's contents rather than the list itself, then rebinds every row. Because of
     * this, a change of isOwner switches all rows to the other layout.
     */
    public void updateApplicants(boolean isOwner, List<JoinListResponse.JoinUser> applicantsT) {
        this.isOwner = isOwner;
        if (applicants == null) {
            applicants = new ArrayList<>();
        }
        if (!applicants.isEmpty()) {
            applicants.clear();
        }
        // The elements are copied into the adapter's own list, so later adds or removes on the
        // caller's list do not reach the adapter.
        applicants.addAll(applicantsT);
        notifyDataSetChanged();
    }

    /**
     * Removes the first applicant whose uid matches and returns the remaining count. A null or
     * empty list, or no match, leaves the data unchanged and still returns the current count.
     */
    public int removeByUid(long uid) {

        if (this.applicants == null || this.applicants.isEmpty()) {
        } else {
            int index = -1;
            for (int i = 0; i < applicants.size(); i++) {
                if (applicants.get(i).uid == uid) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                this.applicants.remove(index);
                // notifyItemRemoved animates the removal. The range change then rebinds rows from
                // index onward, so their click handlers pick up the applicant now at each shifted
                // position. For example, with 3 rows, removing index 1 returns 2 and rebinds from
                // index 1.
                this.notifyItemRemoved(index);
                this.notifyItemRangeChanged(index, getItemCount());
            }
        }
        return getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // Type 1 comes from getItemViewType when isOwner is true.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_join_list, parent, false);
            return new JoinListViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_join_list_audience, parent, false);
            return new JoinListAudienceViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type follows isOwner, so each holder is bound as the class it was created as.
        if (holder instanceof JoinListViewHolder) {
            JoinListViewHolder joinListViewHolder = (JoinListViewHolder) holder;
            joinListViewHolder.bind(position);
        } else {
            JoinListAudienceViewHolder audienceViewHolder = (JoinListAudienceViewHolder) holder;
            audienceViewHolder.bind(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type, so the whole list switches layout together.
        return isOwner ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return applicants == null ? 0 : applicants.size();
    }

    /**
     * Owner-side row with the applicant's picture, name, gender-and-age and level views, plus the
     * refuse and accept controls.
     */
    class JoinListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_join_list_pic)
        public MeMeDraweeView profileIv;
        @BindView(R.id.item_join_list_nick_tv)
        public TextView nickNameTv;
        @BindView(R.id.item_join_list_refuse_iv)
        public ImageView refuseIv;
        @BindView(R.id.item_join_list_accept_tv)
        public TextView acceptTv;
        @BindView(R.id.item_join_list_gender_view)
        public LevelView genderView;
        @BindView(R.id.item_join_list_level_panel)
        public LevelView levelView;

        public JoinListViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Reads the applicant at position from the adapter's list and reinstalls all three click
         * listeners. As a result, a recycled holder never keeps the previous applicant's handlers.
         */
        public void bind(int position) {
            JoinListResponse.JoinUser applicant = applicants.get(position);

            ImageLoader.with(profileIv).load(applicant.portrait);
            nickNameTv.setText(applicant.nickname);

            int level = applicant.level;
            levelView.setLevel(level);

            // The gender index is turned into a Gender before it is shown together with the age.
            genderView.setGenderANdAge(Gender.getGenderFromIndex(applicant.gender), applicant.age);

            profileIv.setOnClickListener(view -> {
                EventBus.getDefault().post(new Events.TimeEvent(applicant.uid));
            });

            // Refuse passes only the uid; accept also passes the nickname.
            refuseIv.setOnClickListener(view -> {
                if (joinListener != null) {
                    joinListener.refuse(applicant.uid);
                }
            });
            acceptTv.setOnClickListener(view -> {
                if (joinListener != null) {
                    joinListener.accept(applicant.uid, applicant.nickname);
                }
            });
        }
    }

    /**
     * Audience-side row with a picture, name, level and a description line, and no accept or
     * refuse controls.
     */
    class JoinListAudienceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_join_list_pic)
        public MeMeDraweeView profileIv;
        @BindView(R.id.item_join_list_nick_tv)
        public TextView nickNameTv;
        @BindView(R.id.item_join_list_level_panel)
        public LevelView levelView;
        @BindView(R.id.item_join_list_desc_tv)
        public TextView descTv;

        public JoinListAudienceViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }

        public void bind(int position) {

            JoinListResponse.JoinUser applicant = applicants.get(position);

            ImageLoader.with(profileIv).load(applicant.portrait);
            nickNameTv.setText(applicant.nickname);
            int level = applicant.level;
            levelView.setLevel(level);
            // A null or empty description falls back to the string resource, read through the
            // context captured in onCreateViewHolder.
            descTv.setText(TextUtils.isEmpty(applicant.description) ? mContext.getString(R.string.signnature_null) :
                    applicant.description);

            // This posts the same event as owner rows do, so both layouts react alike to picture
            // taps.
            profileIv.setOnClickListener(view -> {
                EventBus.getDefault().post(new Events.TimeEvent(applicant.uid));
            });
        }
    }
}
