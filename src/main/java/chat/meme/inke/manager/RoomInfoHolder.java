package chat.meme.inke.manager;

import chat.meme.inke.event.Events;

import org.greenrobot.eventbus.EventBus;

/*
   holder class hold room info in memory
   long roomId;
   String streamId
 */
public class RoomInfoHolder {
    public static long roomId;
    public static String streamId;

    /*
        set roomId/streamId to cache and post a change event
     */
    public static void setRoomInfo(long roomId, String streamId) {
        // Both fields are set before posting, so subscribers handling RoomInfoChangedEvent read
        // the new pair.
        RoomInfoHolder.roomId = roomId;
        RoomInfoHolder.streamId = streamId;

        EventBus.getDefault().post(new Events.RoomInfoChangedEvent());
    }



}
