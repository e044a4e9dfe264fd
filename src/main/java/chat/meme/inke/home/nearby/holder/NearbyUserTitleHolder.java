/*
 * Header for the nearby user list. bindData picks the clear-location icon from the NearbyFlag.
 * Taps on filter_view and clear_location_view go to a NearbyUserOperationCallback that the owner
 * sets.
 */
package chat.meme.inke.home.nearby.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.inke.home.nearby.model.NearbyFlag;

public class NearbyUserTitleHolder extends BaseViewHolder<NearbyFlag> {

    @BindView(R.id.clear_location_view)
    ImageView clearLocationView;

    /**
     * May be null; in that case both click handlers do nothing.
     */
    private NearbyUserOperationCallback operationCallback;

    public NearbyUserTitleHolder(View itemView) {
        super(itemView);
    }

    public void setOperationCallback(NearbyUserOperationCallback operationCallback) {
        this.operationCallback = operationCallback;
    }

    @Override
    public void bindData(NearbyFlag item, int position) {
        // enabled true selects home_btn_clearlocation_d, and false selects
        // home_btn_clearlocation_n.
        clearLocationView.setImageResource(item.enabled ? R.drawable.home_btn_clearlocation_d : R.drawable.home_btn_clearlocation_n);
    }

    @OnClick(R.id.filter_view)
    void onFilterClick() {
        if (operationCallback != null) {
            operationCallback.onFilterClick();
        }
    }

    @OnClick(R.id.clear_location_view)
    void onLocationClick() {
        if (operationCallback != null) {
            // Passes the same ImageView whose icon bindData sets.
            operationCallback.onLocationClick(clearLocationView);
        }
    }

    public interface NearbyUserOperationCallback {
        void onLocationClick(ImageView locationView);

        void onFilterClick();
    }
}
