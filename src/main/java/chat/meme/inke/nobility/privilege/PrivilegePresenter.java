/*
 * Holds the data behind the privilege grid: baseData lists every item shown, ownedStates maps each
 * grid position to owned or not, and ownedPrivileges keeps the owned items in grid order.
 * getAllPrivilege fills them asynchronously from the noble config request, and processData fills
 * them at once from a given list and id array. On success each calls view.onSuccess. The
 * collections are final and are returned as they are, so callers hold the same objects that later
 * calls clear and refill.
 */
package chat.meme.inke.nobility.privilege;

import android.util.SparseBooleanArray;

import chat.meme.inke.nobility.detail.NobleConfigPresenter;
import chat.meme.inke.nobility.detail.NobilityContract;
import chat.meme.inke.nobility.model.NobleConfigResponse;

import java.util.ArrayList;
import java.util.Arrays;

public class PrivilegePresenter implements PrivilegeContract.IPresenter<NobleConfigResponse.NobleItem> {
    private final ArrayList<NobleConfigResponse.NobleItem> baseData = new ArrayList<>();
    private final ArrayList<NobleConfigResponse.NobleItem> ownedPrivileges = new ArrayList<>();
    private final SparseBooleanArray ownedStates = new SparseBooleanArray();
    private final PrivilegeContract.IView view;

    public PrivilegePresenter(PrivilegeContract.IView view) {
        this.view = view;
    }

    @Override
    public void getAllPrivilege() {
        // The list is cleared before the request, so the grid stays empty until the callback
        // arrives.
        baseData.clear();
        new NobleConfigPresenter().getNobleConfig(new NobilityContract.Callback() {
            @Override
            public void onSuccess(NobleConfigResponse data) {
                ArrayList<NobleConfigResponse.NobleItem> items = data.getNobleItems();
                baseData.addAll(items);

                int size = items.size();
                for (int i = 0; i < size; i ++) {
                    // Each position is marked with the view's intro flag, so in intro mode every
                    // item counts as owned.
                    ownedStates.put(i, view.isIntroMode());
                }

                view.onSuccess();
            }

            @Override
            public void onFailed() {
                view.onFailed(null);
            }
        });
    }

    @Override
    public void processData(int[] privilegeIds, ArrayList<NobleConfigResponse.NobleItem> data) {
        try {
            baseData.clear();
            ownedPrivileges.clear();
            // A null list leaves the grid empty, and the view is still notified.
            if (data != null) {
                baseData.addAll(data);
            }

            if (privilegeIds != null) {
                // binarySearch needs a sorted array; the sort reorders the caller's array in
                // place.
                Arrays.sort(privilegeIds);
                if (data != null) {
                    int index = 0;
                    for (NobleConfigResponse.NobleItem item : data) {
                        boolean state = false;
                        // For example ids {7,3} sort to {3,7}, and items with ids 3, 5 and 7 give
                        // states true, false, true and an owned list of items 3 and 7.
                        if (Arrays.binarySearch(privilegeIds, item.getId()) >= 0) {
                            state = true;
                        }

                        ownedStates.put(index, state);
                        if (state) {
                            ownedPrivileges.add(item);
                        }

                        index++;
                    }
                }
            }
            // This is reached even when either input is null; on an exception the stack trace is
            // printed and the view is not notified.
            view.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<NobleConfigResponse.NobleItem> getBaseData() {
        return baseData;
    }

    @Override
    public SparseBooleanArray getOwnedStates() {
        return ownedStates;
    }

    @Override
    public ArrayList<NobleConfigResponse.NobleItem> getOwnedPrivileges() {
        return ownedPrivileges;
    }
}
