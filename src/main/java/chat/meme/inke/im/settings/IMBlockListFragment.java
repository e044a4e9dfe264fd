/*
 * Shows the user's IM block list and lets each entry be unblocked. The block list arrives as
 * account strings. Each account's profile is loaded by callback into userList, and the adapter
 * reads that same list directly. The fragment counts finished callbacks and refreshes the list
 * once all have reported. Unblocking a row sends a remove request, and on success drops the
 * matching user from userList and refreshes again. After each load or unblock the empty tip is
 * shown or hidden, depending on whether userList is empty.
 */
package chat.meme.inke.im.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.BaseListFragment;
import chat.meme.infrastructure.ui.rv.BaseRecyclerAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.infrastructure.ui.rv.OnItemClickListener;
import chat.meme.inke.im.mdouleImpl.MeMeUserInfo;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.im.userinfo.UserInfoRepository;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.MemeToast;

import com.netease.nimlib.sdk.RequestCallback;
import com.fenvonor.meme.common.ui.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单列表
 */

public class IMBlockListFragment extends BaseListFragment implements OnItemClickListener {
    private static final String TAG = "IMBlockListFragment";

    /**
     * Shared between the fragment and BlockListAdapter, which returns this very list from
     * getItems, so changes here show up after notifyDataSetChanged.
     */
    private List<MeMeUserInfo> userList;

    private BlockListAdapter adapter;


    @Override
    protected void initState(BaseFragment.StateHolder state, @Nullable Bundle savedInstanceState) {
        userList = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        setTitleText(getString(R.string.block_list));
        setBackNavigation();

        adapter = new BlockListAdapter(getContext());
        adapter.setOnItemClickListener(this);

        DividerDecoration decor = DividerDecoration.builder(getContext())
                .setBackgroundColor(getResources().getColor(R.color.new_main_color))//设置背景色
                .setDividerColor(getResources().getColor(R.color.new_cutting_line_color))//设置分割线的颜色
                .setDividerHeight(2)//分割线的高度
                .setLeftMargin(15)//左侧边距
                .setDrawToEnd(false)//分割线是否绘制到结尾
                .build();

        getRecyclerView().addItemDecoration(decor);

        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().setAdapter(adapter);
        loadBlackList();
    }


    private void loadBlackList() {
        List<String> accounts = IMRequest.getBlackList();
        if (accounts != null) {
            // The refresh is tied to the count of callbacks, not to the count of users kept. For
            // example, with 3 accounts where one profile has a null name, the third callback
            // brings userCount to 3 while userList holds 2, and only then is the list refreshed.
            final int total = accounts.size();
            // Reset before the loop so callbacks from an earlier load don't count toward this
            // batch.
            userCount = 0;
            for (String account : accounts) {
                UserInfoRepository.loadUserInfo(account, new UserInfoRepository.UserInfoCallback() {
                    @Override
                    public void onUserInfoLoaded(@NonNull MeMeUserInfo userInfo) {
                        userCount++;
                        // Profiles without a name are counted but not shown.
                        if (userInfo.getName() != null) {
                            userList.add(userInfo);
                        }
                        if (userCount == total) {
                            notifyDataSetChanged();
                            if (userList.isEmpty()) {
                                showEmptyTips();
                            } else {
                                hideEmptyTips();
                            }
                        }
                    }
                });
            }
        }
        // Covers a null or empty account list, where no callback ever reaches userCount == total.
        // It also sets the tip to match whatever userList holds at this moment.
        if (userList.isEmpty()) {
            showEmptyTips();
        } else {
            hideEmptyTips();
        }

    }

    /**
     * Number of profile callbacks received in the current load; compared with the account total to
     * detect when every profile has reported.
     */
    private int userCount;

    private void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {

    }

    @Override
    protected void onRefresh() {

    }


    public class BlockListAdapter extends BaseRecyclerAdapter {

        @Override
        public Object getItemData(int position) {
            return getUser(position);
        }

        public BlockListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder newItemHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout, whatever viewType is passed.
            View convertView = inflate(R.layout.item_black_list_user, parent);
            return new UserItemHolder(convertView);
        }

        @Override
        public List<?> getItems() {
            return userList;
        }

        public MeMeUserInfo getUser(int pos) {
            return userList.get(pos);
        }
    }

    public class UserItemHolder extends BaseViewHolder {

        @BindView(R.id.user_portrait)
        MeMeDraweeView portraitView;

        @BindView(R.id.user_name)
        TextView nickName;

        @BindView(R.id.gender_icon2)
        ImageView genderIcon2;

        @BindView(R.id.level_panel2)
        LevelView levelView2;

        @BindView(R.id.signature)
        TextView signatureTv;

        long userAccount;

        /**
         * Position at bind time.
         */
        int index;

        @Override
        public void bindData(Object data, int position) {
            bindUser((MeMeUserInfo) data, position);
        }

        public UserItemHolder(View itemView) {
            super(itemView);
        }

        public void bindUser(MeMeUserInfo user, int index) {
            // Remembered so onUnblock knows which account to remove without holding the whole user
            // object.
            userAccount = user.getAccount();
            this.index = index;
            nickName.setText(user.getName());
            genderIcon2.setImageResource(AppUtils.getGenderIcon(user.getGender()));
            levelView2.setLevel(user.getLevel());
            String signature = user.getSignature();
            // An empty or null signature shows a placeholder string instead of an empty line.
            signatureTv.setText(TextUtils.isEmpty(signature) ? getContext().getString(R.string.signnature_null) : signature);
            if (!TextUtils.isEmpty(user.getAvatar())) {
                ImageLoader.with(portraitView).load(user.getAvatar());
            } else {
                ImageLoader.with(portraitView).load(R.drawable.default_head);
            }
        }

        @OnClick(R.id.unblock)
        public void onUnblock() {
            // Copied into a final local before the request, so the callback matches against the
            // account that was tapped even if the holder is rebound to another user before the
            // reply arrives.
            final long account = userAccount;
            IMRequest.removeFromBlackList(String.valueOf(userAccount), new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    // If showing the toast or removing the row throws, the exception is printed
                    // and swallowed. The empty-tip update below still runs.
                    try {
                        new MemeToast(getContext(), getString(R.string.unblocked_tip)).show();
                        // Removes only the first entry with that account, then stops.
                        for (int i = 0; i < userList.size(); i++) {
                            if (userList.get(i).getAccount() == account) {
                                userList.remove(i);
                                break;
                            }
                        }
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when the try block threw, so the empty tip still follows the
                    // current contents of userList.
                    if (userList.isEmpty()) {
                        showEmptyTips();
                    } else {
                        hideEmptyTips();
                    }
                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        }

    }


}
