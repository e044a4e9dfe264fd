/*
 * A panel fragment on BasePanelFragment that shows the live room's noble users through a
 * NobilityAdapter. The adapter is built in the constructor, so it exists before the list view and
 * before any data arrives. initRecyclerView sets the texts, picks a medal image by locale, and
 * attaches the adapter, while initMedal and initBackground set the medal size and the panel
 * height. setNobilityList hands each non-empty list to the adapter through a Handler and updates
 * the "current" count in the top text.
 */
package chat.meme.inke.nobility.live_room;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import chat.meme.china.R;
import chat.meme.inke.nobility.model.NobleUser;
import chat.meme.inke.nobility.privilege.BasePanelFragment;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.LocaleUtils;

import java.util.ArrayList;

public class NobilityPanelFragment extends BasePanelFragment {

    private NobilityAdapter adapter;

    /**
     * new Handler() uses the Looper of the thread that constructs the fragment. setNobilityList
     * posts through it, so adapter updates run on that thread.
     */
    Handler mHandler = new Handler();

    public static NobilityPanelFragment newInstance() {
        return new NobilityPanelFragment();
    }

    public NobilityPanelFragment() {
        adapter = new NobilityAdapter();
    }

    @Override
    protected void initRecyclerView(RecyclerView recyclerView) {
        super.initRecyclerView(recyclerView);
        try {
            recyclerView.removeOnItemTouchListener(itemListener);

            setBottomText(getString(R.string.noble_how));
            String localStr = LocaleUtils.getLocaleCode();
            int resId = R.drawable.live_noble_popovers_image;
            // Compared without regard to case, zh-cn, zh-tw and ja-jp keep the default popover
            // image, and every other locale code gets the _e image.
            if ("zh-cn".equalsIgnoreCase(localStr) || "zh-tw".equalsIgnoreCase(localStr) || "ja-jp".equalsIgnoreCase(localStr)) {
                resId = R.drawable.live_noble_popovers_image;
            } else  {
                resId = R.drawable.live_noble_popovers_image_e;
            }

            setMedalBackground(resId);

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            // Before any list arrives the count shows 0. setNobilityList rewrites this text after
            // each update.
            setTopText(getString(R.string.noble_currentlive) + " : "  + adapter.getItemCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initMedal(View medal) {
        super.initMedal(medal);
        setMedalSize(130);
    }

    @Override
    protected void initBackground(ViewGroup dialogView) {
        // The panel is 80% of the screen's long side, for example 2340 * 0.8 = 1872px. super is
        // not called, so this replaces the base class's background setup.
        setBackgroundHeight((int) (ScreenUtils.getScreenLongSide() * 0.8));
    }

    @Override
    protected boolean onMedalTouch(View v) {
        //关闭父级弹出框
        Fragment fragment = getParentFragment();
        // The parent is dismissed only when it is a DialogFragment. The base class's result is
        // returned in both cases.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismiss();
        }
        return super.onMedalTouch(v);

    }

    public void setNobilityList(final ArrayList<NobleUser> list) {
        try {
            // A null or empty list is ignored, so the previous rows and count stay on screen.
            if (null == adapter || null == list || list.isEmpty()) {
                return;
            }
            // The copy into the adapter and the count text are deferred to the handler. The try
            // block covers only the posting, not the code that runs later.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setItems(list);
                    setTopText(getString(R.string.noble_currentlive) + " : "  + adapter.getItemCount());
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
