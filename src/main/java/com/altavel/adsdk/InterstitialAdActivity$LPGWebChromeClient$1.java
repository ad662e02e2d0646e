package com.altavel.adsdk;

import android.content.DialogInterface;

class InterstitialAdActivity$LPGWebChromeClient$1 implements DialogInterface.OnClickListener
{
  final InterstitialAdActivity$LPGWebChromeClient this$1;

  InterstitialAdActivity$LPGWebChromeClient$1(InterstitialAdActivity$LPGWebChromeClient paramLPGWebChromeClient) {
    this.this$1 = paramLPGWebChromeClient;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
