/*
 * Callbacks for an HQ dialog being shown and being dismissed.
 */
package chat.meme.inke.hq.ui;

public interface HQDialogVisibilityListener {
  void onHQDialogShow();

  void onHQDialogDismiss();
}
