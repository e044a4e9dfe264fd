/*
 * Keeps pending reactions and a top offset across screen changes, and places the orientation icon.
 * cacheReactions saves a reaction view's pending list, and bindReactionView hands that list to the
 * next reaction view while setting its width. updateScreenIcons shows either the switch icon or
 * the orientation icon, placed using the stored top offset.
 */
package chat.meme.inke.livehouse;

import android.view.View;
import android.widget.RelativeLayout;

import chat.meme.china.R;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.ReactionView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LiveHouseScreenHelper {
    
    private static LiveHouseScreenHelper instance = new LiveHouseScreenHelper();
    
    private LiveHouseScreenHelper() {
    }
    
    public static synchronized LiveHouseScreenHelper getInstance() {
        return instance;
    }
    
    /**
     * Replaced only by a non-empty list, so an empty reaction view never clears an earlier cache.
     */
    private List<ChatMessage2> cacheList;
    
    /**
     * Zero means no offset is known; portrait placement uses it only when it is positive.
     */
    private int topOffset = 0;
    
    public void setTopOffset(int offset) {
        this.topOffset = offset;
    }
    
    public void cacheReactions(ReactionView reactionView) {
        if (reactionView.getCacheList().size() == 0) {
            return;
        }
        cacheList = reactionView.getCacheList();
    }
    
    public void bindReactionView(ReactionView reactionView) {
        reactionView.addPendingList(cacheList);
        int shortScreen = ScreenUtils.getScreenShortSide();
        // Width is the screen's short side minus 92dp. For example, a 1080px short side at density
        // 3 gives 1080 − 276 = 804px.
        int targetWidth = shortScreen - ScreenUtils.dpToPxWithAppContext(92f);
        reactionView.getLayoutParams().width = targetWidth;
    }
    
    public void updateScreenIcons(SimpleDraweeView icon, SimpleDraweeView iconSwitch, boolean isPortraitScreen) {
        // The switch icon is chosen only when the setting asks for it and that view exists;
        // otherwise icon is used and must be non-null.
        if (SettingsHandler.isSwitchScreenFirst() && iconSwitch != null) {
            ImageLoader.with(iconSwitch).load(R.drawable.icon_live_switch_screen);
            iconSwitch.setVisibility(View.VISIBLE);
            
        } else {
            loadScreenIcon(icon, isPortraitScreen);
            icon.setVisibility(View.VISIBLE);
        }
    }
    
    public void hideScreenIcons(SimpleDraweeView icon, SimpleDraweeView iconSwitch) {
        if (icon != null) {
            icon.setVisibility(View.GONE);
        }
        if (iconSwitch != null) {
            iconSwitch.setVisibility(View.GONE);
        }
    }
    
    private void loadScreenIcon(SimpleDraweeView icon, boolean isPortraitScreen) {
        if (isPortraitScreen) {
            if (topOffset > 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                // Places the icon's top edge one icon height above the offset: an offset of 300px
                // with a height of 60px gives a topMargin of 240px.
                params.topMargin = topOffset;
                params.topMargin -= params.height;
            }
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            params.topMargin = 0;
        }
        
        ImageLoader.with(icon).load(isPortraitScreen
                ?
                R.drawable.ic_live_port_screen
                :
                R.drawable.ic_live_land_screen);
        icon.setVisibility(View.VISIBLE);
    }
}
