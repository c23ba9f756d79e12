package com.quadatra.im.sdk.lib;

import android.content.Context;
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
   * The name is built from bytes rather than a literal; getUuidDir uses it as the folder name.
   */
  private static String getFolderName()
  {
    return new String(new byte[] { 121, 97, 121, 97 });
  }
  
  /**
   * Lookup order: the file under getUuidDir, then the file under getBaseDir, then the "dev_uuid"
   * preference, then a new random id. Only the getBaseDir file is written here.
   */
  public static String getPhoneUuid(Context paramContext)
  {
    String str1 = readFirstLine(getUuidDir(paramContext) + "/uuinfo", "phone_uuid.tmp");
    // readFirstLine may return null for an empty file; isEmpty treats that as missing.
    if (!TextUtils.isEmpty(str1)) {
      return str1;
    }
    String str2 = getBaseDir(paramContext) + "/uuinfo";
    String str3 = readFirstLine(str2, "phone_uuid.tmp");
    if ((str3 == null) || (str3.length() == 0))
    {
      // fall back to the stored preference, then to a fresh random id, and cache it in the file
      str3 = getPreference(paramContext, "dev_uuid", "");
      if ((TextUtils.isEmpty(str3)) || (str3.length() == 0))
      {
        // A dashless UUID is 32 hex characters.
        str3 = UUID.randomUUID().toString().replaceAll("-", "").trim();
        putPreference(paramContext, "dev_uuid", str3);
      }
      // Written even when the id came from preferences, so the file is restored for the next call.
      writeFile(str2, str3, "phone_uuid.tmp");
    }
    return str3;
  }
  
  /**
   * Returns "" if the file is absent or unreadable, and null if it is empty.
   */
  private static String readFirstLine(String paramString1, String paramString2)
  {
    String str = "";
    BufferedReader localBufferedReader = null;
    try
    {
      File localFile = new File(paramString1 + File.separator + paramString2);
      if (!localFile.exists()) {
        return str;
      }
      localBufferedReader = new BufferedReader(new FileReader(localFile));
      str = localBufferedReader.readLine();
    }
    catch (IOException localIOException1)
    {
      localIOException1.printStackTrace();
    }
    finally
    {
      if (localBufferedReader != null) {
        try
        {
          localBufferedReader.close();
        }
        catch (IOException localIOException2)
        {
          localIOException2.printStackTrace();
        }
      }
    }
    return str;
  }
  
  public static void putPreference(Context paramContext, String paramString1, String paramString2)
  {
    // commit() writes synchronously and blocks until the value is stored.
    paramContext.getSharedPreferences("jb_sp", 0).edit().putString(paramString1, paramString2).commit();
  }
  
  private static void writeFile(String paramString1, String paramString2, String paramString3)
  {
    BufferedWriter localBufferedWriter = null;
    try
    {
      File localFile = new File(paramString1);
      if (!localFile.exists()) {
        // Creates any missing parent folders; FileWriter then overwrites the whole file.
        localFile.mkdirs();
      }
      localBufferedWriter = new BufferedWriter(new FileWriter(paramString1 + File.separator + paramString3));
      localBufferedWriter.write(paramString2);
      localBufferedWriter.flush();
    }
    catch (IOException localIOException1)
    {
      localIOException1.printStackTrace();
    }
    finally
    {
      if (localBufferedWriter != null) {
        try
        {
          localBufferedWriter.close();
        }
        catch (IOException localIOException2)
        {
          localIOException2.printStackTrace();
        }
      }
    }
  }
  
  public static String getBaseDir(Context paramContext)
  {
    // External storage is used only when it is mounted and the write permission is granted;
    // otherwise the app's private files dir is used.
    if (Environment.getExternalStorageState().equals("mounted")) {
      if (hasExternalWritePermission(paramContext)) {
        return Environment.getExternalStorageDirectory().toString() + File.separator + "blm";
      }
    }
    return new StringBuilder().append(paramContext.getFilesDir().getAbsolutePath()).append(File.separator).append("blm").toString();
  }
  
  public static String getPreference(Context paramContext, String paramString1, String paramString2)
  {
    return paramContext.getSharedPreferences("jb_sp", 0).getString(paramString1, paramString2);
  }
  
  public static String getUuidDir(Context paramContext)
  {
    // Unlike getBaseDir, this does not check the write permission.
    if (Environment.getExternalStorageState().equals("mounted")) {
      return Environment.getExternalStorageDirectory().getPath().toString() + File.separator + getFolderName();
    }
    return paramContext.getFilesDir().getAbsolutePath() + File.separator + getFolderName();
  }
  
  private static boolean hasExternalWritePermission(Context paramContext)
  {
    // 0 equals PackageManager.PERMISSION_GRANTED.
    return paramContext.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", paramContext.getPackageName()) == 0;
  }
}
