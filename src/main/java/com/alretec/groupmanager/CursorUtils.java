package com.alretec.groupmanager;

import android.database.Cursor;

public final class CursorUtils
{
  public static void closeCursor(Cursor paramCursor)
  {
    if (paramCursor != null)
    	{
      paramCursor.close();
    	}
  }

  /**
   * Returns Integer.MIN_VALUE when the read throws, for example for a missing column.
   */
  public static int getIntColumn(Cursor paramCursor, String str)
  {
    int intValue=Integer.MIN_VALUE;
    try
    {
     intValue = paramCursor.getInt(paramCursor.getColumnIndex(str));
     }
    catch (Exception localException)
    {
    	return intValue;
    }
    return intValue;
  }

  /**
   * Returns -1 when the read throws, which looks the same as a stored -1.
   */
  public static long getLongColumn(Cursor paramCursor, String str)
  {
    long longValue=-1L;
    try
    {
      longValue = paramCursor.getLong(paramCursor.getColumnIndex(str));
     }
    catch (Exception localException)
    {
    	return longValue;
    }
    return longValue;
  }

  /**
   * str2 is the fallback, returned for a null value or when the read throws.
   */
  public static String getStringColumn(Cursor paramCursor, String columnName, String str2)
  {
	  try
    {
	      String str1 = paramCursor.getString(paramCursor.getColumnIndex(columnName));
	      if (str1 != null){
	        str2 = str1; }
	      return str2;
    }
	  catch (Exception localException)
	    {
	        return str2;
	    }
  }

  /**
   * False for a null or empty cursor; otherwise the cursor is moved to its first row.
   */
  public static boolean moveToFirstIfNotEmpty(Cursor paramCursor)
  {
	  int i=0;
	  boolean bFirst;
    if (paramCursor== null)
    	i=1;
    else if (paramCursor.getCount()>0)
    	i=0;
    		else
    			i=1;
		
		if(i==0)
		{
			bFirst=paramCursor.moveToFirst();
		}
		else
			bFirst=false;
		return bFirst;
  }
}
