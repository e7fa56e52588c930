package sk.minotra.xmasjewelexplosion;

import android.content.Context;

import java.util.Hashtable;

public class SettingsStore {
  private Hashtable values;
  protected Context context;

  public SettingsStore()
  {
    this.values = null;
    this.context = null;
    this.values = new Hashtable(12);
  }

  /**
   * Hashtable rejects null keys and values, so either being null throws.
   */
  public final String putValue(String paramString1, String paramString2)
  {
    this.values.put(paramString1, paramString2);
    return paramString2;
  }
  public final void setContext(Context paramContext) {
    this.context = paramContext;
  }

  public final void putAll(String[] paramArrayOfString1, String[] paramArrayOfString2) {
    // Pairs keys with values by index and stops at the shorter array; entries with an empty key
    // are skipped.
    for (int i = 0; (i < paramArrayOfString2.length) && (i < paramArrayOfString1.length); i++)
    {
      if (paramArrayOfString1[i].compareTo("") == 0) continue;
      putValue(paramArrayOfString1[i], paramArrayOfString2[i]);
    }
  }

  public final String getValue(String paramString)
  {
    return (String)this.values.get(paramString);
  }

  // Returns 0 when the value is missing or not a number.
  public final int getInt(String paramString) {
    int i = 0;
    String str = getValue(paramString);
    try
    {
      if (str != "") {
        i = Integer.parseInt(str);
      }
    } catch (Exception localException) {
    }
    return i;
  }
}
