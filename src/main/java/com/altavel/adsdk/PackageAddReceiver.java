/*
 * Reacts to a package-install broadcast by forwarding the installed package name to
 * DownloadService, and also to gdService when Utils.isServiceExisted reports DownloadService
 * missing. onReceive drops null input, then onPackageAdded checks the action, extracts the name
 * and sends each service action "d" with a Bundle under "extra".
 */
package com.altavel.adsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calbetor.utils.LogUtil;
import com.altavel.adsdk.utils.Utils;

/**
 * @ClassName: PackageAddReceiver
 */
public class PackageAddReceiver extends BroadcastReceiver
{
  private void onPackageAdded(Context context, Intent intent)
  {
	// Any Throwable is swallowed, so a failed service start never escapes to the broadcast
	// dispatcher.
	try
    { 
      String action = intent.getAction();
      LogUtil.d(action);
      if (!Intent.ACTION_PACKAGE_ADDED.equals(action)) {
          return;
      }
      
      Uri uri = intent.getData();
      String pkg = null;
      if (uri != null) {
          pkg = uri.getSchemeSpecificPart();
      }
      if(pkg != null){
          // Strips anything up to the first colon, e.g. "x:com.example" has indexOf 1 and becomes
          // "com.example".
          if(pkg.contains(":")){
              int i = pkg.indexOf(":");
              pkg = pkg.subSequence(i + 1, pkg.length()).toString();
          }
          
          Bundle extra = new Bundle();
          extra.putString("pkg", pkg);
          
          Intent i = new Intent(context, DownloadService.class);
          i.putExtra("action", "d");
          i.putExtra("extra", extra);
          context.getApplicationContext().startService(i);
          boolean existed = Utils.isServiceExisted(context, DownloadService.class.getName());
          if(!existed){
        	  LogUtil.d("--existed gdService send add package action");
              Intent j = new Intent(context, gdService.class);
              j.putExtra("action", "d");
              j.putExtra("extra", extra);
              context.getApplicationContext().startService(j);
          }
      }
    }
    catch (Throwable e)
    {
    }
  }
  
  public void onReceive(Context context, Intent intent)
  {
	// Null context, intent or action returns early before any work.
	if ((context != null) && (intent != null) && (intent.getAction() != null)) {
		onPackageAdded(context, intent);
	}
  }
}
