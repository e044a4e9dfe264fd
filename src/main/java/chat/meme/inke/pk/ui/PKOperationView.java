/*
 * Drives the PK entry button: one icon whose image and spinning radar overlay follow the
 * random-matching setting from EventBus and the PK state from NewPKManager. Turning random
 * matching on starts an endless rotation of the overlay. A match or status report swaps in the
 * close icon, and a finished PK restores the plain icon. A tap asks the listener either to exit
 * the PK or to show the PK panel, depending on NewPKManager's current status. clear removes both
 * registrations.
 */
package chat.meme.inke.pk.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.pk.PKSettings;
import chat.meme.inke.pk.PKTracker;
import chat.meme.inke.pk.model.PKMatchedModel;
import chat.meme.inke.pk.rpc.PkStatusResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PKOperationView extends ConstraintLayout {

    @BindView(R.id.icon_view)
    ImageView iconView;
    @BindView(R.id.pk_matching_small_icon)
    ImageView pkMatchingSmallIconView;
    @BindView(R.id.pk_matching_rotation_view)
    ImageView pkMatchingRotationView;

    private ConstraintSet constraintSet;

    private ClickOperationListener clickListener;

    private ValueAnimator rotationAnimator;

    private PKOperationStateListener stateListener;

    public PKOperationView(Context context) {
        this(context, null);
    }

    public PKOperationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKOperationView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_pk_operation, this, true);
        ButterKnife.bind(this);

        constraintSet = new ConstraintSet();
        constraintSet.clone(this);

        // This must come after ButterKnife.bind, because resetState touches the bound views.
        resetState();
        EventBus.getDefault().register(this);

        // A sweep from 0 to 360 degrees over 1000 ms, with a linear interpolator and infinite
        // repeats, gives a steady spin of one turn per second until cancel is called.
        rotationAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotationAnimator.setDuration(1000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rotation = (float) animation.getAnimatedValue();
                pkMatchingRotationView.setRotation(rotation);
            }
        });

        stateListener = new PKOperationStateListener();
        NewPKManager.getInstance().addCallback(stateListener);
    }

    /**
     * iconClosed lets repeated onPKStatus calls skip redoing the close-icon swap. onPKMatched sets
     * it and onPKFinished clears it.
     */
    class PKOperationStateListener extends NewPKManager.PKCallbackAdapter {

        private boolean iconClosed = false;

        @Override
        public void onPKMatched(PKMatchedModel matchedModel) {
            super.onPKMatched(matchedModel);
            resetToCloseIcon();
        }

        private void resetToCloseIcon() {
            // The animator is cancelled first so its update listener stops writing rotation to a
            // view that is being hidden.
            rotationAnimator.cancel();
            pkMatchingRotationView.setVisibility(GONE);
            pkMatchingSmallIconView.setVisibility(GONE);
            iconView.setImageResource(R.drawable.live_icon_pk_close);
            iconClosed = true;
        }

        @Override
        public void onPKStatus(long onlineUid, long onlineStreamId,
                               long bottomUid, long bottomStreamId,
                               long pkExpireInterval, PkStatusResponse pkStatusResponse) {
            // Only the first status after construction or after onPKFinished changes the views.
            if (!iconClosed) {
                resetToCloseIcon();
            }
        }

        @Override
        public void onPKFinished(long onlineUid, String nickname, String portrait, boolean anchor) {
            super.onPKFinished(onlineUid, nickname, portrait, anchor);
            pkMatchingRotationView.setVisibility(GONE);
            pkMatchingSmallIconView.setVisibility(GONE);
            iconView.setImageResource(R.drawable.live_icon_pk);
            iconClosed = false;
        }
    }

    /**
     * Unlike onPKFinished, this neither cancels the animator nor touches iconClosed, so it only
     * resets what is drawn.
     */
    public void resetState() {
        pkMatchingRotationView.setVisibility(GONE);
        pkMatchingSmallIconView.setVisibility(GONE);
        iconView.setImageResource(R.drawable.live_icon_pk);
    }

    public void setClickOperationListener(ClickOperationListener listener) {
        clickListener = listener;
    }

    @OnClick({R.id.icon_view, R.id.pk_matching_rotation_view})
    void onViewClick() {
        // The click is tracked even when no listener is set.
        PKTracker.trackPkClick();
        if (clickListener == null) {
            return;
        }

        int currentStatus = NewPKManager.getInstance().getStatus();
        // in these two states the button ends the PK instead of opening the panel
        if (currentStatus == 3
                || currentStatus == 6) {
            clickListener.onExitPKClick();
        } else {
            clickListener.onShowPKPanelClick();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPKRandomMatchingChangeEvent(PKSettings.PKSetting event) {
        if (event.enabled) {
            iconView.setImageResource(R.drawable.pk_radar_bg);
            pkMatchingRotationView.setVisibility(VISIBLE);
            pkMatchingSmallIconView.setVisibility(VISIBLE);
            rotationAnimator.start();
        } else {
            rotationAnimator.cancel();
            pkMatchingRotationView.setVisibility(GONE);
            pkMatchingSmallIconView.setVisibility(GONE);
            iconView.setImageResource(R.drawable.live_icon_pk);
        }
    }

    /**
     * EventBus keeps a reference to each registered subscriber, so without this call the view
     * stays reachable after it leaves the screen.
     */
    public void clear() {
        EventBus.getDefault().unregister(this);
        NewPKManager.getInstance().removeCallback(stateListener);
    }

    /**
     * The host implements this. onExitPKClick is chosen for manager status 3 or 6, and
     * onShowPKPanelClick for every other status.
     */
    public interface ClickOperationListener {
        void onShowPKPanelClick();

        void onExitPKClick();
    }
}
