package com.alsatro.hustlerpos;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * One-binary white-label.
 *
 * Switches the launcher entry per business type by enabling the matching
 * activity-alias and disabling all others, and can request a pinned
 * home-screen shortcut with the vertical's icon and a custom label.
 */
@CapacitorPlugin(name = "WhiteLabel")
public class WhiteLabelPlugin extends Plugin {

    /**
     * Every alias applyType may disable. AliasDefault has no type mapping, so applyType only ever
     * disables it.
     */
    private static final String[] ALIASES = {
            "AliasDefault", "AliasMboga", "AliasKinyozi", "AliasSalon", "AliasDuka"
    };

    private String aliasFor(String type) {
        switch (type) {
            case "mboga":   return "AliasMboga";
            case "kinyozi": return "AliasKinyozi";
            case "salon":   return "AliasSalon";
            case "duka":    return "AliasDuka";
            default:        return null;
        }
    }

    /** Per-vertical launcher icon mipmap resource name. */
    private String iconFor(String type) {
        switch (type) {
            case "mboga":   return "ic_mboga_green";
            case "kinyozi": return "ic_kinyozi_purple";
            case "salon":   return "ic_salon_orange";
            // Unknown types fall back to the duka icon, as does an omitted type.
            case "duka":
            default:        return "ic_duka_blue";
        }
    }

    private ComponentName component(String alias) {
        // Aliases are named under MainActivity's Java package, which may differ from the
        // application package.
        return new ComponentName(getContext().getPackageName(),
                MainActivity.class.getPackage().getName() + "." + alias);
    }

    /** Swap the launcher alias: enable the one for the given type, disable the rest. */
    @PluginMethod
    public void applyType(PluginCall call) {
        String type = call.getString("type", "");
        // A missing or empty type maps to null and is rejected.
        String target = aliasFor(type);
        if (target == null) { call.reject("Unknown business type: " + type); return; }
        PackageManager pm = getContext().getPackageManager();
        // Enabling the target before disabling the rest keeps at least one launcher entry enabled
        // throughout. DONT_KILL_APP keeps the running process alive.
        pm.setComponentEnabledSetting(component(target),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        for (String a : ALIASES) {
            if (a.equals(target)) continue;
            pm.setComponentEnabledSetting(component(a),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        JSObject r = new JSObject(); r.put("alias", target); call.resolve(r);
    }

    /**
     * Request a pinned launcher shortcut with id "shop-home" that opens MainActivity,
     * using the vertical's icon and the given label. Resolves with requested=false
     * when the label is blank or pinning is unsupported.
     */
    @PluginMethod
    public void pinShortcut(PluginCall call) {
        String label = call.getString("label", "");
        String type = call.getString("type", "duka");
        Context ctx = getContext();
        if (label == null || label.trim().isEmpty()
                || !ShortcutManagerCompat.isRequestPinShortcutSupported(ctx)) {
            JSObject no = new JSObject(); no.put("requested", false); call.resolve(no); return;
        }
        int iconRes = ctx.getResources().getIdentifier(iconFor(type), "mipmap", ctx.getPackageName());
        Intent launch = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(ctx.getPackageName(), MainActivity.class.getName())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The fixed id means repeated requests refer to one shortcut.
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(ctx, "shop-home")
                .setShortLabel(label)
                .setLongLabel(label)
                .setIcon(IconCompat.createWithResource(ctx, iconRes))
                .setIntent(launch)
                .build();
        // True only means the request reached the launcher; the user may still decline it.
        boolean requested = ShortcutManagerCompat.requestPinShortcut(ctx, info, null);
        JSObject r = new JSObject(); r.put("requested", requested); call.resolve(r);
    }
}
