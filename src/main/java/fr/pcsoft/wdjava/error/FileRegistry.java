/*
 * Keeps a registry of open ZIP archives keyed by a case-insensitive name, and wraps each archive
 * operation in numeric result codes. openFile (or createArchive, which calls it) must run first to
 * put a ZipArchive into the shared static map. Every other operation then gets it back through
 * getHandle, checks it with isValidArchive, and hands the work to the ZipArchive. Nonzero codes
 * are turned into an ErrorWithCode whose text comes from getErrorMessage, while lookup and
 * permission problems are reported through WDErreurManager. closeHandle clears the archive and
 * takes it out of the map, which frees the name for another openFile.
 */
package fr.pcsoft.wdjava.error;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class FileRegistry {
   /**
    * Message keys are picked by position: getErrorMessage uses indexes 3 to 11, index 0 is the
    * duplicate-name report, 1 the not-writable report, 2 the bad compression level, 12 the unknown
    * name, and 13 goes to ZipArchive as an entry name.
    */
   private static final String[] messageKeys = new String[]{decodeXor(stringToChars("")), decodeXor(stringToChars("")), decodeXor(stringToChars("")), decodeXor(stringToChars("")), decodeXor(stringToChars("")), decodeXor(stringToChars("")), decodeXor(stringToChars("")), decodeXor(stringToChars("")), decodeXor(stringToChars("")), decodeXor(stringToChars("")), decodeXor(stringToChars("")), decodeXor(stringToChars("")), decodeXor(stringToChars("")), decodeXor(stringToChars(""))};
   /**
    * Maps the lower-cased archive name to its ZipArchive. It is changed only by the synchronized
    * openFile and closeHandle and read through the synchronized getHandle, so all three lock on
    * the class.
    */
   private static HashMap openHandles = new HashMap();

   /**
    * If a regular file is already at path and no archive is open under name, that file is deleted
    * first, so openFile then writes a new empty archive. Mode 3 sets both bits described at
    * openFile, and bit 1 of options asks for stored entries at compression level 0. When the name
    * is already open, nothing is deleted and openFile reports the duplicate.
    */
   public static final int createArchive(String name, String path, int options) throws ErrorWithCode {
      File file = new File(path);

      if (file.exists() && getHandle(name, false) == null) {
         if (!file.isDirectory()) {
            file.delete();
         }
      }

      return openFile(name, path, 3, (options & 1) == 1);
   }

   /**
    * Turns a result code into a localized message. Codes 1 to 8 and 13 each have a key, and codes
    * 9 to 12 and any unknown code give an empty string. In this class, 1 means a missing file or a
    * failed open, 2 an I/O or security failure, 3 an invalid archive, and 4 closing a name that is
    * not open.
    */
   public static final String getErrorMessage(int code) {
      switch (code) {
         case 1:
            return Messages.getMessage(messageKeys[5], new String[0]);
         case 2:
            try {
               return Messages.getMessage(messageKeys[9], new String[0]);
            } catch (SecurityException e) {
               throw e;
            }
         case 3:
            return Messages.getMessage(messageKeys[10], new String[0]);
         case 4:
            return Messages.getMessage(messageKeys[8], new String[0]);
         case 5:
            return Messages.getMessage(messageKeys[11], new String[0]);
         case 6:
            return Messages.getMessage(messageKeys[4], new String[0]);
         case 7:
            return Messages.getMessage(messageKeys[6], new String[0]);
         case 8:
            return Messages.getMessage(messageKeys[7], new String[0]);
         case 9:
         case 10:
         case 11:
         case 12:
         default:
            return "";
         case 13:
            return Messages.getMessage(messageKeys[3], new String[0]);
      }
   }

   /**
    * Extracts each name in the separated fileList into destination. The loop passes -1 as the
    * index, so each entry is given by name only.
    */
   public static final int extractFiles(String name, String fileList, String destination, boolean flag) throws ErrorWithCode {
      ZipArchive archive = getHandle(name, true);
      int result = 0;
      if (archive != null) {
         try {
            if (!archive.isValidArchive()) {
               throw new ErrorWithCode(getErrorMessage(3), 3);
            }

            String[] entries = StringUtils.splitList(fileList);
            int entryResult = 0;

            // stops at the first entry that fails
            for (int i = 0; i < entries.length; ++i) {
               entryResult = archive.extractFile(-1, entries[i], flag, destination);
               if (entryResult != 0) {
                  break;
               }
            }

            // The result is the code of the last entry tried: 0 when every entry worked or the
            // list is empty, or else the code of the entry that stopped the loop.
            result = entryResult;
         } catch (IOException e) {
            result = 2;
         }
      }

      if (result != 0) {
         throw new ErrorWithCode(getErrorMessage(result), result);
      } else {
         return result;
      }
   }

   /**
    * Adds the files under directoryPath, in subfolders too when recursive is set. When the name is
    * not open, getHandle reports it, result stays 0, and the method returns 0 with no
    * ErrorWithCode. All the other write methods below behave the same way.
    */
   public static final int addDirectory(String name, String directoryPath, boolean recursive, String destination) throws ErrorWithCode {
      ZipArchive archive = getHandle(name, true);
      int result = 0;
      if (archive != null) {
         result = 2;

         try {
            if (archive.isValidArchive()) {
               // The write check reports through WDErreurManager rather than through the result
               // code. A file opened without mode bit 1 was set read-only by openFile, so it fails
               // here.
               if (!archive.getFile().canWrite()) {
                  WDErreurManager.raiseError(Messages.getMessage(messageKeys[1], new String[0]));
               }

               File directory = FileUtils.toFile(directoryPath);
               if (!directory.exists() || !directory.isDirectory()) {
                  throw new ErrorWithCode(getErrorMessage(1), 1);
               }

               ArrayList files = new ArrayList();
               FileUtils.listFiles(directory, files, recursive);
               // An empty directory returns 0 at once and leaves the archive untouched.
               if (files.size() == 0) {
                  return 0;
               }

               result = archive.addFiles((String[])files.toArray(new String[files.size()]), true, destination, false);
            } else {
               result = 3;
            }
         } catch (IOException e) {
            result = 2;
         }
      }

      if (result != 0) {
         throw new ErrorWithCode(getErrorMessage(result), result);
      } else {
         return result;
      }
   }

   /**
    * Sets the compression level of an open archive. Levels from 0 to 9 are accepted, and any other
    * value is reported, yet it is still passed to setCompressionLevel. When it returns normally,
    * the method returns 0.
    */
   public static int setMode(String name, int level) {
      ZipArchive archive = getHandle(name, true);
      if (archive != null) {
         if (level < 0 || level > 9) {
            try {
               WDErreurManager.raiseError(Messages.getMessage(messageKeys[2], new String[0]));
            } catch (SecurityException e) {
               throw e;
            }
         }

         archive.setCompressionLevel(level);
      }

      return 0;
   }

   /**
    * Adds one file under destination. flag goes unchanged to addFiles, while addDirectory and
    * addFiles always pass true there.
    */
   public static final int addFile(String name, String filePath, String destination, boolean flag) throws ErrorWithCode {
      ZipArchive archive = getHandle(name, true);
      int result = 0;
      if (archive != null) {
         result = 2;

         try {
            if (archive.isValidArchive()) {
               if (!archive.getFile().canWrite()) {
                  WDErreurManager.raiseError(Messages.getMessage(messageKeys[1], new String[0]));
               }

               result = archive.addFiles(new String[]{filePath}, flag, destination, false);
            } else {
               result = 3;
            }
         } catch (IOException e) {
            result = 2;
         }
      }

      if (result != 0) {
         throw new ErrorWithCode(getErrorMessage(result), result);
      } else {
         return result;
      }
   }

   /**
    * Returns the ZipArchive description of the entry given by index and entryName. It gives an
    * empty string when the name is not open, when the archive is invalid or when the validity
    * check throws IOException.
    */
   public static final String describeEntry(String name, int index, String entryName) {
      ZipArchive archive = getHandle(name, true);
      if (archive != null) {
         lookup: {
            try {
               try {
                  if (!archive.isValidArchive()) {
                     break lookup;
                  }
               } catch (IOException e) {
                  break lookup;
               }
            } catch (SecurityException e) {
               throw e;
            }

            return archive.describeEntry(index, entryName);
         }
      }

      return "";
   }

   /**
    * Looks the name up in lower case, so "Data" and "DATA" reach the same archive. With
    * reportMissing false it returns null without a report, which createArchive and isOpen use to
    * test quietly whether a name is open.
    */
   private static final synchronized ZipArchive getHandle(String name, boolean reportMissing) {
      String key = name.toLowerCase();
      boolean found;

      try {
         found = openHandles.containsKey(key);
      } catch (SecurityException e) {
         throw e;
      }

      if (found) {
         return (ZipArchive)openHandles.get(key);
      } else {
         if (reportMissing) {
            try {
               WDErreurManager.raiseError(Messages.getMessage(messageKeys[12], new String[0]));
            } catch (SecurityException e) {
               throw e;
            }
         }

         return null;
      }
   }

   /**
    * Gives an empty string when no archive is open under the name.
    */
   public static final String listEntries(String name) {
      ZipArchive archive = getHandle(name, true);
      return archive != null ? archive.listEntries() : "";
   }

   /**
    * Passes index, entryName and newName to ZipArchive.replaceEntry, and its return value becomes
    * the result code.
    */
   public static final int renameEntry(String name, int index, String entryName, String newName) throws ErrorWithCode {
      ZipArchive archive = getHandle(name, true);
      int result = 0;
      if (archive != null) {
         result = 2;

         try {
            if (archive.isValidArchive()) {
               if (!archive.getFile().canWrite()) {
                  WDErreurManager.raiseError(Messages.getMessage(messageKeys[1], new String[0]));
               }

               result = archive.replaceEntry(index, entryName, newName);
            } else {
               result = 3;
            }
         } catch (IOException e) {
            result = 2;
         }
      }

      if (result != 0) {
         throw new ErrorWithCode(getErrorMessage(result), result);
      } else {
         return result;
      }
   }

   /**
    * Removes one entry given by index and entryName. false as the last argument tells it apart
    * from removeAll.
    */
   public static final int removeIndexedEntry(String name, int index, String entryName) throws ErrorWithCode {
      ZipArchive archive = getHandle(name, true);
      int result = 0;
      if (archive != null) {
         result = 2;

         try {
            if (archive.isValidArchive()) {
               if (!archive.getFile().canWrite()) {
                  WDErreurManager.raiseError(Messages.getMessage(messageKeys[1], new String[0]));
               }

               result = archive.removeEntry(index, entryName, false);
            } else {
               result = 3;
            }
         } catch (IOException e) {
            result = 2;
         }
      }

      if (result != 0) {
         throw new ErrorWithCode(getErrorMessage(result), result);
      } else {
         return result;
      }
   }

   /**
    * Unlike the add, rename and remove methods, extraction does no write check, since it only
    * reads the archive.
    */
   public static final int extractFile(String name, int index, String entryName, boolean flag, String destination) throws ErrorWithCode {
      ZipArchive archive = getHandle(name, true);
      int result = 0;
      if (archive != null) {
         result = 2;

         try {
            if (archive.isValidArchive()) {
               result = archive.extractFile(index, entryName, flag, destination);
            } else {
               result = 3;
            }
         } catch (IOException e) {
            result = 2;
         }
      }

      if (result != 0) {
         throw new ErrorWithCode(getErrorMessage(result), result);
      } else {
         return result;
      }
   }

   /**
    * Gives an empty string when no archive is open under the name.
    */
   public static final String getLastEntryName(String name) {
      ZipArchive archive = getHandle(name, true);
      return archive != null ? archive.getLastEntryName() : "";
   }

   // mode bit 1: keep the existing file writable, bit 2: create the archive when the file is missing
   public static final synchronized int openFile(String name, String path, int mode, boolean store) throws ErrorWithCode {
      try {
         // A name that is already open is reported before anything is done to the file.
         if (openHandles.containsKey(name.toLowerCase())) {
            WDErreurManager.raiseError(Messages.getMessage(messageKeys[0], new String[0]));
         }
      } catch (SecurityException e) {
         throw e;
      }

      ZipArchive archive = null;
      int result = 0;

      try {
         archive = new ZipArchive(FileUtils.resolvePath(path));
         boolean create = (mode & 2) == 2;

         if (archive.getFile().exists() && !archive.getFile().isDirectory()) {
            if ((mode & 1) != 1) {
               try {
                  archive.getFile().setReadOnly();
               } catch (SecurityException e) {
                  throw e;
               }
            }
         } else if (create) {
            archive.writeEmptyArchive();
         } else {
            // A missing path or a directory, without the create bit, is cleared and reported as
            // code 1.
            archive.clearFile();
            throw new ErrorWithCode(getErrorMessage(1), 1);
         }

         if (!archive.isValidArchive()) {
            result = 3;
         } else {
            result = 0;
         }

         // store forces compression level 0, whatever level the archive had.
         if (store) {
            try {
               archive.setCompressionLevel(0);
            } catch (SecurityException e) {
               throw e;
            }
         }

         // The archive is put in the map only when it is valid, so a failed open leaves no entry
         // that would block a later openFile with the same name.
         if (result == 0) {
            openHandles.put(name.toLowerCase(), archive);
         }
      } catch (SecurityException e) {
         // A SecurityException while opening becomes code 2, and an IOException becomes code 1.
         result = 2;
      } catch (IOException e) {
         result = 1;
      }

      if (result != 0) {
         // On failure the half-opened archive is cleared before the error is thrown.
         if (archive != null) {
            try {
               archive.clearFile();
            } catch (SecurityException e) {
               throw e;
            }
         }

         throw new ErrorWithCode(getErrorMessage(result), result);
      } else {
         return result;
      }
   }

   /**
    * Adds every path in the separated fileList at the root of the archive, with destination set to
    * an empty string.
    */
   public static final int addFiles(String name, String fileList) throws ErrorWithCode {
      ZipArchive archive = getHandle(name, true);
      int result = 0;
      if (archive != null) {
         result = 2;

         try {
            if (archive.isValidArchive()) {
               if (!archive.getFile().canWrite()) {
                  WDErreurManager.raiseError(Messages.getMessage(messageKeys[1], new String[0]));
               }

               result = archive.addFiles(StringUtils.splitList(fileList), true, "", false);
            } else {
               result = 3;
            }
         } catch (IOException e) {
            result = 2;
         }
      }

      if (result != 0) {
         throw new ErrorWithCode(getErrorMessage(result), result);
      } else {
         return result;
      }
   }

   /**
    * Passes -5182 and messageKeys[13] to getEntrySize in place of an index and a name. It gives 0
    * when the name is not open, the archive is invalid or the validity check throws IOException.
    */
   public static final long getDefaultEntrySize(String name, boolean flag) {
      ZipArchive archive = getHandle(name, true);
      long size = 0L;
      if (archive != null) {
         lookup: {
            try {
               try {
                  if (!archive.isValidArchive()) {
                     return 0L;
                  }
               } catch (IOException e) {
                  break lookup;
               }
            } catch (SecurityException e) {
               throw e;
            }

            size = archive.getEntrySize(-5182, messageKeys[13], flag);
         }
      }

      return size;
   }

   /**
    * Passes -1 as the index and true as the last argument, so removal goes by entryName alone and
    * differs from removeIndexedEntry.
    */
   public static final int removeAll(String name, String entryName) throws ErrorWithCode {
      ZipArchive archive = getHandle(name, true);
      int result = 0;
      if (archive != null) {
         result = 2;

         try {
            if (archive.isValidArchive()) {
               if (!archive.getFile().canWrite()) {
                  WDErreurManager.raiseError(Messages.getMessage(messageKeys[1], new String[0]));
               }

               result = archive.removeEntry(-1, entryName, true);
            } else {
               result = 3;
            }
         } catch (IOException e) {
            result = 2;
         }
      }

      if (result != 0) {
         throw new ErrorWithCode(getErrorMessage(result), result);
      } else {
         return result;
      }
   }

   /**
    * Unlike the size and find methods, an IOException here is raised as code 2 rather than
    * swallowed. An invalid archive still gives an empty string.
    */
   public static final String getEntryName(String name, int index, int info) throws ErrorWithCode {
      ZipArchive archive = getHandle(name, true);
      String text = "";
      if (archive != null) {
         try {
            if (!archive.isValidArchive()) {
               return "";
            }

            return archive.getEntryName(index, info);
         } catch (IOException e) {
            throw new ErrorWithCode(getErrorMessage(2), 2);
         }
      }

      return text;
   }

   /**
    * Empties the archive in place: the file is deleted and a new empty archive is written at the
    * same path, while the handle stays in the map under its name.
    */
   public static final int eraseFile(String name) throws ErrorWithCode {
      ZipArchive archive = getHandle(name, true);
      int result = 0;
      if (archive != null) {
         try {
            if (archive.isValidArchive()) {
               if (!archive.getFile().canWrite()) {
                  WDErreurManager.raiseError(Messages.getMessage(messageKeys[1], new String[0]));
               }

               File file = archive.getFile();
               if (file.exists() && !file.isDirectory()) {
                  file.delete();
               }

               result = 0;

               try {
                  archive.writeEmptyArchive();
               } catch (IOException e) {
                  // A failure while writing the empty archive becomes code 2, with the old file
                  // already deleted.
                  result = 2;
               }
            } else {
               result = 3;
            }
         } catch (IOException e) {
            result = 2;
         }
      }

      if (result != 0) {
         throw new ErrorWithCode(getErrorMessage(result), result);
      } else {
         return result;
      }
   }

   /**
    * Gives 0 when the name is not open, the archive is invalid or the validity check throws
    * IOException, so a size of 0 cannot tell these cases from an empty entry.
    */
   public static final long getSize(String name, int index, String entryName, boolean flag) {
      ZipArchive archive = getHandle(name, true);
      long size = 0L;
      if (archive != null) {
         lookup: {
            try {
               try {
                  if (!archive.isValidArchive()) {
                     return 0L;
                  }
               } catch (IOException e) {
                  break lookup;
               }
            } catch (SecurityException e) {
               throw e;
            }

            size = archive.getEntrySize(index, entryName, flag);
         }
      }

      return size;
   }

   /**
    * Searches from start and returns the index ZipArchive finds. It returns -1 when the name is
    * not open, the archive is invalid or the check throws IOException.
    */
   public static final int findEntry(String name, String entryName, boolean flag, int start) {
      ZipArchive archive = getHandle(name, true);
      int index = -1;
      if (archive != null) {
         lookup: {
            try {
               try {
                  if (!archive.isValidArchive()) {
                     return -1;
                  }
               } catch (IOException e) {
                  break lookup;
               }
            } catch (SecurityException e) {
               throw e;
            }

            index = archive.findEntry(entryName, flag, start);
         }
      }

      return index;
   }

   /**
    * Uses the same -5182 and messageKeys[13] pair as getDefaultEntrySize, so both methods act on
    * the same entry.
    */
   public static final int extractDefaultEntry(String name, boolean flag, String destination) throws ErrorWithCode {
      ZipArchive archive = getHandle(name, true);
      int result = 0;
      if (archive != null) {
         result = 2;

         try {
            if (archive.isValidArchive()) {
               result = archive.extractFile(-5182, messageKeys[13], flag, destination);
            } else {
               result = 3;
            }
         } catch (IOException e) {
            result = 2;
         }
      }

      if (result != 0) {
         throw new ErrorWithCode(getErrorMessage(result), result);
      } else {
         return result;
      }
   }

   /**
    * Clears the archive, removes its lower-cased key and resets it, all under the class lock. An
    * unknown name is reported by getHandle and also thrown as code 4.
    */
   public static final synchronized int closeHandle(String name) throws ErrorWithCode {
      ZipArchive archive = getHandle(name, true);
      if (archive == null) {
         throw new ErrorWithCode(getErrorMessage(4), 4);
      } else {
         archive.clearFile();
         openHandles.remove(name.toLowerCase());
         archive.reset();
         return 0;
      }
   }

   /**
    * Gives 0 when no archive is open under the name.
    */
   public static final int getCount(String name) {
      ZipArchive archive = getHandle(name, true);
      return archive != null ? archive.countFiles() : 0;
   }

   /**
    * Passes reportMissing false, so asking about a name that is not open raises no report.
    */
   public static final boolean isOpen(String name) {
      try {
         return getHandle(name, false) != null;
      } catch (SecurityException e) {
         throw e;
      }
   }

   // XORs each character with a key cycling over five values
   private static String decodeXor(char[] chars) {
      int length = chars.length;

      // Works in place on the given array. For example, the character at index 7 uses the key at 7
      // % 5 = 2, which is 69. The result is interned, so equal outputs share one String.
      for(int i = 0; length > i; ++i) {
         char c = chars[i];
         int keyIndex = i % 5;
         c = (char)(c ^ (keyIndex != 0 ? (keyIndex != 1 ? (keyIndex != 2 ? (keyIndex != 3 ? 26 : 102) : 69) : 117) : 25));
         chars[i] = c;
      }

      return (new String(chars)).intern();
   }

   /**
    * When the input has one character, that character is XORed with 26 here, and decodeXor then
    * XORs it with 25 at index 0, so the net change is XOR 3.
    */
   private static char[] stringToChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 26);
      }

      return chars;
   }
}
