/*
 * Wraps one message in a Runnable so that LogBridge.dispatch runs on whichever thread executes the
 * task.
 */
package fr.pcsoft.wdjava.log;

// Trace d'un message depuis le thread principal
final class LogMessageTask implements Runnable
{
  private final String message;

  LogMessageTask(String message)
  {
    this.message = message;
  }

  @Override
  public void run()
  {
    LogBridge.dispatch(message);
  }
}
