/*
 * Inflates the nearby-live row layout inside a Robolectric activity, wraps it in
 * NearbyLiveRowHolder, and binds a list of two lives built from JSON at position 0. The checks
 * show that the first slot is hidden, and that the second and third slots show each live's nick
 * name and distance in list order. A live whose JSON has no distance shows the app's mars string
 * in place of a distance.
 */
package chat.meme.inke.home.nearby.holder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.home.nearby.model.NearbyLive;
import chat.meme.inke.home.nearby.model.NearbyLiveList;
import chat.meme.inke.utils.JsonUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// A row of nearby lives shows each live's host and distance; two lives take the row's last two
// slots, a live without a distance shows the "far away" line.
@RunWith(RobolectricTestRunner.class)
public class NearbyLiveRowHolderTest {

    @Test
    public void twoLivesFillTheLastTwoSlots() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated against a FrameLayout only for layout params; attachToRoot is false, so the row
        // stays unattached.
        View row = LayoutInflater.from(activity).inflate(R.layout.item_nearby_live, new FrameLayout(activity), false);
        NearbyLiveRowHolder holder = new NearbyLiveRowHolder(row);

        NearbyLive near = JsonUtils.fromJson("{\"uid\":1,\"nickName\":\"Ann\",\"distance\":\"0.8km\"}", NearbyLive.class);
        // The JSON has no distance key, which is the case the mars text covers.
        NearbyLive far = JsonUtils.fromJson("{\"uid\":2,\"nickName\":\"Bob\"}", NearbyLive.class);
        holder.bindData(new NearbyLiveList(Arrays.asList(near, far)), 0);

        // With two lives, slot one is GONE and the lives fill slots two and three.
        assertEquals(View.GONE, row.findViewById(R.id.item1).getVisibility());
        View second = row.findViewById(R.id.item2);
        View third = row.findViewById(R.id.item3);
        assertEquals("Ann", ((TextView) second.findViewById(R.id.user_name)).getText().toString());
        assertEquals("0.8km", ((TextView) second.findViewById(R.id.user_location)).getText().toString());
        assertEquals("Bob", ((TextView) third.findViewById(R.id.user_name)).getText().toString());
        assertEquals(activity.getString(R.string.mars), ((TextView) third.findViewById(R.id.user_location)).getText().toString());
    }
}
