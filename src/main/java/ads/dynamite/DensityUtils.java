/*
 * Mixes unrelated static helpers with four abstract reflection hooks that subclasses must supply.
 * The display helpers convert dp, sp and px through the context's DisplayMetrics and resolve theme
 * colors through MaterialAttributes, while withAlpha and blendColor scale alpha channels. The file
 * helpers chain together: safeRepairCopy copies a sibling file to a temporary name, lets
 * isValidAiff rewrite that copy's AIFF size fields in place using readAscii, checkedAdd,
 * checkedMultiply and writeUInt32, and then moveFileAtomically replaces the target.
 * isTraceTagEnabled and getDynamiteClassLoader lazily fill static caches, the latter under the
 * class lock, and lenientFormat substitutes %s placeholders even when an argument's toString
 * throws.
 */
package ads.dynamite;

import app.listeners.DismissListener;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Trace;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import recovery.AdLog;

import debug.DebugLogger;
import debug.DebugState;

import com.google.android.gms.internal.ads.m21;
import com.google.android.gms.internal.ads.pm;
import com.google.android.gms.internal.ads.vx;
import com.google.android.gms.internal.measurement.n4_2;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

import futures.DebugUpdater;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class DensityUtils {
   /**
    * Value of Trace.TRACE_TAG_APP, read by reflection in isTraceTagEnabled; it is meaningful only
    * once isTagEnabledMethod is non-null.
    */
   public static long traceTag;
   /**
    * Cached Trace.isTagEnabled(long) handle; while it is null, isTraceTagEnabled tries androidx
    * tracing first and then repeats the reflective lookup.
    */
   public static Method isTagEnabledMethod;
   /**
    * The "GmsDynamite" thread found or started by getDynamiteClassLoader; once non-null it is
    * reused and no thread search repeats. Guarded by the DensityUtils class lock.
    */
   public static Thread loaderThread;
   /**
    * Cached result of getDynamiteClassLoader; it stays null, and is read again on each call, while
    * the thread's context class loader is null.
    */
   public static ClassLoader dynamiteClassLoader;

   /**
    * Renders the bytes as an escaped literal body: quotes and backslash get a backslash, codes 7
    * to 13 become named escapes, printable ASCII 32 to 126 is copied, and every other byte becomes
    * a three-digit octal escape. The builder is presized to one char per byte and grows for
    * escapes.
    */
   public static String escapeBytes(n4_2 bytes) {
      StringBuilder builder = new StringBuilder(bytes.f());

      for(int i = 0; i < bytes.f(); ++i) {
         byte b = bytes.a(i);
         if (b != 34) {
            if (b != 39) {
               if (b != 92) {
                  switch(b) {
                  case 7:
                     builder.append("\\a");
                     break;
                  case 8:
                     builder.append("\\b");
                     break;
                  case 9:
                     builder.append("\\t");
                     break;
                  case 10:
                     builder.append("\\n");
                     break;
                  case 11:
                     builder.append("\\v");
                     break;
                  case 12:
                     builder.append("\\f");
                     break;
                  case 13:
                     builder.append("\\r");
                     break;
                  default:
                     if (b >= 32 && b <= 126) {
                        builder.append((char)b);
                     } else {
                        // The octal digits come from the unsigned view of the byte, because the
                        // masks keep only its low 8 bits: byte -128 (0x80) gives digits 2, 0, 0
                        // and so \200, and byte 1 gives \001.
                        builder.append('\\');
                        builder.append((char)((b >>> 6 & 3) + 48));
                        builder.append((char)((b >>> 3 & 7) + 48));
                        builder.append((char)((b & 7) + 48));
                     }
                  }
               } else {
                  builder.append("\\\\");
               }
            } else {
               builder.append("\\'");
            }
         } else {
            builder.append("\\\"");
         }
      }

      return builder.toString();
   }

   public static void logAdDebugSetting(Context context) {
      Object lock = DebugState.LOCK;
      if ((Boolean)pm.a.r()) {
         int devSettingsEnabled;
         try {
            // Any exception while reading this global setting is logged as a warning and ends the
            // method.
            devSettingsEnabled = Settings.Global.getInt(context.getContentResolver(), "development_settings_enabled", 0);
         } catch (Exception e) {
            DebugLogger.warn("Fail to determine debug setting.", e);
            return;
         }

         if (devSettingsEnabled != 0) {
            boolean enabled;
            // DebugState.enabled is read under DebugState.LOCK, so the check sees writes that
            // other threads made under the same lock.
            synchronized(DebugState.LOCK) {
               enabled = DebugState.enabled;
            }

            if (!enabled) {
               // This point is reached only when the setting is non-zero and ad debug logging is
               // not yet enabled; it builds the updater from a new DismissListener and passes it
               // to m21.n with a label and vx.h. Every other path just returns.
               DebugUpdater update = (new DismissListener(context)).update();
               int logLevel = AdLog.LOG_LEVEL;
               DebugLogger.info("Updating ad debug logging enablement.");
               m21.n(update, "AdDebugLogUpdater.updateEnablement", vx.h);
               return;
            }
         }
      }

   }

   /**
    * Scales the color's existing alpha rather than replacing it: alpha 255 with factor 128 gives
    * 128, and alpha 128 with factor 128 gives 16384 / 255 = 64.
    */
   public static int withAlpha(int color, int alpha) {
      int colorAlpha = Color.alpha(color);
      return ColorUtils.setAlphaComponent(color, colorAlpha * alpha / 255);
   }

   public abstract boolean isSupported(Class clazz);

   public abstract String[] getFieldNames(Class clazz);

   public abstract Constructor getConstructor(Class clazz);

   public abstract Method getMethodForField(Class clazz, Field field);

   /**
    * Adding 0.5 before truncating rounds to nearest for non-negative values: 10 dp at density
    * 2.625 is 26.25, plus 0.5 is 26.75, giving 26.
    */
   public static int dpToPx(float dp, Context context) {
      float density = getDensity(context);
      return (int)(dp * density + 0.5F);
   }

   /**
    * An attribute that points at a resource is looked up as a color resource, an inline value
    * returns its raw data, and an unresolved attribute returns defaultValue.
    */
   public static int getThemeAttrValue(Context context, int attr, int defaultValue) {
      TypedValue value = MaterialAttributes.resolve(context, attr);
      Integer color = null;
      if (value != null) {
         int resourceId = value.resourceId;
         if (resourceId != 0) {
            color = ContextCompat.getColor(context, resourceId);
         } else {
            color = value.data;
         }
      }

      if (color != null) {
         defaultValue = color;
      }

      return defaultValue;
   }

   /**
    * Resolves the attribute the same way as getThemeAttrValue, but an unresolved attribute is an
    * error whose message names the view's canonical class and the attribute's resource name.
    */
   public static int requireThemeAttr(View view, int attr) {
      Context context = view.getContext();
      Context themeContext = view.getContext();
      String className = view.getClass().getCanonicalName();
      TypedValue value = MaterialAttributes.resolve(themeContext, attr);
      if (value != null) {
         int resourceId = value.resourceId;
         return resourceId != 0 ? ContextCompat.getColor(context, resourceId) : value.data;
      } else {
         throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", new Object[]{className, themeContext.getResources().getResourceName(attr)}));
      }
   }

   public static float getDensity(Context context) {
      return context.getResources().getDisplayMetrics().density;
   }

   /**
    * Prefers androidx.tracing.Trace.isEnabled. If that class or method is missing at runtime, the
    * linkage error is swallowed and it falls back to reflection on android.os.Trace. After a
    * successful lookup, the cached method makes later calls skip androidx entirely.
    */
   public static boolean isTraceTagEnabled() {
      boolean enabled = true;

      try {
         if (isTagEnabledMethod == null) {
            enabled = androidx.tracing.Trace.isEnabled();
            return enabled;
         }
      } catch (NoSuchMethodError e) {
         ;
      } catch (NoClassDefFoundError e) {
         ;
      }

      boolean result = false;

      try {
         if (isTagEnabledMethod == null) {
            // The TRACE_TAG_APP value and the isTagEnabled(long) handle are looked up once and
            // kept in the static fields for later calls.
            Field tagField = Trace.class.getField("TRACE_TAG_APP");
            traceTag = tagField.getLong((Object)null);
            Class[] paramTypes = new Class[]{Long.TYPE};
            isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", paramTypes);
         }

         result = (Boolean)isTagEnabledMethod.invoke((Object)null, traceTag);
         return result;
      } catch (Exception e) {
         Throwable cause;
         // An exception thrown inside isTagEnabled itself is rethrown, unwrapped if it is
         // unchecked. Lookup or access failures are only logged at verbose level and give false.
         if (e instanceof InvocationTargetException) {
            cause = e.getCause();
            if (cause instanceof RuntimeException) {
               throw (RuntimeException)cause;
            }

            throw new RuntimeException(cause);
         } else {
            Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
         }

         return result;
      }
   }

   public static boolean isMediaContentUri(Uri uri) {
      // Null-safe: a null uri, or one whose scheme or authority differs, gives false.
      return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
   }

   /**
    * True only when file is an existing regular file and, once both paths are canonicalized, other
    * has the same parent directory without being the same file. For example, /a/x and /a/y give
    * true, and /a/x with itself gives false.
    */
   public static boolean isSiblingFile(File file, File other) throws IOException {
      if (file != null && file.isFile()) {
         file = file.getCanonicalFile();
         other = other.getCanonicalFile();
         File parent = file.getParentFile();
         if (parent != null && parent.equals(other.getParentFile()) && !file.equals(other)) {
            return true;
         }
      }

      return false;
   }

   public static int blendColor(int background, float alphaFactor, int foreground) {
      // A foreground alpha of 200 with factor 0.5 becomes 100, and the faded foreground is then
      // composited over background.
      int alpha = Math.round((float)Color.alpha(foreground) * alphaFactor);
      foreground = ColorUtils.setAlphaComponent(foreground, alpha);
      return ColorUtils.compositeColors(foreground, background);
   }

   public static String lenientFormat(String template, Object... args) {
      int index;
      // Each argument is first turned into a String and written back into args, so the caller's
      // array is modified.
      for(index = 0; index < args.length; ++index) {
         Object arg = args[index];

         String text;
         try {
            if (arg == null) {
               text = "null";
            } else {
               text = arg.toString();
            }
         } catch (Exception e) {
            // A throwing toString is not propagated: it is logged under the Guava Strings logger
            // name and replaced with text of the form <className@identityHash threw
            // ExceptionClass>.
            String className = arg.getClass().getName();
            String hash = Integer.toHexString(System.identityHashCode(arg));
            StringBuilder sb = new StringBuilder(className.length() + 1 + hash.length());
            sb.append(className);
            sb.append('@');
            sb.append(hash);
            String objectName = sb.toString();
            Logger logger = Logger.getLogger("com.google.common.base.Strings");
            Level level = Level.WARNING;
            String message;
            if (objectName.length() != 0) {
               message = "Exception during lenientFormat for ".concat(objectName);
            } else {
               message = new String("Exception during lenientFormat for ");
            }

            logger.log(level, message, e);
            Class exceptionClass = e.getClass();
            sb = new StringBuilder(exceptionClass.getName().length() + 9 + objectName.length());
            sb.append("<");
            sb.append(objectName);
            sb.append(" threw ");
            sb.append(exceptionClass.getName());
            sb.append(">");
            text = sb.toString();
         }

         args[index] = text;
      }

      index = template.length();
      // The capacity is only a sizing estimate of 16 chars per argument plus the template length.
      StringBuilder builder = new StringBuilder(args.length * 16 + index);
      int argIndex = 0;

      int start;
      int placeholder;
      // Placeholders are filled left to right. When args run out, the remaining %s stay literal,
      // so "%s-%s" with the single argument "a" gives "a-%s".
      for(start = 0; argIndex < args.length; start = placeholder + 2) {
         placeholder = template.indexOf("%s", start);
         if (placeholder == -1) {
            break;
         }

         builder.append(template, start, placeholder);
         builder.append(args[argIndex]);
         ++argIndex;
      }

      builder.append(template, start, template.length());
      // Surplus arguments are appended in brackets: the template "x=%s" with arguments 1, 2, 3
      // gives "x=1 [2, 3]".
      if (argIndex < args.length) {
         builder.append(" [");
         builder.append(args[argIndex]);

         for(index = argIndex + 1; index < args.length; ++index) {
            builder.append(", ");
            builder.append(args[index]);
         }

         builder.append(']');
      }

      return builder.toString();
   }

   /**
    * Tries an atomic replacing rename first. On a filesystem that cannot move atomically, it falls
    * back to a plain replacing move without the atomic guarantee.
    */
   public static void moveFileAtomically(File source, File target) throws IOException {
      try {
         Files.move(source.toPath(), target.toPath(), new CopyOption[]{StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING});
      } catch (AtomicMoveNotSupportedException e) {
         Files.move(source.toPath(), target.toPath(), new CopyOption[]{StandardCopyOption.REPLACE_EXISTING});
      }

   }

   /**
    * Rounds like dpToPx: 100 px at density 2.625 is 38.1, plus 0.5 is 38.6, giving 38.
    */
   public static int pxToDp(float px, Context context) {
      float density = getDensity(context);
      return (int)(px / density + 0.5F);
   }

   /**
    * readFully throws EOFException when fewer than length bytes remain after offset, so callers
    * get all the bytes or an IOException. The file pointer ends just after the bytes read.
    */
   public static String readAscii(RandomAccessFile file, long offset, int length) throws IOException {
      byte[] bytes = new byte[length];
      file.seek(offset);
      file.readFully(bytes);
      return new String(bytes, StandardCharsets.US_ASCII);
   }

   /**
    * Returns true only if a repaired copy of source has replaced target. The copy gets a random
    * UUID name in target's own directory, so the later move stays within one directory and target
    * is untouched until the copy has passed isValidAiff.
    */
   public static boolean safeRepairCopy(File source, File target) {
      File repairFile = null;
      try {
         // Source and target must be distinct files in the same directory. A canonicalization
         // IOException from isSiblingFile is caught below and becomes false.
         if (!isSiblingFile(source, target)) {
            return false;
         }

         File parentDir = target.getCanonicalFile().getParentFile();
         repairFile = new File(parentDir, target.getName() + "." + UUID.randomUUID() + ".repairing");
         Files.copy(source.toPath(), repairFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
         // isValidAiff runs first and rewrites the copy's header and length in place. The size
         // checks then confirm that a non-empty file remains, and any failure deletes the
         // temporary copy.
         if (!isValidAiff(repairFile) || !repairFile.isFile() || repairFile.length() <= 0L) {
            if (repairFile.exists()) {
               repairFile.delete();
            }
            return false;
         }

         moveFileAtomically(repairFile, target);
         // After the move the temporary name no longer exists, so the result checks the target
         // itself.
         return target.isFile() && target.length() > 0L;
      } catch (IOException | RuntimeException e) {
         if (repairFile != null && repairFile.exists()) {
            repairFile.delete();
         }
         return false;
      } catch (Throwable e) {
         if (repairFile != null && repairFile.exists()) {
            repairFile.delete();
         }
         throw e;
      }
   }

   // Rewrites the FORM size, COMM frame count and SSND size so they match the sound data present in the file.
   public static boolean isValidAiff(File file) {
      // Opened read-write because the file is modified. Any structural problem gives false, as do
      // IOException and the ArithmeticException that writeUInt32 throws.
      try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
         long length = raf.length();
         // Requires "FORM" at offset 0 and "AIFF" or "AIFC" at offset 8. Bytes 4 to 7 hold the
         // FORM size that is rewritten later.
         if (length < 12L || !"FORM".equals(readAscii(raf, 0L, 4)) || !("AIFF".equals(readAscii(raf, 8L, 4)) || "AIFC".equals(readAscii(raf, 8L, 4)))) {
            return false;
         }

         long pos = 12L;
         int channels = 0;
         int bitsPerSample = 0;
         long frameCountOffset = -1L;
         long ssndSizeOffset = -1L;
         long ssndOffset = 0L;
         long soundDataStart = -1L;

         // Walks chunks from offset 12; each is a 4-char id, a big-endian unsigned 32-bit size,
         // then data. The loop stops at the first SSND chunk, so a COMM chunk is seen only if it
         // comes first.
         while(pos + 8L <= length) {
            String chunkId = readAscii(raf, pos, 4);
            long sizeOffset = pos + 4L;
            raf.seek(sizeOffset);
            long chunkSize = Integer.toUnsignedLong(raf.readInt());
            long dataStart = checkedAdd(pos, 8L);
            if (dataStart < 0L) {
               return false;
            }

            if ("COMM".equals(chunkId)) {
               // COMM needs at least 18 data bytes: channel count (u16) at 0, frame count (u32) at
               // 2 and bits per sample (u16) at 6. Only the frame count's position is kept for
               // rewriting.
               if (chunkSize < 18L || 18L + dataStart > length) {
                  return false;
               }

               raf.seek(dataStart);
               channels = raf.readUnsignedShort();
               raf.seek(6L + dataStart);
               bitsPerSample = raf.readUnsignedShort();
               frameCountOffset = dataStart + 2L;
            } else if ("SSND".equals(chunkId)) {
               // SSND data begins with an 8-byte header whose first u32 is an offset, so the
               // samples start at dataStart + 8 + offset.
               long headerEnd = dataStart + 8L;
               if (headerEnd > length) {
                  return false;
               }

               raf.seek(dataStart);
               ssndOffset = Integer.toUnsignedLong(raf.readInt());
               soundDataStart = checkedAdd(headerEnd, ssndOffset);
               ssndSizeOffset = sizeOffset;
               break;
            }

            // Chunks are padded to an even length, so a 17-byte chunk advances 8 + 18 bytes. A
            // step that does not move forward, or that overshoots the file, gives false.
            long next = checkedAdd(dataStart, chunkSize + (chunkSize & 1L));
            if (next <= pos || next > length) {
               return false;
            }

            pos = next;
         }

         // COMM and SSND must both have been found, the samples must start inside the file, and
         // channels and sample width must be non-zero.
         if (frameCountOffset < 0L || ssndSizeOffset < 0L || soundDataStart < 0L || soundDataStart > length || channels <= 0 || bitsPerSample <= 0) {
            return false;
         }

         // The frame size is bytes per sample, rounded up, times channels: 16 bits and 2 channels
         // give 2 × 2 = 4, and 12 bits also round up to 2 bytes.
         long frameSize = checkedMultiply(((long)bitsPerSample + 7L) / 8L, channels);
         if (frameSize <= 0L) {
            return false;
         }

         // Only whole frames are kept. Length 1000, samples at 54 and frame size 4 give 946 / 4 =
         // 236 frames and 944 data bytes, an SSND size of 0 + 8 + 944 = 952, a new length of 998
         // and a FORM size of 990.
         long frameCount = (length - soundDataStart) / frameSize;
         long dataSize = checkedMultiply(frameCount, frameSize);
         long ssndSize = checkedAdd(ssndOffset + 8L, dataSize);
         // At least one whole frame must be present, and every value written back must fit an
         // unsigned 32-bit field.
         if (frameCount <= 0L || frameCount > 4294967295L || dataSize < 0L || ssndSize < 0L || ssndSize > 4294967295L) {
            return false;
         }

         // An odd SSND size needs one zero pad byte so the chunk ends on an even offset. The pad
         // byte is counted in the new length.
         long padding = ssndSize & 1L;
         long newLength = checkedAdd(soundDataStart, dataSize + padding);
         if (newLength < 8L) {
            return false;
         }

         long formSize = newLength - 8L;
         if (formSize > 4294967295L) {
            return false;
         }

         // setLength drops any partial trailing frame and anything stored after the sound data, or
         // extends the file by the pad byte.
         raf.setLength(newLength);
         if (padding != 0L) {
            raf.seek(newLength - 1L);
            raf.write(0);
         }

         writeUInt32(raf, 4L, formSize);
         writeUInt32(raf, frameCountOffset, frameCount);
         writeUInt32(raf, ssndSizeOffset, ssndSize);
         // The file is synced to storage, then the length and the three rewritten fields are read
         // back; any mismatch gives false.
         raf.getFD().sync();
         if (raf.length() != newLength) {
            return false;
         }

         raf.seek(4L);
         if (Integer.toUnsignedLong(raf.readInt()) != formSize) {
            return false;
         }

         raf.seek(frameCountOffset);
         if (Integer.toUnsignedLong(raf.readInt()) != frameCount) {
            return false;
         }

         raf.seek(ssndSizeOffset);
         return Integer.toUnsignedLong(raf.readInt()) == ssndSize;
      } catch (IOException | ArithmeticException e) {
         return false;
      }
   }

   public static long checkedAdd(long a, long b) {
      // Returns -1 instead of overflowing, and also when either input is negative, so callers
      // detect failure with a single < 0 test: checkedAdd(Long.MAX_VALUE, 1) is -1.
      return a >= 0L && b >= 0L && a <= Long.MAX_VALUE - b ? a + b : -1L;
   }

   public static long checkedMultiply(long a, long b) {
      // Uses the same -1 convention for products. The a == 0 case avoids dividing by zero in the
      // bound check.
      return a >= 0L && b >= 0L && (a == 0L || b <= Long.MAX_VALUE / a) ? a * b : -1L;
   }

   public static int spToPx(float sp, Context context) {
      // scaledDensity includes the user's font scale, unlike density. Rounding is the same +0.5
      // truncation as in dpToPx.
      float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
      return (int)(sp * scaledDensity + 0.5F);
   }

   public static void writeUInt32(RandomAccessFile file, long offset, long value) throws IOException {
      // Accepts 0 to 4294967295. writeInt stores the low 32 bits big-endian, so 4294967295 is
      // written as the int -1, which is bytes FF FF FF FF.
      if (value >= 0L && value <= 4294967295L) {
         file.seek(offset);
         file.writeInt((int)value);
      } else {
         throw new ArithmeticException("uint32 overflow");
      }
   }

   /**
    * Maps ordinals 0, 1 and 2 to 1, 2 and 3; any other ordinal, such as 5 or -1, falls through to
    * 1.
    */
   public static int indexOfOneToThree(int ordinal) {
      int[] values = new int[]{1, 2, 3};

      for(int i = 0; i < 3; ++i) {
         int value = values[i];
         if (value - 1 == ordinal) {
            return value;
         }
      }

      return 1;
   }

   public static Supplier wrapForSerialization(Supplier wrapper) {
      // Already-wrapped values are returned as is, so wrappers are never nested; Guava's memoize
      // picks the serializable or the plain wrapper as the first commit did by hand.
      return Suppliers.memoize(wrapper);
   }

   // Finds or starts the shared "GmsDynamite" thread and caches its context class loader.
   public static ClassLoader getDynamiteClassLoader() {
      // The class lock serializes callers and guards both static caches. The loader is cached only
      // when it is non-null.
      synchronized(DensityUtils.class) {
         if (dynamiteClassLoader == null) {
            Thread thread = loaderThread;
            ClassLoader loader = null;
            if (thread == null) {
               // The group and the thread are looked up by name under the main thread's group, so
               // an existing "dynamiteLoader" group and "GmsDynamite" thread are reused rather
               // than duplicated.
               ThreadGroup mainGroup = Looper.getMainLooper().getThread().getThreadGroup();
               if (mainGroup != null) {
                  // Void.class comes from the boot class loader, so this monitor is one shared
                  // object for all code in the process, unlike DensityUtils.class.
                  synchronized(Void.class) {
                     try {
                        int groupCount = mainGroup.activeGroupCount();
                        ThreadGroup[] groups = new ThreadGroup[groupCount];
                        mainGroup.enumerate(groups);
                        ThreadGroup loaderGroup = null;

                        for(int i = 0; i < groupCount; ++i) {
                           if ("dynamiteLoader".equals(groups[i].getName())) {
                              loaderGroup = groups[i];
                              break;
                           }
                        }

                        if (loaderGroup == null) {
                           loaderGroup = new ThreadGroup(mainGroup, "dynamiteLoader");
                        }

                        int threadCount = loaderGroup.activeCount();
                        Thread[] threads = new Thread[threadCount];
                        loaderGroup.enumerate(threads);

                        for(int i = 0; i < threadCount; ++i) {
                           if ("GmsDynamite".equals(threads[i].getName())) {
                              thread = threads[i];
                              break;
                           }
                        }

                        if (thread == null) {
                           thread = new LoaderThread(loaderGroup, "GmsDynamite");
                           // A new LoaderThread starts with a null context class loader, so unless
                           // it is set in the meantime, the read below gives null and the cache
                           // stays empty.
                           thread.setContextClassLoader((ClassLoader)null);
                           thread.start();
                        }
                     } catch (SecurityException e) {
                        // After a SecurityException, thread may remain null. That null is stored
                        // in loaderThread, so the next call searches again.
                        String message = e.getMessage();
                        Log.w("DynamiteLoaderV2CL", (new StringBuilder(String.valueOf(message).length() + 39)).append("Failed to enumerate thread/threadgroup ").append(message).toString());
                     }
                  }
               }

               loaderThread = thread;
            }

            if (thread != null) {
               // The context class loader is read under the thread's own monitor. A LoaderThread
               // holds that monitor except while it waits inside it.
               synchronized(thread) {
                  try {
                     loader = loaderThread.getContextClassLoader();
                  } catch (SecurityException e) {
                     String message = e.getMessage();
                     Log.w("DynamiteLoaderV2CL", (new StringBuilder(String.valueOf(message).length() + 41)).append("Failed to get thread context classloader ").append(message).toString());
                  }
               }
            }

            // A null loader leaves dynamiteClassLoader null, so the next call reads the cached
            // thread's context class loader again without searching for the thread.
            dynamiteClassLoader = loader;
         }

         return dynamiteClassLoader;
      }
   }
}
