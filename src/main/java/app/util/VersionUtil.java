/*
 * Reports whether given packages are installed, turns dotted version strings into comparable ints,
 * and reads a channel id from the app's manifest meta-data. Each method named for an app passes
 * one fixed package name to isPackageInstalled. That method guards against empty names and
 * exceptions before hasPackage scans the installed list. All lookups use the application context.
 */
package app.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.elrivia.doctorletter.app.LetterApp;

import java.util.List;

public class VersionUtil {

	public static boolean isTaobaoInstalled() {
		return isPackageInstalled("com.taobao.taobao");
	}

	public static boolean isPackageInstalled(String packageName) {
		boolean res = false;
		if (!TextUtils.isEmpty(packageName)) {
			try {
				res = hasPackage(packageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * Turns "major.minor.patch" into major * 10000 + minor * 100 + patch, or 0 if it can't be parsed.
	 */
	public static int parseVersion(String str) {
		// Example: "2.5.13" gives 20513 and "1.2" gives 10200. Parts after the third are ignored,
		// and a non-numeric part makes the result 0.
		int res = 0;
		try {
			if (!TextUtils.isEmpty(str)) {
				String[] strs = str.split("\\.");
				if (strs.length >= 1) {
					res += Integer.parseInt(strs[0]) * 10000;
				}
				if (strs.length >= 2) {
					res += Integer.parseInt(strs[1]) * 100;
				}
				if (strs.length >= 3) {
					res += Integer.parseInt(strs[2]);
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			res = 0;
		}
		return res;
	}

	public static boolean isAlipayInstalled() {
		return isPackageInstalled("com.eg.android.AlipayGphone");
	}

	public static boolean isWeChatInstalled() {
		return isPackageInstalled("com.tencent.mm");
	}

	/**
	 * Linear search over every installed package, comparing names exactly; getInstalledPackages(0)
	 * asks for no extra package details.
	 */
	private static boolean hasPackage(String packageName) {
		boolean found = false;
		PackageManager packageManager = LetterApp.getContext().getPackageManager();
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				if (packageName.equals(packages.get(i).packageName)) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	public static boolean isQqInstalled() {
		return isPackageInstalled("com.tencent.mobileqq");
	}

	public static boolean isQqLiteInstalled() {
		return isPackageInstalled("com.tencent.qqlite");
	}


	public static boolean isWeiboInstalled() {
		return isPackageInstalled("com.sina.weibo");
	}

	public static boolean isFacebookInstalled() {
		return isPackageInstalled("com.facebook.katana");
	}

	public static String getChannelId() {
		String channelId = null;
		try {
			ApplicationInfo info = LetterApp.getContext().getPackageManager()
					.getApplicationInfo(LetterApp.getContext().getPackageName(), PackageManager.GET_META_DATA);
			// A missing meta-data bundle leaves info.metaData null, and the resulting exception is
			// caught, so null comes back; a missing key also gives null.
			channelId = info.metaData.getString("TD_CHANNEL_ID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelId;
	}
}
