// Stand-in written for this project for the com.ss.bottomnavigation library.
package com.ss.bottomnavigation.events;

/**
 * Told which tab is selected: the tab's view id.
 */
public interface OnSelectedItemChangeListener {
    void onSelectedItemChanged(int itemId);
}
