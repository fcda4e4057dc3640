/*
 * Sends log messages to two sinks: a live sink through LogBridge.dispatch, and a file that is
 * written at its end. configure turns a bit mask into the muted, enabled and persistent flags and
 * may open the file; write checks those flags on each call; reset closes the file, and shutdown
 * closes and deletes it. All state is static, and the public methods are synchronized on the
 * class. A listener registered in the static block calls reset when the application shuts down.
 */
package fr.pcsoft.wdjava.log;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.thread.MainThread;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

public class LogFile
{

  private final static String[] strings = new String[] {
      decode(toChars(""), 0x42),
      decode(toChars(""), 0x42),
      decode(toChars(""), 0x42),
      decode(toChars(""), 0x42) };
  /**
   * Path of the open file as given by File.getPath; it is set when openFile succeeds.
   */
  private static String path = null;
  /**
   * Handle to the file, or null when no file is open; openFile reuses it while the path matches.
   */
  private static RandomAccessFile output = null;
  /**
   * When true, write forwards messages to LogBridge.dispatch, on the main thread.
   */
  private static boolean enabled = true;
  /**
   * When true, write adds each message to the file.
   */
  private static boolean persistent = false;
  /**
   * Set from bit 0x2 of the configure mask; while true, write drops every message.
   */
  private static boolean muted = false;

  static
  {
    AppContext.getInstance().addListener(new LogShutdownHook());
  }

  /**
   * openFile returns at once while output is open on the stored path, so normally nothing is
   * reopened here; write failures are ignored.
   */
  private static void writeLine(String s)
  {
    openFile(path, false);
    if(output != null)
    {
      try
      {
        // writeBytes keeps only the low eight bits of each char, so text above 0xFF is not stored
        // as typed.
        output.writeBytes(s + System.getProperty(strings[3]));
      }
      catch(IOException ignored)
      {
        ignored = null;
      }
    }
  }

  /**
   * When enabled, runs LogBridge.onShutdown, posting a LogFlushTask if the caller is not on the
   * main thread.
   */
  public static synchronized void shutdown()
  {
    if(enabled == true)
    {
      if(MainThread.isMainThread() == false)
      {
        MainThread.post(new LogFlushTask());
      }
      else
      {
        LogBridge.onShutdown();
      }
    }
    // With a persistent open file, the file is closed and then deleted from disk; path itself is
    // left set.
    if((persistent == true) && (output != null))
    {
      try
      {
        output.close();
        if(StringUtils.isEmpty(path) == false)
        {
          FileUtils.getFile(path).delete();
        }
      }
      catch(IOException ignored)
      {
        ignored = null;
      }
      output = null;
    }
  }

  /**
   * Returns true when output is open on pathName afterwards; a path that exists but is not a
   * regular file fails, and overwrite empties an existing file first.
   */
  private static boolean openFile(String pathName, boolean overwrite)
  {
    if((output != null) && (path.equals(pathName) == true))
    {
      return true;
    }

    File file = FileUtils.getFile(pathName);
    if(file.exists() == true)
    {
      if(file.isFile() == false)
      {
        return false;
      }
      if(overwrite == true)
      {
        // Truncates the existing file before it is reopened for appending
        BufferedWriter out = null;
        try
        {
          out = new BufferedWriter(new FileWriter(file));
          out.write("");
        }
        catch(IOException e)
        {
        }
        finally
        {
          if(out != null)
          {
            try
            {
              out.close();
            }
            catch(IOException ignored)
            {
              ignored = null;
            }
          }
        }
      }
    }
    else
    {
      // A missing file is created only when its parent directory exists; if creation fails or
      // reports that the file already exists, opening fails.
      if(file.getParentFile().exists() == true)
      {
        boolean created;
        try
        {
          created = file.createNewFile();
        }
        catch(IOException ignored)
        {
          return false;
        }
        if(created == false)
        {
          return false;
        }
      }
    }
    try
    {
      output = new RandomAccessFile(file, strings[0]);
      // Seeking to the current length makes every later write go after the existing content.
      output.seek(output.length());
      path = file.getPath();
      return true;
    }
    catch(Exception ignored)
    {
      ignored = null;
      return false;
    }
  }

