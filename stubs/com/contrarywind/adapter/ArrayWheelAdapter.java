// Stand-in for Android-PickerView (com.contrarywind wheelview), which no registry serves:
// wheel items held in a list.
package com.contrarywind.adapter;

import java.util.ArrayList;
import java.util.List;

public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    private List<T> mItems = new ArrayList<>();

    public ArrayWheelAdapter() {
    }

    public void setItems(List<T> items) {
        mItems = items == null ? new ArrayList<T>() : items;
    }

    @Override
    public int getItemsCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int index) {
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    @Override
    public int indexOf(T o) {
        return mItems.indexOf(o);
    }
}
