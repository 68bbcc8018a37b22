/*
 * Static factory methods that build java.nio.file exceptions from a file path and, in some
 * overloads, a second path and a reason. Each method only constructs and returns the exception;
 * throwing it is up to the caller.
 */
package filesystem;

import java.nio.file.FileSystemException;
import java.nio.file.FileSystemLoopException;
import java.nio.file.NoSuchFileException;

public final class FileSystemExceptionFactory {
   public static FileSystemException createFileSystemException(String file) {
      return new FileSystemException(file);
   }

   /**
    * Both other and reason may be null; the standard FileSystemException leaves null parts out of
    * its message.
    */
   public static FileSystemException createFileSystemException(String file, String other, String reason) {
      return new FileSystemException(file, other, reason);
   }

   public static FileSystemLoopException createFileSystemLoopException(String file) {
      return new FileSystemLoopException(file);
   }

   public static NoSuchFileException createNoSuchFileException(String file, String other, String reason) {
      return new NoSuchFileException(file, other, reason);
   }

   // Empty placeholder
   public static void reserved2() {
   }

   // Empty placeholder
   public static void reserved1() {
   }

   // Empty placeholder
   public static void reserved() {
   }
}
