/*
 * Hooks that LogFile calls around its lifecycle; only dispatch does work, forwarding each message
 * to PlatformUtils.log.
 */
package fr.pcsoft.wdjava.log;

import fr.pcsoft.wdjava.core.utils.PlatformUtils;

public class LogBridge
{
  static void onShutdown()
  {

  }

  static boolean isLocked()
  {
    // Returning false lets LogFile.configure always apply the whole mask.
    return false;
  }

  static void onConfigure()
  {

  }

  static void onReset()
  {

  }

  static void dispatch(String message)
  {
    PlatformUtils.log(message);
  }
}
