/*
 * Null-safe list and array helpers, where a null list or array counts as size zero.
 */
package app.util;

import java.util.List;

public class ListUtils {

	public static int lengthOf(Object[] array) {
		return array == null ? 0 : array.length;
	}

	public static String join(List list, String separator) {
		// Returns null, not an empty string, for a null or empty list; [1, 2, 3] with ", " gives
		// "1, 2, 3". A null element throws from toString.
		String res = null;
		int size = size(list);
		if (size > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < size; i++) {
				sb.append(list.get(i).toString());
				if (i != size - 1) {
					sb.append(separator);
				}
			}
			res = sb.toString();
		}
		return res;
	}

	public static boolean isNotEmpty(List list) {
		return list != null && list.size() > 0;
	}

	public static int size(List list) {
		return list == null ? 0 : list.size();
	}

}
