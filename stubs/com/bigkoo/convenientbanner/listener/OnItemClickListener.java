// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), which no registry serves:
// told which page (its index in the data) was tapped.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
