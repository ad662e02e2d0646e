/*
 * Holds one process-wide colour setting for the upgrade dialog.
 */
package com.meizu.gamesdk.update.info;

public final class Constants {
    /**
     * Text colour of the upgrade dialog's confirm button.
     * Public and non-final, so any code can reassign it at run time.
     */
    public static int upgradeButtonColor = -164540;
}
