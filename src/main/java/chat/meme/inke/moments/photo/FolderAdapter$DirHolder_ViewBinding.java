/*
 * Binds a folder row's thumbnail, name and check views to the DirHolder fields, and nulls them
 * again in unbind. The thumbnail id comes from com.helpshift.R and the other two from
 * chat.meme.china.R, matching the ids in the holder's BindView annotations. A lookup fails if a
 * view is missing or has another type.
 */
package chat.meme.inke.moments.photo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.inke.image.MeMeDraweeView;

import com.helpshift.R;

public class FolderAdapter$DirHolder_ViewBinding<T extends FolderAdapter.DirHolder> implements Unbinder {
   protected T target;

   @UiThread
   public FolderAdapter$DirHolder_ViewBinding(T target, View source) {
      this.target = target;
      target.imageDraweeView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageDraweeView'", MeMeDraweeView.class);
      target.folderNameView = Utils.findRequiredViewAsType(source, chat.meme.china.R.id.folder_name, "field 'folderNameView'", TextView.class);
      target.checkView = Utils.findRequiredViewAsType(source, chat.meme.china.R.id.check_view, "field 'checkView'", ImageView.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      T target = this.target;
      // A second unbind finds target null and throws.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         target.imageDraweeView = null;
         target.folderNameView = null;
         target.checkView = null;
         this.target = null;
      }
   }
}
