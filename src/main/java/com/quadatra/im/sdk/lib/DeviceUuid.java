/*
 * Produces a persistent per-device id string. getPhoneUuid first reads a file under getUuidDir,
 * then a file under getBaseDir, then the "jb_sp" shared preferences, and only then generates a
 * random id. A value from the preference or a newly generated one is written back to the
 * base-directory file. Both directories use external storage when it is mounted and otherwise the
 * app's files directory.
 */
package com.quadatra.im.sdk.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class DeviceUuid
{
  /**
   * Builds the subfolder name used by getUuidDir from a byte array, using the platform default
   * charset.
   */
  private static String getFolderName()
  {
    return new String(new byte[] { 121, 97, 121, 97 });
  }
  
  public static String getPhoneUuid(Context context)
  {
    // This location is only read; no code in this class writes phone_uuid.tmp under getUuidDir.
    String uuidFromUuidDir = readFirstLine(getUuidDir(context) + "/uuinfo", "phone_uuid.tmp");
    if (!TextUtils.isEmpty(uuidFromUuidDir)) {
      return uuidFromUuidDir;
    }
    String baseUuidDir = getBaseDir(context) + "/uuinfo";
    String uuid = readFirstLine(baseUuidDir, "phone_uuid.tmp");
    // readFirstLine returns an empty string when the file is missing and null when it exists but
    // is empty, so both cases are checked.
    if ((uuid == null) || (uuid.length() == 0))
    {
      // fall back to the stored preference, then to a fresh random id, and cache it in the file
      uuid = getPreference(context, "dev_uuid", "");
      if ((TextUtils.isEmpty(uuid)) || (uuid.length() == 0))
      {
        // A random UUID string has 36 characters; removing its four hyphens leaves 32 hex
        // characters.
        uuid = UUID.randomUUID().toString().replaceAll("-", "").trim();
        putPreference(context, "dev_uuid", uuid);
      }
      // Reached on both fallback paths, so the next call finds the id in the file before
      // consulting preferences.
      writeFile(baseUuidDir, uuid, "phone_uuid.tmp");
    }
    return uuid;
  }
  
  /**
   * IO errors are printed and swallowed, so the caller gets an empty string if opening the file
   * failed.
   */
  private static String readFirstLine(String dirPath, String fileName)
  {
    String firstLine = "";
    BufferedReader reader = null;
    try
    {
      File file = new File(dirPath + File.separator + fileName);
      if (!file.exists()) {
        return firstLine;
      }
      reader = new BufferedReader(new FileReader(file));
      firstLine = reader.readLine();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (reader != null) {
        try
        {
          reader.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    return firstLine;
  }
  
  public static void putPreference(Context context, String key, String value)
  {
    context.getSharedPreferences("jb_sp", Context.MODE_PRIVATE).edit().putString(key, value).commit();
  }
  
  /**
   * Overwrites any existing file after creating missing parent directories. Failures are only
   * printed, so callers cannot tell whether the write happened.
   */
  private static void writeFile(String dirPath, String content, String fileName)
  {
    BufferedWriter writer = null;
    try
    {
      File dir = new File(dirPath);
      if (!dir.exists()) {
        dir.mkdirs();
      }
      writer = new BufferedWriter(new FileWriter(dirPath + File.separator + fileName));
      writer.write(content);
      writer.flush();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (writer != null) {
        try
        {
          writer.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
  
  /**
   * External storage is chosen only when it is mounted and WRITE_EXTERNAL_STORAGE is granted;
   * otherwise the same "blm" subfolder is placed in internal storage.
   */
  public static String getBaseDir(Context context)
  {
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      if (hasExternalWritePermission(context)) {
        return Environment.getExternalStorageDirectory().toString() + File.separator + "blm";
      }
    }
    return new StringBuilder().append(context.getFilesDir().getAbsolutePath()).append(File.separator).append("blm").toString();
  }
  
  public static String getPreference(Context context, String key, String defaultValue)
  {
    return context.getSharedPreferences("jb_sp", Context.MODE_PRIVATE).getString(key, defaultValue);
  }
  
  /**
   * Unlike getBaseDir, this checks only that external storage is mounted, not the write
   * permission.
   */
  public static String getUuidDir(Context context)
  {
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      return Environment.getExternalStorageDirectory().getPath() + File.separator + getFolderName();
    }
    return context.getFilesDir().getAbsolutePath() + File.separator + getFolderName();
  }
  
  private static boolean hasExternalWritePermission(Context context)
  {
    return context.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
  }
}
