/*
 * Plays VIP entry animations for a live room, one effect at a time, using queued entry messages.
 * addMessage drops messages from invalid or recently seen uids, sorts the rest into five queues by
 * type, and calls tryShowNext. Exclusive, noble, svip and guard entries take priority and occupy
 * the bottom area while bottomShowing is set. Other entries fill the top and bottom viewer slots
 * while viewerShowing is set. Each effect's finish listener clears these flags and calls
 * tryShowNext again. updateContainerHeight resizes the container to match whichever flag is set.
 */
package chat.meme.inke.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import chat.meme.china.R;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.nobility.live_room.enter.NobilityEnterEffect;
import chat.meme.inke.rtm.VipEnterMessage;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.VipViewerView;
import chat.meme.inke.view.vipviewer.VipAnimFinishListener;
import chat.meme.inke.view.vipviewer.VipRViewerView;
import chat.meme.inke.vip_anim.SVipEnterView;
import chat.meme.inke.vip_anim.VipExclusiveView;
import chat.meme.inke.vip_anim.VipTypes;

import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import timber.log.Timber;

public class VipAnimManager {
    private final String topTag = "top";
    private final String bottomTag = "bottom";
    private Vector<VipEnterMessage> viewerQueue;
    private Vector<VipEnterMessage> svipQueue;
    private Vector<VipEnterMessage> exclusiveQueue;
    private Vector<VipEnterMessage> knightQueue;
    private Vector<VipEnterMessage> nobleQueue;
    /**
     * All three are looked up by id inside container: exclusiveLayout hosts the exclusive, noble
     * and svip effects, and topLayout and bottomLayout are the two viewer slots.
     */
    final FrameLayout topLayout, bottomLayout, exclusiveLayout;
    private Context mContext;
    /**
     * bottomShowing blocks every new effect while a priority effect plays; viewerShowing blocks
     * new priority effects while a viewer slot is busy.
     */
    private boolean bottomShowing = false, viewerShowing = false;
    ViewGroup container;

    // 一分钟只会处理一次一个用户数据，
    private static final long DEDUP_INTERVAL_SECONDS = 60;

    /**
     * Maps uid to the time in milliseconds of its last accepted message; onDestroy does not clear
     * it, so the dedup window carries over.
     */
    private HashMap<Long, Long> lastAddTimes;
    /**
     * Selects a screen-scaled or fixed bottom height, and is passed on to the exclusive and noble
     * effect views.
     */
    private boolean fullScreen = true;
    /**
     * While false, the show methods add nothing, even if a flag has already been set for them.
     */
    private boolean isAlive = true;

    public VipAnimManager(Context context, ViewGroup container, boolean fullScreen) {
        viewerQueue = new Vector<>();
        svipQueue = new Vector<>();
        exclusiveQueue = new Vector<>();
        knightQueue = new Vector<>();
        nobleQueue = new Vector<>();
        lastAddTimes = new HashMap<>();
        mContext = context;
        this.fullScreen = fullScreen;
        this.container = container;
        topLayout = container.findViewById(R.id.item_vipviewer_view_top);
        bottomLayout = container.findViewById(R.id.item_vipviewer_view_bottom);
        exclusiveLayout = container.findViewById(R.id.item_vipviewer_view_exclusive);
    }

    /**
     * Writes the height straight into the container's existing layout params. The default of 1dp
     * applies when nothing is showing, and bottomShowing wins when both flags are set.
     */
    private void updateContainerHeight() {
        int height = ScreenUtils.dpToPxWithAppContext(1);
        if (bottomShowing) {
            // The 110/375 ratio scales with the short side: a 1080px short side gives 1080*110/375
            // = 316px.
            height = (int) ((ScreenUtils.getScreenShortSide() * 110) / 375f);
            if (!fullScreen) {
                height = ScreenUtils.dpToPxWithAppContext(110);
            }
        } else if (viewerShowing) {
            height = ScreenUtils.dpToPxWithAppContext(100 + 20);
        }
        container.getLayoutParams().height = height;
    }

