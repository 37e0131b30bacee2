/*
 * Loads an image file as a bitmap whose longer side matches a requested size, rotated by its EXIF
 * orientation. It also saves a bitmap as PNG, deletes files or folders along with their
 * media-store rows, and asks the media scanner to rescan a path. getScaledBitmap drives the load:
 * it stores the target size and rotation in fields, then getAspectRatio computes target
 * dimensions. getResizedOriginalBitmap then decodes with a power-of-two sample size and a final
 * scale-and-rotate. onCreate makes the window full-screen with no title and records the screen
 * size.
 */
package com.jaldavio.latestpiceffect.videffect.animation;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Screen helper for image loading. getScaledBitmap fills imagewidth and imageheight, and
 * getResizedOriginalBitmap then reads them, so these fields carry state between calls.
 */
public class FileHandlerActivity extends BaseActivity {

	/**
	 * maxResolution is set on each getScaledBitmap call; width, height and squareSize come from
	 * the display metrics in onCreate, squareSize being the screen width.
	 */
	public int maxResolution, width, height, squareSize, imagewidth, imageheight;

	/**
	 * Rotation in degrees (0, 90, 180 or 270), read from EXIF by getScaledBitmap and applied in
	 * getResizedOriginalBitmap.
	 */
	private float orientation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// A window feature has to be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.width = metrics.widthPixels;
		this.height = metrics.heightPixels;
		squareSize = metrics.widthPixels;

	}


	/**
	 * Matches by suffix only, in all-lower or all-upper case: "photo.JPG" passes, "photo.Jpg" does
	 * not.
	 */
	private boolean accept(final String f) {
		if (f.endsWith(".jpeg") || f.endsWith(".jpg") || f.endsWith(".JPEG") || f.endsWith(".JPG") || f.endsWith(".BMP") || f.endsWith(".bmp") || f.endsWith(".png") || f.endsWith(".PNG")) {
			return true;
		} else {
			return false;

		}
	}


	// Copies the pixels through a memory-mapped temp file into a new bitmap of the same size and config.
	public static Bitmap convertToMutable(Bitmap bitmap) {
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "temp.tmp");
		// The file, and the channel with it, are closed on the error path too.
		try (RandomAccessFile randomAccessFile = new RandomAccessFile(file,
				"rw")) {

			int width = bitmap.getWidth();

			int height = bitmap.getHeight();

			Bitmap.Config type = bitmap.getConfig();

			FileChannel channel = randomAccessFile.getChannel();


			// The mapping covers rowBytes times height, the whole pixel buffer including any row
			// padding; a READ_WRITE mapping grows the file to that size.
			MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0,
					bitmap.getRowBytes() * height);


			bitmap.copyPixelsToBuffer(map);


			// The source is recycled before the copy is allocated, so both bitmaps are not held at
			// once; until the copy back, the pixels live only in the mapped file.
			bitmap.recycle();
			System.gc();



			bitmap = Bitmap.createBitmap(width, height, type);


			// copyPixelsToBuffer advanced the position, so it is rewound for the read to start at
			// the first pixel.
			map.position(0);

			bitmap.copyPixelsFromBuffer(map);

			channel.close();

			randomAccessFile.close();


			file.delete();
		} catch (Throwable t) {
			if (bitmap != null && bitmap.isRecycled()) {
				bitmap = null;
			}
		}
		// If a step throws, the error is swallowed and the bitmap is returned as it stood at that
		// point, or null once the input was recycled.
		return bitmap;
	}


	/**
	 * Recurses depth-first, so each child is deleted and its media-store row removed before the
	 * directory itself. A child's error is printed and the loop moves on to the next child.
	 */
	public void deleteFolder(File mPathFile) {


		try {

			if (mPathFile.isDirectory()) {
				try {
					// If listFiles returns null, the NullPointerException is caught by the
					// enclosing handler and all children are skipped.
					for (File f : mPathFile.listFiles()) {
						try {
							deleteFolder(f);
							deleteFromGallery(f.getPath());
						} catch (OutOfMemoryError ex) {
							ex.printStackTrace();

						} catch (ArrayIndexOutOfBoundsException ex) {
							ex.printStackTrace();
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						} catch (Resources.NotFoundException ex) {
							ex.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						} catch (StackOverflowError e) {
							e.printStackTrace();
						}

					}
				} catch (OutOfMemoryError ex) {
					ex.printStackTrace();

				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException ex) {
					ex.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (StackOverflowError e) {
					e.printStackTrace();
				}

			}

			// The entry is renamed to its path with the current time in milliseconds appended, and
			// that new name is deleted; if renameTo fails, the new name does not exist and nothing
			// is deleted.
			File to = new File(mPathFile.getAbsolutePath()
					+ System.currentTimeMillis());
			mPathFile.renameTo(to);
			to.delete();

		} catch (Exception e) {

			// On any other exception, rename-then-delete is tried again only if the path still
			// exists.
			if (mPathFile.exists()) {
				File to = new File(mPathFile.getAbsolutePath()
						+ System.currentTimeMillis());
				mPathFile.renameTo(to);
				to.delete();


			}

		}

	}


	/**
	 * Looks the path up in the external images table by its DATA column. If a row is found, only
	 * that row is deleted by its ID. Otherwise the file is deleted directly and a rescan of the
	 * path is broadcast.
	 */
	public void deleteFromGallery(String filePath) {
		String[] projection = new String[]{MediaStore.Images.Media._ID};

		String selection = MediaStore.Images.Media.DATA + " = ?";

		String[] selectionArgs = new String[]{filePath};

		Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver contentResolver = getContentResolver();

		Cursor c = contentResolver.query(queryUri, projection, selection,
				selectionArgs, null);

		// Only the first matching row is deleted if several share the path.
		if (c.moveToFirst()) {

			try {
				long id = c.getLong(c
						.getColumnIndexOrThrow(MediaStore.Images.Media._ID));

				Uri deleteUri = ContentUris.withAppendedId(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

				contentResolver.delete(deleteUri, null, null);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		} else {
			try {
				File mPathFile = new File(filePath);
				mPathFile.delete();
				refreshGallery(filePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
	}


	/**
	 * Maps EXIF ROTATE_90, ROTATE_180 and ROTATE_270 to 90, 180 and 270; any other tag, including
	 * flips, a missing tag or an unreadable file, gives 0.
	 */
	public float getImageOrientation(String imagePath) {

		float orientation = 0;

		try {

			ExifInterface exif = new ExifInterface(imagePath);
			int
					orientation1 = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			if (orientation1 == ExifInterface.ORIENTATION_ROTATE_90) {
				orientation = 90;
			} else if (orientation1 == ExifInterface.ORIENTATION_ROTATE_180) {
				orientation = 180;

			} else if (orientation1 == ExifInterface.ORIENTATION_ROTATE_270) {
				orientation = 270;

			}
		} catch (Throwable t) {
		}

		return orientation;
	}

	/**
	 * maxResolution and orientation must be set before getAspectRatio, which uses the first.
	 * Returns null if decoding fails.
	 */
	public Bitmap getScaledBitmap(String imagePath, int maxSize) {

		maxResolution = maxSize;
		orientation = getImageOrientation(imagePath);
		getAspectRatio(imagePath);
		return getResizedOriginalBitmap(imagePath);
	}

	private void getAspectRatio(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Only bounds are decoded, so no pixel memory is allocated.
		BitmapFactory.decodeFile(imagePath, options);

		// This is width divided by height. For 4000x3000 with maxSize 1080, the
		// ratio is 1.333, giving 1080x810. For 3000x4000 the result is 810x1080. A square image
		// takes the else branch, so both sides equal maxSize.
		float xByY = (float) options.outWidth / (float) options.outHeight;

		float scaleX = 0, scaleY;

		if (xByY > 1) {
			try {
				scaleX = maxResolution;
				scaleY = scaleX / xByY;
			} catch (Exception e) {
				scaleY = 0;
				e.printStackTrace();
			}

		} else {
			try {
				scaleY = maxResolution;
				scaleX = scaleY * xByY;
			} catch (Exception e) {
				scaleY = 0;
				e.printStackTrace();
			}

		}


		imagewidth = (int) scaleX;
		imageheight = (int) scaleY;

	}


	private Bitmap getResizedOriginalBitmap(String imagePath) {

		Bitmap bitmap = null;

		try {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);

			int originalWidth = options.outWidth;
			int originalHeight = options.outHeight;
			int requestedWidth = imagewidth;
			int requestedHeight = imageheight;
			int iterations = 1;

			// Halves while half the width still exceeds the target, giving a power-of-two
			// inSampleSize. For 4000 wide and target 1080: 2000 > 1080 gives sample 2 and width
			// 2000; then 1000 is not > 1080, so it stops.
			while ((originalWidth / 2) > requestedWidth) {
				iterations = iterations * 2;
				originalWidth = (originalWidth / 2);
				originalHeight = (originalHeight / 2);
			}

			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inSampleSize = iterations;
			options.inScaled = false;

			// ARGB_8888 keeps an alpha channel, for example from PNG sources.
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			bitmap = BitmapFactory.decodeFile(imagePath, options);


			Matrix m = new Matrix();

			// Scales from the estimated sampled size to the target: 2000x1500 to 1080x810 is 0.54
			// on each axis.
			m.postScale((float) requestedWidth / (float) originalWidth,
					(float) requestedHeight / (float) originalHeight);

			// Rotation comes after scaling, so the scale factors apply to the unrotated sides; a
			// 90 or 270 turn swaps the output's width and height.
			m.postRotate(orientation);

			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), m, true);

			return bitmap;
		} catch (Throwable t) {
			return null;
		}
	}


	public void refreshGallery(String filePath) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(filePath)));
		sendBroadcast(intent);
	}


	/**
	 * Always writes to temp.png in the given directory, replacing any earlier file of that name,
	 * and returns that path, or null if opening or compressing fails.
	 */
	public String saveBitmap(String saveDirPath, Bitmap mBitmap) {

		File saveDir = new File(saveDirPath);

		if (!saveDir.exists()) {
			try {
				saveDir.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// A File's string form is its path, so "/a/b" gives "/a/b/temp.png".
		String path = saveDir + "/temp.png";

		FileOutputStream fos = null;
		try {

			fos = new FileOutputStream(path);

			if (!mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
				path = null;
			}


		} catch (Throwable e) {
			path = null;
		} finally {
			try {
				// fos is null if the stream could not be opened; the resulting exception is
				// swallowed here.
				fos.close();
			} catch (Throwable t) {
			}
		}
		// Recycled even if the write failed, which returns null instead of the path.
		mBitmap.recycle();

		return path;

	}

}
