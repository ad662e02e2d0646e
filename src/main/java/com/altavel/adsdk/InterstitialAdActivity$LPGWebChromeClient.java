package com.altavel.adsdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class InterstitialAdActivity$LPGWebChromeClient extends WebChromeClient
{
  final InterstitialAdActivity this$0;

  InterstitialAdActivity$LPGWebChromeClient(InterstitialAdActivity paramInterstitialAdActivity) {
    this.this$0 = paramInterstitialAdActivity;
  }
  
  public void onGeolocationPermissionsHidePrompt()
  {
    super.onGeolocationPermissionsHidePrompt();
  }
  
  public void onGeolocationPermissionsShowPrompt(String paramString, GeolocationPermissions.Callback paramCallback)
  {
    super.onGeolocationPermissionsShowPrompt(paramString, paramCallback);
    final String origin = paramString;
    final GeolocationPermissions.Callback callback = paramCallback;
    if ((Build.VERSION.SDK_INT >= 17) && ((this.this$0.isDestroyed()) || (this.this$0.isFinishing()))) {
      callback.invoke(origin, false, false);
      return;
    }
    new AlertDialog.Builder(this.this$0, 4).setMessage(origin + " 请求获取您的位置信息")
        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            callback.invoke(origin, true, false);
          }
        })
        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            callback.invoke(origin, false, false);
          }
        })
        .setCancelable(false).create().show();
  }
  
  public boolean onJsAlert(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult)
  {
    if ((Build.VERSION.SDK_INT >= 17) && ((this.this$0.isDestroyed()) || (this.this$0.isFinishing()))) {
      return true;
    }
    new AlertDialog.Builder(this.this$0, 4).setMessage(paramString2).setPositiveButton("确定", new InterstitialAdActivity$LPGWebChromeClient$1(this)).create().show();
    paramJsResult.confirm();
    return true;
  }
  
  public boolean onJsConfirm(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult)
  {
    paramJsResult.confirm();
    return super.onJsConfirm(paramWebView, paramString1, paramString2, paramJsResult);
  }
  
  public boolean onJsPrompt(WebView paramWebView, String paramString1, String paramString2, String paramString3, JsPromptResult paramJsPromptResult)
  {
    paramJsPromptResult.confirm();
    return super.onJsPrompt(paramWebView, paramString1, paramString2, paramString2, paramJsPromptResult);
  }
  
  public void onProgressChanged(WebView paramWebView, int paramInt)
  {
    this.this$0.setProgress(paramInt);
    super.onProgressChanged(paramWebView, paramInt);
  }
  
  public void onReceivedTitle(WebView paramWebView, String paramString)
  {
    this.this$0.setTitle(paramString);
    super.onReceivedTitle(paramWebView, paramString);
  }
}
