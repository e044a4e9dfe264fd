// Stand-in for Android-PickerView (com.contrarywind wheelview), which no registry serves:
// told the index a wheel settled on after the user scrolled it.
package com.contrarywind.listener;

import com.contrarywind.view.WheelView;

public interface OnItemSelectedListener {
    void onItemSelected(WheelView wheelView, int index);
}
