/*
 * Holds one file's bytes in memory for an upload, along with a display name taken from its Uri.
 * Both constructors load the whole content into a ByteArrayInputStream up front, so the size is
 * known before sending. writeDataToOutputStream copies those bytes in 1 KB chunks and reports
 * running totals to an optional listener. It then rewinds the stream, so the same object can be
 * written again.
 */
package com.obvizo.v2.core.common.utils.network;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.obvizo.v2.GBApplication;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GBFileToUpload {

	private Uri uri;
	private String fileName = "NoName";


	private long fileTotalSize;
	private ByteArrayInputStream byteArrayInputStream;
	private GBProgressSubmitListener listener;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    private String contentType;
    private String uniqueFileName;

	/**
	 * Reads the whole Uri content through the app's ContentResolver, and any read failure reaches
	 * the caller as an IOException.
	 */
	public GBFileToUpload(Uri mUri) throws IOException {
		uri = mUri;
		fileTotalSize = 0;
		setFileName(mUri);

		InputStream is = GBApplication.getAppContext().getContentResolver().openInputStream(mUri);
		byte[] bArray = null;
		try {
			// The stream is read to its end, so the bytes read and the reported size cover the
			// whole content.
			bArray = IOUtils.toByteArray(is);
		} catch(Exception e) {
			System.out.println( "Got exception while is -> bytearr conversion: " + e );
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		}

		// Reading errors are passed on above, so bArray holds the whole content here.
		byteArrayInputStream = new ByteArrayInputStream(bArray);
		fileTotalSize = bArray.length;
	}

	/**
	 * With a null Uri the name stays "NoName". The given array backs the stream directly, so the
	 * size is its length.
	 */
	public GBFileToUpload(byte[] data, Uri mUri) {
        if(mUri != null)
		    setFileName(mUri);
		fileTotalSize = data.length;
		byteArrayInputStream = new ByteArrayInputStream(data);
	}

	public long getFileTotalSize() {
		return fileTotalSize;
	}

	public void setListener(GBProgressSubmitListener listener) {
		this.listener = listener;
	}

	/**
	 * The listener gets cumulative counts. A 2500-byte file reports 1024, 2048 and 2500, then 2500
	 * once more after the end-of-stream read. The output stream is not closed here.
	 */
	public void writeDataToOutputStream(OutputStream out) throws IOException {
		if (listener != null) {
			int bytesRead = 0;
			int totalBytesWritten = 0;
			int bufferSize = 1024;
			byte[] bufArray = new byte[bufferSize];
			while ((bytesRead != -1) ) {
				bytesRead = byteArrayInputStream.read(bufArray);
				if (bytesRead != -1) {
					totalBytesWritten += bytesRead;
					out.write(bufArray, 0, bytesRead);
				}
				listener.transferred(totalBytesWritten);
			}
		} else {
			int bytesRead = 0;
			int bufferSize = 1024;
			byte[] bufArray = new byte[bufferSize];
			while ((bytesRead != -1) ) {
				bytesRead = byteArrayInputStream.read(bufArray);
				if (bytesRead != -1) {
					out.write(bufArray, 0, bytesRead);
				}
			}
		}
		// With no mark set, reset returns to position 0, so a later call writes the full content
		// again.
		byteArrayInputStream.reset();

	}

	public String getFileName() {
		return fileName;
	}

	public Uri getUri() {
		return uri;
	}

	public void setFileName(Uri mUri) {
		fileName = getFileNameFromUri(mUri);
	}

	/**
	 * Prefers the provider's DISPLAY_NAME for content Uris. Any failure during the lookup,
	 * including a Uri with no scheme, is swallowed and falls through to the path.
	 */
	public String getFileNameFromUri(Uri imgUri) {
		String result = null;

		try {
			if (imgUri.getScheme().equals("content")) {
				Cursor cursor = GBApplication.getApplication().getContentResolver().query(imgUri, null, null, null, null);
				try {
					if (cursor != null && cursor.moveToFirst()) {
						result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
					}
				} finally {
		    		if(cursor != null) {
		    			cursor.close();
		    		}
		    	}
			}
		} catch (Exception e) {
		}

		// The fallback keeps the last path segment, so a path of /docs/report.pdf gives
		// report.pdf, and a path without a slash is used whole.
		if (result == null) {
			result = imgUri.getPath();
			int cut = result.lastIndexOf('/');
			if (cut != -1) {
				result = result.substring(cut + 1);
			}
		}

		return result;
	}

	public interface GBProgressSubmitListener {
		public void transferred(long byteTotal);
	}

    public void setUniqueFileName(String uniqueFileName) {
        this.uniqueFileName = uniqueFileName;
    }

    public String getUniqueFileName() {
        return uniqueFileName;
    };
}
