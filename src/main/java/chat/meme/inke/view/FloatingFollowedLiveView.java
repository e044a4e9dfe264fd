/*
 * Floating badge for followed live streams. It inflates its layout and starts on a default icon;
 * reload() then asks FpnnClient for the followed-live summary. A response with a positive count
 * shows the detail row with the portrait image and the count formatted by dynamic_in, and anything
 * else shows the default title. A failed request changes the view only if no result has arrived
 * yet.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.bean.response.FollowedLiveResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;

public class FloatingFollowedLiveView extends RelativeLayout {
    @BindView(R.id.icon_view)
    MeMeDraweeView iconDraweeView;

    @BindView(R.id.detail_layout)
    View detailLayout;

    @BindView(R.id.detail_title)
    TextView detailTitleView;

    @BindView(R.id.default_title)
    TextView defaultTitleView;

    public FloatingFollowedLiveView(Context context) {
        this(context, null);
    }

    public FloatingFollowedLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingFollowedLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.view_floating_follwed_live, this, true);
        // With attachToRoot true, inflate returns this view, so the fields are bound from this
        // layout.
        ButterKnife.bind(view);
        ImageLoader.with(iconDraweeView).load(R.drawable.ic_live);
    }

    /**
     * Set by the first response or the first error; after that, errors leave whatever is shown in
     * place.
     */
    private boolean loaded;
    public void reload() {
        FpnnClient.getFollowedLive(null, new SimpleSubscriber<ObjectReturn<FollowedLiveResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<FollowedLiveResponse> followedLiveResponse) {
                // Hands off to the helper below, which also calls the base onNext.
                onFollowedResponse(followedLiveResponse);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (!loaded) {
                    showDefaultView();
                    loaded = true;
                }
            }

            public void onFollowedResponse(ObjectReturn<FollowedLiveResponse> liveResponse) {
                super.onNext(liveResponse);
                loaded = true;
                if (liveResponse != null) {
                    FollowedLiveResponse followedLiveResponse = liveResponse.getReturnObject(FollowedLiveResponse.class);

                    if (followedLiveResponse != null && followedLiveResponse.count > 0) {
                        detailLayout.setVisibility(VISIBLE);
                        defaultTitleView.setVisibility(GONE);
                        // ic_live is shown while the portrait loads and if loading fails.
                        ImageLoader.with(iconDraweeView).placeholder(R.drawable.ic_live).error(R.drawable.ic_live).load(followedLiveResponse.portraitUrl);
                        detailTitleView.setText(FloatingFollowedLiveView.this.getContext().getString(R.string.dynamic_in, String.valueOf(followedLiveResponse.count)));
                    } else {
                        showDefaultView();
                    }
                } else {
                    showDefaultView();
                }
            }
        });
    }

    private void showDefaultView() {
        // Resets the icon as well, since an earlier response may have replaced it with a portrait.
        ImageLoader.with(iconDraweeView).load(R.drawable.ic_live);
        detailLayout.setVisibility(GONE);
        defaultTitleView.setVisibility(VISIBLE);
    }
}
