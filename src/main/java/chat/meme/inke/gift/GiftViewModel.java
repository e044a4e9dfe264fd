/*
 * Holds the gift panel's selection state: one picked regular gift and one picked bag gift.
 * isBagMode decides which one counts as active for getActiveGiftId, addSnapshot and clearActive.
 * addSnapshot records the active gift's bag flag, gift flag, id and end day as a GiftSnapshot, and
 * the tab fragment removes gifts matching those snapshots from its current page. onCleared and
 * reset drop all of this state.
 */
package chat.meme.inke.gift;

import android.arch.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class GiftViewModel extends ViewModel {

    private boolean isBagMode;

    public boolean isBagMode() {
        return isBagMode;
    }

    public void setBagMode(boolean bagMode) {
        isBagMode = bagMode;
    }

    private long getActiveGiftId() {
        if (isBagMode) {
            // -1 means no gift is selected in the current mode.
            return bagGift == null ? -1 : bagGift.id;
        } else {
            return giftItem == null ? -1 : giftItem.id;
        }
    }

    public class GiftSnapshot {

        public boolean isBagGift;
        public boolean isGiftFlag;
        public long giftId;
        public int endDay;

        public GiftSnapshot(boolean isBagGift, boolean isGiftFlag, long id, int endDay) {
            this.isBagGift = isBagGift;
            this.isGiftFlag = isGiftFlag;
            this.giftId = id;
            this.endDay = endDay;
        }

        /**
         * Two snapshots are equal when all four fields match, and hashCode hashes the same four,
         * so snapshots of one gift compare equal in lists and sets.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            GiftSnapshot snapshot = (GiftSnapshot) o;
            return isBagGift == snapshot.isBagGift &&
                    isGiftFlag == snapshot.isGiftFlag &&
                    giftId == snapshot.giftId &&
                    endDay == snapshot.endDay;
        }

        @Override
        public int hashCode() {
            return Objects.hash(isBagGift, isGiftFlag, giftId, endDay);
        }
    }

    private List<GiftSnapshot> snapshots;

    public List<GiftSnapshot> getSnapshots() {
        // Returns the live list, or an immutable empty list before the first snapshot.
        return snapshots == null ? Collections.emptyList() : snapshots;
    }

    public boolean hasPendingSnapshots() {
        return snapshots != null && !snapshots.isEmpty();
    }

    public boolean addSnapshot() {
        // Fails when no gift is active. Otherwise it appends, so repeating the call for the same
        // gift adds another equal snapshot.
        if (getActiveGiftId() == -1) return false;
        if (snapshots == null) {
            snapshots = new ArrayList<>();
        }
        GiftItem3 activeGift = isBagMode ? bagGift : giftItem;
        snapshots.add(new GiftSnapshot(activeGift.isBagGift, activeGift.isGiftFlag, activeGift.id, activeGift.getBagGiftEndDay()));
        return true;
    }

    private GiftItem3 bagGift;
    private GiftItem3 giftItem;

    public GiftItem3 getGiftItem() {
        return giftItem;
    }

    public GiftItem3 getBagGift() {
        return bagGift;
    }

    public void setGiftItem(GiftItem3 gift) {
        this.giftItem = gift;
    }

    public void setBagGift(GiftItem3 gift) {
        this.bagGift = gift;
    }

    public void clearActive() {
        // Clears only the gift for the current mode; the other pick stays.
        if (isBagMode) {
            bagGift = null;
        } else {
            giftItem = null;
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        reset();
    }

    public void reset() {
        // Also leaves bag mode, so regular gifts are active on the next use.
        isBagMode = false;
        bagGift = null;
        giftItem = null;
        if (snapshots != null) {
            snapshots.clear();
            snapshots = null;
        }
    }

}
