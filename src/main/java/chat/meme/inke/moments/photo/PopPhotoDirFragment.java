/*
 * A pop-up list of photo folders over a dimmed backdrop, driven by FolderAdapter. Tapping a row
 * updates PhotoManager.currentFolder and reports the row's name, and whether the folder changed,
 * to OnPhotoDirsSelectListener. Tapping the area outside the list reports a cancel.
 * refreshAndScrollToSelected redraws the rows and scrolls to the one matching the current folder.
 */
package chat.meme.inke.moments.photo;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.BaseListFragment;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.infrastructure.ui.rv.OnItemClickListener;
import chat.meme.inke.utils.ScreenUtils;

import com.fenvonor.meme.common.ui.DividerDecoration;

public class PopPhotoDirFragment extends BaseListFragment implements OnItemClickListener {
    private FolderAdapter folderAdapter;
    private OnPhotoDirsSelectListener dirsSelectListener;

    @Override
    protected void initState(BaseFragment.StateHolder holder, @Nullable Bundle savedInstanceState) {
        folderAdapter = new FolderAdapter(getContext());
    }

    @Override
    protected void initViews() {
        // The content container has 80dp of top padding, set below, so taps on that uncovered
        // strip land here and cancel.
        getContentContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dirsSelectListener != null) {
                    dirsSelectListener.onCancelSelect();
                }
            }
        });
        // init container animation
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 0.7f);
        alphaAnimation.setDuration(300);
        getContainerLayout().startAnimation(alphaAnimation);

        ValueAnimator containerAnimator = ObjectAnimator.ofFloat(0f, 0.5f);
        containerAnimator.setDuration(300);
        containerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                // For example, an animated value of 0.5 scales to 127, so the background becomes
                // black with alpha byte 0x7F.
                getContainerLayout().setBackgroundColor(withAlpha(Color.BLACK, alpha));
            }
        });
        containerAnimator.start();
        // init recyclerview
        getRecyclerView().setTranslationY(getRecyclerView().getHeight());

        getRecyclerView().setAdapter(folderAdapter);
        getRecyclerView().setBackgroundResource(R.color.new_background_color);
        getContentContainer().setBackgroundColor(Color.TRANSPARENT);
        getContentContainer().setPadding(0, ScreenUtils.dpToPx(getContext(), 80), 0, 0);
        getRecyclerView().setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL,
                false);
        getRecyclerView().setLayoutManager(layoutManager);
        getRecyclerView().setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        getRecyclerView().setVerticalScrollBarEnabled(true);

        DividerDecoration dividerDecoration = DividerDecoration.builder(getContext())
                .includeLastItem(true)
                .margin(12)
                .color(getResources().getColor(R.color.new_cutting_line_color))
                .height(1)
                .build();
        getRecyclerView().addItemDecoration(dividerDecoration);

        folderAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void onRefresh() {

    }

    /**
     * This keeps the color's RGB and replaces its alpha byte with alpha times 255, truncated: 1.0
     * gives 0xFF and 0.5 gives 0x7F. Values outside 0 to 1 throw IllegalArgumentException.
     */
    public static int withAlpha(int color, float alpha) {
        if (alpha < 0 || alpha > 1) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return (color & 0x00FFFFFF) | (((int) (alpha * 255.0f)) << 24);
    }

    /**
     * Indexes in PhotoManager.getPhotos() are used as list positions. The first entry whose folder
     * prefix equals currentFolder is scrolled to, and if none matches nothing scrolls.
     */
    public void refreshAndScrollToSelected() {
        folderAdapter.notifyDataSetChanged();
        for (int i = 0; i < PhotoManager.getInstance().getPhotos().size(); i++) {
            if (TextUtils.equals(PhotoManager.getInstance().currentFolder,
                    PhotoManager.getInstance().getPhoto(i).getFolderPrefix())) {
                getRecyclerView().scrollToPosition(i);
                return;
            }
        }
    }

    public void setDirsSelectListener(OnPhotoDirsSelectListener dirsSelectListener) {
        this.dirsSelectListener = dirsSelectListener;
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
        selectDir(position);
    }

    private void selectDir(final int position) {
        if (dirsSelectListener != null) {
            // The changed flag is computed before currentFolder is overwritten, so it compares the
            // old folder with the tapped row. currentFolder must not be null here.
            boolean selectChanged = !PhotoManager.getInstance().currentFolder.equals(PhotoManager.getInstance().getPhoto(position).getFolderPrefix());
            // Row 0 stores an empty string instead of its own prefix. The other rows store their
            // folder prefix.
            if (position == 0) {
                PhotoManager.getInstance().currentFolder = "";
            } else {
                PhotoManager.getInstance().currentFolder = PhotoManager.getInstance().getPhoto(position).getFolderPrefix();
            }
            dirsSelectListener.onSelected(PhotoManager.getInstance().getPhoto(position).getName(), selectChanged);
        }
    }

    /**
     * onSelected gets the tapped row's name and whether currentFolder differed from that row's
     * prefix. onCancelSelect fires on taps outside the list.
     */
    public interface OnPhotoDirsSelectListener {
        void onSelected(String albumName, boolean changed);
        void onCancelSelect();
    }
}
