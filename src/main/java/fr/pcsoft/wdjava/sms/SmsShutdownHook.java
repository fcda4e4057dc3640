/*
 * Application listener that calls SmsService.release at shutdown.
 */
package fr.pcsoft.wdjava.sms;

final class SmsShutdownHook extends fr.pcsoft.wdjava.core.application.ApplicationListener
{
  @Override
  public void onShutdown()
  {
    SmsService.release();
  }
}
