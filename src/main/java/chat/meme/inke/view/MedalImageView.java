/*
 * An image view for a medal: setMedal shows the resource from NobilityUtil.getMedalRes, or falls
 * back to VipViewHelper.setBadgeIcon with the given default badge when the lookup returns -1.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.svip.VipViewHelper;

public class MedalImageView extends AppCompatImageView {

    public MedalImageView(Context context) {
        this(context, null);
    }

    public MedalImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MedalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMedal(int medalLevel,int defaultBagde) {
        // -1 is the lookup's "no medal" result and selects the fallback branch.
        int level = NobilityUtil.getMedalRes(medalLevel);
        if (level != -1) {
            setImageResource(level);
        } else {
            VipViewHelper.setBadgeIcon(this, defaultBagde);
        }
    }
}
