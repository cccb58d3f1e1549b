// Stand-in for SK planet's (T store / ONE store) IapPlugin (com.skplanet.dodo): the store's in-app
// payment plugin. No store is here, so it offers no payment; exit does nothing.
package com.skplanet.dodo;

import android.content.Context;

public class IapPlugin {

    private IapPlugin() {
    }

    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin();
    }

    public void exit() {
    }
}
