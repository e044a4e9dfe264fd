// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, hackware1993), which no registry serves:
// a navigator that a MagicIndicator shows; it follows the pager through the indicator.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
