package com.altavel.adsdk;

import android.support.v4.content.FileProvider;

/**
 * @Description: com.altavel.adsdk.AltaVelFileProvider
 */
public class AltaVelFileProvider extends FileProvider {
}
