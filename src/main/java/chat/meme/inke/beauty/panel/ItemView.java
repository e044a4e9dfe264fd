/*
 * Wraps one inflated item layout (icon, label, progress bar and cover) for the adapter; it is not
 * a View itself. While attached to a window, it listens to BeautyController for download progress
 * under its taskId. During a download it shows the progress bar together with its cover. Callers
 * set the task id, the progressEnabled flag and the selected or unselected style.
 */
package chat.meme.inke.beauty.panel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.beauty.BeautyController;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.utils.NetworkUtils;

public class ItemView {

    private View rootView;
    private MeMeDraweeView iconView;
    private TextView labelView;
    private ProgressBar progressBar;
    private Context mContext;
    private View coverView;
    private boolean progressEnabled;
    /**
     * Key used with BeautyController. The adapter sets it from the hashCode of the resource URL,
     * or -1 when there is no URL.
     */
    private int taskId;

    public ItemView(ViewGroup parent) {
        mContext = parent.getContext();
        rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.effect_and_filter_item_view, parent, false);
        iconView = (MeMeDraweeView) rootView.findViewById(R.id.item_icon);
        labelView = (TextView) rootView.findViewById(R.id.item_text);
        progressBar = (ProgressBar) rootView.findViewById(R.id.item_progress);
        // A max of 100 lets progress values be read as percentages.
        progressBar.setMax(100);
        coverView = rootView.findViewById(R.id.item_cover);
        // The listener is registered under the taskId current at attach time and removed under the
        // taskId current at detach time.
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) {
                BeautyController.getInstance().addProgressListener(taskId, progressListener);
            }

            @Override public void onViewDetachedFromWindow(View v) {
                BeautyController.getInstance().removeProgressListener(taskId, progressListener);
            }
        });
    }

    public View getRootView() {
        return rootView;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public void setUnselectedStyle() {
        iconView.setBackground(getResources().getDrawable(R.drawable.effect_item_circle_unselected));
        labelView.setTextColor(Color.parseColor("#99ffffff"));
    }

    public void setSelectedStyle() {
        iconView.setBackground(getResources().getDrawable(R.drawable.effect_item_circle_selected));
        labelView.setTextColor(Color.parseColor("#ff1e76"));
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setIconRes(@DrawableRes int iconRes) {
        iconView.setImageDrawable(getResources().getDrawable(iconRes));
    }

    public void setIconUrl(String url) {
        ImageLoader.with(iconView).placeholder(R.drawable.image_default_sticker)
                .load(url);
    }

    public void setLabelText(String text) {
        labelView.setText(text);
    }

    /**
     * showProgress runs first, so each progress update also makes the bar and cover visible.
     */
    public void setProgress(int progress) {
        showProgress();
        progressBar.setProgress(progress);
    }

    /**
     * Progress is dropped while progressEnabled is false, and a finished download hides the bar. A
     * failure leaves the bar as it is.
     */
    private NetworkUtils.ProgressListener progressListener = new NetworkUtils.ProgressListener() {
        @Override
        public void onProgress(int taskId, int progress) {
            if (!progressEnabled) {
                return;
            }
            setProgress(progress);
        }

        @Override
        public void onFinish(int taskId) {
            hideProgress();
        }

        @Override
        public void onFail(int taskId) {

        }
    };

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        coverView.setVisibility(View.GONE);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);
    }

    /**
     * The adapter checks this so it does not start a second download for the same row.
     */
    public boolean isProgressVisible() {
        return progressBar.getVisibility() == View.VISIBLE;
    }

    public void setProgressEnabled(boolean enabled) {
        progressEnabled = enabled;
    }
}
