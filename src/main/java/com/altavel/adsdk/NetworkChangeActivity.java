package com.altavel.adsdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * @ClassName: NetworkChangeActivity
 */
public class NetworkChangeActivity extends Activity
{
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    requestWindowFeature(1);
  }
}
