/*
 * Converts between Bundle and PersistableBundle in both directions, key by key. Each direction
 * copies only booleans, ints, Strings, String arrays and nested bundles, and converts nested
 * bundles recursively. Values of any other type, and null values, are dropped without notice, so a
 * round trip keeps only those types.
 */
package com.dorbeno.silverline.common;

import android.os.Bundle;
import android.os.PersistableBundle;

import java.util.Set;

public class BundleUtil {

    public static PersistableBundle bundleToPersistableBundle(Bundle bundle) {
        Set<String> keys = bundle.keySet();
        PersistableBundle persistableBundle = new PersistableBundle();

        for (String key: keys) {
            Object item = bundle.get(key);

            // instanceof is false for null, so keys mapped to null are skipped, and longs or
            // doubles are not matched either. For example, {a:true, b:5L, c:{d:"x"}} becomes
            // {a:true, c:{d:"x"}}.
            if (item instanceof Boolean) {
                persistableBundle.putBoolean(key, (Boolean)item);
            } else if (item instanceof Integer) {
                persistableBundle.putInt(key, (int)item);
            } else if (item instanceof String) {
                persistableBundle.putString(key, (String)item);
            } else if (item instanceof String[]) {
                persistableBundle.putStringArray(key, (String[])item);
            } else if (item instanceof Bundle) {
                // Each nested level is converted depth-first into its own new PersistableBundle.
                persistableBundle.putPersistableBundle(key, bundleToPersistableBundle((Bundle)item));
            }
        }

        return persistableBundle;
    }

    /**
     * Mirrors the method above with the same set of copied types. Nested PersistableBundles become
     * nested Bundles.
     */
    public static Bundle persistableBundleToBundle(PersistableBundle persistableBundle) {
        Set<String> keys = persistableBundle.keySet();
        Bundle bundle = new Bundle();

        for (String key: keys) {
            Object item = persistableBundle.get(key);

            if (item instanceof Boolean) {
                bundle.putBoolean(key, (Boolean)item);
            } else if (item instanceof Integer) {
                bundle.putInt(key, (int)item);
            } else if (item instanceof String) {
                bundle.putString(key, (String)item);
            } else if (item instanceof String[]) {
                bundle.putStringArray(key, (String[])item);
            } else if (item instanceof PersistableBundle) {
                // The recursion ends at bundles that contain no nested bundle. A bundle that
                // contains itself would never stop recursing.
                bundle.putBundle(key, persistableBundleToBundle((PersistableBundle) item));
            }
        }

        return bundle;
    }

}
