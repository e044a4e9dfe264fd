/*
 * A builder that opens the image preview screen for a result. Setters store the image paths, start
 * index, selection limit, request code and fragment class. start() packs the index, paths and
 * limit into a Bundle and launches the fragment by class name. getImagePathsFromIntent reads back
 * the list that PhotoPreviewFragment.finishWithResult stores under PREVIEW_IMAGE_KEY.
 */
package chat.meme.inke.moments.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import chat.meme.infrastructure.ui.MeMeGoTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class PhotoPreview {

    /**
     * This key holds the result list written by PhotoPreviewFragment.finishWithResult. The other
     * three keys carry the arguments that PhotoPreviewFragment.initState reads.
     */
    public static final String PREVIEW_IMAGE_KEY = "preview_image";
    public static final String IMAGE_PATH_LIST_KEY = "IMAGE_PATH_LIST";
    public static final String CURRENT_INDEX_KEY = "CURRENT_INDEX";
    public static final String MAX_NUM_KEY = "MAX_NUM";
    public static final int DEFAULT_REQUEST_CODE = 1002;

    private static final int OPERATION_DEFAULT = 0;
    private static final int OPERATION_ALTERNATE = 1;
    /**
     * 图片的当前操作
     */
    private static final String IMAGE_OPERATION_KEY = "image_operation";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageOperation {
    }

    private Fragment fragment;
    private Class<? extends PhotoPreviewFragment> fragmentClass;
    private List<String> imagePaths; // 所有图片的 paths
    private int currentIndex;
    private int requestCode;
    private int operation;
    private int maxNum;

    /**
     * By default the builder opens PhotoPreviewFragment with request code 1002. maxNum and
     * currentIndex stay 0 unless they are set.
     */
    public PhotoPreview(Fragment fragment) {
        this.fragment = fragment;
        this.fragmentClass = PhotoPreviewFragment.class;
        this.requestCode = DEFAULT_REQUEST_CODE;
        this.operation = OPERATION_DEFAULT;
    }

    public static PhotoPreview obtain(Fragment fragment) {
        return new PhotoPreview(fragment);
    }

    public PhotoPreview setImagePaths(List<String> imagesPaths) {
        this.imagePaths = imagesPaths;
        return this;
    }

    public PhotoPreview setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        return this;
    }

    public PhotoPreview setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PhotoPreview setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        return this;
    }

    public PhotoPreview setOperation(int operation) {
        this.operation = operation;
        return this;
    }

    /**
     * Only getName() of this class is used, in start(). The raw Class parameter means no type
     * check happens when it is assigned.
     */
    public PhotoPreview setFragmentClass(Class fragmentClass) {
        this.fragmentClass = fragmentClass;
        return this;
    }

    public void start() {
        Bundle extra = new Bundle();
        extra.putInt(CURRENT_INDEX_KEY, currentIndex);
        // The cast requires imagePaths to be an ArrayList or null. Any other List type throws
        // ClassCastException here.
        extra.putStringArrayList(IMAGE_PATH_LIST_KEY, (ArrayList<String>) imagePaths);
        extra.putInt(MAX_NUM_KEY, maxNum);
        MeMeGoTo.startFragmentGotoWithExtrasForResult(fragment, extra, fragmentClass.getName(), requestCode);
    }

    public static List<String> getImagePathsFromIntent(Intent data) {
        ArrayList<String> result = new ArrayList<>();
        if (data != null) {
            // A null intent gives an empty list. A non-null intent without this extra makes
            // addAll(null) throw NullPointerException.
            ArrayList<String> imagePaths = data.getStringArrayListExtra(PREVIEW_IMAGE_KEY);
            result.addAll(imagePaths);
        }
        return result;
    }
}
