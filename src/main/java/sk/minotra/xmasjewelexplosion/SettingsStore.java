/*
 * Holds string settings by key, filled one at a time or from parallel key and value arrays, and
 * read back as text or as parsed ints.
 */
package sk.minotra.xmasjewelexplosion;

import android.content.Context;

import java.util.Hashtable;

public class SettingsStore {
  private Hashtable values;
  protected Context context;

  public SettingsStore()
  {
    this.values = new Hashtable(12);
  }

  public final String putValue(String key, String value)
  {
    this.values.put(key, value);
    return value;
  }
  public final void setContext(Context context) {
    this.context = context;
  }

  public final void putAll(String[] keys, String[] values) {
    // Pairs keys and values by index and stops at the shorter array; empty keys are skipped, and a
    // null value makes Hashtable.put throw.
    for (int i = 0; (i < values.length) && (i < keys.length); i++)
    {
      if (keys[i].compareTo("") == 0) continue;
      putValue(keys[i], values[i]);
    }
  }

  public final String getValue(String key)
  {
    // Gives null for a missing key.
    return (String)this.values.get(key);
  }

  // Returns 0 when the value is missing or not a number.
  public final int getInt(String key) {
    int number = 0;
    String value = getValue(key);
    try
    {
      if (value != "") {
        number = Integer.parseInt(value);
      }
    } catch (Exception e) {
    }
    return number;
  }
}
