/*
 * Base for list screens. It supplies a layout with a RecyclerView and switches between that list
 * and the empty-state view.
 */
package chat.meme.infrastructure.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import chat.meme.china.R;

public abstract class BaseListFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void showEmptyTips(){
        // The first call inflates the empty-layout stub through getEmptyTipsLayout. INVISIBLE
        // rather than GONE keeps the list's space in the layout.
        if (getEmptyTipsLayout() != null)
            getEmptyTipsLayout().setVisibility(View.VISIBLE);
        if (getRecyclerView() != null)
            getRecyclerView().setVisibility(View.INVISIBLE);
    }

    public TextView getEmptyTipsText() {
        // Also inflates the empty layout on first use, and returns null if that layout has no
        // empty_tips_text.
        return (TextView) getEmptyTipsLayout().findViewById(R.id.empty_tips_text);
    }

    public void hideEmptyTips(){
        if (getRecyclerView() != null)
            getRecyclerView().setVisibility(View.VISIBLE);
        if (getEmptyTipsLayout() != null)
            getEmptyTipsLayout().setVisibility(View.INVISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_recyclerview;
    }
}
