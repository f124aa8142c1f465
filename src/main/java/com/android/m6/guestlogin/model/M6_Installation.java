/*
 * Produces a per-installation identifier: on first use it writes the app's install time as text to
 * a private file, and afterwards it returns that file's contents. id is the only entry point, and
 * it keeps the value in sID so later calls skip the file. On API 9 and later the time comes from
 * PackageInfo.firstInstallTime; on older versions it comes from the APK file's last-modified time.
 */
package com.android.m6.guestlogin.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

@TargetApi(9)
public class M6_Installation {
	private static final String INSTALLATION = "M6_FIRST_INSTALLTIME";
	private static String sID = null;

	private static String apkUpdateTime(PackageManager pm, String packageName) {
		String updateTime = null;
		try {
			final ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
					0);
			final File apkFile = new File(appInfo.sourceDir);

			updateTime = Long.toString(apkFile.lastModified());

			// File.lastModified returns 0 for a missing file, so this check turns that case into
			// null instead of a misleading 0.
			if (!apkFile.exists()) {
				updateTime = null;
			}
		} catch (final Exception ex) {
		}

		return updateTime;
	}

	/**
	 * Synchronized so that two threads calling it cannot both create the file. The "unknown"
	 * returned from the catch is not stored in sID, so a later call tries again.
	 */
	public synchronized static String id(Context context) {
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists())
					writeInstallationFile(installation, context);
				sID = readInstallationFile(installation);
			} catch (Exception ex) {
				return "unknown";
			}
		}
		return sID;
	}

	private static String installTimeFromPackageManager(PackageInfo pkg) {
		String timestamp = null;
		try {
			timestamp = Long.toString(pkg.firstInstallTime);
		} catch (final Exception ex) {
		}

		return timestamp;
	}

	private static String readInstallationFile(File installation) {
		String id = "unknown";
		try {
			RandomAccessFile f = new RandomAccessFile(installation, "r");
			byte[] bytes = new byte[(int) f.length()];
			f.readFully(bytes);
			f.close();
			id = new String(bytes);
		} catch (Exception ex) {
		}

		return id;
	}

	private static void writeInstallationFile(File installation,
			Context context) {
		try {
			FileOutputStream out = new FileOutputStream(installation);
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			String timestamp = Build.VERSION.SDK_INT >= 9 ? installTimeFromPackageManager(pkgInfo)
					: apkUpdateTime(context.getPackageManager(),
							context.getPackageName());
			out.write(timestamp.getBytes());
			out.close();
		} catch (Exception ex) {
		}

	}
}
