/*
 * Binds MyMomentsActivity's view fields from a source view and wires the add button's click to
 * onAddMoment; unbind reverses both. The constructor must run before the activity touches any
 * bound field, and unbind may run only once.
 */
package chat.meme.inke.moments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import butterknife.Unbinder;

import chat.meme.china.R;
import chat.meme.inke.moments.publish.MomentsPublicProgressView;
import chat.meme.inke.moments.view.MomentListView;
import chat.meme.inke.view.ShareBottomView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MyMomentsActivity_ViewBinding<T extends MyMomentsActivity> implements Unbinder {

	protected T target;

	/**
	 * Kept so unbind can detach the click listener after the target's fields are cleared.
	 */
	private View rightImageClickView;

	@UiThread
	public MyMomentsActivity_ViewBinding(T target, View source) {
		this.target = target;

		// Each required lookup throws, naming the field, if the id is missing, or, for typed
		// lookups, if the view has another class.
		target.toolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.root_view = butterknife.internal.Utils.findRequiredView(source, R.id.root_view, "field 'root_view'");
		target.momentListView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.moment_list_view, "field 'momentListView'", MomentListView.class);
		View view;
		// One view serves both as the rightImage field and as the click source for onAddMoment, so
		// it is looked up once and then cast.
		view = butterknife.internal.Utils.findRequiredView(source, R.id.toolbar_right_image, "field 'rightImage' and method 'onAddMoment'");
		target.rightImage = butterknife.internal.Utils.castView(view, R.id.toolbar_right_image, "field 'rightImage'", ImageView.class);
		rightImageClickView = view;
		// DebouncingOnClickListener drops clicks that arrive in quick succession before it calls
		// doClick.
		view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
			@Override
			public void doClick(View source) {
				target.onAddMoment();
			}
		});
		target.momentsPublishTaskView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.moments_publish_task_view, "field 'momentsPublishTaskView'", MomentsPublicProgressView.class);
		target.emptyLayoutViewStub = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.empty_layout_viewstub, "field 'emptyLayoutViewStub'", ViewStub.class);
		target.shareBottomView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bottom_share_view, "field 'shareBottomView'", ShareBottomView.class);
		target.refreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind throws, since target is set to null at the end of the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.toolbar = null;
		target.root_view = null;
		target.momentListView = null;
		target.rightImage = null;
		target.momentsPublishTaskView = null;
		target.emptyLayoutViewStub = null;
		target.shareBottomView = null;
		target.refreshLayout = null;

		rightImageClickView.setOnClickListener(null);
		rightImageClickView = null;

		this.target = null;
	}
}
