/*
 * Two no-argument callbacks that a listener implements to react to something being hidden or
 * shown.
 */
package com.selvilio.mobile.listener;

public interface HideAndShowInterface {

    void onHide();

    void onShow();

}
