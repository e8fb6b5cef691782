/*
 * Compares two Bundles deeply: the same keys, null matching only null, nested Bundles compared
 * recursively, arrays compared element by element, and all other values compared by equals.
 */
package ads.support;

import android.os.Bundle;

import java.lang.reflect.Array;

public abstract class BundleUtils {
    public static boolean areBundlesEqual(Bundle a, Bundle b) {
        if (a == null || b == null) {
            return (a == null) && (b == null);
        }

        // With equal sizes, finding every key of a in b proves the two key sets are identical, so
        // b's keys need no second pass.
        if (a.size() != b.size()) return false;

        for (String key : a.keySet()) {
            if (!b.containsKey(key)) return false;

            Object valueA = a.get(key);
            Object valueB = b.get(key);

            // A null value matches only a null value; the remaining keys are still compared
            if (valueA == null || valueB == null) {
                if (valueA != valueB) return false;
                continue;
            }

            if (valueA instanceof Bundle) {
                if (valueB instanceof Bundle) {
                    if (!areBundlesEqual((Bundle) valueA, (Bundle) valueB)) return false;
                } else return false;
            } else if (valueA.getClass().isArray()) {
                // Elements are read through reflection, so primitive arrays are boxed. For
                // example, int[]{1, 2} against int[]{1, 2} yields Integer pairs that compare
                // equal, while lengths of 2 against 3 return false at once.
                int length = Array.getLength(valueA);
                if (valueB.getClass().isArray() && length == Array.getLength(valueB)) {
                    for(int i = 0; i < length; i++) {
                        if (!com.google.android.gms.common.internal.Objects.equal(Array.get(valueA, i), Array.get(valueB, i))) {
                            return false;
                        }
                    }
                } else return false;
            } else if (!valueA.equals(valueB)) return false;
        }

        return true;
    }
}
