/*
 * Static helpers for membership checks, order-sensitive collection comparison and URL query
 * rewriting. addAllMissing builds on containsLong. mergeQuery and extractDelays split URLs at '?'
 * and '&' and rebuild them as strings, with parseQuery turning a query into a name-to-value map.
 */
package com.ixnefen.pi_iroom.utils;

import com.ixnefen.pi_iroom.aosp.Pair;
import com.ixnefen.pi_iroom.data.PushTarget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class CollectionUtils {
    private CollectionUtils() {

    }

    /**
     * Returns true as soon as one argument is empty by TextUtils.isEmpty; with no arguments it
     * returns false.
     */
    public static boolean anyEmpty(String... strings) {
        for (String s: strings) {
            if (TextUtils.isEmpty(s))
                return true;
        }
        return false;
    }

    /**
     * Each element is unboxed for ==, so values are compared numerically, not by reference.
     */
    public static boolean containsLong(Collection<Long> collection, long id) {
        for (Long l: collection) {
            if (l == id) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsInt(Collection<Integer> list, int value) {
        for (int v: list) {
            if (v == value)
                return true;
        }
        return false;
    }

    /**
     * True only when both are null, or both have the same size and equal elements at each
     * position, with null matching only null; [1, 2] and [2, 1] compare false.
     */
    public static <T> boolean sameElements(Collection<? extends T> x, Collection<? extends T> y) {
        if (x == null) {
            return y == null;
        }
        if (y == null) {
            return false;
        }
        if (x.size() != y.size()) {
            return false;
        }
        Iterator<? extends T> i = x.iterator();
        Iterator<? extends T> j = y.iterator();
        while (i.hasNext() && j.hasNext()) {
            T xi = i.next();
            T yi = j.next();

            if (xi == null) {
                if (yi != null)
                    return false;
            } else {
                if (yi == null)
                    return false;
                if (!xi.equals(yi))
                    return false;
            }
        }
        return true;
    }

    /**
     * Merge list of ids with new ids.
     *
     * @param list current list
     * @param ids  new ids
     * @return A new list: a copy of the old list with the new ids it doesn't contain appended
     */
    public static List<Long> addAllMissing(List<Long> list, long[] ids) {
        List<Long> copy = new ArrayList<>(list);
        for (long id : ids) {
            // Checking the growing copy means an id repeated in ids is appended once: list [1]
            // with ids {2, 2, 1} gives [1, 2].
            if (!CollectionUtils.containsLong(copy, id)) {
                copy.add(id);
            }
        }
        return copy;
    }

  /** Replaces values in the query of the |target| URL with those of the same names in |q|. */
  public static String mergeQuery(String target, String q) {
    if (TextUtils.isEmpty(q)) {
      return target;
    }

    // Names in q that the target query lacks are dropped; only the target's names are written.
    HashMap<String, String> map = parseQuery(q);

    String[] tmp = target.split("[?]");
    HashMap<String, String> targetMap = parseQuery(tmp[1]);

    StringBuilder newQuery = new StringBuilder(tmp[0]);
    newQuery.append("?");
    // Pairs come out in HashMap iteration order, so the target's original order may change.
    for (Iterator<String> it = targetMap.keySet().iterator(); it.hasNext(); ) {
      String name = it.next();
      newQuery.append(name).append("=");
      if (map.containsKey(name)) {
        newQuery.append(map.get(name)).append("&");
      } else {
        newQuery.append(targetMap.get(name)).append("&");
      }
    }
    newQuery.deleteCharAt(newQuery.length() - 1);
    return newQuery.toString();
  }

  public static Pair<String, String> extractDelays(PushTarget target) {
    String targetUrl = target.getUrl();

    String liveDelay = "";
    String linkDelay = "";
    if (!TextUtils.isEmpty(targetUrl)) {
      // With no '?', indexOf gives -1, so pos is 0 and the whole URL is treated as the query.
      int pos = targetUrl.indexOf("?") + 1;
      StringBuilder newQuery = new StringBuilder(targetUrl.substring(0, pos));
      String existingQuery = targetUrl.substring(pos);
      String[] pairs = existingQuery.split("&");
      for (String pair : pairs) {
        // Matching is by prefix, and the value is everything after the first '='.
        if (pair.startsWith("livedelay")) {
          int eq = pair.indexOf("=");
          liveDelay = pair.substring(1 + eq);
        } else if (pair.startsWith("linkdelay")) {
          int eq = pair.indexOf("=");
          linkDelay = pair.substring(1 + eq);
        } else {
          // Keep other params
          newQuery.append(pair).append("&");
        }
      }
      String s = newQuery.toString();
      // Drops the final '&', or the '?' itself when every pair was a delay: 'u?livedelay=3&x=1'
      // becomes 'u?x=1' with liveDelay '3', and 'u?livedelay=3' becomes 'u'.
      s = s.substring(0, s.length() - 1);
      target.setUrl(s);
    }

    // linkDelay comes first and liveDelay second, each empty when absent; target's URL has already
    // been rewritten in place.
    return Pair.create(linkDelay, liveDelay);
  }

  private static HashMap<String, String> parseQuery(String q) {
    HashMap<String, String> ret = new HashMap<String, String>();
    String[] tmp = q.split("&");
    //在以url“?”分割（上一步）后返回的第二个字符串对象中以“&”再次分割
    for (String kvp : tmp) {
      // A pair is split at its first '=', so 'a=b=c' maps a to 'b=c'; a repeated name keeps its
      // last value.
      int eq = kvp.indexOf("=");
      String k = kvp.substring(0, eq);
      String v = kvp.substring(eq + 1);
      ret.put(k, v);
    }
    return ret;
  }

  public static String nullToEmpty(String s) {
    return s == null ? "" : s;
  }
}
