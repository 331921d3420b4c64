/*
 * isEmpty returns true only for null or a zero-length string; whitespace counts as content.
 */
package com.alretec.groupmanager;

public final class StringUtils
{
  public static boolean isEmpty(String string)
  {
    boolean retVal=string==null || "".equals(string);
    if (string != null)
    {
      if (string.length() > 0) {retVal=false;}
    }
    return retVal;
  }
}
