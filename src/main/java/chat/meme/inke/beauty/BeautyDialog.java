/*
 * Shows a translucent dialog that hosts a BeautyPanel inside its root view. Callers set the item
 * lists first and then call one of the show*Panel methods, because each builds its panel from the
 * lists held at that moment. show() falls back to a filter panel over beautyList when no panel was
 * built, and a click on the root view dismisses the dialog.
 */
package chat.meme.inke.beauty;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import chat.meme.china.R;
import chat.meme.inke.beauty.model.BeautyItem;
import chat.meme.inke.beauty.panel.BeautyPanel;

import java.util.List;

public class BeautyDialog extends Dialog {

    private Context context;
    private BeautyPanel beautyPanel;
    private View rootView;
    private List<BeautyItem> magicList;
    private List<BeautyItem> stickerList;
    private List<BeautyItem> beautyList;

    /**
     * The root view's click listener closes the dialog, so any click delivered to that view
     * dismisses it.
     */
    private BeautyDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.beauti_dialog);
        this.context = context;
        rootView = findViewById(R.id.root_view);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static BeautyDialog create(Context context) {
        return new BeautyDialog(context);
    }

    public BeautyDialog setMagicList(List<BeautyItem> magicList) {
        this.magicList = magicList;
        return this;
    }

    public BeautyDialog setStickerList(List<BeautyItem> stickerList) {
        this.stickerList = stickerList;
        return this;
    }

    public BeautyDialog setBeautyList(List<BeautyItem> beautyList) {
        this.beautyList = beautyList;
        return this;
    }

    /**
     * Builds a panel from both the sticker and magic lists; a later show*Panel call replaces the
     * reference to this panel.
     */
    public BeautyDialog showStickerPanel() {
        beautyPanel = BeautyPanel.createBeautyMagicPanel(context, rootView, stickerList, magicList);
        setPanelVisible(true);
        return this;
    }

    public BeautyDialog showBeautyPanel() {
        beautyPanel = BeautyPanel.createFilterPanel(context, rootView, beautyList);
        setPanelVisible(true);
        return this;
    }

    public BeautyDialog showCombinedPanel() {
        beautyPanel = BeautyPanel.createFilterPanel(context, rootView, beautyList, magicList);
        setPanelVisible(true);
        return this;
    }

    /**
     * Builds the default filter panel only when no show*Panel call made one, so a panel chosen
     * earlier is kept.
     */
    @Override
    public void show() {
        if (beautyPanel == null) {
            beautyPanel = BeautyPanel.createFilterPanel(context, rootView, beautyList);
            beautyPanel.show(true);
        }
        super.show();
    }

    private void setPanelVisible(boolean visible) {
        if (beautyPanel != null) {
            beautyPanel.show(visible);
        }
    }

    /**
     * Needs a panel, so it must follow show or a show*Panel call; before that beautyPanel is still
     * null.
     */
    public void dismissPanel() {
        beautyPanel.stopEffects();
    }
}
