/*
 * Runnable that LogFile.shutdown posts so that LogBridge.onShutdown runs on the main thread.
 */
package fr.pcsoft.wdjava.log;

final class LogFlushTask implements Runnable
{
  @Override
  public void run()
  {
    LogBridge.onShutdown();
  }
}
