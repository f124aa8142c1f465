package vn.com.quadeno.social;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path of a picked image: the "_data" column of its MediaStore row. From API 19 the
 * picker may hand a document Uri ("image:ID"), whose row is looked up by ID.
 */
public class RealPathUtil {

	public static String getRealPathFromURI_API19(Context context, Uri uri) {
		if (!DocumentsContract.isDocumentUri(context, uri))
			return getRealPathFromURI_API11to18(context, uri);
		String id = DocumentsContract.getDocumentId(uri);
		return path(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?",
				new String[] { id.substring(id.indexOf(':') + 1) });
	}

	public static String getRealPathFromURI_API11to18(Context context, Uri uri) {
		return path(context, uri, null, null);
	}

	public static String getRealPathFromURI_BelowAPI11(Context context, Uri uri) {
		return path(context, uri, null, null);
	}

	private static String path(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				selection, args, null);
		if (cursor == null)
			return null;
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
