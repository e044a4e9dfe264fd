/*
 * Feeds BeautyItem rows into a RecyclerView, tracks which row is selected, and downloads a remote
 * item's resource before reporting it as chosen. Binding marks the row at pendingPosition as
 * selected. A click either reports the item at once through OnItemSelectedListener, or starts a
 * download whose progress is posted to the main thread and reported when it completes. The
 * highlight moves only when the item already has a usable local file or asset path, and all
 * styling is left to the listener's onItemBgChange.
 */
package chat.meme.inke.beauty.panel;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import chat.meme.inke.beauty.BeautyController;
import chat.meme.inke.beauty.model.BeautyItem;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class BeautyAdapter extends RecyclerView.Adapter {

  /**
   * Fallback index, used when a requested pending position is out of range.
   */
  private final int initialPosition = 0;
  /**
   * Index shown as selected on the next bind. Clicks on ready items also update it, so rebinding
   * keeps the highlight.
   */
  private int pendingPosition = 0;
  protected List<BeautyItem> items;
  private int selectedPosition;
  private ItemView selectedItem;
  protected OnItemSelectedListener itemSelectedListener;
  /**
   * Main-looper handler. Download callbacks are re-posted here before any view is touched.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItemHolder((ItemViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemHolder(parent, viewType);
  }

  /**
   * Copies the entries of data into a new list, so later adds or removes on the caller's list do
   * not reach the adapter. A null list gives an empty adapter.
   */
  public BeautyAdapter(List<BeautyItem> data) {
    if (items == null) {
      items = new ArrayList<>();
    }
    if (data != null) {
      items.addAll(data);
    }
  }

  /**
   * Values at or past getItemCount fall back to 0, so with an empty adapter any such value becomes
   * 0. The value takes effect on the next bind.
   */
  public void setPendingPosition(int pendingPosition) {
    if (pendingPosition >= getItemCount()) {
      this.pendingPosition = initialPosition;
      return;
    }
    this.pendingPosition = pendingPosition;
  }

  public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
    return new ItemViewHolder(new ItemView(parent));
  }

  public void bindItemHolder(final ItemViewHolder holder, final int position) {

    final BeautyItem data = items.get(position);
    holder.bindData(data);
    // Row 0 ignores the progress events that BeautyController delivers to its ItemView.
    holder.itemView.setProgressEnabled(position != 0);
    holder.applyItemWidth();
    // Binding the pending row sets selectedItem again. RecyclerView recycles holders, so the old
    // reference can end up showing another row.
    if (position == pendingPosition) {
      updateItemBackground(holder.itemView, true, position);
      selectedItem = holder.itemView;
      selectedPosition = position;
    } else {
      updateItemBackground(holder.itemView, false, position);
    }
    holder.itemView.getRootView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A click on the row that is already selected does nothing.
        if (selectedItem == holder.itemView) {
          return;
        }
        handleItemSelection(position, holder.itemView, data);
        // Items that are not yet downloaded keep the old highlight. It moves only when a later
        // click finds the file present.
        if (!isItemReady(data)) {
          return;
        }
        updateItemBackground(holder.itemView, true, position);
        // Clears the previous row, using its stored index, before selectedItem and
        // selectedPosition are replaced.
        updateItemBackground(selectedItem, false, selectedPosition);
        selectedItem = holder.itemView;
        selectedPosition = position;
        pendingPosition = position;
      }
    });
  }

  /**
   * An item is ready when a file exists at its localPath or when it has an asset path. For
   * example, a remote item whose localPath is set but whose file is not written yet is not ready.
   */
  private boolean isItemReady(BeautyItem data) {
    return (!TextUtils.isEmpty(data.getLocalPath())
        && new File(data.getLocalPath()).exists()) || !TextUtils.isEmpty(data.getAssetPath());
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * Returns unchanged if items is null. Otherwise the contents are swapped and the whole list is
   * redrawn, while the selection indices keep their values.
   */
  public void replaceItems(List<BeautyItem> data) {
    if (items == null) return;
    items.clear();
    if (data != null) {
      items.addAll(data);
    }
    notifyDataSetChanged();
  }

  public void appendItems(List<BeautyItem> data) {
    if (data != null && !data.isEmpty()) {
      this.items.addAll(data);
    }
    notifyDataSetChanged();
  }

  private void handleItemSelection(final int position, final ItemView itemView,
      final BeautyItem data) {
    final String localPath;
    boolean imageExists;
    // Built-in items (empty thumbnail) resolve to their asset path, and remote items to their
    // local download path.
    if (data.isThumbnailEmpty()) {
      localPath = data.getAssetPath();
    } else {
      localPath = data.getLocalPath();
    }
    // Despite its name, this is true only for a remote item whose local path is empty or whose
    // file is missing, which is the case that needs a download.
    imageExists =
        !data.isThumbnailEmpty() && (TextUtils.isEmpty(localPath) || !new File(localPath).exists());
    // With a listener set and nothing to download, the selection is reported at once. Without a
    // listener the method goes on to the download step.
    if (itemSelectedListener != null && !imageExists) {
      itemSelectedListener.onItemSelected(position, localPath);
      return;
    }
    // A visible progress bar means a download for this row is already under way, so a second one
    // is not started.
    if (itemView.isProgressVisible()) {
      return;
    }
    downloadItemResource(data, new NetworkUtils.ProgressListener() {
      @Override
      public void onProgress(int id, final int progress) {
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            // At 100 the bar is hidden and the selection is reported with the path captured before
            // the download. When no listener is set, execution falls through to setProgress(100).
            if (progress == 100) {
              itemView.hideProgress();
              if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(position, localPath);
                return;
              }
            }
            itemView.setProgress(progress);
          }
        });
      }

      @Override
      public void onFinish(int id) {

      }

      @Override
      public void onFail(int id) {
        // On failure only the progress bar is hidden, and no selection is reported.
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            itemView.hideProgress();
          }
        });
      }
    });
  }

  /**
   * Emits the resource URL and, through observeOn, runs downloadFile on the computation scheduler.
   * The file goes to the bundle path that BeautyController gives for this item, and progress goes
   * to l1.
   */
  private void downloadItemResource(final BeautyItem data, final NetworkUtils.ProgressListener l1) {
    Observable.just(data.getResourceUrl())
        .observeOn(Schedulers.computation())
        .subscribe(new Subscriber() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {

          }

          @Override public void onNext(Object url) {
            downloadResource((String) url);
          }

          public void downloadResource(String resourceUrl) {
            NetworkUtils.downloadFile(resourceUrl,
                BeautyController.getInstance().getBundlePath(data), l1);
          }
        });
  }

  /**
   * Styling is delegated to the listener. With no listener set, selection changes have no visible
   * effect.
   */
  public void updateItemBackground(final ItemView itemView, boolean selected,
      final int position) {
    if (itemSelectedListener != null) {
      itemSelectedListener.onItemBgChange(itemView, selected, position);
    }
  }

  public void setItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
    this.itemSelectedListener = itemSelectedListener;
  }

  class ItemViewHolder extends RecyclerView.ViewHolder {
    ItemView itemView;

    public ItemViewHolder(ItemView view) {
      super(view.getRootView());
      this.itemView = view;
    }

    public void bindData(BeautyItem data) {
      if (data.isThumbnailEmpty()) {
        bindResourceIcon(data.getIconRes(), data.getTextRes());
      } else {
        String text;
        text = data.getText();
        bindRemoteIcon(data.getThumbnailUrl(), text);
      }
      // The task id is the hashCode of the resource URL, or -1 when there is no URL. ItemView uses
      // it to register for progress from BeautyController.
      itemView.setTaskId(TextUtils.isEmpty(data.getResourceUrl()) ? -1
          : data.getResourceUrl().hashCode());
    }

    private void bindResourceIcon(@DrawableRes int iconRes, @StringRes int textRes) {
      itemView.setIconRes(iconRes);
      // A textRes of 0 means no label. Any other resource is shown in upper case.
      if (textRes == 0) {
        itemView.setLabelText("");
      } else {
        itemView.setLabelText(itemView.getResources().getText(textRes).toString().toUpperCase());
      }
    }

    private void bindRemoteIcon(String url, String text) {
      itemView.setIconUrl(url);
      itemView.setLabelText(text);
    }

    /**
     * Splits the screen's short side among at most five items. For example 1080 px with three
     * items gives 360 px each, and with eight items 216 px. A MATCH_PARENT height fills
     * the row.
     */
    private void applyItemWidth() {
      int visibleCount = 5;
      if (getItemCount() < visibleCount) {
        visibleCount = getItemCount();
      }
      RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getRootView().getLayoutParams();
      lp.width = ScreenUtils.getScreenShortSide() / visibleCount;
      lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
      itemView.getRootView().setLayoutParams(lp);
    }
  }

  /**
   * onItemSelected receives either the asset path or the local download path. onItemBgChange asks
   * the implementer to style a row as selected or unselected.
   */
  public interface OnItemSelectedListener {
    void onItemSelected(int position, String path);
    void onItemBgChange(ItemView itemView, boolean selected, int currentIndex);
  }
}
