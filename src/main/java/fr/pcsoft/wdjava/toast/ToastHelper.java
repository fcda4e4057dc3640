package fr.pcsoft.wdjava.toast;

import fr.pcsoft.wdjava.thread.MainThread;

/**
 * A class that displays an Android {@link android.widget.Toast Toast} message.
 */
public class ToastHelper
{
  public static final void showToast( final String _message, final int _duration, final int _verticalAlign, final int _horizontalAlign )
  {
    MainThread.runOnMainThread( new ToastRunnable( _message, _duration, _verticalAlign, _horizontalAlign ) );
  }
}
