/*
 * Robolectric tests that drive MainActivity through the same JavaScript bridge the web app uses.
 * Setup launches the activity from the package's launch intent. The call helper posts a WhiteLabel
 * plugin message, waits for the bridge to process it and returns the script sent back to the
 * WebView. The tests then check which launcher aliases the package manager resolves and which
 * shortcuts were pinned.
 */
package com.alsatro.hustlerpos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.*;
import android.webkit.WebView;
import com.getcapacitor.MessageHandler;
import java.util.List;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private PackageManager pm;
    private MainActivity activity;

    @Before
    public void start() {
        // Supplies a current WebView package with a version, so the activity's startup finds one
        // under Robolectric.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "140.0";
        ShadowWebView.setCurrentWebViewPackage(webView);
        pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Starting from the launch intent, not a bare MainActivity intent, makes getIntent() carry
        // the launcher alias that the first test resolves.
        activity = Robolectric.buildActivity(MainActivity.class, pm.getLaunchIntentForPackage("com.alsatro.hustlerpos")).setup().get();
    }

    /** Posts the call as the web app does, options in JSON with ' for ", and returns the reply. */
    private String call(String method, String options) throws InterruptedException {
        WebView web = activity.getBridge().getWebView();
        // Overwrites the last recorded script, so a reply left by an earlier call can't be
        // returned for this one.
        web.evaluateJavascript("", null);
        ((MessageHandler) shadowOf(web).getJavascriptInterface("androidBridge")).postMessage(
                ("{'callbackId':'1','pluginId':'WhiteLabel','methodName':'" + method + "','options':" + options + "}").replace('\'', '"'));
        CountDownLatch done = new CountDownLatch(1);
        // Queued on the bridge executor after the posted message; the assertion fails if it hasn't
        // run within 9 seconds.
        activity.getBridge().execute(done::countDown);
        assertTrue(done.await(9, TimeUnit.SECONDS));
        // The reply is evaluated on the main looper, so posted tasks must run before it can be
        // read.
        ShadowLooper.idleMainLooper();
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    private List<String> launcher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(activity.getPackageName());
        // The greedy pattern strips everything through the last dot, e.g.
        // "com.alsatro.hustlerpos.AliasMboga" becomes "AliasMboga".
        return pm.queryIntentActivities(main, 0).stream().map(r -> r.activityInfo.name.replaceAll(".*\\.", "")).toList();
    }

    @Test
    public void launcherStartsMainActivityWithWhiteLabel() throws Exception {
        assertEquals(MainActivity.class.getName(), pm.resolveActivity(activity.getIntent(), 0).activityInfo.targetActivity);
        assertTrue(call("applyType", "{'type':'bakery'}").contains("Unknown business type: bakery"));
    }

    @Test
    public void applyTypeSwitchesLauncherAlias() throws Exception {
        // Exactly one alias is enabled at a time, so each switch must also disable the previous
        // one.
        assertEquals(List.of("AliasDefault"), launcher());
        assertTrue(call("applyType", "{'type':'mboga'}").contains("\"alias\":\"AliasMboga\""));
        assertEquals(List.of("AliasMboga"), launcher());
        call("applyType", "{'type':'kinyozi'}");
        assertEquals(List.of("AliasKinyozi"), launcher());
    }

    @Test
    public void pinShortcutRequestsShopHome() throws Exception {
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        // A blank label is refused, and no shortcut is pinned.
        assertTrue(call("pinShortcut", "{'label':' '}").contains("\"requested\":false"));
        assertTrue(shortcuts.getPinnedShortcuts().isEmpty());
        assertTrue(call("pinShortcut", "{'label':'Mama Salon','type':'salon'}").contains("\"requested\":true"));
        ShortcutInfo pin = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("shop-home", pin.getId());
        assertEquals("Mama Salon", pin.getShortLabel());
        // Unlike applyType, an unknown type still gets the pin requested.
        assertTrue(call("pinShortcut", "{'label':'Duka','type':'bakery'}").contains("\"requested\":true"));
    }
}
