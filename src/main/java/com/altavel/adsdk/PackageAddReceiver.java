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
  private void function(Context paramContext, Intent paramIntent)
  {
	try
    { 
      String str1 = paramIntent.getAction();
      LogUtil.d(str1);
      if (!"android.intent.action.PACKAGE_ADDED".equals(str1)) {
          return;
      }
      
      Uri localUri = paramIntent.getData();
      String str2 = null;
      if (localUri != null) {
          str2 = localUri.getSchemeSpecificPart();
      }
      if(str2 != null){
          if(str2.contains(":")){
              int i = str2.indexOf(":");
              str2 = str2.subSequence(i + 1, str2.length()).toString();
          }
          
          Bundle localBundle = new Bundle();
          localBundle.putString("pkg", str2);
          
          Intent i = new Intent(paramContext, DownloadService.class);
          i.putExtra("action", "d");
          i.putExtra("extra", localBundle);
          paramContext.getApplicationContext().startService(i);
          boolean existed = Utils.isServiceExisted(paramContext, DownloadService.class.getName());
          if(!existed){
        	  LogUtil.d("--existed gdService send add package action");
              Intent j = new Intent(paramContext, gdService.class);
              j.putExtra("action", "d");
              j.putExtra("extra", localBundle);
              paramContext.getApplicationContext().startService(j);
          }
      }
    }
    catch (Throwable localThrowable)
    {
    }
  }
  
  public void onReceive(Context paramContext, Intent paramIntent)
  {
	if ((paramContext != null) && (paramIntent != null) && (paramIntent.getAction() != null)) {
		function(paramContext, paramIntent);
	}
  }
}
