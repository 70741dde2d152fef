/*
 * Fetches images from contact photo URIs or web URLs and caches them as PNG files named by a hash
 * of their source. The static helpers pick a writable directory, derive the file name, and decode
 * from the cache file when it already exists. The instance form keeps web_url and the cached
 * file's full path (file_name) inside the wrapped JSON. saveBitmap downloads again from web_url
 * and rewrites the file, then records its path so that getBitmapFromFile can decode it later.
 */
package android.json;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.utils.AndroidDeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public final class JSONDataBitmap extends JSONDataObject {
	private static final String FILE_SEPARATOR = System.getProperty("file.separator");

	/**
	 * Hashes the URL bytes in the default charset with MD5 and writes each byte in hex with no
	 * zero padding, so byte 0x0a adds a single "a". If MD5 is unavailable, Base64.encodeString of
	 * the URL is used instead.
	 */
	public static String getEncodeFileName(String url) {
		try {
			MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(url.getBytes());
			byte[] digest = mDigest.digest();

			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				buf.append(Integer.toHexString(digest[i] & 0xFF));
			}
		
			return buf.toString() + ".png";
		} catch (NoSuchAlgorithmException e) {
			return Base64.encodeString(url) + ".png";
		}
	}

	/**
	 * With external storage mounted, the directory is <external>/Android/data/<value of
	 * getAppPackage>, created if absent. Otherwise it is the app cache dir, or the files dir when
	 * the cache is not writable.
	 */
	public static File getWritableDirectory(Context context) {
		File file;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String[] pathfragment = { Environment.getExternalStorageDirectory().getAbsolutePath(), "Android", "data", };
			file = new File(StringUtils.join(pathfragment, FILE_SEPARATOR), AndroidDeviceInfo.getInstance(context).getAppPackage());
			file.mkdirs();
		} else {
			file = context.getCacheDir();
			if (!file.canWrite()) {
				file = context.getFilesDir();
			}
		}
		
		return file;
	}
	
	/**
	 * The stream is closed even if decoding throws; input that BitmapFactory cannot decode yields
	 * null.
	 */
	private static Bitmap decodeAndClose(InputStream instream) throws IOException {
		try {
			return BitmapFactory.decodeStream(instream);
		} finally {
			instream.close();
		}
	}

	private static void saveBitmapToCache(Context context, Bitmap bitmap, File file) throws IOException {
		// An undecodable source writes no file, so a later call for the same source tries the
		// source again.
		if (bitmap == null) {
			return;
		}
		file.createNewFile();

		FileOutputStream outstream = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outstream);
			outstream.flush();
		} finally {
			outstream.close();
		}
	}

	public static Bitmap savePhotoToCache(Context context, Uri photo_uri) throws IOException {
		String file_name = getEncodeFileName(photo_uri.toString());
		File file_path = getWritableDirectory(context);
		file_path.mkdirs();
		File file = new File(file_path, file_name);

		Bitmap bitmap;
		// An existing cache file is decoded directly and the contact photo is not read again.
		if (! file.exists()) {
			InputStream mediaInputStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), photo_uri);
			if (mediaInputStream != null) {
				bitmap = decodeAndClose(mediaInputStream);
				saveBitmapToCache(context, bitmap, file);
			} else {
				// No photo stream and no cache file, so decoding the missing path returns null.
				bitmap = BitmapFactory.decodeFile(file.getPath());
			}
		} else {
			bitmap = BitmapFactory.decodeFile(file.getPath());
		}
		
		return bitmap;
	}
	
	public static Bitmap saveWebToCache(Context context, String web_url) throws MalformedURLException, IOException {
		String file_name = getEncodeFileName(web_url);
		File file_path = getWritableDirectory(context);
		file_path.mkdirs();
		File file = new File(file_path, file_name);

		Bitmap bitmap;
		// The network is used only on a cache miss; a cached file is never refreshed by this
		// method.
		if (! file.exists()) {
			URL url = new URL(web_url);
			URLConnection connection = url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			bitmap = decodeAndClose(connection.getInputStream());
			saveBitmapToCache(context, bitmap, file);
		} else {
			bitmap = BitmapFactory.decodeFile(file.getPath());
		}
		
		return bitmap;
	}
	
	public JSONDataBitmap() {
		super();
	}

	public JSONDataBitmap(JSONObject data) {
		super(data);
	}

	private String getBitmapFileName() {
		return super.getJSONString("file_name");
	}

	/**
	 * file_name holds the full path set by saveBitmap, not a bare name.
	 */
	public Bitmap getBitmapFromFile() {
		String file_name = getBitmapFileName();
		return file_name == null ? null : BitmapFactory.decodeFile(file_name);
	}

	public String getWebUrl() {
		return super.getJSONString("web_url");
	}

	/**
	 * Unlike saveWebToCache, this ignores any cached file and always downloads again. Any failure
	 * is printed and swallowed, leaving file_name unchanged, and this is returned for chaining
	 * either way.
	 */
	public JSONDataBitmap saveBitmap(Context context) {
		try {
			String web_url = getWebUrl();

			if (web_url != null) {
				String file_name = getEncodeFileName(web_url);
				File file_path = getWritableDirectory(context);

				file_path.mkdirs();
				File file = new File(file_path, file_name);

				URL url = new URL(web_url);

				URLConnection connection = url.openConnection();
				connection.setDoInput(true);
				connection.connect();
				
				saveBitmapToCache(context, decodeAndClose(connection.getInputStream()), file);
				
				// When the download cannot be decoded no file is written, so file_name is set only
				// if a PNG was just written or one remains from an earlier save.
				if (file.exists()) { 
					setBitmapFileName(file.getPath());
				} else {
					RuntimeException e = new RuntimeException("Failed to write file: " + file.getPath());
					throw e;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return this;
	}

	private void setBitmapFileName(String value) {
		super.setJSONString("file_name", value);
	}

	public void setWebUrl(String value) {
		super.setJSONString("web_url", value);
	}
}
