/*
 * Screen that lists the account bindings and lets the user bind or unbind each one. On start it
 * registers itself with BindManager and asks it for the current states. The public methods at the
 * end take states and bind results, change the matching BindItem and refresh the adapter. Row taps
 * go to bindAccount or unbindAccount depending on whether the item is bound. Phone numbers take
 * their own path through PhoneRebindActivity and the StringEvent subscriber. Activity results are
 * passed on to BindManager, which is released when the fragment is destroyed.
 */
package chat.meme.inke.bind;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.bind.BindDataFactory.BindType;
import chat.meme.inke.bind.bean.BindItem;
import chat.meme.inke.bind.bean.BindStateResponse.BindStateInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.MemeToast;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountSecurityFragment extends BaseFragment{

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private AccountAdapter adapter;
    private BindManager bindManager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_recyclerview;
    }

    @Override
    protected void initState(BaseFragment.StateHolder state, @Nullable Bundle savedInstanceState) {
        bindManager = BindManager.getInstance(getActivity());
        bindManager.setAccountSecurityFragment(this);
        bindManager.queryBindStates();
    }

    @Override
    protected void initViews() {
        setBackNavigation();
        setTitleText(R.string.account_binding_security);

        // Padding is reset, and new FrameLayout params with a 7dp top margin replace the list's
        // layout params from the shared layout.
        recyclerView.setPadding(0, 0, 0, 0);
        recyclerView.setBackgroundColor(Color.WHITE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtils.dpToPxWithAppContext(7f);
        recyclerView.setLayoutParams(params);

        adapter = new AccountAdapter(getContext(), buildItems());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(buildDecoration());

        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter stores each row's BindItem as the tag of the row and of its button,
                // so the tapped view leads back to its item.
                BindItem bindItem = (BindItem) v.getTag();
                if (bindItem == null) {
                    return;
                }
                //绑定中，不能点
                boolean isBinding = bindItem.enabled && bindItem.bindType != BindType.PHONE;
                if (isBinding) {
                    return;
                }
                if (bindItem.checked) {
                    unbindAccount(bindItem);
                } else {
                    bindAccount(bindItem);
                }
            }
        });
    }

    private void unbindAccount(BindItem bindItem) {
        if (bindItem == null || bindManager == null) {
            return;
        }
        // A bound phone number is never unbound directly. The user is sent to the rebind screen
        // along with the current number.
        if (bindItem.bindType == BindType.PHONE) {
            PhoneRebindActivity.start(getActivity(), bindItem.extra);
            return;
        }
        bindManager.unbindAccount(bindItem.bindType);
    }

    private void bindAccount(BindItem bindItem) {
        if (bindItem == null || bindManager == null) {
            return;
        }

        switch (bindItem.bindType) {

            case INSTAGRAM:
                bindManager.bindInstagram();
                break;
            case TWITTER:
                bindManager.bindTwitter();
                break;
            case PHONE:
                bindManager.bindPhone();
                break;
            case FACE_BOOK:
                bindManager.bindFacebook();
                break;
            case LINE:
                bindManager.bindLine();
                break;
            case WEICHAT:
                bindManager.bindWeChat();
                break;
            case QQ:
                bindManager.bindQQ();
                break;
            case WEIBO:
                bindManager.bindWeibo();
                break;
        }
    }

    @Override
    protected void onRefresh() {

    }

    /**
     * The China build gets its own order and set of services from BindDataFactory.
     */
    private List<BindItem> buildItems() {
        List<BindItem> items;
        if(AppUtils.isChinaFlavor()) {
            items = BindDataFactory.createChinaItems();
        } else {
            items = BindDataFactory.createGlobalItems();
        }
        return items;
    }

    private RecyclerView.ItemDecoration buildDecoration() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#ededed"));

        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int leftBound = parent.getPaddingLeft();
                int rightBound = parent.getWidth() - parent.getPaddingRight();
                // The loop stops one short of the child count, so no line is drawn under the last
                // visible row; five visible rows get four lines.
                for (int i = 0, size = parent.getChildCount() - 1 ; i < size; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // Each line sits at the child's bottom edge plus its bottom margin, inside the
                    // 1 px gap that getItemOffsets reserves. It spans the list width minus the
                    // left and right padding.
                    float offsetY = child.getBottom() + layoutParams.bottomMargin ;
                    c.drawLine(leftBound, offsetY, rightBound,offsetY, paint);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item, including the last, gets a 1 px gap below it.
                outRect.bottom = 1;
            }
        };


        return itemDecoration;
    }

    /**
     * Runs on the main thread when a StringEvent is posted. Its value is taken as the newly bound
     * phone number, and the first phone row is marked bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneBindSuccess(final Events.StringEvent event) {
        if (adapter == null) {
            return;
        }

        for (BindItem item : adapter.getDatas()) {
            if (item.bindType == BindType.PHONE) {
                item.extra = event.value;
                item.checked = true;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bindManager != null) {
            bindManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBindSuccess(BindType type) {
        setBound(true, type);
    }

    public void showOwnershipError(long errorCode, BindType type) {
        // The long code is cast to int; 1 shows binding_other and any other value shows
        // binding_own.
        int errorRes = (int) errorCode == 1 ? R.string.binding_other : R.string.binding_own;
        MemeToast.makeText(getActivity(), errorRes, Toast.LENGTH_SHORT).show();
    }

    public void onUnbindSuccess(BindType type) {
        setBound(false, type);
    }

    /**
     * The same message is shown whatever the code or type.
     */
    public void showFairError(long errorCode, BindType type) {
        MemeToast.makeText(getActivity(), R.string.binding_fair, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the first row of the given type changes. A null type or a missing adapter leaves the
     * list untouched and triggers no refresh.
     */
    private void setBound(boolean bound, BindType bindType) {
        if (adapter == null || bindType == null) {
            return;
        }
        for (BindItem item : adapter.getDatas()) {
            if (item.bindType == bindType) {
                item.checked = bound;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Each entry marks every row with the same type value as bound, and sets enabled only when
     * primary is 1. For the phone type, the entry's param becomes the shown number. Rows with no
     * entry keep their state, and a null or empty list triggers no refresh.
     */
    public void updateBindStatus(List<BindStateInfo> info) {
        if (info == null || info.isEmpty()) {
            return;
        }
        for(BindStateInfo bindState : info) {
            for (BindItem data : adapter.getDatas()) {
                if (bindState.type == data.bindType.value) {
                    data.enabled = bindState.primary == 1;
                    data.checked = true;
                    if (bindState.type == BindType.PHONE.value) {
                        data.extra = bindState.param;
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bindManager != null) {
            bindManager.release();
        }
    }
}
