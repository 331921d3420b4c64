/*
 * Starts a companion app's dashboard activity when it is installed, otherwise opens its market
 * page. Each launch method asks isAppInstalled whether the package manager resolves the prebuilt
 * explicit intent to any activity, then either starts that intent or passes the matching
 * MarketLinks URL to openUrl.
 */
package com.alretec.groupmanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class ProAppLauncher
{
  /**
   * Explicit intents are built once and reused by every call; only the package and class names are
   * set on them.
   */
  private static Intent groupManagerProIntent = new Intent().setClassName("com.alretec.groupmanagerpro", "com.alretec.groupmanagerpro.DashboardActivity");
  private static Intent groupSmsIntent = new Intent().setClassName("com.alretec.groupsms", "com.alretec.groupsms.DashboardActivity");
  private static Intent groupSmsProIntent = new Intent().setClassName("com.alretec.groupsmspro", "com.alretec.groupsmspro.DashboardActivity");

  public static void launchGroupSms(Context context)
  {
    if(isAppInstalled(context, groupSmsIntent))
    {
      context.startActivity(groupSmsIntent);
      return;
    }
    openUrl(context,MarketLinks.smsUrl);
    return;
  }

  private static void openUrl(Context context, String uri)
  {
    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(uri));
    context.startActivity(intent);
  }

  private static boolean isAppInstalled(Context context, Intent intent)
  {
    // MATCH_DEFAULT_ONLY counts only activities that accept the default category; an empty list
    // sends the caller to the market link.
    return context.getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY).size()>0;
  }

  public static void launchGroupManagerPro(Context context)
  {
    if(isAppInstalled(context,groupManagerProIntent))
    {
      context.startActivity(groupManagerProIntent);
      return;
    }
    openUrl(context, MarketLinks.proUrl);
    return;
  }
}
