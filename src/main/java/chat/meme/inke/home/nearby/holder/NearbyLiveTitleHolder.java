package chat.meme.inke.home.nearby.holder;

import android.view.View;

import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.MeMeGoTo;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.inke.home.nearby.NearbyListFragment;
import chat.meme.inke.home.nearby.model.NearbyNoneItem;

/**
 * Header row for the nearby live section. It carries no item data, so bindData is empty.
 */
public class NearbyLiveTitleHolder extends BaseViewHolder<NearbyNoneItem> {

    public NearbyLiveTitleHolder(View itemView) {
        super(itemView);
    }

    /**
     * This stays package-private so the generated binding can call it. It opens NearbyListFragment
     * by class name.
     */
    @OnClick(R.id.more_view)
    void onMoreClick() {
        MeMeGoTo.startGotoSimple(getContext(), NearbyListFragment.class.getName());
    }

    @Override
    public void bindData(NearbyNoneItem item, int position) {
    }
}
