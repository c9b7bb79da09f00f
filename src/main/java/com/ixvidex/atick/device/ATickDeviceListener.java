/*
 * Declares three device callbacks: new data, a click, and a failed connection attempt.
 */
package com.ixvidex.atick.device;

// ================================================= ATickDeviceListener ===\
public interface ATickDeviceListener {
  void onDeviceUpdate(ATickDevice dev);
  void onDeviceClick(ATickDevice dev);
  void onDeviceConnectFail(ATickDevice dev);
}
