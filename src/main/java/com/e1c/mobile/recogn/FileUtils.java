/*
 * Static file and bitmap helpers for page images: deleting trees and files, copying, writing a
 * bitmap as JPEG, and decoding an image file scaled to fit a target box. makeThumbnail chains
 * decodeSampledBitmap into saveBitmap, and buildPath resolves a relative page file under
 * root/pages. Failures come back as false or null, or are swallowed.
 */
package com.e1c.mobile.recogn;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class FileUtils {

	public static final byte[] buffer = new byte[1024];

	/**
	 * Рекурсивно удаляет файл или директорию
	 */
	public static void deleteRecursively ( File file ) {
		if ( file.exists() ) {
			if ( file.isDirectory() ) {
				// Children go first because a directory that still holds files cannot be deleted;
				// listFiles gives null on an I/O error, and then only the directory's own delete
				// is tried.
				File[] files = file.listFiles();
				if ( files != null )
					for ( File f : files ) {
						deleteRecursively( f );
					}
			}
			file.delete();
		}
	}

	public static void deleteFile ( String absolutePath ) {
		File file = new File( absolutePath );
		if ( file.exists() ) {
			file.delete();
		}
	}

	public static void copyFile ( String originalPath, String duplicatePath ) {
		// Any failure, including a missing source, is swallowed, so the caller gets no sign that
		// the copy did not happen.
		try {
			try (
					FileInputStream in = new FileInputStream( originalPath );
					FileOutputStream out = new FileOutputStream( duplicatePath )) {
				int read;
				while ( ( read = in.read( buffer ) ) != -1 ) {
					out.write( buffer, 0, read );
				}
				out.flush();
			}
		} catch ( Exception ignored ) {
		}
	}

	public static boolean saveBitmap ( String absolutePath, Bitmap bitmapImage ) {
		if ( bitmapImage != null ) {
			File thumbFile = new File( absolutePath );
			FileOutputStream stream = null;
			try {
				// An existing file is overwritten at JPEG quality 90; a null bitmap, a file that
				// cannot be created or a failed compress all give false.
				if ( thumbFile.exists() || thumbFile.createNewFile() ) {
					stream = new FileOutputStream( thumbFile );
					if ( bitmapImage.compress( Bitmap.CompressFormat.JPEG, 90, stream /* стрим */) ) {
						return true;
					}

				}
			} catch ( IOException e ) {
				e.printStackTrace();
			} finally {
				if ( stream != null ) {
					try {
						stream.close();
					} catch ( IOException ignore ) {
					}
				}

			}
		}
		return false;
	}

	public static Bitmap decodeSampledBitmap ( int targetWidth, int targetHeight, String imageFilePath ) {

		FileDescriptor fd;
		Bitmap bmp = null;
		try ( FileInputStream fis = new FileInputStream( imageFilePath )) {
			fd = fis.getFD();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor( fd, null, options );
			// The first pass reads only the size; an unreadable header leaves outWidth or
			// outHeight at -1.
			if ( options.mCancel || options.outWidth == -1 || options.outHeight == -1 ) {
				return null;
			}
			// round the sample size down to an even value
			options.inSampleSize = Math.max( options.outWidth / targetWidth, options.outHeight / targetHeight ) / 2 * 2;
			// E.g. a 4000x3000 image with target 480x640 gives max(8, 4) = 8; a ratio of 7 becomes
			// 6, and a ratio below 2 becomes 0, which the decoder treats as 1.
			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bmp = BitmapFactory.decodeFileDescriptor( fd, null, options );
			// Pixel data that cannot be decoded gives no bitmap.
			if ( bmp == null ) {
				return null;
			}
		} catch ( IOException ignored ) {
		}
		if ( bmp != null ) {
			Matrix matrix = new Matrix();
			// The whole image is scaled to fit inside the target box with its aspect ratio kept: a
			// 500x375 decode into 480x640 uses min(0.96, 1.71) = 0.96, giving 480x360.
			float scaleWidth = targetWidth / (float) bmp.getWidth();
			float scaleHeight = targetHeight / (float) bmp.getHeight();
			float scaleFactor = Math.min( scaleWidth, scaleHeight );
			matrix.setScale( scaleFactor, scaleFactor );
			return Bitmap.createBitmap( bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false );
		} else {
			return null;
		}
	}

	/**
	 * The path of file under root/pages; a file given as an absolute path is returned as it is.
	 */
	public static String buildPath ( String root, String pages, String file ) {
		// A null file passes through as null.
		if ( file == null || new File( file ).isAbsolute() ) {
			return file;
		}
		return new File( new File( root, pages ), file ).getAbsolutePath();
	}

	/**
	 * Rebuilds a page's strip thumbnail at thumbPath from its current image at imagePath. Returns
	 * whether the thumbnail was written.
	 */
	public static boolean makeThumbnail ( String thumbPath, String imagePath ) {
		if ( imagePath == null || !new File( imagePath ).exists() ) {
			return false;
		}
		Bitmap bitmap = decodeSampledBitmap( GalleryAdapter.smallIconSize, GalleryAdapter.mediumIconSize, imagePath );
		return saveBitmap( thumbPath, bitmap );
	}

}