  /**
   * Restores the defaults (enabled on, persistent off) and closes any open file without deleting
   * it; muted is left as it was.
   */
  public static synchronized void reset()
  {
    LogBridge.onReset();
    persistent = false;
    enabled = true;
    if(output != null)
    {
      try
      {
        output.close();
      }
      catch(IOException ignored)
      {
        ignored = null;
      }
      output = null;
      path = null;
    }
  }

  public static synchronized void configure(int traceApp, String nomFichier)
  {
    // muted is set before the lock check, so it still takes effect when LogBridge.isLocked stops
    // the rest.
    muted = (traceApp & 0x2) == 0x2;

    if(LogBridge.isLocked())
    {
      return;
    }

    // Any open file is closed first, so each call starts with no file open.
    if(output != null)
    {
      try
      {
        output.close();
      }
      catch(IOException ignored)
      {
        ignored = null;
      }
      output = null;
      path = null;
    }

    // Bit 0x08 or 0x1000 turns on the live sink and takes persistence from bit 0x04; bit 0x04
    // alone gives file-only output; with none of them set, both flags keep their earlier values.
    if(((traceApp & 0x08) == 0x08) || ((traceApp & 0x1000) == 0x1000))
    {
      enabled = true;
      persistent = (traceApp & 0x04) == 0x04;
      LogBridge.onConfigure();
    }
    else if((traceApp & 0x04) == 0x04)
    {
      persistent = true;
      enabled = false;
    }

    // Bit 0x10 opens the file even without persistence and truncates it; for example mask 0x18
    // enables the live sink, leaves persistent false and empties the file, so write adds nothing
    // to it.
    if(persistent == true || (traceApp & 0x10) == 0x10)
    {
      String fileName = nomFichier;
      // Without a name, the file is placed in the default directory under a name built from the
      // project name.
      if(fileName == null || fileName.equals(""))
      {
        String nomProjet = AppContext.getInstance().getProject().getNomProjet();
        fileName = FileUtils.toPath(FileUtils.getDefaultDirectory()) + strings[2] + nomProjet + strings[1];
      }

      // If the file cannot be opened, output falls back to the live sink only.
      if(openFile(fileName, (traceApp & 0x10) == 0x10) == false)
      {
        persistent = false;
        enabled = true;
      }
    }
  }

  /**
   * Dropped when muted; otherwise a message goes to the live sink when enabled and to the file
   * when persistent, so both can apply at once.
   */
  public static synchronized void write(String message)
  {
    if(muted)
    {
      return;
    }

    try
    {
      if(enabled == true)
      {
        if(MainThread.isMainThread() == false)
        {
          MainThread.post(new LogMessageTask(message));
        }
        else
        {
          LogBridge.dispatch(message);
        }
      }
      if(persistent == true)
      {
        writeLine(message);
      }
    }
    catch(ArrayIndexOutOfBoundsException ignored)
    {
      ignored = null;
    }
    catch(NullPointerException ignored2)
    {
      ignored2 = null;
    }
  }

  /**
   * XORs each char in place with a five-entry key picked by position modulo 5, using the index
   * argument as the last entry, and returns the interned string.
   */
  private static String decode(char[] array, int index)
  {
    for(int loop = 0, max = array.length; max > loop; loop++)
    {
      int rem = loop % 5;
      array[loop] ^= (rem != 0) ? (rem != 1) ? (rem != 2) ? (rem != 3) ? index : 0x6b : 0x1b : 0x37 : 0x2b;
    }
    return new String(array).intern();
  }

  /**
   * Turns the string into a char array and XORs its first char with 0x42 when the string is
   * shorter than two chars.
   */
  private static char[] toChars(String string)
  {
    char[] array = string.toCharArray();
    if(array.length < 2)
    {
      array[0] ^= 0x42;
    }
    return array;
  }
}