    public void addMessage(@NonNull VipEnterMessage message) {
        Timber.d("addMessage: %s", message.toString());
        // Messages with no positive uid are ignored before they reach the dedup map.
        if (message.getUid() <= 0) {
            return;
        }
        long nowMillis = System.currentTimeMillis();
        if (lastAddTimes.containsKey(message.getUid())) {
            long lastTimeMillis = lastAddTimes.get(message.getUid());
            // The window is measured from the last accepted message: accepted at 0s, a repeat at
            // 59s is dropped, and one at 60s passes because 60000 is not less than 60000.
            if ((nowMillis - lastTimeMillis) < TimeUnit.SECONDS.toMillis(DEDUP_INTERVAL_SECONDS)) {
                return;
            }
        }
        // The time is recorded only on acceptance and before routing, so a uid's message of any
        // type starts the window for all its types.
        lastAddTimes.put(message.getUid(), nowMillis);

        // Any type not matched here, including unknown ones, goes to viewerQueue and is filtered
        // later in tryShowNext.
        if (TextUtils.equals(message.getType(), VipTypes.typeExclusive)) {
            exclusiveQueue.add(message);
        } else if (TextUtils.equals(message.getType(), VipTypes.typeNoble)) {
            nobleQueue.add(message);
        } else if (TextUtils.equals(message.getType(), VipTypes.typeSvip)) {
            svipQueue.add(message);
        } else if (TextUtils.equals(message.getType(), VipTypes.typeGuard)) {
            knightQueue.add(message);
        } else {
            viewerQueue.add(message);
        }
        tryShowNext();
    }

    private void tryShowNext() {
        // With nothing showing, the queues are tried in fixed priority: exclusive, noble, svip,
        // guard, then viewer.
        if (!(bottomShowing || viewerShowing)) {
            if (!exclusiveQueue.isEmpty()) {
                Timber.d(" bottomView show " + bottomShowing);
                bottomShowing = true;
                showExclusiveView(exclusiveLayout);
            } else if (!nobleQueue.isEmpty()) {
                bottomShowing = true;
                showNobleView(exclusiveLayout);
            } else if (!svipQueue.isEmpty()) {
                bottomShowing = true;
                showSvipView(exclusiveLayout);
            } else if (!knightQueue.isEmpty()) {
                bottomShowing = true;
                // The height is set before the head is removed, so the container is already tall
                // when the guard animation starts.
                updateContainerHeight();
                VipEnterMessage knightGuardView = knightQueue.remove(0);
                // runnable clears bottomShowing and calls tryShowNext when it runs.
                GuardManager.getInstance().playEnterAnimation(knightGuardView, runnable);
            } else if (!viewerQueue.isEmpty()) {
                // Viewer slots start here only when the head message is one of these types;
                // a head of any other type is dropped and the next message is tried.
                if (TextUtils.equals(viewerQueue.get(0).getType(),
                        VipTypes.typeR) || TextUtils.equals(viewerQueue.get(0).getType(),
                        VipTypes.typeHeight) || TextUtils.equals(viewerQueue.get(0).getType(),
                        VipTypes.typeSvip)) {
                    Timber.d(" bottomView show");
                    // The bottom slot is filled before the top, so with two queued viewer messages
                    // the first goes to the bottom slot.
                    showViewer(bottomLayout, bottomTag);
                    showViewer(topLayout, topTag);
                } else {
                    viewerQueue.remove(0);
                    tryShowNext();
                }
            } else {
                // Nothing is queued, so both flags are false and the container shrinks to 1dp.
                updateContainerHeight();
            }
        } else if (!(bottomShowing) && !viewerQueue.isEmpty()) {
            if ((TextUtils.equals(viewerQueue.get(0).getType(),
                    VipTypes.typeR) || TextUtils.equals(viewerQueue.get(0).getType(),
                    VipTypes.typeHeight))) {
                Timber.d(" bottomView show");
                showViewer(bottomLayout, bottomTag);
                showViewer(topLayout, topTag);
            }
        } else {
            // A priority effect is playing, so the only step is to keep the container at the
            // bottom height.
            updateContainerHeight();
        }
    }

