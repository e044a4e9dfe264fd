/*
 * Lets the user pick one or more JPEG or PNG images from the device's media store, shown as a
 * three-column grid that can be filtered by folder. initViews hides the folder-list fragment,
 * builds the grid, loads the all-images adapter and scans folders on a background thread. The
 * arguments then choose single mode when max_num is 1 and multi mode otherwise. Selections live in
 * the PhotoManager singleton, which this fragment clears on creation and on destruction. Single
 * mode finishes on the first tap, while multi mode toggles checks up to the limit and finishes
 * from the app bar button or a returning preview.
 */
package chat.meme.inke.moments.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.inke.inkelog.StringUtils2;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.MemeToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PhotoChooserGridFragment extends BaseFragment implements OnPhotoSelectListener, PopPhotoDirFragment.OnPhotoDirsSelectListener {
    /**
     * In single mode, the first tapped image finishes the chooser; in multi mode, up to maxNum
     * images are collected.
     */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    @BindView(R.id.recyclerView)
    RecyclerView photoRecyclerView;
    @BindView(R.id.dir_view)
    TextView dirTextView;
    @BindView(R.id.bottom_nav_bar_bg_view)
    View bottomNavBarBgView;
    @BindView(R.id.preview_view)
    TextView previewView;


    private PhotoGridAdapter photoAdapter;
    /**
     * Folder-list fragment taken from the layout. It is shown and hidden by transactions, and
     * showing it is put on the back stack.
     */
    PopPhotoDirFragment dirFragment;
    /**
     * The folder scan in progress, which onDestroy unsubscribes.
     */
    private Subscription imagesSubscription;
    protected int selectMode;
    /**
     * Selection limit from the max_num argument, defaulting to 9 when the key is missing. With no
     * arguments at all it stays 0 and the mode stays single.
     */
    private int maxNum;


    public static PhotoChooserGridFragment newInstance(PhotoChooser builder) {
        PhotoChooserGridFragment fragment = new PhotoChooserGridFragment();
        fragment.setArguments(buildArguments(builder));
        return fragment;
    }

    @NonNull
    public static Bundle buildArguments(PhotoChooser builder) {
        Bundle arguments = new Bundle();
        // Only the maximum count is passed on, and the fragment derives its mode from it.
        arguments.putInt("max_num", builder.getMaxNum());
        return arguments;
    }

    @Override
    protected void initState(StateHolder current, @Nullable Bundle arguments) {
        // Selections and the folder list are reset so that state from an earlier chooser does not
        // carry over.
        PhotoManager.getInstance().clear();
        PhotoManager.getInstance().resetPhotos();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_chooser_grid;
    }

    @Override
    protected void initViews() {
        setBackNavigation();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        dirFragment = (PopPhotoDirFragment) fm.findFragmentById(R.id.frag_pop_photo_dir);
        dirFragment.setDirsSelectListener(this);
        // commitAllowingStateLoss lets the hide go through even after the fragment state has been
        // saved.
        ft.hide(dirFragment).commitAllowingStateLoss();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        int gap = ScreenUtils.dpToPx(getContext(), 1.0F);
        // A 1 dp gap separates the three columns.
        GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(0, gap, gap, 3);
        photoRecyclerView.addItemDecoration(gridSpacingDecoration);
        photoRecyclerView.setLayoutManager(gridLayoutManager);
        photoRecyclerView.setHasFixedSize(true);

        // initView loads the all-images adapter (empty folder) and starts the folder scan.
        initView();
        setTitleText(PhotoManager.allPhotosName);

        // This runs before maxNum is read from the arguments, so the first label shows a limit of
        // 0; multi mode calls it again afterwards.
        updateDoneButton();
        Bundle bundle = getArguments();
        if (bundle != null) {
            maxNum = bundle.getInt("max_num", 9);
            // For example, max_num 1 gives MODE_SINGLE and max_num 9 gives MODE_MULTI.
            selectMode = maxNum == 1 ? MODE_SINGLE : MODE_MULTI;
            if(selectMode == MODE_MULTI){
                getAppBarLayout().getRightTextView().setTextSize(14);
                getAppBarLayout().getRightTextView().setBackgroundResource(R.drawable.bg_btn_image_chooser_done);
                getAppBarLayout().getRightTextView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishWithResult();
                    }
                });
                int hPadding = ScreenUtils.dpToPx(getContext(), 11.0F);
                int vPadding = ScreenUtils.dpToPx(getContext(), 8.0F);
                getAppBarLayout().getRightTextView().setPadding(hPadding, vPadding, hPadding, vPadding);
                setRightTextColor(Color.WHITE);
                updateDoneButton();
            } else {
                // Single mode has no preview button, since a tap finishes at once.
                previewView.setVisibility(View.GONE);
            }
            // The mode value is stored in PhotoManager's position field.
            PhotoManager.getInstance().position = selectMode;
        }
    }

    @Override
    protected void onRefresh() {
        // Without an adapter the all-images query is rebuilt; otherwise the grid and the done
        // label are refreshed.
        if (photoAdapter == null) {
            loadAdapter("");
        } else {
            photoAdapter.notifyDataSetChanged();
            updateDoneButton();
        }
    }

    private void updateDoneButton() {
        // The label shows the selected count and the limit, for example 3 and 9. Preview is
        // enabled only while at least one path is selected.
        setRightText(getResources().getString(R.string.image_chooser_done, PhotoManager.getInstance().getSelectedCount(), getMaxNum()));
        previewView.setEnabled(PhotoManager.getInstance().getSelectedPaths().size() > 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imagesSubscription != null) {
            imagesSubscription.unsubscribe();
        }
        if (photoAdapter != null) {
            photoAdapter.release();
        }
        PhotoManager.getInstance().clear();
    }

    private void initView() {
        dirTextView.setClickable(false);
        loadAdapter("");
        loadImages();
        dirTextView.setText(PhotoManager.allPhotosName);
    }

    private int getMaxNum() {
        return maxNum;
    }

    private void loadImages() {
        // Runs on the io scheduler. It walks all images newest first and groups them by parent
        // directory into PhotoManager's photo list.
        Observable<Boolean> observable = Observable.create((subscriber) -> {
            PhotoManager.getInstance().resetPhotos();
            String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
            String selection = "(" + MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=?) and " + MediaStore.Images.Media.SIZE + ">0 ";
            String[] projection = {MediaStore.Images.Media.DATA};
            String[] selectionArgs = new String[]{"image/jpeg", "image/png"};
            Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int allCount = 0;
                try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    File file = new File(path);
                    // Media store rows whose file no longer exists on disk are skipped and not
                    // counted.
                    if (!file.exists()) {
                        continue;
                    }
                    allCount++;
                    // Entry 0 of the photo list serves as the all-images entry, and its cover
                    // becomes the newest existing file.
                    if (allCount == 1) {
                        PhotoManager.getInstance().getPhoto(0).setFolder(file.getAbsolutePath());
                    }
                    // Folders are looked up with a probe PhotoItem that carries only the parent
                    // path, so indexOf depends on PhotoItem.equals matching by path.
                    int index = PhotoManager.getInstance().getPhotos().indexOf(new PhotoItem().setPath(file.getParent()));
                    // A new folder starts with count 1 and the current file as its cover. Since
                    // rows come newest first, each folder's cover is its newest image.
                    if (index < 0) {
                        PhotoItem photo = new PhotoItem();
                        photo.setPath(file.getParent());
                        photo.setFolder(file.getAbsolutePath());
                        photo.setCount(1);
                        PhotoManager.getInstance().getPhotos().add(photo);
                    } else {
                        PhotoItem photo = PhotoManager.getInstance().getPhotos().get(index);
                        photo.setCount(photo.getCount() + 1);
                    }
                }
                } finally {
                    cursor.close();
                }
                // For example, three existing images spread over two folders give entry 0 a count
                // of 3.
                if (allCount > 0) {
                    PhotoManager.getInstance().getPhoto(0).setCount(allCount);
                }
                // The scan emits only when the cursor was non-null; otherwise the folder button
                // stays unclickable.
                subscriber.onNext(true);
            }
        });
        // The scan runs on io and its result is handled on the main thread, where the folder
        // button becomes clickable; errors leave the button unclickable.
        imagesSubscription = observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(aBoolean -> {
                    dirTextView.setClickable(true);
                }, throwable -> {
                    // load errors are ignored
                });


    }

    /**
     * Replaces the grid adapter with one over a fresh cursor for the folder, where an empty folder
     * means all images. The old adapter is released first.
     */
    private void loadAdapter(String folder) {
        try {
            Cursor c = queryCursor(folder);
            if (photoAdapter != null) {
                photoAdapter.release();
            }
            photoAdapter = new PhotoGridAdapter(getActivity(), c);
            photoAdapter.setFolderPath(folder);
            photoAdapter.setOnPhotoSelectListener(this);
            photoRecyclerView.setAdapter(photoAdapter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public void showEmptyView() {
        if (getEmptyTipsLayout() != null) {
            getEmptyTipsLayout().setVisibility(View.VISIBLE);
        }
        if (photoRecyclerView != null) {
            photoRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    public void showPhotoList() {
        if (photoRecyclerView != null) {
            photoRecyclerView.setVisibility(View.VISIBLE);
        }
        if (getEmptyTipsLayout() != null) {
            getEmptyTipsLayout().setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.dir_view)
    void onDirChooseClick() {
        // The folder list toggles. If it is visible, the back stack entry that showed it is
        // popped; otherwise it is shown on the back stack and scrolled to the current folder.
        if (dirFragment.isVisible()) {
            popBackStack();
        } else {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.addToBackStack(PopPhotoDirFragment.class.getName());
            ft.show(dirFragment).commitAllowingStateLoss();
            dirFragment.refreshAndScrollToSelected();
        }
    }

    @OnClick(R.id.preview_view)
    void onPreviewClick() {
        // With an empty path, the preview starts at index 0 unless some row's path is also empty.
        this.onImagePreview(0, "");
    }

    @Override
    public void onImageSelected(View v, BaseViewHolder holder, int position) {
        if (holder instanceof PhotosHolder) {
            PhotosHolder imageHolder = (PhotosHolder) holder;
            File file = new File(imageHolder.path);
            // A file deleted since the grid loaded only shows a toast and changes nothing.
            if (!file.exists()) {
                MemeToast.makeText(getContext(), getResources().getString(R.string.image_not_exist), Toast.LENGTH_SHORT).show();
                return;
            }
            if (selectMode == MODE_SINGLE) {
                if ((StringUtils2.isNotEmpty(imageHolder.path))) {
                    PhotoManager.getInstance().select(imageHolder.path);
                    finishWithResult();
                }
            } else if (selectMode == MODE_MULTI) {
                if (imageHolder.isChecked()) {
                    PhotoManager.getInstance().deselect(imageHolder.path);
                    imageHolder.imageCheck.setSelected(false);
                } else {
                    // Checking a new image at the limit, for example a tenth with maxNum 9, shows
                    // the limit toast and leaves the selection unchanged.
                    if (PhotoManager.getInstance().getSelectedCount() >= getMaxNum()) {
                        MemeToast.makeText(getContext(), getResources().getString(R.string.image_select_count_limit, getMaxNum()), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    PhotoManager.getInstance().select(imageHolder.path);
                    imageHolder.imageCheck.setSelected(true);
                }
                // This runs after both check and uncheck, so the count label follows the
                // selection.
                updateDoneButton();
            }
        }
    }

    @Override
    public void onImagePreview(int position, String path) {
        // The preview covers every image of the current folder, not just the selected ones, in the
        // same order as the grid query.
        Cursor cursor = queryCursor(PhotoManager.getInstance().currentFolder);
        if (cursor != null) {
            int count = cursor.getCount();
            int pos = 0;
            List<String> paths = new ArrayList<>(count);
            // pos ends as the index of the last row whose path equals the given one, or 0 when
            // none does.
            for (int i = 0; i < count; i++) {
                if (cursor.moveToPosition(i)) {
                    String next = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (TextUtils.equals(next, path)) {
                        pos = i;
                    }
                    paths.add(next);
                }
            }
            cursor.close();
            // Nothing opens when the folder has no images.
            if (paths.size() > 0) {
                PhotoPreview.obtain(this).setImagePaths(paths).setCurrentIndex(pos).setMaxNum(getMaxNum()).start();
            }
        }
    }

    /**
     * Builds the same JPEG or PNG, non-empty, newest-first query as the scan, optionally limited
     * to one folder. The caller owns the returned cursor.
     */
    private Cursor queryCursor(String folder) {
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        // The folder filter keeps only files directly inside the folder: folder "/sdcard/DCIM" gives
        // "/sdcard/DCIM/%" and excludes "/sdcard/DCIM/%/%".
        String folderLimit = TextUtils.isEmpty(folder) ? "" : " and " + MediaStore.Images.Media.DATA + " like ? and "
                + MediaStore.Images.Media.DATA + " not like ? ";
        String selection = "(" + MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?) and " + MediaStore.Images.Media.SIZE + ">0 " + folderLimit;
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE};
        // The number of arguments must match the placeholders: two without a folder, four with
        // one.
        String[] selectionArgs = TextUtils.isEmpty(folder) ? new String[]{"image/jpeg", "image/png"}
                : new String[]{"image/jpeg", "image/png", folder + "/%", folder + "/%/%"};
        return getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);

    }

    @Override
    public void onSelected(String dirPath, boolean dirChanged) {
        // Only a changed folder rebuilds the grid, using the manager's currentFolder; in both
        // cases the title updates and the folder list closes.
        if (dirChanged) {
            loadAdapter(PhotoManager.getInstance().currentFolder);
            dirTextView.setText(dirPath);
        }
        setTitleText(dirPath);
        popBackStack();
    }

    private void popBackStack() {
        // getFragmentManager returns null once the fragment is detached, and then nothing is
        // popped.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onCancelSelect() {
        popBackStack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request code 1002 returns the selections as the result; other codes are ignored.
        if (requestCode == 1002) {
            finishWithResult();
        }

    }

    protected void finishWithResult() {
        Intent intent = new Intent();
        // The checked paths go back under checked_image with RESULT_OK before the fragment
        // finishes.
        intent.putStringArrayListExtra("checked_image", (ArrayList<String>) PhotoManager.getInstance().getSelectedPaths());
        this.getActivity().setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
