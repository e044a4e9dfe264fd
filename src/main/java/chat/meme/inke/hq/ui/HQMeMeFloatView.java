/*
 * A Drawee image view that decides from a string-keyed payload map whether to show itself and,
 * when tapped, either opens a first-charge dialog, fetches a live room and enters it, or routes an
 * H5 url. setPayload stores the map and drives updateVisibility, which chooses between always
 * visible, hidden, or the disappear-count rule in updateDisappearVisibility. Taps reach onClick
 * through a ThrottledClickListener set in every constructor. onClick reads and lowers the shared
 * disappearCount so later visibility checks see the new value. Numeric entries are cast to double,
 * so they must be stored as Double.
 */
package chat.meme.inke.hq.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

import chat.meme.inke.bean.response.FetchSmallChargeResponse;
import chat.meme.inke.bean.response.StreamFeedList2;
import chat.meme.inke.click.ThrottledClickListener;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.onewall.OneWallDialogFragment;
import chat.meme.inke.pay.firstcharge.FirstChargeManager;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.TraceUtils;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HQMeMeFloatView extends MeMeDraweeView implements View.OnClickListener {

    /**
     * Holds the current payload; setPayload casts whatever Map it gets to LinkedTreeMap, so any
     * other Map implementation fails there with ClassCastException.
     */
    LinkedTreeMap<String, Object> payload = null;
    /**
     * -1 means no count has been read yet; updateDisappearVisibility reads it once from the first
     * payload that carries one, and later payloads cannot replace it once it has left -1.
     */
    Double disappearCount = -1.0;
    /**
     * Kept so a second tap while the first-charge dialog is still visible does not open another
     * one.
     */
    OneWallDialogFragment floatDialog;

    public HQMeMeFloatView(Context context) {
        super(context);
        init();
    }

    public HQMeMeFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HQMeMeFloatView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init();
    }

    private void init() {
        setOnClickListener(new ThrottledClickListener(this));
    }

    public void setPayload(Map<String, Object> payload) {
        // The cast comes before the null check; a null map passes the cast and then hides the
        // view.
        this.payload = (LinkedTreeMap<String, Object>) payload;
        if (payload == null) {
            setVisibility(GONE);
        } else {
            updateVisibility();
        }
    }

    /**
     * floatType = 1： 代表首充 显示
     * floatType = 2： 按消失次数判断是否显示
     */
    private void updateVisibility() {
        // A missing floatType counts as 0, which lands in the last branch: non-China flavors use
        // the disappear count and the China flavor hides the view. For example, floatType 2 with
        // disappearCount 3 shows the view.
        double floatType = 0;
        if (payload != null && payload.get("floatType") != null) {
            floatType = (double) payload.get("floatType");
        }
        if (floatType == 1) {
            setVisibility(VISIBLE);
        } else if (floatType == 2) {
            updateDisappearVisibility();
        } else {
            if (!AppUtils.isChinaFlavor()) {
                updateDisappearVisibility();
            } else {
                setVisibility(GONE);
            }
        }
    }

    /**
     * Only called after payload was checked to be non-null. If no count was ever supplied, -1 is
     * not 0, so the view stays visible.
     */
    private void updateDisappearVisibility() {
        if (disappearCount == -1) {
            if (payload.get("disappearCount") != null) {
                disappearCount = (double) payload.get("disappearCount");
            }
        }

        setVisibility(disappearCount == 0 ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (payload == null) {
            return;
        }
        // floatType = 1 代表是 首充配置
        if (payload.get("floatType") != null && (double) payload.get("floatType") == 1) {
            showFirstChargeDialog();
            return;
        }
        // isLiving must be present as a number here; 1 fetches the live room, any other value
        // opens the H5 url.
        double liveState = (double) payload.get("isLiving");
        if (liveState == 1) {
            getHqStreamInfo();
        } else {
            openH5Url();
        }
        // A count of 1 hides the view here and drops to 0, so a later updateDisappearVisibility
        // keeps it hidden. A count of 3 allows three clicks. Without a count a click hides the
        // view and the count stays -1, so a later payload's count is still read.
        if (disappearCount <= 1) {
            setVisibility(GONE);
        }
        if (disappearCount != -1) {
            disappearCount--;
        }
        // First-charge taps return earlier, so they are neither traced nor counted against
        // disappearCount.
        TraceUtils.traceCustomEvent("homepage_guess_click", 0, 0, "", "", 0, "");
    }

    /**
     * Routes h5Url through SchemaRouter only when the key exists with a non-null value, which must
     * be a String.
     */
    private void openH5Url() {
        if (payload == null) {
            return;
        }
        if (payload.containsKey("h5Url") && payload.get("h5Url") != null) {
            String h5Url = (String) payload.get("h5Url");
            SchemaRouter.handleSchema(getContext(), h5Url);
        }
    }

    /**
     * Requests room info from the config server path plus hqRoomUrl on the io scheduler and
     * handles the reply on the main thread. The first stream in the returned list is opened; a
     * null reply, an unsuccessful reply or an empty list falls back to openH5Url.
     */
    private void getHqStreamInfo() {
        if (payload == null) {
            return;
        }
        SimpleSubscriber<StreamFeedList2> subscriber = new SimpleSubscriber<StreamFeedList2>(getContext()) {
            @Override
            public void onNext(StreamFeedList2 v) {
                handleResult(v);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                t.printStackTrace();
            }

            public void handleResult(StreamFeedList2 result) {
                super.onNext(result);
                if (result == null) {
                    openH5Url();
                    return;
                }
                if (!result.isSuccess()) {
                    openH5Url();
                    return;
                }
                if (result.getList() != null && result.getList().getList() != null && !result.getList().getList().isEmpty()) {
                    CommonUtils.startLiveRoom(HQMeMeFloatView.this.getContext(), result.getList().getList().get(0), null, 0, "", false);
                } else {
                    openH5Url();
                }
            }
        };
        String roomPath = FlavorConfig.getConfigServer() + payload.get("hqRoomUrl");
        ConfigClient.getInstance()
                .getHQRoomInfo(roomPath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Fetches the small-charge config and opens a OneWallDialogFragment only when the config is
     * enabled and no earlier dialog from this view is visible. The view's context is cast to
     * FragmentActivity, so the view must be hosted in one.
     */
    private void showFirstChargeDialog() {
        FirstChargeManager.fetchSmallChargeConfig(null, new FirstChargeManager.OnSmallChargeConfigListener() {
            @Override
            public void onCallBack(FetchSmallChargeResponse result) {
                if (result == null) {
                    return;
                }
                if (result.isEnabled()) {
                    if (floatDialog != null && floatDialog.isVisible()) {
                        return;
                    }
                    floatDialog = OneWallDialogFragment.newInstance(result.getProductId(),
                            result.getAmount(), "from_home", result.getContent());
                    floatDialog.showDialog((FragmentActivity) getContext());
                }
            }
        });
    }
}
