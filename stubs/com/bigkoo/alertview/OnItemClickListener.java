// Stand-in for AlertView (com.bigkoo.alertview), which no registry serves:
// told which entry was chosen: destructive entries first, then the others, from 0; cancel is -1.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
