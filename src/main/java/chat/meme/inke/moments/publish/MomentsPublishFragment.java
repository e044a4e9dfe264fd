/*
 * Composes a moment from text of up to 500 characters, a grid of up to 9 photos and an optional
 * admin-area location, then hands text and location to MomentsPublishManager and closes with
 * RESULT_OK. The fragment and its inner PhotoGridAdapter share the photos list: image items first,
 * then one AddPhotoItem tile while fewer than 9 items exist. Photos arrive from the arguments, the
 * album, the camera or the preview screen, and each change is mirrored into MomentsCacheManager.
 * Location is read on an IO thread and applied on the main thread, but only while autoLocate is
 * still true.
 */
package chat.meme.inke.moments.publish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.rv.BaseRecyclerAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.infrastructure.ui.rv.OnItemClickListener;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.moments.photo.GridSpacingDecoration;
import chat.meme.inke.moments.photo.PhotoChooser;
import chat.meme.inke.moments.photo.PhotoPreview;
import chat.meme.inke.utils.LocationUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.PermissionUtil;
import chat.meme.inke.utils.ScreenUtils;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.log.Logger2;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MomentsPublishFragment extends BaseFragment implements OnItemClickListener {

    /**
     * Location permission results use this code; onRequestPermissionsResult passes every other
     * code on to the photo picker.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 2000;
    /**
     * The return from the system settings screen is detected in onResume through
     * waitingForGpsSettings, not in onActivityResult.
     */
    private static final int LOCATION_SETTINGS_REQUEST = 2001;

    @BindView(R.id.edit_text)
    EditText editText;

    @BindView(R.id.photo_grid)
    RecyclerView photoGridRV;

    @BindView(R.id.text_limit)
    TextView textLimitView;

    @BindView(R.id.location_text)
    TextView locationTextView;

    @BindView(R.id.ic_location_close)
    View locationCloseView;

    @BindView(R.id.ic_location)
    View locationIcon;

    @BindView(R.id.location_layout)
    View locationLayout;

    /**
     * The LengthFilter set in initViews stops input at this length, so the counter never shows
     * more than 500.
     */
    private final int maxLength = 500;
    private PhotoGridAdapter photoAdapter;
    /**
     * The adapter returns this same list from getItems(), so every change here needs
     * notifyDataSetChanged. When fewer than 9 items exist, the last item is the add tile.
     */
    private List<PhotoItem> photos;
    private MomentsPhotoPicker photoPicker;

    /**
     * This is the collapsed width of the location chip (21dp, icon only). onLocationCloseClick
     * restores it.
     */
    private int locationLayoutWidth;

    /**
     * An empty string means no location. This value is sent as is when the moment is published.
     */
    private String location;
    /**
     * This is true while the location chip is open and waiting for a result. Both location streams
     * drop their results once it is false.
     */
    private boolean autoLocate;
    /**
     * This is set when the user opens the location settings. onResume clears it once a provider is
     * on.
     */
    private boolean waitingForGpsSettings;

    @Override
    protected void initState(StateHolder state, @Nullable Bundle savedInstanceState) {
        this.location = "";
        this.locationLayoutWidth = ScreenUtils.dpToPx(getContext(), 21.0F);
        this.photoPicker = new MomentsPhotoPicker(this);
        this.photos = new ArrayList<>();
        this.photoAdapter = new PhotoGridAdapter(getContext());
        this.photoAdapter.setOnItemClickListener(this);

        // The cache is emptied first, so afterwards it holds only the files handed to this screen.
        MomentsCacheManager.getInstance().clearAll();

        if (getArguments() != null) {
            List<String> result = getArguments().getStringArrayList("IMAGES");
            for (String p : result) {
                photos.add(new PhotoItem(p));
            }
            // For example, 3 images give 4 items with the add tile, while 9 images leave no tile
            // and so no way to add more.
            if (photos.size() < 9) {
                photos.add(new AddPhotoItem());
            }
            MomentsCacheManager.getInstance().addCachedFiles(result);
        }
    }


    @Override
    protected void initViews() {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        setTextNavigationBack();
        setTitleText(R.string.moments_publish_title);
        setRightText(R.string.moments_publish);
        getAppBarLayout().setRightTextColor(getResources().getColorStateList(R.color.common_toolbar_right_text_selector));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);        // 由于 recyclerView 的 WRAP_CONTENT 默认为 fill_parent, 这里设置为 true，RecyclerView 会在内部自动测量自身大小
        gridLayoutManager.setAutoMeasureEnabled(true);
        // The 12dp gap over 4 columns matches the gap the adapter subtracts when it sizes each
        // tile.
        int padding = ScreenUtils.dpToPx(getContext(), 12.0F);
        GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(padding, padding, padding, 4);
        photoGridRV.setLayoutManager(gridLayoutManager);
        photoGridRV.addItemDecoration(gridSpacingDecoration);
        photoGridRV.setAdapter(photoAdapter);

        // This sets the counter to "0/500" and the publish button's first state before the user
        // changes anything.
        updateTextCount(0);
        updateRightTextEnabled();

        // The result is posted to the main thread, so it cannot arrive before the "locating" text
        // below is set and overwrite it out of order.
        startLocating();
        locationTextView.setText(getString(R.string.locating));
        setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no network, the screen stays open and nothing is published.
                if (!NetworkUtils.checkNetworkOrToast())
                    return;
                // While auto-locating with no address found, the R.string.mars text is published
                // instead. After the user closes the location, autoLocate is false and "" is sent.
                if (TextUtils.isEmpty(location) && autoLocate) {
                    location = getString(R.string.mars);
                }
                MomentsPublishManager.getInstance().publishMoments(editText.getEditableText().toString(), location);
                Intent intent = new Intent();
                // The screen closes as soon as publishing is handed to the manager; it does not
                // wait for the upload.
                getActivity().setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateTextCount(editable.length());
            }
        });
    }

    /**
     * Unlike a tap on the location chip, this requests no permission and makes no provider check
     * before reading.
     */
    private void startLocating() {
        autoLocate = true;
        location = "";
        requestLocation(false);
    }

    /**
     * At 12 characters this shows "12/" in the embellishment color and "500" in the main color. At
     * 500 the whole "500/500" turns the error color.
     */
    private void updateTextCount(int currentCount) {
        if (currentCount >= maxLength) {
            textLimitView.setTextColor(getResources().getColor(R.color.new_error_color));
            textLimitView.setText(String.format(Locale.getDefault(), "%d/%d", currentCount, maxLength));
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(String.valueOf(currentCount)).append("/");
            // This is the length of "N/" and marks where the first span ends and the second
            // begins.
            int count = builder.length();
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.new_text_embellishment_color)), 0, count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(String.valueOf(maxLength));
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.new_text_main_color)), count, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textLimitView.setText(builder);
        }
    }


    @Override
    public void onNavigationBackClick() {
        // Leaving goes only through the positive button, which calls the base back handling.
        // Cancel keeps the draft.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.moments_publish_edit_cancel)
                .setPositiveButton(R.string.btn_ok, (dialog, which) -> MomentsPublishFragment.super.onNavigationBackClick())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public boolean onBackPressed() {
        onNavigationBackClick();
        // Returning true consumes the back press, so the dialog alone decides whether to leave.
        return true;
    }

    /**
     * This holds the path of a chosen image. getType() picks the grid view type.
     */
    class PhotoItem {
        public String path;

        public PhotoItem(String path) {
            this.path = path;
        }

        public int getType() {
            return PhotoGridAdapter.TYPE_IMAGE;
        }
    }

    /**
     * This is the "+" tile with a null path. It is left out of the paths sent to the preview.
     */
    class AddPhotoItem extends PhotoItem {

        public AddPhotoItem() {
            super(null);
        }

        public AddPhotoItem(String path) {
            super(path);
        }

        @Override
        public int getType() {
            return PhotoGridAdapter.TYPE_ADD;
        }
    }

    @Override
    public void onItemClick(View view, BaseViewHolder viewHolder, int position) {
        // The keyboard is hidden before the preview or the picker opens over it.
        KeyboardUtil.hideKeyboard(editText);
        if (viewHolder instanceof PhotoGridAdapter.ImageHolder) {
            // Only image paths are collected. The add tile is always last, so the adapter position
            // is also the index into this list.
            List<String> photoPaths = new ArrayList<>();
            for (PhotoItem item : photos) {
                if (item.getType() == PhotoGridAdapter.TYPE_IMAGE) {
                    photoPaths.add(item.path);
                }
            }
            PhotoPreview.obtain(this).setImagePaths(photoPaths).setCurrentIndex(position)
                    .setMaxNum(photoPaths.size()).setFragmentClass(DeletablePhotoPreviewFragment.class).start();
        } else {
            // The trailing add tile is subtracted: 4 images plus the tile make 5 items, so 9 − 4 =
            // 5 more may be picked. This branch runs only when the tile exists.
            photoPicker.setMaxCount(9 - (photos.size() - 1));   // 最大可选数量
            photoPicker.showDefaultPhotoDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing, not even the publish button state.
        if (resultCode == Activity.RESULT_OK) {
            // 相册
            if (requestCode == photoPicker.getAlbumRequestCode()) {
                List<String> list = PhotoChooser.getCheckedImages(data);
                if (list.size() > 0) {
                    // This drops the trailing add tile so the new images follow the existing ones,
                    // and the tile comes back if there is room. For example, 2 images plus the
                    // tile, with 3 picked, become 5 images plus the tile.
                    photos.remove(photos.size() - 1);
                    for (String p : list) {
                        photos.add(new PhotoItem(p));
                    }
                    if (photos.size() < 9) {
                        photos.add(new AddPhotoItem());
                    }
                    photoAdapter.notifyDataSetChanged();
                    MomentsCacheManager.getInstance().addCachedFiles(list);
                }
            }
            // 拍照
            else if (requestCode == photoPicker.getCameraRequestCode()) {
                String photoPath = photoPicker.getPhotoPath();
                // An empty path means no photo was taken, and the grid is left as it was.
                if (!TextUtils.isEmpty(photoPath)) {
                    photos.remove(photos.size() - 1);   // 删除加号图片
                    photos.add(new PhotoItem(photoPath));
                    if (photos.size() < 9) {
                        photos.add(new AddPhotoItem());
                    }
                    photoAdapter.notifyDataSetChanged();

                    MomentsCacheManager.getInstance().addCachedFiles(Collections.singletonList(photoPath));
                }
            }
            // 删除图片
            else if (requestCode == 1002) {
                List<String> images = PhotoPreview.getImagePathsFromIntent(data);
                // The returned count is compared with min(items, 9), and that item count includes
                // the add tile. For example, 3 images plus the tile compare against 4, so a
                // returned list of 3 or 2 rebuilds the grid.
                if (images != null && images.size() != selectablePhotoCount()) {
                    photos.clear();
                    for (String path : images) {
                        photos.add(new PhotoItem(path));
                    }
                    if (photos.size() < 9)
                        photos.add(new AddPhotoItem());
                    photoAdapter.notifyDataSetChanged();

                    // The cache is replaced with the remaining paths, so deleted photos leave it.
                    MomentsCacheManager.getInstance().updateCache(images);
                }
            }

            // This runs after every OK result, so the button follows the new photo count.
            updateRightTextEnabled();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (photoPicker != null) {
            photoPicker.clear();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is read. If it is granted but no provider is on, the user is
        // sent toward the settings instead. If it is denied, the "locating" text stays.
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isLocationEnabled())
                    requestLocation(false);
                else
                    showGpsDialog();
            }
        } else {
            // The picker's own permission requests, such as for the camera or storage, end up
            // here.
            if (photoPicker != null) {
                photoPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_moments_publish;
    }

    @Override
    protected void onRefresh() {

    }

    /**
     * Because of the tile rule, a single item is the add tile alone. With no image, publishing is
     * off, and text alone does not turn it on.
     */
    private void updateRightTextEnabled() {
        if (photos.size() == 1)
            setRightTextEnable(false);
        else
            setRightTextEnable(true);
    }

    private int selectablePhotoCount() {
        return Math.min(photos.size(), 9);
    }

    /**
     * This expands the chip to wrap its text. If there is no location yet, it restarts
     * auto-locating after the permission check and the provider check. A missing permission is
     * requested here, and locating continues in onRequestPermissionsResult.
     */
    @OnClick(R.id.location_layout)
    void onLocationLayoutClick() {
        locationLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        ((ViewGroup.MarginLayoutParams)locationIcon.getLayoutParams()).leftMargin = ScreenUtils.dpToPx(getContext(), 6.0F);
        locationTextView.setVisibility(View.VISIBLE);
        locationCloseView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(location)) {
            autoLocate = true;
            locationTextView.setText(getString(R.string.locating));
            if (checkLocationPermission()) {
                if (isLocationEnabled())
                    requestLocation(false);
                else
                    showGpsDialog();
            }
        } else {
            // A location is already known, so it is shown again with its close icon and no new
            // request.
            locationCloseView.setVisibility(View.VISIBLE);
            locationTextView.setText(location);
        }
    }

    /**
     * This collapses the chip to its icon and clears the location. Setting autoLocate to false
     * makes any pending location result be dropped.
     */
    @OnClick(R.id.ic_location_close)
    void onLocationCloseClick() {
        locationLayout.getLayoutParams().width = locationLayoutWidth;
        ((ViewGroup.MarginLayoutParams)locationIcon.getLayoutParams()).leftMargin = ScreenUtils.dpToPx(getContext(), 5.0F);
        location = "";
        autoLocate = false;
        locationTextView.setVisibility(View.GONE);
        locationCloseView.setVisibility(View.GONE);
    }

    /**
     * Any exception or missing address gives "", which leaves the "locating" text unchanged. When
     * detectGps is true and the location is still open, a second read follows 4 seconds later.
     */
    private void requestLocation(boolean detectGps) {
        // Released when the fragment is destroyed (event 2), so no result reaches a closed screen.
        bindingEvent(Observable
                .just(1)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, String>() {
                    @Override
                    public String call(Integer i) {
                        try {
                            // This request and the address read run on the IO thread chosen by
                            // subscribeOn, off the main thread.
                            LocationUtils.requestLocation(getContext());
                            if (LocationUtils.getLastAddress() != null)
                                return LocationUtils.getLastAddress().getAdminArea();
                            else
                                return "";
                        } catch (Exception e) {
                            e.printStackTrace();
                            return "";
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                // A result that comes after the user closed the location is dropped, so the closed
                // location stays empty.
                .filter(adminArea -> autoLocate)
                .subscribe(adminArea -> {
                    location = adminArea;
                    // The null checks cover results that arrive after unbind() has cleared the
                    // views.
                    if (!TextUtils.isEmpty(adminArea) && locationCloseView != null && locationTextView != null) {
                        locationCloseView.setVisibility(View.VISIBLE);
                        locationTextView.setText(adminArea);
                    }
                    // Only a read that follows the return from the GPS settings schedules this
                    // single retry.
                    if (detectGps)
                        scheduleLocationRetry();
                }), 2);
    }

    /**
     * Rereads the last address without a new request. Unless the user closed the location since,
     * it overwrites location even with "", and the null checks cover views already cleared by
     * unbind().
     */
    private void scheduleLocationRetry() {
        // The map step comes after observeOn, so here the address is read on the main thread, once
        // the 4-second delay has passed.
        bindingEvent(Observable
                .just(1)
                .delay(4, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Integer, String>() {
                    @Override
                    public String call(Integer integer) {
                        try {
                            if (LocationUtils.getLastAddress() != null)
                                return LocationUtils.getLastAddress().getAdminArea();
                            else
                                return "";
                        } catch (Exception e) {
                            e.printStackTrace();
                            return "";
                        }
                    }
                })
                .filter(adminArea -> autoLocate)
                .subscribe(adminArea -> {
                    location = adminArea;
                    if (!TextUtils.isEmpty(adminArea) && locationCloseView != null && locationTextView != null) {
                        locationCloseView.setVisibility(View.VISIBLE);
                        locationTextView.setText(adminArea);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger2.e(throwable);
                    }
                }), 2);
    }

    /**
     * This returns true only when both location permissions are already granted. Otherwise it
     * requests the denied ones on API 23 and later, and returns false on every path where a
     * permission is missing.
     */
    public boolean checkLocationPermission() {
        ArrayList<String> allPermission = new ArrayList<String>() {{
            add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }};
        List<String> deniedList = PermissionUtil.filterDeniedPermissions(getContext(), allPermission);
        if (deniedList.isEmpty()) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the denied permissions are requested, so grantResults[0] later refers to the
            // first of these.
            String[] permissions = new String[deniedList.size()];
            requestPermissions(deniedList.toArray(permissions), LOCATION_PERMISSION_REQUEST);
        }
        return false;
    }

    /**
     * Either the GPS or the network provider counts as enabled. A missing LocationManager counts
     * as off.
     */
    private boolean isLocationEnabled() {
        android.location.LocationManager locationManager = (android.location.LocationManager) getActivity()
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            boolean result = false;
            result |= locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
            result |= locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
            return result;
        } else {
            return false;
        }
    }

    private void showGpsDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(getResources().getString(R.string.moments_publish_gps_request))
                .setNegativeButton(R.string.cancel, (dialog, which) -> {

                })
                .setPositiveButton(R.string.settings, (dialog, which) -> {
                    waitingForGpsSettings = true;
                    // This action string is the platform's location source settings screen.
                    Intent i = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(i, LOCATION_SETTINGS_REQUEST);
                })
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the user returns with the providers still off, the flag stays set, and the next
        // resume checks again.
        if (waitingForGpsSettings && isLocationEnabled()) {
            waitingForGpsSettings = false;
            requestLocation(true);
        }

    }

    /**
     * This inner adapter reads the fragment's photos list directly, and each item's getType()
     * decides which holder is created.
     */
    public class PhotoGridAdapter extends BaseRecyclerAdapter {

        public static final int TYPE_IMAGE = 0;
        public static final int TYPE_ADD = 1;

        /**
         * This is the side of a square tile in pixels, computed once from the screen's short side.
         */
        private final int size;

        public PhotoItem getPhotoItem(int position) {
            return photos.get(position);
        }

        @Override
        public List<?> getItems() {
            return photos;
        }

        @Override
        public Object getItemData(int position) {
            return getPhotoItem(position);
        }


        @Override
        public BaseViewHolder newItemHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder;
            View itemView;
            if (viewType == TYPE_IMAGE) {
                itemView = mInflater.inflate(R.layout.item_moments_publish_photo_image, parent, false);
                holder = new ImageHolder(itemView);
            } else {
                itemView = mInflater.inflate(R.layout.item_moments_publish_photo_add, parent, false);
                holder = new AddPhotoHolder(itemView);
            }

            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            return getPhotoItem(position).getType();
        }

        public PhotoGridAdapter(Context context) {
            super(context);

            int p = ScreenUtils.dpToPx(context, 12.0F);
            // For example, at a density where 12dp is 36px, a 1080px short side gives (1080 − 108)
            // / 4 = 243px.
            size = (ScreenUtils.getScreenShortSide() - 3 * p) / 4;
        }

        class ImageHolder extends BaseViewHolder {
            @BindView(R.id.image_drawee)
            MeMeDraweeView imageDraweeView;

            public void bindImage(PhotoItem item, int position) {
                Logger2.i("%s, MomentsPublishFragment: bind-image: %s", "MeMe-Moments", item.path);
                // The image is decoded at the tile size, not at the source resolution.
                ImageLoader.with(imageDraweeView).resize(size, size).load(item.path);
            }

            @Override
            public void bindData(Object data, int position) {
                // The cast holds because the view type came from this item's getType().
                this.bindImage((PhotoItem) data, position);
            }

            public ImageHolder(View itemView) {
                super(itemView);
            }
        }

        class AddPhotoHolder extends BaseViewHolder {

            public void bindAddPhoto(AddPhotoItem item, int position) {

            }

            @Override
            public void bindData(Object data, int position) {
                this.bindAddPhoto((AddPhotoItem) data, position);
            }

            public AddPhotoHolder(View itemView) {
                super(itemView);

                // The add tile is forced to a square of the computed size, to match the image
                // tiles.
                itemView.getLayoutParams().width = size;
                itemView.getLayoutParams().height = size;
            }
        }
    }
}
