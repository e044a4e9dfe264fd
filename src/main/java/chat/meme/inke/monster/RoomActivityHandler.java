/*
 * Base for in-room activity widgets of a live show. A static factory maps an activity code to a
 * named controller, caches it in the activity's actionHandlers map, and can bind data and start
 * it. Each instance holds the activity weakly and owns a cache folder under the app files
 * directory. It sends messages through one main-thread handler and one background handler to the
 * subclass callbacks. installResource downloads and unzips a versioned resource zip into a res_
 * folder, stamps it with a manifest time and prunes other versions; cleanExpiredResources checks
 * the same kind of folders by manifest time.
 */
package chat.meme.inke.monster;

import app.log.Logger2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.GetLiveRoomListEventResponse;
import chat.meme.inke.monster.activity.MonsterInfoResponse;
import chat.meme.inke.operate_activity.cere2018.CereFlashController;
import chat.meme.inke.operate_activity.cere2018_2.CereArpOverlay;
import chat.meme.inke.utils.FileUtils;
import chat.meme.inke.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

import org.json.JSONObject;

public abstract class RoomActivityHandler {
    public static final String TAG = "";

    /**
     * Weak reference, so the handler does not keep the activity alive; read it through
     * getActivity.
     */
    protected WeakReference<LiveShowActivity> activityRef;
    /**
     * The path ends with a slash, so callers append names directly, such as res_5/.
     */
    protected final String cacheDir;
    protected final Handler mainHandler;
    protected final Handler backgroundHandler;

    protected LiveRoomActBean roomAct;


    public abstract void start();
    public abstract void stop();
    public abstract String getDirName();

    protected abstract void onMainMessage(Message msg) throws Throwable;
    protected abstract void onBackgroundMessage(Message msg) throws Throwable;

    public abstract void handleJsonEvent(JSONObject jsonObject, String live_id, LiveShowActivity context) throws Exception;
    public abstract void handleJsonCommand(JSONObject jsonObject, String senderId, LiveShowActivity context) throws Exception;

    public abstract void onVisibilityChanged(int visibility);

    // Copies the layout params of the placeholder view for the given position onto root
    protected void bindLayoutToPosition(GetLiveRoomListEventResponse.RoomActPosition position) {
        LiveShowActivity activity = getActivity();
        if (activity == null || position == null || root == null) return;

        int[] stubIds = {R.id.in_room_act_stub_left, R.id.in_room_act_stub_right, R.id.in_room_act_stub_left2,
                R.id.in_room_act_stub_right2};
        int[] viewIds = {R.id.in_room_act_left, R.id.in_room_act_right, R.id.in_room_act_left2, R.id.in_room_act_right2};
        GetLiveRoomListEventResponse.RoomActPosition[] positions = {
                GetLiveRoomListEventResponse.RoomActPosition.LEFT1,
                GetLiveRoomListEventResponse.RoomActPosition.RIGHT1,
                GetLiveRoomListEventResponse.RoomActPosition.LEFT2,
                GetLiveRoomListEventResponse.RoomActPosition.RIGHT2};
        int index = 0;
        // Linear search for the index of position; the stub, view and position arrays are
        // parallel, so one index selects from all three.
        while (index < positions.length && position != positions[index]) {
            index++;
        }
        // A position other than LEFT1, RIGHT1, LEFT2 or RIGHT2 leaves the layout unchanged.
        if (index >= positions.length) return;

        // The stub id is tried first, and the matching id from viewIds only when no view has the
        // stub id.
        View view = activity.findViewById(stubIds[index]);
        if (view == null) {
            view = activity.findViewById(viewIds[index]);
        }
        if (view == null) return;
        root.setLayoutParams(view.getLayoutParams());
    }

    public abstract void bindRoomAct(LiveRoomActBean bean);

    protected LiveShowActivity getActivity() {
        // A null root clears the reference, so later calls also return null even after root is set
        // again.
        if (root == null) {
            activityRef = null;
            return null;
        } else {
            if (activityRef == null) return null;
            return activityRef.get();
        }
    }

    protected View root;

