/*
 * Small card that shows how the moments post held by MomentsPublishManager is going. It registers
 * as that manager's listener while attached to a window and unregisters on detach. Each callback
 * switches the views between an uploading state (progress bar and hint text), a success icon, and
 * a failed state with a close icon, error text and a retry button. The retry and close clicks call
 * back into the manager. Views are bound in onFinishInflate, which runs only when the view is
 * inflated from XML, so an instance built with new has null view fields.
 */
package chat.meme.inke.moments.publish;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.moments.model.UserMoment;

/**
 * 朋友圈任务提交进度条
 */

public class MomentsPublicProgressView extends ConstraintLayout implements MomentsPublishManager.MomentsPublishListener {

    @BindView(R.id.image_preview) MeMeDraweeView previewDraweeView;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    @BindView(R.id.publish_state_text) TextView publishStateTextView;
    @BindView(R.id.publish_state) ImageView publishStateView;
    @BindView(R.id.retry_view) View retryView;

    /**
     * Set once a preview has been shown, so a card that attaches after the task started loads the
     * preview on its first progress update instead of waiting for onPublishTaskStart.
     */
    private boolean previewShown;

    public MomentsPublicProgressView(Context context) {
        this(context, null);
    }

    public MomentsPublicProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MomentsPublicProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates the layout into this view with attachToRoot true and binds the annotated fields
        // to the result.
        ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.view_moments_publish_progress, this, true));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with removeListener in onDetachedFromWindow, so manager callbacks reach this card
        // only while it is attached.
        MomentsPublishManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MomentsPublishManager.getInstance().removeListener(this);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onPublishTaskStart(String imagePath) {
        previewDraweeView.setImageURI(imagePath);
        showUploadingState();
        previewShown = true;
    }

    @Override
    public void onPublishTaskProgress(int progress) {
        progressBar.setProgress(progress);
        if (!previewShown) {
            // This card saw no start callback, so it takes the image from the manager.
            previewDraweeView.setImageURI(MomentsPublishManager.getInstance().getCurrentImage());
            showUploadingState();
            previewShown = true;
        }
    }

    private void showUploadingState() {
        progressBar.setVisibility(VISIBLE);
        publishStateTextView.setText(getResources().getString(R.string.moments_publish_state_uploading));
        publishStateTextView.setTextColor(getResources().getColor(R.color.hint_color));
        publishStateView.setVisibility(INVISIBLE);
        retryView.setVisibility(INVISIBLE);
    }

    @Override
    public void onPublishTaskCompleted(@NonNull UserMoment userMoment) {
        // 设置上传成功
        publishStateView.setImageResource(R.drawable.icon_success);
        publishStateView.setVisibility(VISIBLE);
    }

    @Override
    public void onPublishTaskError(Throwable e) {
        progressBar.setVisibility(INVISIBLE);
        publishStateView.setVisibility(VISIBLE);
        publishStateView.setImageResource(R.drawable.icon_close_gray);
        publishStateTextView.setText(getResources().getString(R.string.moments_publish_state_failed));
        publishStateTextView.setTextColor(getResources().getColor(R.color.new_error_color));
        retryView.setVisibility(VISIBLE);
    }

    @OnClick(R.id.retry_view)
    void onRetryClick() {
        MomentsPublishManager.getInstance().retryPublish();
        progressBar.setProgress(0);
        // TODO 初始成正在上传状态
        publishStateView.setVisibility(INVISIBLE);
        retryView.setVisibility(INVISIBLE);
    }

    @OnClick(R.id.publish_state)
    void onCloseClick() {
        // 如果是上传失败的状态再提示
        if (retryView.getVisibility() == VISIBLE) {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.moments_task_cancel)
                    .setPositiveButton(R.string.btn_ok, (dialog, which) -> {
                        MomentsPublishManager.getInstance().closePublish();
                        setVisibility(GONE);
                    }).setNegativeButton(R.string.cancel, null).show();
        }
    }

    /**
     * Sets the same failed state as onPublishTaskError and also reloads the preview from the
     * manager, so it can restore a card that never received the error callback.
     */
    public void showFailedState() {
        previewDraweeView.setImageURI(MomentsPublishManager.getInstance().getCurrentImage());
        progressBar.setVisibility(INVISIBLE);
        publishStateView.setVisibility(VISIBLE);
        publishStateView.setImageResource(R.drawable.icon_close_gray);
        publishStateTextView.setText(getResources().getString(R.string.moments_publish_state_failed));
        publishStateTextView.setTextColor(getResources().getColor(R.color.new_error_color));
        retryView.setVisibility(VISIBLE);
    }

}
