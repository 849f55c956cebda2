package app.util;

import java.util.List;

public class ListUtils {

	public static int lengthOf(Object[] param) {
		return param == null ? 0 : param.length;
	}

	/**
	 * Returns null, not an empty string, for a null or empty list. Every element must be non-null
	 * because toString is called on each one.
	 */
	public static String join(List list, String str) {
		String res = null;
		int size = size(list);
		if (size > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < size; i++) {
				sb.append(list.get(i).toString());
				if (i != size - 1) {
					sb.append(str);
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
