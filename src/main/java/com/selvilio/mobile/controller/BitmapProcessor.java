/*
 * Composes a photo and an optional overlay into a 640-pixel square JPEG for upload. It also runs
 * two background downloads of a remote image. SaveImageTask stores the image in the public
 * Pictures folder and the media store, with a progress notification. ShareImageTask caches the
 * image per post and sends it to the app named by appPackageName, or opens that app's store page
 * when the app is missing. createBitmapFile builds on createBitmap, while the two tasks stand
 * apart from the shared instance and report their outcome on the main thread through toasts.
 */
package com.selvilio.mobile.controller;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.selvilio.mobile.R;
import com.selvilio.mobile.entity.Post;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public class BitmapProcessor {
	/**
	 * Shared instance, created lazily by getInstance.
	 */
	protected static BitmapProcessor instance;
	/**
	 * Edge length in pixels used for both width and height of every composed image.
	 */
	private final int size = 640;
	/**
	 * Fixed name, so each call to createBitmapFile replaces the previous upload image.
	 */
	protected static final String uploadFile = "upload.jpg";
	/**
	 * Appended to a post id to form the share file name.
	 */
	protected static final String SHARE_FILE = "share_selvilio.jpg";

	protected BitmapProcessor() {
	}

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static BitmapProcessor getInstance() {
		if (instance == null) {
			instance = new BitmapProcessor();
		}
		return instance;
	}

	/**
	 * Stretches photo to size by size without keeping its aspect ratio, so a 1280x720 photo
	 * becomes 640x640. It then draws frame, scaled the same way, over it, so the photo shows
	 * through the frame's transparent areas. A null frame gives just the scaled photo.
	 */
	public Bitmap createBitmap(Bitmap photo, Bitmap frame) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);

		Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas comboImage = new Canvas(bmp);
		comboImage.drawBitmap(Bitmap.createScaledBitmap(photo, size, size, true), 0, 0,
				paint);
		if (frame != null) {
			comboImage.drawBitmap(
					Bitmap.createScaledBitmap(frame, size, size, true), 0, 0, paint);
		}
		return bmp;
	}

	/**
	 * Writes the composed image as a quality-90 JPEG to the app's own external Pictures folder. On
	 * IOException the stack trace is printed and the same path is still returned.
	 */
	public File createBitmapFile(Context context, Bitmap photo, Bitmap frame) {
		Bitmap resultBitmap = createBitmap(photo, frame);
		File filePath = new File(
				context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uploadFile);
		FileOutputStream fos = null;
		try {
			// Returns false when the file already exists; the FileOutputStream below truncates it
			// either way.
			filePath.createNewFile();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
			byte[] b = baos.toByteArray();

			fos = new FileOutputStream(filePath);
			fos.write(b);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the stream even when the write threw.
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return filePath;
	}

	/**
	 * Downloads the image at the given URL string and saves it to the public Pictures folder and
	 * the media store, then shows the outcome in a notification and a toast. A null result means
	 * failure.
	 */
	public static class SaveImageTask extends AsyncTask<Void, Float, File> {

		/**
		 * Fixed notification id, so every SaveImageTask updates the same notification instead of
		 * adding another.
		 */
		private int id = 1;
		private Context context;
		private String uri;

		private NotificationCompat.Builder mBuilder;
		private NotificationManager mNotifyManager;

		public SaveImageTask(Context context, String image) {
			this.context = context;
			this.uri = image;
			mNotifyManager = (NotificationManager) this.context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// Built once with title, in-progress text and icon; later updates change only the
			// progress and text.
			mBuilder = new NotificationCompat.Builder(this.context);
			mBuilder.setContentTitle(
					this.context
							.getString(R.string.rd_feed_notification_downloadtitle))
					.setContentText(
							this.context
									.getString(R.string.rd_mediaplayer_textview_downloadinprogress))
					.setSmallIcon(R.drawable.ic_launcher);
		}

		@Override
		protected File doInBackground(Void... params) {
			// The same string is used twice: as a Uri whose last path segment becomes the file
			// name, and as a URL for the download.
			Uri u = Uri.parse(uri);
			File filePath = null;
			FileOutputStream fos = null;
			try {
				Bitmap decodeStream = BitmapFactory.decodeStream(new URL(uri)
						.openConnection().getInputStream());
				// decodeStream returns null when the data is not a decodable image, and the task
				// then ends with a null result.
				if (decodeStream == null)
					return null;

				File picturesDir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				File target = new File(picturesDir, u.getLastPathSegment());
				// Canonical paths resolve dot segments, so the file must sit inside the Pictures
				// folder. A segment of cat.jpg gives Pictures/cat.jpg and passes, while one
				// decoding to ../cat.jpg resolves outside and is refused. The appended separator
				// stops a sibling folder whose name merely starts with Pictures from matching.
				if (!target.getCanonicalPath().startsWith(
						picturesDir.getCanonicalPath() + File.separator)) {
					return null;
				}
				filePath = target;

				// An existing file of the same name is left untouched and the task reports
				// failure.
				boolean newFile = filePath.createNewFile();
				if (!newFile) {
					return null;
				}

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Re-encodes as JPEG at quality 100 whatever the source format, so the saved bytes
				// differ from the downloaded ones.
				decodeStream.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] b = baos.toByteArray();

				fos = new FileOutputStream(filePath);
				fos.write(b);
				// Adds the image to the system media store so it appears in the gallery, titled
				// with the file name.
				MediaStore.Images.Media.insertImage(context.getContentResolver(),
						filePath.getPath(), filePath.getName(), "");
			} catch (final IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null)
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			return filePath;
		}

		@Override
		protected void onProgressUpdate(Float... values) {

			super.onProgressUpdate(values);
			// Progress is out of 100 and the first value is rounded, so 42.6 shows as 43.
			mBuilder.setProgress(100, Math.round(values[0]), false);
			// issues the notification
			mNotifyManager.notify(id, mBuilder.build());

			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
			}
		}

		@Override
		protected void onPostExecute(File result) {
			// setProgress(0, 0, false) removes the bar, and the completion text is shown whatever
			// the result; only the toast tells success from failure.
			mBuilder.setContentText(
					context.getString(R.string.rd_feed_toast_downloadcomplete))
					.setProgress(0, 0, false);
			mNotifyManager.notify(id, mBuilder.build());

			if (result != null)
				Toast.makeText(
						context,
						context.getString(R.string.rd_feed_toast_downloadsavedimage),
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context,
						context.getString(R.string.rd_feed_toast_downloadfailed),
						Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches the image of the post's jingle into a per-post file in the public Pictures folder,
	 * then shares it with the app named by appPackageName, along with a message holding the post
	 * URL.
	 */
	public static class ShareImageTask extends AsyncTask<Void, Float, File> {

		private Context context;
		final String appPackageName = "com.instagram.android";
		private Post post;

		public ShareImageTask(Context context, Post post) {
			this.context = context;
			this.post = post;
		}

		@Override
		protected File doInBackground(Void... params) {
			// The name is the post id plus SHARE_FILE, so id 42 gives 42share_selvilio.jpg. An
			// existing file is returned at once, so each post's image is downloaded only once.
			File filePath = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					post.getId() + SHARE_FILE);
			if (filePath.exists())
				return filePath;

			FileOutputStream fos = null;
			try {
				Bitmap decodeStream = BitmapFactory.decodeStream(new URL(post
						.getJingle().getImage()).openConnection().getInputStream());

				if (decodeStream == null)
					return null;

				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				fos = new FileOutputStream(filePath);
				decodeStream.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] array = baos.toByteArray();
				fos.write(array);
			} catch (IOException e) {
				// The partly written file is deleted; the path is still returned, but
				// onPostExecute checks exists() and so reports failure.
				if (filePath.exists())
					filePath.delete();
				e.printStackTrace();
			} finally {
				if (fos != null)
					try {
						fos.close();
					} catch (IOException e) {
						if (filePath.exists())
							filePath.delete();
						e.printStackTrace();
					}
			}
			return filePath;
		}

		@Override
		protected void onPostExecute(File result) {
			if (result != null && result.exists()) {
				if (isInstagramInstalled()) {
					Uri uri = Uri.fromFile(result);
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					// Fills the message with the receiver's name, or an empty string when there is
					// no receiver, and the post URL.
					String message = context.getString(
							R.string.rd_feed_dialog_sharecontent, post.getReceiver() != null ? post.getReceiver()
									.getName() : "", post.getUrl().toString());
					shareIntent.putExtra(Intent.EXTRA_TEXT, message);
					// setPackage limits the send to that one app, which is why its installation is
					// checked first.
					shareIntent.setPackage(appPackageName);
					context.startActivity(shareIntent);
				} else {

					Toast.makeText(context,
							context.getString(R.string.rd_feed_toast_downloadinstagram),
							Toast.LENGTH_SHORT).show();

					// Tries the store app scheme first and falls back to the store's web page.
					// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
					// Activity.
					Intent intent = null;
					try {
						// Building the Intent never throws ActivityNotFoundException; that is
						// raised only by startActivity, so it is called inside this block to
						// reach the web fallback.
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
								+ appPackageName));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} catch (ActivityNotFoundException anfe) {
						intent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id="
										+ appPackageName));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
			} else {
				Toast.makeText(context,
						context.getString(R.string.rd_feed_toast_downloadfailed),
						Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * getApplicationInfo throws NameNotFoundException when the package is absent, which maps
		 * to false.
		 */
		private boolean isInstagramInstalled() {
			try {
				context.getPackageManager().getApplicationInfo("com.instagram.android",
						0);

				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}
	}
}
