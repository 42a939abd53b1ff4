package com.alvevo.lib.listener;

public interface FollowListener {

  /**
   * On Follow item
   */
  void onFollow();

  /**
   * On UnFollow item
   */
  void onUnFollow();
}
