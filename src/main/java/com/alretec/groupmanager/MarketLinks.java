package com.alretec.groupmanager;

public final class MarketLinks
{
  public static String searchUrl = "market://search?q=pub:\"Sample Developer\"";
  public static String marketUrl = "market://details?id=com.alretec.groupmanager";
  public static String smsProUrl = "market://details?id=com.alretec.groupsmspro";
  public static String smsUrl = "market://details?id=com.alretec.groupsms";
  public static String proUrl = "market://details?id=com.alretec.groupmanagerpro";
}
