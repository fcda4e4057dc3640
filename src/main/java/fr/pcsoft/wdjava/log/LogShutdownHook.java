/*
 * Application listener, registered by LogFile's static block, that resets LogFile at shutdown.
 */
package fr.pcsoft.wdjava.log;

final class LogShutdownHook extends fr.pcsoft.wdjava.core.application.ApplicationListener
{

  @Override
  public void onShutdown()
  {
    LogFile.reset();
  }
}
