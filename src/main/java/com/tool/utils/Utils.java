package com.tool.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Text, digest, asset and file helpers of the older screens.
 */
public final class Utils {

	private Utils() {
	}

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

	/** True for null, "" and the text "null". */
	public static boolean isEmptyOrNull(String s) {
		return s == null || s.length() == 0 || "null".equals(s);
	}

	/** The MD5 digest of the UTF-8 text, as 32 lower-case hex digits. */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The whole asset as UTF-8 text, or "" when it can't be read. */
	public static String readAssetString(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			LogUtil.e(Utils.class, "readAssetString " + name + ": " + e);
			return "";
		}
	}

	/** Writes the bitmap to file in the given format; false when it can't be written. */
	public static boolean saveBitMapToFile(Bitmap bitmap, Context context, File file, Bitmap.CompressFormat format, int quality) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			boolean ok = bitmap.compress(format, quality, out);
			out.close();
			return ok;
		} catch (Exception e) {
			LogUtil.e(Utils.class, "saveBitMapToFile " + file + ": " + e);
			return false;
		}
	}
}
