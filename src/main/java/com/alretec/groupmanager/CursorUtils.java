/*
 * Reads typed column values from an Android Cursor by column name and turns any exception into a
 * fixed fallback instead of throwing it. It also closes cursors and moves them to the first row,
 * accepting null for both.
 */
package com.alretec.groupmanager;

import android.database.Cursor;

public final class CursorUtils
{
  public static void closeCursor(Cursor cursor)
  {
    if (cursor != null)
    	{
      cursor.close();
    	}
  }

  public static int getIntColumn(Cursor cursor, String columnName)
  {
    // Integer.MIN_VALUE is what callers get when the read throws, for example on a null cursor.
    int intValue=Integer.MIN_VALUE;
    try
    {
     intValue = cursor.getInt(cursor.getColumnIndex(columnName));
     }
    catch (Exception ex)
    {
    	return intValue;
    }
    return intValue;
  }

  public static long getLongColumn(Cursor cursor, String columnName)
  {
    // -1L is the fallback, so a stored -1 cannot be told apart from a failed read.
    long longValue=-1L;
    try
    {
      longValue = cursor.getLong(cursor.getColumnIndex(columnName));
     }
    catch (Exception ex)
    {
    	return longValue;
    }
    return longValue;
  }

  /**
   * defaultValue is the fallback, returned for a null value or when the read throws.
   */
  public static String getStringColumn(Cursor cursor, String columnName, String defaultValue)
  {
	  try
    {
	      String value = cursor.getString(cursor.getColumnIndex(columnName));
	      if (value != null){
	        defaultValue = value; }
	      return defaultValue;
    }
	  catch (Exception ex)
	    {
	        return defaultValue;
	    }
  }

  public static boolean moveToFirstIfNotEmpty(Cursor cursor)
  {
	  // i stays 0 only for a non-null cursor with rows; a null or empty cursor returns false and
	  // is not moved.
	  int i=0;
	  boolean bFirst;
    if (cursor== null)
    	i=1;
    else if (cursor.getCount()>0)
    	i=0;
    		else
    			i=1;
		
		if(i==0)
		{
			bFirst=cursor.moveToFirst();
		}
		else
			bFirst=false;
		return bFirst;
  }
}