    public RoomActivityHandler(LiveShowActivity activity) {
        activityRef = new WeakReference<LiveShowActivity>(activity);
        // getDirName is called from this constructor, so it must not rely on subclass fields,
        // which are not yet set at this point.
        cacheDir = activity.getFilesDir().getAbsolutePath() + "/" + getDirName() + "/";

        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Exceptions from subclass callbacks are logged and swallowed, so a failing
                // message does not leave handleMessage.
                try {
                    onMainMessage(msg);
                } catch (Throwable e) {
                    Logger2.tag(TAG).e(e);
                }
            }
        };

        // Background messages run on the application's shared back-thread looper, so
        // onBackgroundMessage must not touch views directly.
        backgroundHandler = new Handler(StreamingApplication.getInstance().getBackThreadLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    onBackgroundMessage(msg);
                } catch (Throwable e) {
                    Logger2.tag(TAG).e(e);
                }
            }
        };
    }

    public abstract void onDestroy();

    public abstract void onPause();

    protected void installResource(MonsterInfoResponse.AnimationZipInfo info) throws Throwable {
        // The version names the folder; version 5 unpacks into cacheDir/res_5/.
        final int id = info.version;
        final String resDir = cacheDir + "res_" + id + "/";
        final File resDirFile = new File(resDir);
        boolean cached = false;
        final LinkedList<String> toDeleteList = new LinkedList<>();
        try {
            // A folder counts as installed only if it has a manifest, so a folder without one is
            // downloaded again.
            if (resDirFile.exists() && new File(resDirFile.getAbsolutePath() + "/manifest").exists()) {
                Logger2.tag(TAG).d("礼物目录存在，忽略 " + resDir);
                cached = true;
            }

            if (!resDirFile.exists()) {
                resDirFile.mkdirs();
            }

            // Taken once and used both as the manifest stamp and as the reference time for
            // pruning.
            long millis = System.currentTimeMillis();
            if (!cached) {
                //有新的礼物包，下载并解压
                final String zipurl = info.url;
                final String zipTmpLocalFilePath = cacheDir + id + ".zip";
                Logger2.tag(TAG).d("准备下载礼物 " + zipurl + " -> " + zipTmpLocalFilePath);
                NetworkUtils.downloadFile(zipurl, zipTmpLocalFilePath, null);

                FileInputStream is = new FileInputStream(zipTmpLocalFilePath);
                try {
                    MonsterView.unzip(is, resDir);
                } finally {
                    is.close();
                }
                // The zip is removed after unpacking, and the manifest is written afterwards, so
                // it exists only after a complete unzip.
                new File(zipTmpLocalFilePath).delete();
                Logger2.tag(TAG).d("下载并解压 " + zipTmpLocalFilePath + " -> " + resDirFile);

                File manifest = new File(resDirFile.getAbsolutePath() + "/manifest");
                // A failed manifest write is ignored; the folder then has no manifest and is
                // downloaded again next time.
                try {
                    FileOutputStream fos = new FileOutputStream(manifest);
                    try {
                        fos.write(String.valueOf(millis).getBytes());
                        fos.write('\n');
                    } finally {
                        fos.close();
                    }
                } catch (Exception ignored) {
                }
            }

            // 删除老版本的礼物
            File dir = new File(cacheDir);
            // Every other res_ folder is removed if any of these hold: its number is below the
            // current version, it has no manifest, its manifest time is in the future, or that
            // time is more than 30 days old. A read or parse failure also removes it.
            for (File sub : dir.listFiles()) {
                if (sub == null) continue;
                if (sub.isFile()) continue;
                String name = sub.getName();
                if (name.startsWith("res_")) {
                    String path = sub.getAbsolutePath();
                    // The folder just installed or reused is never pruned.
                    if (resDirFile.getAbsolutePath().equals(path)) {
                        continue;
                    }

                    try {
                        int gid = Integer.valueOf(name.substring("res_".length()));
                        if (gid < id) {
                            toDeleteList.add(path);
                        } else {
                            File mf = new File(path + "/manifest");
                            if (!mf.exists()) {
                                toDeleteList.add(path);
                            } else {
                                BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(mf)));
                                try {
                                    long time = Long.valueOf(in.readLine());
                                    // With version 5 installed, res_3 is removed. res_7 is kept if
                                    // its manifest is 10 days old and removed if it is 40 days
                                    // old.
                                    if (millis < time || millis - time > 30L * 24 * 60 * 60 * 1000) {
                                        toDeleteList.add(path);
                                    }
                                } finally {
                                    in.close();
                                }
                            }
                        }
                    } catch (Throwable ignored) {
                        // 读取失败，删除
                        toDeleteList.add(path);
                    }
                }
            }

            for (String d : toDeleteList) {
                Logger2.tag(TAG).d("删除： " + d);
                FileUtils.delete(new File(d));
            }
        } catch (Throwable ex) {
            // On any failure the current version folder is deleted, so a partial install is not
            // later seen as cached, and the error goes to the caller.
            Logger2.tag(TAG).e(ex);
            FileUtils.delete(resDirFile);
            throw ex;
        }
    }

    public static RoomActivityHandler getOrCreateActivity(
            LiveShowActivity context, GetLiveRoomListEventResponse.ActivityCode code,
            LiveRoomActBean roomActBean,
            GetLiveRoomListEventResponse.RoomActPosition position, boolean start) {
        // Each supported code maps to a fixed key for the actionHandlers cache; an unknown code
        // returns null before anything is created.
        String controllerName = null;
        if (code == GetLiveRoomListEventResponse.ActivityCode.RABBIT) {
            controllerName = "activity_develop";
        } else if (code == GetLiveRoomListEventResponse.ActivityCode.MUSICSHOW) {
            controllerName = "activity_musicShow";
        } else if (code == GetLiveRoomListEventResponse.ActivityCode.FLASH) {
            controllerName = "activity_flash";
        } else if (code == GetLiveRoomListEventResponse.ActivityCode.ARP) {
            controllerName = "activity_arp";
        }
        if (controllerName == null) return null;

        // An existing controller is reused as is, so a later call with a different position gets
        // the cached instance unchanged.
        RoomActivityHandler controller = context.actionHandlers.get(controllerName);
        if (controller == null) {
            if (code == GetLiveRoomListEventResponse.ActivityCode.RABBIT) {
                controller = new RabbitActivityController(context);
            } else if (code == GetLiveRoomListEventResponse.ActivityCode.MUSICSHOW) {
                controller = new MusicShowWidget(context, position);
            } else if (code == GetLiveRoomListEventResponse.ActivityCode.FLASH) {
                controller = new CereFlashController(context, position);
            } else if (code == GetLiveRoomListEventResponse.ActivityCode.ARP) {
                controller = new CereArpOverlay(context, position);
            }

            if (controller != null) {
                context.actionHandlers.put(controllerName, controller);
            } else {
                Logger2.tag(TAG).e("No activity defined for " + code);
                return null;
            }
        }
        // bindRoomAct runs before start, so start sees the bound bean; with start false the
        // controller is only looked up or created.
        if (start) {
            controller.bindRoomAct(roomActBean);
            controller.start();
        }

        return controller;
    }

    public static void cleanExpiredResources() {
        // Only these two folders are scanned; they have the same names as the keys for MUSICSHOW
        // and RABBIT.
        final String[] dirs = {"activity_musicShow", "activity_develop"};
        Context context = StreamingApplication.getContext();
        long now = System.currentTimeMillis();
        // installResource writes the manifest as one millisecond timestamp and a newline; trim
        // removes the newline before parsing.
        byte[] buf = new byte[128];
        for (String d : dirs) {
            String cacheDir = context.getFilesDir().getAbsolutePath() + "/" + d + "/";
            File byDir = new File(cacheDir);
            if (!byDir.exists()) continue;

            for (File c : byDir.listFiles()) {
                if (!c.isDirectory() || !c.getName().startsWith("res_")) {
                    continue;
                }

                // Read or parse failures are ignored and leave the folder in place.
                try {
                    File mf = new File(c.getAbsolutePath() + "/manifest");
                    if (mf.exists() && mf.isFile()) {
                        FileInputStream is = new FileInputStream(mf);
                        int len = is.read(buf);
                        is.close();
                        if (len > 0) {
                            long lastTime = Long.valueOf(new String(buf, 0, len).trim());
                            // A manifest time that is not in the future and lies within 50065408
                            // ms of now keeps the folder, and the scan moves to the next entry.
                            if (lastTime <= now &&
                                    now - lastTime <= 50065408L) {
                                continue;
                            }
                            FileUtils.delete(byDir);
                            break;
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
