/*
 * A concrete list fragment whose layout wraps the list in a SmartRefreshLayout. It exposes the
 * refresh and load-more listeners. Its lifecycle hooks do nothing, so it works directly or as a
 * base class that overrides only what it needs.
 */
package chat.meme.infrastructure.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;

import chat.meme.china.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class BaseRefreshListFragment extends BaseListFragment{

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener){
        // The null guards make these setters no-ops while the view is unbound, before onCreateView
        // or after onDestroyView, so a listener set then is lost.
        if (refreshLayout != null)
            refreshLayout.setOnLoadmoreListener(listener);
    }

    public void setOnRefreshListener(OnRefreshListener listener){
        if (refreshLayout != null)
            refreshLayout.setOnRefreshListener(listener);
    }

    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener){
        if (refreshLayout != null)
            refreshLayout.setOnRefreshLoadmoreListener(listener);
    }

    @Override
    protected void initState(StateHolder state, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initViews() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_refresh_list;
    }

    @Override
    protected void onRefresh() {

    }
}
