/*
 * Wraps the app's default SharedPreferences with typed getters and setters for a fixed set of
 * keys. Each getter supplies its own fallback when a key is absent. Each setter writes
 * synchronously with commit and then commits an empty editor, so the caller blocks until storage
 * is written.
 */
package com.dalsafen.duplicatephotofixer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesStore
{
  private SharedPreferences prefs;

  public PreferencesStore(Context context)
  {
    this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * Commits an editor holding no edits; every setter discards the returned success flag.
   */
  private boolean commitNoChanges()
  {
      return prefs.edit().commit();
  }

  public float getLevel()
  {
    // Absent keys fall back as follows: 91.0 here and for similar_lvl, 0 for the int keys, false
    // for chk and is_close, and true for f_launch.
    return prefs.getFloat("lvl", 91.0F);
  }

  public int getDeleteValue()
  {
    return prefs.getInt("del_value", 0);
  }
  
  
  public int getExactMode()
  {
    return prefs.getInt("is_exact", 0);
  }

  public int getLanguageIndex()
  {
    return prefs.getInt("lang_index", 0);
  }

  public float getSimilarLevel()
  {
    return prefs.getFloat("similar_lvl", 91F);
  }

  public boolean isChecked()
  {
    return prefs.getBoolean("chk", false);
  }

  public boolean isClose()
  {
    return prefs.getBoolean("is_close", false);
  }

  public boolean isFirstLaunch()
  {
    return prefs.getBoolean("f_launch", true);
  }

  public void setChecked(boolean value)
  {
      // Unlike apply, commit blocks until the value is written. The boolean it returns is ignored
      // here and in every other setter.
      prefs.edit().putBoolean("chk", value).commit();
      commitNoChanges();
      return;

  }

  public void setClosed(boolean value)
  {
      prefs.edit().putBoolean("is_close", value).commit();
      commitNoChanges();
      return;

  }

  public void setDeleteValue(int value)
  {
      prefs.edit().putInt("del_value", value).commit();
      commitNoChanges();
      return;

  }
  
  public void setExactMode(int value)
  {
      prefs.edit().putInt("is_exact", value).commit();
      commitNoChanges();
      return;

  }

  public void setFirstLaunch(boolean value)
  {
      prefs.edit().putBoolean("f_launch", value).commit();
      commitNoChanges();
      return;

  }

  public void setLanguageIndex(int value)
  {
      prefs.edit().putInt("lang_index", value).commit();
      commitNoChanges();
      return;
  }

  public void setLevel(float f)
  {
      prefs.edit().putFloat("lvl", f).commit();
      commitNoChanges();
      return;
  }

  public void setSimilarLevel(float f)
  {
      prefs.edit().putFloat("similar_lvl", f).commit();
      commitNoChanges();
      return;
  }
}
