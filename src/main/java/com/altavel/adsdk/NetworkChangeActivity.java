/*
 * Shows a plain activity with no title bar and no content set here.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * @ClassName: NetworkChangeActivity
 */
public class NetworkChangeActivity extends Activity
{
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The title feature must be requested before any content view is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
  }
}
