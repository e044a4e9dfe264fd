/*
 * Shared flow for the beauty panels. fetchAndBindData saves the context and list, gets the
 * FaceEffectManager singleton, takes the subclass's default items, appends any caller items after
 * them, and lets the subclass wire the RecyclerView. Each subclass's setupRecycler relies on the
 * fields set here.
 */
package chat.meme.inke.beauty.panel.processor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import chat.meme.inke.beauty.model.BeautyItem;
import chat.meme.inke.beauty.panel.BeautyAdapter;
import chat.meme.videosdk.video.FaceEffectManager;

import java.util.List;

public abstract class BasePanelProcessor implements IPanelProcessor {

    protected BeautyAdapter beautyAdapter;

    protected FaceEffectManager faceEffectManager;

    protected Context mContext;
    protected RecyclerView mRecyclerView;

    @Override
    public void fetchAndBindData(Context context, RecyclerView recyclerView, List<BeautyItem> data) {

        mContext = context;
        mRecyclerView = recyclerView;
        //获取单例
        faceEffectManager = FaceEffectManager.getInstance(context);
        //获取默认的数据
        final List<BeautyItem> list = getDefaultData();

        //构造适配器
        if (beautyAdapter == null){
            // Built only on the first call. Later calls with no extra data keep this adapter's
            // existing items.
            beautyAdapter = new BeautyAdapter(list);
        }
        //根据传入数据填充
        if (data == null || data.isEmpty()){
            onNoExtraData();
        }else {
            list.addAll(data);
            beautyAdapter.replaceItems(list);
        }
        //设置数据
        if ((context == null
                || recyclerView == null)){
            // With either argument null, the data steps above still ran, but setupRecycler is
            // skipped because it uses both fields.
            return;
        }
        setupRecycler();
    }


    /**
     * 配置recyclerView
     */
    protected abstract void setupRecycler();

    /**
     * 返回默认数据
     * @return
     */
    protected abstract List<BeautyItem> getDefaultData();

    /**
     * 无额外数据处理
     */
    protected abstract void onNoExtraData();

}
