/*
 * Keeps one process-wide picture-in-picture session. show stores the stream details, gets a panel
 * from PipFactory, wires its expand and lifecycle callbacks, then inflates the container and adds
 * it as an overlay window. hidePanel and destroyPanel both save the window position first and then
 * delegate to the panel; destroyPanel also drops the panel and clears the stream fields through
 * reset. A panel that closes itself reaches the same cleanup through the lifecycle callback
 * installed in show.
 */
package chat.meme.inke.pip;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * 管理画中画显示
 */
public class PipManager {
    private static PipManager instance;

    /**
     * Lazily creates the single instance on the first call, and every later call returns that same
     * object.
     */
    public static PipManager getInstance() {
        if (instance == null) {
            instance = new PipManager();
        }
        return instance;
    }

    @Deprecated
    private static boolean legacyFlag;

    @Deprecated
    private Pair<Boolean, Boolean> flags;

    /**
     * -1 means no type is recorded; only setPipType changes it, and reset restores -1.
     */
    private int pipType = -1;

    /**
     * 周期内浮层的位置
     */
    private int windowX = -1;
    /**
     * Both stay -1 until the first attachWindow fills in a default. reset does not touch them, so
     * the last saved position carries over to the next panel.
     */
    private int windowY = -1;

    /**
     * 记录当前创建的画中画窗口参数
     */
    private WindowManager.LayoutParams layoutParams;

    private PipPanel panel;

    private PipContainer container;

    private long streamId;
    private String picUrl;
    private String coverUrl;
    private String nickname;
    private String title;
    private Intent intent;

    private PipPanel.OnPipLifeCycleListener lifeCycleListener;


    private PipManager() {
        this.flags = Pair.create(false, false);
    }

    @Deprecated
    public Pair<Boolean, Boolean> getFlags() {
        return flags;
    }

    @Deprecated
    public void setFlags(boolean shown) {
        this.flags = Pair.create(true, shown);
    }

    public void show(Context context, @PipFactory.PipType int type, long streamId, String picUrl, String coverUrl, String title,
                     String nickname, Intent intent) throws Exception {
        setFlags(true);

        this.streamId = streamId;
        this.picUrl = picUrl;
        this.coverUrl = coverUrl;
        this.nickname = nickname;
        this.title = title;
        this.intent = intent;

        panel = PipFactory.createPanel(context, type, this.streamId, picUrl);

        panel.setOnViewportListener(new PipPanel.OnViewportListener() {
            @Override
            public void onExpand() {
                try {
                    // The context passed to show may not be an Activity, so NEW_TASK is needed to
                    // start an activity from it. CLEAR_TOP reuses an existing instance of the
                    // target instead of stacking another. The intent used here is the captured
                    // show argument, not the field that reset sets to null.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the activity cannot be started, the overlay is torn down rather than left
                    // on screen.
                    destroyPanel();
                }
            }
        });

        panel.setOnPipLifeCycleListener(new PipPanel.OnPipLifeCycleListener() {
            @Override
            public void onPipHide() {
                if (lifeCycleListener != null) {
                    lifeCycleListener.onPipHide();
                }
            }

            @Override
            public void onPipDestroy() {
                // The panel has already torn itself down, so only the manager's references and
                // stream fields are cleared before the event is forwarded.
                panel = null;
                reset();
                if (lifeCycleListener != null) {
                    lifeCycleListener.onPipDestroy();
                }
            }
        });

        container = panel.getView((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        attachWindow(context, container);
    }

    public void hidePanel() {
        if (panel != null) {
            saveWindowPosition();
            panel.hidePanel();
            if (lifeCycleListener != null) {
                lifeCycleListener.onPipHide();
            }
        }
    }

    public void destroyPanel() {
        try {
            if (panel != null) {
                // The position is captured before the panel removes its view, so the next show
                // reopens at the same place. The outer listener hears of the destroy before the
                // panel is torn down.
                saveWindowPosition();
                if (lifeCycleListener != null) {
                    lifeCycleListener.onPipDestroy();
                }
                panel.destroyPanel();
                panel = null;
                reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        streamId = 0;
        pipType = -1;
        coverUrl = null;
        picUrl = null;
        nickname = null;
        title = null;
        intent = null;
    }

    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }

    public long getStreamId() {
        return streamId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getNickname() {
        return nickname;
    }

    public Intent getIntent() {
        return intent;
    }

    public boolean isShown() {
        return panel != null && panel.isShown();
    }

    public int getPipType() {
        return pipType;
    }

    public void setPipType(int pipType) {
        this.pipType = pipType;
    }

    public void setLifeCycleListener(PipPanel.OnPipLifeCycleListener listener) {
        this.lifeCycleListener = listener;
    }

    public View getContainerView() {
        return container;
    }

    private void attachWindow(Context context, PipContainer container) {
        // Apps on Android 8.0 and above must use TYPE_APPLICATION_OVERLAY for such windows; older
        // versions use TYPE_PHONE.
        int windowType = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        // With LEFT|TOP gravity these values are offsets from the top-left corner. On a 1080x1920
        // display the default is x=1080, y=960, which is the right edge at mid-height.
        if (windowX == -1 || windowY == -1) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            windowX = displayMetrics.widthPixels;
            windowY = displayMetrics.heightPixels / 2;
        }

        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                windowX,
                windowY,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.addView(container, layoutParams);
        }
        // The container gets the same params object that saveWindowPosition later reads x and y
        // from.
        container.setWindowParams(layoutParams);
    }

    private void saveWindowPosition() {
        if (layoutParams != null) {
            windowX = layoutParams.x;
            windowY = layoutParams.y;
        }
    }
}
