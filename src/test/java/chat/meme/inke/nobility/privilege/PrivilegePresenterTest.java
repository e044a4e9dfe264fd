/*
 * Tests that PrivilegePresenter.processData marks, within the full privilege list, the items whose
 * ids appear in the granted array. It then exposes a per-position owned flag list, an owned list
 * and the untouched base list, and calls the view's onSuccess. The GridView stub only counts
 * onSuccess calls, and privileges() builds items that carry nothing but an id. The first test also
 * shows that processData sorts the caller's granted array in place.
 */
package chat.meme.inke.nobility.privilege;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import chat.meme.inke.nobility.model.NobleConfigResponse;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A noble rank's privilege grid (PrivilegeFragment): of all privileges, those whose ids
 * the rank grants are marked owned, in the grid's order, and the grid is told to redraw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrivilegePresenterTest {

    private static class GridView implements PrivilegeContract.IView {
        /**
         * Counts onSuccess calls, so each test can require exactly one redraw per processData
         * call.
         */
        int redraws;

        @Override
        public boolean isIntroMode() {
            return false;
        }

        @Override
        public void onSuccess() {
            redraws++;
        }

        @Override
        public void onFailed(String message) {
        }
    }

    /**
     * Builds bare items in the order given; that order is the grid order the presenter's results
     * are checked against.
     */
    private static ArrayList<NobleConfigResponse.NobleItem> privileges(int... ids) {
        ArrayList<NobleConfigResponse.NobleItem> items = new ArrayList<>();
        for (int id : ids) {
            NobleConfigResponse.NobleItem item = new NobleConfigResponse.NobleItem();
            item.setId(id);
            items.add(item);
        }
        return items;
    }

    @Test
    public void theRanksPrivilegesAreMarkedOwnedInGridOrder() {
        GridView view = new GridView();
        PrivilegePresenter presenter = new PrivilegePresenter(view);
        // The ids are deliberately out of grid order: the owned list must still come out as 2 then
        // 5, following the list passed in rather than this array.
        int[] granted = {5, 2};

        presenter.processData(granted, privileges(1, 2, 3, 5));

        assertFalse(presenter.getOwnedStates().get(0));
        assertTrue(presenter.getOwnedStates().get(1));
        assertFalse(presenter.getOwnedStates().get(2));
        assertTrue(presenter.getOwnedStates().get(3));
        // Only ids 2 and 5 match; ids 1 and 3 exist in the grid but are not granted, so owned
        // states are false, true, false, true.
        assertEquals(2, presenter.getOwnedPrivileges().size());
        assertEquals(2, presenter.getOwnedPrivileges().get(0).getId());
        assertEquals(5, presenter.getOwnedPrivileges().get(1).getId());
        assertEquals(4, presenter.getBaseData().size());
        // The caller's array comes back reordered from {5, 2} to {2, 5}, so processData sorts it
        // in place rather than working on a copy.
        assertArrayEquals(new int[]{2, 5}, granted);
        assertEquals(1, view.redraws);
    }

    @Test
    public void aRankWithoutPrivilegesOwnsNoneButTheGridRedraws() {
        GridView view = new GridView();
        PrivilegePresenter presenter = new PrivilegePresenter(view);

        // A null granted array is accepted: nothing is owned, the base list keeps both items, and
        // the view is still redrawn once.
        presenter.processData(null, privileges(1, 2));

        assertEquals(0, presenter.getOwnedPrivileges().size());
        assertEquals(2, presenter.getBaseData().size());
        assertEquals(1, view.redraws);
    }
}
