/*
 * Shows a bottom sheet that lists noble users, or an intro image when the list is empty. A caller
 * first passes JSON to setNobleListJson, which parses it into NobleUser objects. It then calls
 * show(). Both show() and onViewCreated funnel into refreshContent, which posts to a Handler and
 * swaps the child fragment in nobility_list_container between a PrivilegeFragment placeholder and
 * a NobilityPanelFragment. The showingPlaceholder and liveRoomFragment fields record which child
 * is installed, so a fragment is replaced only when the state flips. Both children share
 * panelClickListener, whose bottom-button action depends on the flag set through setCanSetSecret.
 */
package chat.meme.inke.nobility.live_room.enter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import chat.meme.china.R;
import chat.meme.inke.nobility.detail.view.NobilityDetailActivity;
import chat.meme.inke.nobility.live_room.NobilityPanelFragment;
import chat.meme.inke.nobility.model.NobleUser;
import chat.meme.inke.nobility.privilege.BasePanelFragment;
import chat.meme.inke.nobility.privilege.PrivilegeFragment;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.MemeToast;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NobilityListDialog extends BaseBottomSheet {

    private ArrayList<NobleUser> nobleList;
    private NobilityPanelFragment liveRoomFragment;
    private boolean canSetSecret = true;//是否可以设置隐身
    /**
     * Text of the toast shown instead of opening the detail screen when canSetSecret is false.
     */
    private String secretTip;

    public static NobilityListDialog newInstance() {
        return new NobilityListDialog();
    }

    /**
     * Bound to the Looper of the thread that constructs the dialog; refreshContent queues all its
     * fragment work through it.
     */
    private Handler mHandler = new Handler();
    /**
     * True while the intro PrivilegeFragment occupies the container; together with
     * liveRoomFragment it decides whether refreshContent must replace the child.
     */
    boolean showingPlaceholder = false;

    /**
     * Cleared in the finally block of the first posted refresh, so show() knows a later call must
     * refresh by itself instead of relying on onViewCreated.
     */
    boolean isFirst = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_nobility, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A newly created view has an empty container, so state left from a previous view is
        // cleared; otherwise refreshContent could skip installing a child.
        showingPlaceholder = false;
        liveRoomFragment = null;
        refreshContent();
    }

    @Override
    protected void onUserCancel() {
        getDialog().cancel();
    }

    @Override
    protected boolean isFullscreen() {
        return false;
    }

    @Override
    protected void onBehaviorCreated(BottomSheetBehavior<View> behavior) {
        try{
            behavior.setHideable(false);
            // Peek height is 80% of the screen's long side, e.g. 1920 px gives 1536 px; the view
            // height is then set to the same value so the sheet shows all its content at peek.
            behavior.setPeekHeight((int) (ScreenUtils.getScreenLongSide() * 0.8f));
            int currentState = behavior.getPeekHeight();
            getView().getLayoutParams().height = currentState;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the parsed list and stores it for the next refresh; it does not redraw by itself.
     * Null, empty or two-character input such as "[]" clears the list and returns null. If parsing
     * throws, null is returned and the previous list is kept.
     */
    public ArrayList<NobleUser> setNobleListJson(String json) {
        try {
            if (!TextUtils.isEmpty(json) && json.length() > 2) {
                nobleList = parseNobleList(json);
                return nobleList;
            } else {
                nobleList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // On the first show, onViewCreated runs refreshContent; later shows may reuse an existing
        // view, so they must refresh explicitly.
        if (isFirst) {
            return;
        }
        refreshContent();
    }

    private void refreshContent() {

        // Posting defers the fragment transactions until after the current message, such as the
        // show() transaction, has run.
        mHandler.post(() -> {
            try {
                if (nobleList == null || nobleList.isEmpty()) {
                    if (!showingPlaceholder) {
                        int resId;
                        String lang = LocaleUtils.getLocaleCode();
                        // Chinese and Japanese locales get one intro image; every other locale
                        // gets the _e variant.
                        if ("zh-cn".equalsIgnoreCase(lang) || "zh-tw".equalsIgnoreCase(lang) || "ja-jp".equalsIgnoreCase(lang)) {
                            resId = R.drawable.live_noble_popovers_image;
                        } else {
                            resId = R.drawable.live_noble_popovers_image_e;
                        }
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        PrivilegeFragment privilegeFragment = PrivilegeFragment.newIntroInstance(-1, resId);
                        privilegeFragment.setPanelClickListener(panelClickListener);
                        transaction.replace(R.id.nobility_list_container, privilegeFragment);
                        // commitAllowingStateLoss avoids the exception a plain commit throws after
                        // the host's state has been saved.
                        transaction.commitAllowingStateLoss();
                        showingPlaceholder = true;
                        liveRoomFragment = null;
                    }
                } else {
                    // A new panel is created only when switching away from the placeholder or when
                    // none exists yet; otherwise the existing panel just receives the new list
                    // below.
                    if (showingPlaceholder || liveRoomFragment == null) {

                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        liveRoomFragment = NobilityPanelFragment.newInstance();
                        liveRoomFragment.setPanelClickListener(panelClickListener);
                        transaction.replace(R.id.nobility_list_container, liveRoomFragment);
                        transaction.commitAllowingStateLoss();
                        showingPlaceholder = false;
                    }
                    if (liveRoomFragment != null) {
                        liveRoomFragment.setNobilityList(nobleList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isFirst = false;
            }
        });
    }

    /**
     * Shared by the placeholder and the panel, so the bottom button behaves the same in both.
     */
    BasePanelFragment.PanelClickListener panelClickListener = new BasePanelFragment.PanelClickListener() {
        @Override
        public void onBottomClick(View view) {
            if (canSetSecret) {
                startActivity(new Intent(getContext(), NobilityDetailActivity.class));
            } else {
                MemeToast.makeShortText(getContext(), secretTip).show();
            }
        }
    };

    /**
     * Parses a JSON array of noble users.
     */
    private ArrayList<NobleUser> parseNobleList(String json) throws JSONException {
        // Null entries are skipped; missing keys fall back to 0 or "" through the opt* getters; a
        // non-object element makes getJSONObject throw and aborts the whole parse. The region
        // field is never filled here.
        ArrayList<NobleUser> list = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            if (object != null) {
                NobleUser user = new NobleUser();
                user.uid = object.optLong("uid");
                user.nick = object.optString("nick");
                user.userRole = object.optInt("userRole");
                user.nobleRank = object.optInt("nobleRank");
                user.invisible = object.optInt("invisible");
                user.portraitUrl = object.optString("portraitUrl");
                list.add(user);
            }

        }
        return list;
    }

    /**
     * Only read when the bottom button is clicked, so it can be set before or after show().
     */
    public void setCanSetSecret(boolean canSetSecret, String secretTip) {
        this.canSetSecret = canSetSecret;
        this.secretTip = secretTip;
    }
}
