package com.alretec.groupmanager;

public final class StringUtils
{
  /**
   * True only for null or zero length; whitespace counts as content.
   */
  public static boolean isEmpty(String paramString)
  {
    boolean retVal=paramString==null || "".equals(paramString) ?true:false;
    if (paramString != null)
    {
      if (paramString.length() > 0) {retVal=false;}
    }
    return retVal;
  }
}
