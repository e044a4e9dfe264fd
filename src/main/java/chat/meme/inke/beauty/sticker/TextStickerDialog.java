/*
 * Bottom dialog that lists the sticker backgrounds from StickerConstant in a horizontal
 * RecyclerView. A tap reports the background resource and sticker id found at that position. Views
 * are bound by ButterKnife in the constructor, then init installs the layout manager and adapter.
 * Callers get instances from create, set a listener and call showAtBottom.
 */
package chat.meme.inke.beauty.sticker;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.utils.ScreenUtils;

public class TextStickerDialog extends Dialog {

    private OnItemClickListener itemClickListener;

    public static TextStickerDialog create(Context context){
        return new TextStickerDialog(context);
    }

    /**
     * Filled by ButterKnife.bind from R.id.sticker_content; it is null before binding.
     */
    @BindView(R.id.sticker_content)
    RecyclerView stickerList;

    private TextStickerDialog(@NonNull Context context) {
        super(context, R.style.Theme_Dialog);
        setContentView(R.layout.text_sticker);
        // Binding must follow setContentView, and init must follow binding because it uses
        // stickerList.
        ButterKnife.bind(this);

        init();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public void showAtBottom(){
        // Uses the full short-side width with no dimming. Gravity is set after show, and the decor
        // view's foreground gravity is set only on API 23 and later, where View provides it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenShortSide();
        lp.dimAmount = 0f;
        getWindow().setAttributes(lp);
        show();
        getWindow().setGravity(Gravity.BOTTOM);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setForegroundGravity(Gravity.BOTTOM);
        }
    }

    private class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {

        @NonNull
        @Override
        public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = createItemView();
            return new StickerViewHolder(item);
        }

        @Override
        public void onBindViewHolder(@NonNull final StickerViewHolder holder, final int position) {
            // The position indexes both StickerConstant arrays, so drawable i always reports id i.
            holder.imageView.setImageResource(StickerConstant.STICKER_DRAWABLES[position]);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps do nothing.
                    if (itemClickListener != null){
                        itemClickListener.onItemClick(StickerConstant.STICKER_DRAWABLES[position], StickerConstant.STICKER_IDS[position]);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The drawable count sets the item count, so STICKER_IDS must be at least as long.
            return StickerConstant.STICKER_DRAWABLES.length;
        }

        private View createItemView(){
            ImageView view = new ImageView(getContext());

            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Each cell is half the screen's short side wide and 100 dp tall, so two stickers span
            // the width.
            view.setLayoutParams(new RecyclerView.LayoutParams(ScreenUtils.getScreenShortSide() / 2, ScreenUtils.dpToPxWithAppContext(100.0F)));
            return view;
        }
    }

    private class StickerViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        StickerViewHolder(View view) {
            super(view);
            // The item view is itself the ImageView, so the cast holds for every view made by
            // createItemView.
            imageView = (ImageView) view;
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int resId, int id);
    }

    private void init(){
        stickerList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        stickerList.setAdapter(new StickerAdapter());
    }
}
