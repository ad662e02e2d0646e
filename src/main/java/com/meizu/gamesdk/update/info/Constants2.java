package com.meizu.gamesdk.update.info;

public final class Constants2 {
    /**
     * Public and non-final, so any code can reassign it at run time.
     */
    public static int key = -164540;
}
