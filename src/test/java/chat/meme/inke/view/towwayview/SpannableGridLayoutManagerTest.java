package chat.meme.inke.view.towwayview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import chat.meme.inke.view.towwayview.core.TwoWayLayoutManager;

// The gift grid (job C3): in compact mode a big gift spans 2x2 cells of the 4-column grid that
// GiftChildTabView builds, and the other gifts fill the free cells around it in reading order.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpannableGridLayoutManagerTest {

    private static RecyclerView grid(int itemCount, final int bigItem, int width, int height) {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new SpannableGridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL, 4, 2));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                view.setLayoutParams(new SpannableGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // As GiftAdapter does when it binds a gift.
                SpannableGridLayoutManager.LayoutParams lp =
                        (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                int span = position == bigItem ? 2 : 1;
                lp.colSpan = span;
                lp.rowSpan = span;
                holder.itemView.setTag(position);
            }

            @Override
            public int getItemCount() {
                return itemCount;
            }
        });
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, width, height);
        return recyclerView;
    }

    private static View item(RecyclerView recyclerView, int position) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (Integer.valueOf(position).equals(child.getTag())) {
                return child;
            }
        }
        throw new AssertionError("item " + position + " is not laid out");
    }

    private static void assertFrame(RecyclerView recyclerView, int position, int left, int top, int size) {
        View view = item(recyclerView, position);
        assertEquals("left of item " + position, left, view.getLeft());
        assertEquals("top of item " + position, top, view.getTop());
        assertEquals("width of item " + position, size, view.getWidth());
        assertEquals("height of item " + position, size, view.getHeight());
    }

    @Test
    public void bigGiftTakesTwoByTwoCellsAndTheOthersFillAroundIt() {
        // 400 px wide, 4 columns: square cells of 100 px.
        RecyclerView recyclerView = grid(6, 1, 400, 1000);

        assertFrame(recyclerView, 0, 0, 0, 100);
        assertFrame(recyclerView, 1, 100, 0, 200);
        assertFrame(recyclerView, 2, 300, 0, 100);
        assertFrame(recyclerView, 3, 0, 100, 100);
        assertFrame(recyclerView, 4, 300, 100, 100);
        assertFrame(recyclerView, 5, 0, 200, 100);
    }

    @Test
    public void aBigGiftThatNoLongerFitsInItsRowMovesDown() {
        // The big gift would start in the last column, where two columns don't fit.
        RecyclerView recyclerView = grid(5, 3, 400, 1000);

        assertFrame(recyclerView, 2, 200, 0, 100);
        assertFrame(recyclerView, 3, 0, 100, 200);
        assertFrame(recyclerView, 4, 300, 0, 100);
    }

    @Test
    public void scrollsOnlyAsFarAsTheContentGoes() {
        // 12 small gifts make 3 rows of 100 px in a 200 px high window.
        RecyclerView recyclerView = grid(12, -1, 400, 200);

        recyclerView.scrollBy(0, 500);
        assertEquals(100, recyclerView.computeVerticalScrollOffset());
        assertFrame(recyclerView, 11, 300, 100, 100);
    }
}
