/*
 * Static helpers that AES-encrypt and decrypt strings in CBC mode with PKCS5 padding, using a key
 * given as a hex string, and wrap the output as hex or Base64; they also gzip, hex-encode and
 * MD5-hash. Encryption runs encryptToHex or encryptToBase64, then encryptToBytes, then
 * encryptBytes, which draws a fresh random IV and puts it in front of the cipher text.
 * decryptToBytes and decryptToString split that IV back off the first block. Each key passes
 * checkKeyLength before hexToBytes turns it into 16, 24 or 32 key bytes. Most methods catch
 * failures, log them through Logger and return null or an empty string instead of throwing.
 */
package com.sy.adsdk.core;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AdEncryptionUtils {
   /**
    * Shared charset used to turn plain text into bytes before encryption.
    */
   public static final Charset UTF8 = StandardCharsets.UTF_8;

   @Nullable
   public static byte[] encryptToBytes(String plainText, String hexKey) {
      try {
         // Null and empty text both give null, which encryptToHex then turns into an empty string.
         if (TextUtils.isEmpty(plainText)) {
            return null;
         }
         return encryptBytes(plainText.getBytes(UTF8), hexKey);
      } catch (Exception e) {
         Logger.instance.logThrowable(e);
         return null;
      }
   }

   @NotNull
   public static String encryptToHex(String plainText, String keyHex) {
      byte[] encrypted = encryptToBytes(plainText, keyHex);
      // A null here covers empty input, a bad key length or a cipher failure, and all of them give
      // an empty string.
      if (encrypted == null) {
         return "";
      }
      return bytesToHex(encrypted);
   }

   @Nullable
   public static String encryptToBase64(String text, String key) {
      // Both text and key are checked here, so an empty key returns null at once instead of
      // failing later in checkKeyLength.
      if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(key)) {
         try {
            byte[] encryptedBytes = encryptToBytes(text, key);

            try {
               // Flag 0 is Base64.DEFAULT, which pads the output and breaks it into lines.
               return Base64.encodeToString(encryptedBytes, 0);
            } catch (Exception e) {
               Logger.instance.logThrowable(e);
               return "";
            }
         } catch (Exception e) {
            Logger.instance.logThrowable(e);
            return null;
         }
      }
      return null;
   }

   @Nullable
   public static byte[] hexToBytes(String hexStr) {
      if (TextUtils.isEmpty(hexStr)) {
         return null;
      }
      // Each pair of hex digits becomes one byte, high digit first. For example, "1f" gives (1 <<
      // 4) + 15 = 31, and Character.digit accepts either case.
      int len = hexStr.length();
      byte[] result = new byte[len / 2];
      for (int i = 0; i < len; i += 2) {
         result[i / 2] = (byte)((Character.digit(hexStr.charAt(i), 16) << 4) + Character.digit(hexStr.charAt(i + 1), 16));
      }
      return result;
   }

   @NotNull
   public static String md5(String input) {
      try {
         if (TextUtils.isEmpty(input)) {
            return "";
         }
         // MD5 yields 16 bytes, so the result is 32 lowercase hex characters.
         byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes());
         StringBuilder builder = new StringBuilder();
         for (int i = 0; i < digest.length; i++) {
            // %02x formats a Byte as its unsigned two-digit value, so byte -1 prints as "ff".
            builder.append(String.format("%02x", Byte.valueOf(digest[i])));
         }
         return builder.toString();
      } catch (Exception e) {
         Logger.instance.logThrowable(e);
         return "";
      }
   }

   /**
    * Only hex key strings of 32, 48 or 64 characters (16, 24 or 32 key bytes) pass. Anything else throws
    * IllegalArgumentException, which every caller here catches and logs.
    */
   public static void checkKeyLength(String key) {
      int keyLength = key.length();
      if (keyLength != 32 && keyLength != 48 && keyLength != 64) {
         throw new IllegalArgumentException("密钥长度必须为 16、24 或 32 字节（对应 AES-128、AES-192、AES-256）");
      }
   }

   @Nullable
   public static byte[] decryptToBytes(String encryptedText, String key, boolean isBase64) {
      try {
         if (TextUtils.isEmpty(encryptedText)) {
            return null;
         }
         // The key is validated before any decoding, so a wrong length goes straight to the catch
         // and returns null.
         checkKeyLength(key);
         byte[] encryptedBytes;
         if (isBase64) {
            // Flag 0 is Base64.DEFAULT, which matches what encryptToBase64 produces.
            encryptedBytes = Base64.decode(encryptedText, 0);
         } else {
            encryptedBytes = hexToBytes(encryptedText);
         }

         byte[] keyBytes = hexToBytes(key);
         SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
         Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
         // the IV is stored in front of the cipher text
         byte[] iv = Arrays.copyOfRange(encryptedBytes, 0, cipher.getBlockSize());
         // AES blocks are 16 bytes, so a 48-byte input gives a 16-byte IV and 32 bytes (two
         // blocks) of cipher text.
         byte[] cipherText = Arrays.copyOfRange(encryptedBytes, cipher.getBlockSize(), encryptedBytes.length);
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, secretKey, new IvParameterSpec(iv));
         return cipher.doFinal(cipherText);
      } catch (Throwable e) {
         Logger.instance.logThrowable(e);
         return null;
      }
   }

   @Nullable
   public static byte[] encryptBytes(byte[] data, String keyHex) {
      if (data == null) {
         return null;
      }
      try {
         checkKeyLength(keyHex);
         byte[] keyBytes = hexToBytes(keyHex);
         SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
         Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
         int blockSize = cipher.getBlockSize();
         byte[] iv = new byte[blockSize];
         // A new random IV on each call means the same text and key give different output every
         // time.
         new SecureRandom().nextBytes(iv);
         // Mode 1 is Cipher.ENCRYPT_MODE.
         cipher.init(1, secretKey, new IvParameterSpec(iv));
         byte[] encrypted = cipher.doFinal(data);
         // result is the random IV followed by the cipher text
         byte[] combined = new byte[encrypted.length + blockSize];
         // For example, 20 plain bytes pad to 32 cipher bytes, so combined is 16 + 32 = 48 bytes.
         System.arraycopy(iv, 0, combined, 0, blockSize);
         System.arraycopy(encrypted, 0, combined, blockSize, encrypted.length);
         return combined;
      } catch (Exception e) {
         Logger.instance.logThrowable(e);
         return null;
      }
   }

   @Nullable
   public static String compressToHex(String input) {
      try {
         byte[] compressedBytes = gzipCompress(input);
         // A null or empty compression result gives null, while a throw here gives an empty
         // string, so callers can see two different failure values.
         if (compressedBytes != null && compressedBytes.length != 0) {
            return bytesToHex(compressedBytes);
         }
         return null;
      } catch (Throwable e) {
         return "";
      }
   }

   @Nullable
   public static byte[] gzipCompress(String data) {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      byte[] result;

      try {
         GZIPOutputStream gzip = new GZIPOutputStream(bos);
         gzip.write(data.getBytes("utf-8"));
         // Closing the gzip stream writes its trailer, so toByteArray must come after close or the
         // data would be incomplete.
         gzip.close();
         result = bos.toByteArray();
      } catch (Exception e) {
         Logger.instance.logThrowable(e);
         result = null;
      } finally {
         try {
            bos.close();
         } catch (Exception e) {
            Logger.instance.logThrowable(e);
         }
      }

      return result;
   }

   @NotNull
   public static String decryptToString(String encryptedString, String hexKey, boolean isBase64) {
      try {
         if (TextUtils.isEmpty(encryptedString)) {
            return "";
         }
         // Same steps as decryptToBytes, then the plain bytes are read as UTF-8. Here every
         // failure gives an empty string instead of null.
         checkKeyLength(hexKey);
         byte[] encryptedBytes;
         if (isBase64) {
            encryptedBytes = Base64.decode(encryptedString, 0);
         } else {
            encryptedBytes = hexToBytes(encryptedString);
         }

         byte[] keyBytes = hexToBytes(hexKey);
         SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
         Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
         byte[] iv = Arrays.copyOfRange(encryptedBytes, 0, cipher.getBlockSize());
         byte[] cipherText = Arrays.copyOfRange(encryptedBytes, cipher.getBlockSize(), encryptedBytes.length);
         cipher.init(2, secretKey, new IvParameterSpec(iv));
         byte[] plainBytes = cipher.doFinal(cipherText);
         return new String(plainBytes, StandardCharsets.UTF_8);
      } catch (Exception e) {
         Logger.instance.logThrowable(e);
         return "";
      }
   }

   @Nullable
   public static byte[] gzipDecompress(byte[] compressed) {
      try {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         ByteArrayInputStream in = new ByteArrayInputStream(compressed);
         GZIPInputStream gzin = new GZIPInputStream(in);
         byte[] buffer = new byte[4096];

         int read;
         // read returns -1 at end of stream, which ends the loop.
         while ((read = gzin.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
         }

         in.close();
         gzin.close();
         out.close();
         // ByteArrayOutputStream still returns its collected bytes after close, so reading them
         // last works.
         return out.toByteArray();
      } catch (Exception e) {
         Logger.instance.logThrowable(e);
         return null;
      }
   }

   @NotNull
   public static String base64Decode(String base64) {
      try {
         // The decoded bytes become a String in the platform default charset.
         return new String(Base64.decode(base64.getBytes(StandardCharsets.UTF_8), 0));
      } catch (Exception e) {
         Logger.instance.logThrowable(e);
         return "";
      }
   }

   public static String bytesToHex(byte[] bytes) {
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < bytes.length; i++) {
         builder.append(String.format("%02x", Byte.valueOf(bytes[i])));
      }
      return builder.toString();
   }
}
