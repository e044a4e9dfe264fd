/*
 * Process-wide singleton that holds the photo picker's state: the album list, the chosen folder
 * and position, and the selected photo paths in the order they were picked. resetPhotos rebuilds
 * the album list with only an "all photos" entry whose path is empty. That empty path matches the
 * empty currentFolder that clear restores.
 */
package chat.meme.inke.moments.photo;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PhotoManager {

    /**
     * Filled in by the instance initializer, so it stays null until getInstance first builds the
     * singleton.
     */
    public static String allPhotosName;

    {
        allPhotosName = StreamingApplication.getMultiLangContext().getString(R.string.all_photos);
    }

    /**
     * Keys are the selected paths and the values are unused. Insertion order is kept, so selecting
     * an already selected path leaves its place in getSelectedPaths unchanged.
     */
    private LinkedHashMap<String, Integer> selectedPaths = new LinkedHashMap<>();
    private ArrayList<PhotoItem> photos = new ArrayList<>();
    public String currentFolder = "";
    public int position = 0;

    private PhotoManager() {
    }

    public void resetPhotos() {
        PhotoItem all = new PhotoItem();
        all.setPath("");
        all.setName(allPhotosName);
        all.setFolder(allPhotosName);
        photos.clear();
        photos.add(all);
    }

    private static class InstanceHolder {
        private static final PhotoManager INSTANCE = new PhotoManager();
    }

    public static PhotoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public List<String> getSelectedPaths() {
        List<String> keyList = new ArrayList<>(selectedPaths.size());
        keyList.addAll(selectedPaths.keySet());
        return keyList;
    }

    public boolean isSelected(String path) {

        return selectedPaths != null && selectedPaths.containsKey(path);
    }

    public void select(String path) {
        if (selectedPaths != null) {
            selectedPaths.put(path, 0);
        }
    }

    public void deselect(String path) {
        if (isSelected(path)) {
            selectedPaths.remove(path);
        }
    }

    public int getSelectedCount() {
        return selectedPaths == null ? 0 : selectedPaths.size();
    }

    /**
     * Resets only the selection and the folder; the album list and position keep their values.
     */
    public void clear() {
        selectedPaths.clear();
        currentFolder = "";
    }

    /**
     * Returns the live list, so changes a caller makes are seen by getPhoto and every other
     * caller.
     */
    public List<PhotoItem> getPhotos() {
        return photos;
    }

    public PhotoItem getPhoto(int position) {
        if (photos != null && position >= 0 && position < photos.size()) {
            return photos.get(position);
        }

        return null;
    }
}
