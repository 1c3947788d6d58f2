/*
 * Callbacks for two taps on an item view: the navigation icon and the share button.
 */
package com.welriren.washio.pojo;

public interface OnViewItemActionListener {
    void onNavIconClicked();

    void onShareBtnClicked();
}
