/*
 * Starts the Capacitor bridge activity with the WhiteLabel plugin registered for calls from web
 * code.
 */
package com.alsatro.hustlerpos;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the bridge built there includes this plugin.
        registerPlugin(WhiteLabelPlugin.class);
        super.onCreate(savedInstanceState);
    }
}
