/*
 * Abstract RecyclerView adapter base that holds a room type set by its owner and a fixed list of
 * allowed feed type codes, built per instance, for subclasses to filter with.
 */
package chat.meme.inke.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RoomTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected int roomType;

    protected List<Byte> allowedTypes = new ArrayList<>();
    {
        allowedTypes.add((byte) 4);
        allowedTypes.add((byte) 1);
        allowedTypes.add((byte) 2);
        allowedTypes.add((byte) 0);
        allowedTypes.add((byte) 111);
        allowedTypes.add((byte) 63);
        allowedTypes.add((byte) 62);
        allowedTypes.add((byte) 101);
        allowedTypes.add((byte) 106);
        allowedTypes.add((byte) 108);
        allowedTypes.add((byte) 121);
    }

    /**
     * The byte is boxed to Byte and matched with equals, so values compare by value:
     * isAllowed((byte) 4) is true and isAllowed((byte) 3) is false. If a subclass sets the list to
     * null, every type gets false.
     */
    protected boolean isAllowed(byte feedType) {
        if (null != allowedTypes) {
            return allowedTypes.contains(feedType);
        }

        return false;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }
}