    private void showExclusiveView(FrameLayout layout) {
        // bottomShowing is already true from tryShowNext, so this sets the bottom height before
        // the view is added.
        updateContainerHeight();
        if (isAlive) {
            if (exclusiveQueue.size() > 0) {
                Timber.d("showExclusiveView show");
                VipEnterMessage message = exclusiveQueue.get(0);
                exclusiveQueue.remove(0);
                // The layout is cleared first so a finished effect's view does not stay under the
                // new one.
                layout.removeAllViews();
                VipExclusiveView exclusiveView = createExclusiveView();
                exclusiveView.setContent(message);
                FrameLayout.LayoutParams fl =
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.LEFT;
                layout.addView(exclusiveView, fl);
                exclusiveView.play();
                layout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showNobleView(FrameLayout layout) {
        updateContainerHeight();
        if (isAlive) {
            if (nobleQueue.size() > 0) {
                Timber.d("showNobleView show");
                VipEnterMessage message = nobleQueue.get(0);
                nobleQueue.remove(0);
                layout.removeAllViews();
                NobilityEnterEffect enterEffect = createNobleView();
                enterEffect.setContent(message);
                // The noble effect spans the full width and is centred, unlike the left-aligned,
                // wrap-content exclusive view.
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.CENTER;
                layout.addView(enterEffect, fl);
                enterEffect.playEnter();
                layout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showSvipView(FrameLayout layout) {
        updateContainerHeight();
        if (isAlive && !svipQueue.isEmpty()) {
            VipEnterMessage message = svipQueue.get(0);
            svipQueue.remove(0);
            SVipEnterView svipEnterView = createSvipView();
            layout.removeAllViews();
            // Added with default layout params before its content is set and played.
            layout.addView(svipEnterView);
            svipEnterView.setContent(message);
            svipEnterView.play();
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills one viewer slot from the head of viewerQueue. It runs only while alive and while the
     * slot is not visible. No exclusive, noble, svip or guard message may be queued, and no bottom
     * effect may be playing. The slot tag comes back in the finish callback to tell which layout to
     * free. viewerShowing is cleared again when neither slot ends up visible.
     */
    private void showViewer(FrameLayout layout, String slot) {
        updateContainerHeight();
        // The lock object is the layout's class, so both slot layouts of the same class share one
        // lock.
        synchronized (layout.getClass()) {
            if (isAlive) {
                if (viewerQueue.size() > 0 && layout.getVisibility() != View.VISIBLE) {
                    if (exclusiveQueue.isEmpty()
                            && knightQueue.isEmpty()
                            && nobleQueue.isEmpty()
                            && svipQueue.isEmpty()
                            && !bottomShowing) {
                        Timber.d("showView show");
                        viewerShowing = true;
                        VipEnterMessage message = viewerQueue.get(0);
                        // The message is removed before binding, so a message that fails to bind
                        // is lost rather than retried.
                        viewerQueue.remove(0);
                        layout.removeAllViews();
                        if (TextUtils.equals(message.getType(), VipTypes.typeR)) {
                            VipRViewerView view = createRViewerView();
                            boolean bindResult = view.bindViewer(message, slot);
                            layout.addView(view);
                            if (bindResult) {
                                view.show();
                                layout.setVisibility(View.VISIBLE);
                            } else {
                                // A failed bind leaves the new view attached but the slot not
                                // visible, so the slot counts as free.
                                layout.setVisibility(View.INVISIBLE);
                            }
                        } else if (TextUtils.equals(message.getType(), VipTypes.typeHeight)) {
                            VipViewerView view = createViewerView();
                            boolean bindResult = view.setData(message, slot);
                            layout.addView(view);
                            if (bindResult) {
                                view.startShowAnimation();
                                layout.setVisibility(View.VISIBLE);
                            } else {
                                layout.setVisibility(View.INVISIBLE);
                            }
                        }
                        if (topLayout.getVisibility() != View.VISIBLE
                                && bottomLayout.getVisibility() != View.VISIBLE) {
                            viewerShowing = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets isAlive and retries, so queued messages resume playing.
     */
    public void onResume() {
        isAlive = true;
        tryShowNext();
    }

    /**
     * Shared completion step for guard entries: it frees the bottom area and starts the next
     * effect.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            bottomShowing = false;
            tryShowNext();
        }
    };

    public void onDestroy() {
        isAlive = false;
        bottomShowing = false;
        viewerShowing = false;
        // Drops any post of runnable still pending on topLayout's message queue.
        topLayout.removeCallbacks(runnable);
        // Emptying the queues stops any later finish callback from starting more effects.
        viewerQueue.clear();
        exclusiveQueue.clear();
        knightQueue.clear();
        svipQueue.clear();
        nobleQueue.clear();
        topLayout.removeAllViews();
        bottomLayout.removeAllViews();
        exclusiveLayout.removeAllViews();
        topLayout.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.INVISIBLE);
        exclusiveLayout.setVisibility(View.INVISIBLE);
    }

    private VipViewerView createViewerView() {
        final VipViewerView viewer = new VipViewerView(mContext);
        // A non-empty slot tag frees and refills that slot layout; an empty tag hides only this
        // view and leaves the slot layout visible.
        viewer.setAnimFinishListener(new VipAnimFinishListener() {
            @Override
            public void onAnimFinish(String slot) {
                if (!TextUtils.isEmpty(slot)) {
                    onSlotFinished(slot);
                } else {
                    viewer.setVisibility(View.INVISIBLE);
                }
            }
        });
        return viewer;
    }

    private VipRViewerView createRViewerView() {
        final VipRViewerView rViewer = new VipRViewerView(mContext);
        // Same finish handling as the VipViewerView listener above.
        rViewer.setAnimFinishListener(new VipAnimFinishListener() {
            @Override
            public void onAnimFinish(String slot) {
                if (!TextUtils.isEmpty(slot)) {
                    onSlotFinished(slot);
                } else {
                    rViewer.setVisibility(View.INVISIBLE);
                }
            }
        });
        return rViewer;
    }

    private VipExclusiveView createExclusiveView() {
        final VipExclusiveView viewer = new VipExclusiveView(mContext, fullScreen);
        // Clears both flags before retrying, so tryShowNext can pick from any queue.
        viewer.setAnimFinishListener(new VipAnimFinishListener() {
            @Override
            public void onAnimFinish(String slot) {
                bottomShowing = false;
                viewerShowing = false;
                exclusiveLayout.setVisibility(View.GONE);
                tryShowNext();
            }
        });
        return viewer;
    }

    private NobilityEnterEffect createNobleView() {
        final NobilityEnterEffect viewer = new NobilityEnterEffect(mContext, fullScreen);
        viewer.setAnimFinishListener(new VipAnimFinishListener() {
            @Override
            public void onAnimFinish(String slot) {
                bottomShowing = false;
                viewerShowing = false;
                exclusiveLayout.setVisibility(View.GONE);
                tryShowNext();
            }
        });
        return viewer;
    }

    private SVipEnterView createSvipView() {
        final SVipEnterView svipEnterView = new SVipEnterView(mContext);
        svipEnterView.setAnimFinishListener(new VipAnimFinishListener() {
            @Override
            public void onAnimFinish(String slot) {
                // exclusiveLayout is hidden in both cases. With an empty slot tag neither flag is
                // changed here.
                exclusiveLayout.setVisibility(View.GONE);
                if (!(TextUtils.isEmpty(slot))) {
                    onSlotFinished(slot);
                } else {
                    svipEnterView.setVisibility(View.INVISIBLE);
                }
            }
        });
        return svipEnterView;
    }

    /**
     * Any tag other than topTag is treated as the bottom slot. showViewer refuses to refill while
     * priority queues hold messages, so the slots drain until both are hidden. viewerShowing is
     * then cleared and tryShowNext can start the priority effect.
     */
    private void onSlotFinished(String slot) {
        if (TextUtils.equals(slot, topTag)) {
            topLayout.setVisibility(View.INVISIBLE);
            showViewer(topLayout, slot);
        } else {
            bottomLayout.setVisibility(View.INVISIBLE);
            showViewer(bottomLayout, slot);
        }

        // Needed because showViewer returns early without touching viewerShowing when it declines
        // to fill a slot.
        if (!(topLayout.getVisibility() == View.VISIBLE || bottomLayout.getVisibility() == View.VISIBLE)) {
            viewerShowing = false;
        }

        bottomShowing = false;
        // With no priority work waiting, only the height is updated; viewer refills were already
        // attempted above.
        if (exclusiveQueue.isEmpty() && nobleQueue.isEmpty() && svipQueue.isEmpty() && knightQueue.isEmpty()) {
            updateContainerHeight();
        } else {
            tryShowNext();
        }
    }
}
