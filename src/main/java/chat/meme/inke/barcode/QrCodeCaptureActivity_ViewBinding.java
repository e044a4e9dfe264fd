/*
 * Connects QrCodeCaptureActivity's five view fields to the views with matching ids inside a source
 * view, and clears them again. The constructor looks up each id with Utils.findRequiredViewAsType,
 * which throws an exception naming the field if the view is missing or of another type. unbind()
 * nulls the same fields and the stored target, so a second unbind throws IllegalStateException.
 */
package chat.meme.inke.barcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class QrCodeCaptureActivity_ViewBinding<T extends QrCodeCaptureActivity> implements Unbinder {
  protected T target;

  @UiThread
  public QrCodeCaptureActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.capture_containter, "field 'mContainer'", RelativeLayout.class);
    target.mCropLayout = Utils.findRequiredViewAsType(source, R.id.capture_crop_layout, "field 'mCropLayout'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mQrLineView = Utils.findRequiredViewAsType(source, R.id.capture_scan_line, "field 'mQrLineView'", ImageView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.capture_preview, "field 'surfaceView'", SurfaceView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag; null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mContainer = null;
    target.mCropLayout = null;
    target.toolbar = null;
    target.mQrLineView = null;
    target.surfaceView = null;

    this.target = null;
  }
}
