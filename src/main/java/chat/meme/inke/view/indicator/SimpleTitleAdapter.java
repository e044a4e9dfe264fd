/*
 * Reworks the base title adapter for a dark background. Selected text is white, other titles are
 * translucent white, and the indicator is a solid white bar. Titles switch to bold as their page
 * is entered and back to the default face as it is left.
 */
package chat.meme.inke.view.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class SimpleTitleAdapter extends BaseTitleAdapter{
    public SimpleTitleAdapter(ViewPager pager, PagerAdapter adapter) {
        super(pager, adapter);
        // Replaces the colour the base constructor read; base getTitleView reads this field, so
        // titles built afterwards use white.
        selectedColor = pager.getResources().getColor(android.R.color.white);
    }

    @Override
    protected MeMeIndicatorTextView createTitleView(Context context) {
      return new MeMeIndicatorTextView(context) {
            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                super.onEnter(index, totalCount, enterPercent, leftToRight);
                // Resetting the face on each enter and leave callback makes boldness follow the
                // selected tab, replacing the bold face the base class sets for English.
                setTypeface(Typeface.DEFAULT_BOLD);
            }

            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                super.onLeave(index, totalCount, leavePercent, leftToRight);
                setTypeface(Typeface.DEFAULT);
            }
        };
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
      MeMeIndicatorTextView titleView = (MeMeIndicatorTextView) super.getTitleView(context, index);
        // Applied after the base setup so it overrides the base grey normal colour.
        titleView.setNormalColor(0x99FFFFFF);
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
      indicator = new MeMePagerIndicator(context) {
        @Override
        protected void onInit() {
          super.onInit();
          // A Paint with a shader ignores its plain colour, so the shader is cleared first for the
          // solid white to show.
          mPaint.setShader(null);
          mPaint.setColor(Color.WHITE);
        }
      };
      return indicator;
    }
}
