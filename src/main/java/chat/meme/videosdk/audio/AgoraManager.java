/*
 * Keeps one LinearLayout of video surfaces together with an insertion-ordered map from uid to each
 * surface's child index. showLiveRoom appends a surface and records its index. removeLiveRoom
 * drops the uid and rebuilds the container from the indices still mapped. setRemoteContainer must
 * be called before either.
 */
package chat.meme.videosdk.audio;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AgoraManager {

    private static AgoraManager mInstance;
    private Context mContext;

    private LinearLayout mLiveRoomContainer;
    private Map<Integer, Integer> roomViews = new LinkedHashMap<>();

    private AgoraManager(Context context) {
        mContext = context;
    }

    /**
     * The singleton keeps the context from the first call; contexts passed later are ignored.
     */
    public static synchronized AgoraManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AgoraManager(context);
        }
        return mInstance;
    }

    public void setRemoteContainer(LinearLayout mRemoteContainer) {
        this.mLiveRoomContainer = mRemoteContainer;
    }

    public void showLiveRoom(int uid , SurfaceView surface ,
                             int width, int height) {
        int index = mLiveRoomContainer.getChildCount();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        mLiveRoomContainer.addView(surface, index, params);
        roomViews.put(uid, mLiveRoomContainer.getChildCount() - 1);
    }

    public void removeLiveRoom(int uid) {
        roomViews.remove(uid);
        updateLiveRoom();
    }

    /**
     * The removed uid's surface is never collected, so removeAllViews drops it. The survivors are
     * re-added in reverse, so the first map entry becomes the last child, and the renumbering
     * gives it size-1 to match. Example: with A, B and C at 0, 1 and 2, removing B leaves the
     * children C, A, with A=1 and C=0.
     */
    private void updateLiveRoom() {
        if (roomViews.size() > 0) {
            Iterator<Integer> iterator = roomViews.values().iterator();
            List<SurfaceView> videos = new LinkedList<>();
            while (iterator.hasNext()) {
                int index = iterator.next();
                videos.add((SurfaceView) mLiveRoomContainer.getChildAt(index));
            }
            mLiveRoomContainer.removeAllViews();
            for (int i = videos.size() - 1; i >= 0; i--) {
                mLiveRoomContainer.addView((View) videos.get(i));
            }
            int position = videos.size() - 1;
            for (Map.Entry<Integer, Integer> entry : roomViews.entrySet()) {
                entry.setValue(position--);
            }
        }
        else {
            mLiveRoomContainer.removeAllViews();
        }
    }
}
