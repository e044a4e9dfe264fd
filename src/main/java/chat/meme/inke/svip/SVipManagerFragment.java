/*
 * Runs the membership management screen. On view setup it reads the cached user info and decides
 * from the user role whether to show the VIP card, the SVIP card, both or neither. Each check is
 * independent, so both cards can be visible at once. It fills in the begin and end times only for
 * the cards it shows, and underlines the help link, which opens the FAQ when tapped.
 */
package chat.meme.inke.svip;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;

import java.util.List;

public class SVipManagerFragment extends BaseFragment {

    @BindView(R.id.vip_start_time)
    TextView vipStartTime;
    @BindView(R.id.vip_end_time)
    TextView vipEndTime;
    @BindView(R.id.svip_start_time)
    TextView svipStartTime;
    @BindView(R.id.svip_end_time)
    TextView svipEndTime;
    @BindView(R.id.help_center)
    TextView helpView;

    /**
     * Groups the card background, title, labels and both time views so that a single
     * ButterKnife.apply call shows or hides the whole card; vip_start_time and vip_end_time are
     * also bound singly above, as the same view objects.
     */
    @BindViews({R.id.vip_card_bg, R.id.vip_start_time, R.id.vip_end_time, R.id.vip_title, R.id.vip_start_time_txt, R.id.vip_end_time_txt})
    List<View> vipCard;

    @BindViews({R.id.svip_card_bg, R.id.svip_start_time, R.id.svip_end_time, R.id.svip_title, R.id.svip_start_time_txt, R.id.svip_end_time_txt})
    List<View> svipCard;

    @OnClick(R.id.help_center)
    void onHelpCenterClick() {
        VipViewHelper.openFaq(getActivity());
    }

    /**
     * Both actions are stateless and shared by every instance; the int argument, the view's index
     * in the list, is ignored.
     */
    static final ButterKnife.Action<View> visibleAction = new ButterKnife.Action<View>() {
        @Override
        public void apply(View view, int integer) {
            view.setVisibility(View.VISIBLE);
        }
    };

    static final ButterKnife.Action<View> goneAction = new ButterKnife.Action<View>() {
        @Override
        public void apply(View view, int integer) {
            view.setVisibility(View.GONE);
        }
    };

    @Override
    protected void initState(StateHolder stateHolder, @Nullable Bundle savedInstanceState) {
        // do nothing
    }

    @Override
    protected void initViews() {
        setTitleText(R.string.membership_manage);
        setBackNavigation();
        // The result is dereferenced without a null check, so this screen relies on user info
        // already being loaded when its views are set up.
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        boolean isVip = VipViewHelper.isVipLevel(userInfo.getUserRole());
        boolean isSvip = VipViewHelper.isSvipLevel(userInfo.getUserRole());
        // Visibility is set explicitly in both branches, so a card whose role does not match is
        // hidden whatever its layout default is.
        ButterKnife.apply(svipCard, isSvip ? visibleAction : goneAction);
        // Times are written only for a visible card; a hidden card keeps whatever text its layout
        // had.
        if (isSvip) {
            svipStartTime.setText(userInfo.getSVipBeginTimeStr());
            svipEndTime.setText(userInfo.getSVipEndTimeStr());
        }
        ButterKnife.apply(vipCard, isVip ? visibleAction : goneAction);
        if (isVip) {
            vipStartTime.setText(userInfo.getVipBeginTimeStr());
            vipEndTime.setText(userInfo.getVipEndTimeStr());
        }
        helpView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_svip_manager;
    }

    @Override
    protected void onRefresh() {

    }
}
