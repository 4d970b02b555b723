package com.mivorio.dev705718.app767199;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery135072 extends MivorioActivity
{
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	int themeResId = -1;
	private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();
	/**
	 * Wallpaper actions are disabled entirely when MarketHelper reports the market restricts them.
	 */
	private boolean canSetWallpaper = !MarketHelper.isWallpaperRestricted();
	private boolean canShare = true;
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutType = 1;

	private static final int SET_WALLPAPER_PERMISSION_REQUEST_CODE = 2;
	int pendingPermissionRequestCode;

	// data being used when requesting a permission
	private int pendingItemId;

	/**
	 * Utility function to export a photo from the app to the public pictures folder
	 *
	 * @param itemId Index of the photo to export in the photo_index array
	 * @param isWallpaper True is the photo is being exported for use as a wallpaper image
	 *
	 * @return A Uri to the exported photo or null if it could not be exported
	 */
	private Uri exportPhotoToStorage(int itemId, boolean isWallpaper) {
		Uri fileInAppStorage = null;
		String fileUri = getAssetPath(itemId);
		if (fileUri != "") {
			Uri parsedUri = Uri.parse(fileUri);
			if (parsedUri != null) {
				String photoName = parsedUri.getLastPathSegment();
				String photoExtension = photoName.substring(photoName.lastIndexOf("."));

				if (isWallpaper) {
					if (photoName == null || "".equals(photoName)) {
						photoName = "wallpaper";
						photoExtension = ".jpg";
					} else {
						photoExtension = photoName.substring(photoName.lastIndexOf("."));
						photoName = "wallpaper";
					}
				} else {
					if (photoName == null || "".equals(photoName)) {
						photoName = "image";
						photoExtension = ".jpg";
					}
				}

				File targetDir;
				// From Froyo on, the platform's public Pictures directory is used. Older devices
				// build the same path under external storage by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					targetDir = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES), File.separator + "Teen Wallpapers HD");
				} else {
					//noinspection deprecation
					targetDir = new File(Environment.getExternalStorageDirectory() + File.separator +
						"Pictures" + File.separator + "Teen Wallpapers HD");
				}

				if (!targetDir.exists()) {
					targetDir.mkdirs();
				}

				String filePath = targetDir.getAbsolutePath();
				if (filePath != null) {
					filePath = uniqueFilePath(filePath, photoName, photoExtension);
				}

				if (filePath != null) {
					fileInAppStorage = Uri.parse(filePath);
				}

				File newFile = null;
				if (fileInAppStorage != null) {
					newFile = new File(fileInAppStorage.getPath());
				}

				if (newFile != null) {
					try {
						copyAssetToFile(getResources().getAssets().openFd(fileUri), newFile);

						// Asks the media scanner to index the new file, so galleries and the
						// MediaStore query in setAsWallpaper can find it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileInAppStorage));
					} catch (IOException e) {
						// A failed copy is logged and no Uri is returned, so it is never offered.
						e.printStackTrace();
						fileInAppStorage = null;
					}
				}
			}
		}

		return fileInAppStorage;
	}

	/**
	 * Lookup supporting data for the given photo and extract the URI, if any.
	 *
	 * @param  itemId The index of the item for which to return the asset path
	 *
	 * @return The asset path as a String or an empty string if there was no match
	 */
	private String getAssetPath(int itemId) {
		String photoUri = "";
		Resources res = getResources();
		// itemId is an adapter position over the photo_index_files array, so this array must list
		// the same photos in the same order. An index past its end throws.
		String[] photoPaths = res.getStringArray(R.array.Gallery135072_photo_files);
		if (photoPaths[itemId] != "") {
			photoUri = "Gallery135072/gallery_767199_705718_135072/" + photoPaths[itemId];
		}

		return photoUri;
	}

	/**
	 * Generate a unique file name and path by iterating through all file names with a numeric
	 * suffix until we have a name that doesn't already exist at the specified path.
	 *
	 * @param imagesDir The base directory path to store the new file.
	 * @param baseName The base name to start with for the file being saved.
	 * @param extension The extension to use for the new file
	 *
	 * @return The full file path as a string.
	 */
	private static String uniqueFilePath(String imagesDir, String baseName, String extension) {
		// Appends 1, 2, … before the extension until the name is free. For example, wallpaper.jpg
		// becomes wallpaper1.jpg, then wallpaper2.jpg. Nothing bounds the loop.
		String fileName = baseName + extension;
		File file = new File(imagesDir, fileName);
		int idx = 0;
		while (file.exists()) {
			idx++;
			fileName = baseName + idx + extension;
			file = new File(imagesDir, fileName);
		}
		return "file://" + imagesDir + File.separator + fileName;
	}

	/**
	 * Copy data from the AssetFileDescriptor to the File with byte-level copy.
	 *
	 * @param assetFileDescriptor The asset file exported from the app package
	 * @param toFile The destination file to write to
	 *
	 * @throws IOException
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File toFile) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			byte[] buffer = new byte[8192];
			is = new BufferedInputStream(assetFileDescriptor.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(toFile));
			int count;
			// read returns -1 at end of stream. Only count bytes are written, since the last chunk
			// is usually shorter than the 8192-byte buffer.
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				// Closing the buffered output flushes its remaining bytes to the file.
				if (os != null) {
					os.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}

	/**
	 * Handle button click for a selected photo and set as wallpaper if the platform supports it.
	 *
	 * @param itemId The index of the current photo in the array of photo filenames.
	 */
	private void setAsWallpaper(int itemId) {
		if (canSetWallpaper) {
			// Before API 9, unless WallpaperSupport reports support, the asset is streamed
			// straight into WallpaperManager without exporting it.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isSupported()) {
				String fileUri = getAssetPath(itemId);
				if (fileUri != "") {
					try {
						// Raised before setStream so the WALLPAPER_CHANGED broadcast it triggers
						// is recognised as ours. It is reset if the stream cannot be opened.
						wallpaperSetPending = true;
						InputStream ims = getResources().getAssets().open(fileUri);
						try {
							WallpaperManager.getInstance(this).setStream(ims);
						} finally {
							ims.close();
						}

						getActivityTitleForAnalytics();
					}
					catch (IOException ioe) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return;
			} else {
				if (canSetWallpaper) {
					String fileUri = getAssetPath(itemId);

					if (fileUri != "") {
						Uri targetUri = null;
						// canSetWallpaper is always true here, so the export is named "wallpaper"
						// plus the asset's extension.
						Uri fileInAppStorage = exportPhotoToStorage(itemId, canSetWallpaper);
						if (fileInAppStorage == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						File newFile = new File(fileInAppStorage.getPath());
						String path = newFile.getAbsolutePath();

						String[] filePathColumn = { MediaStore.Images.Media._ID };
						// ACTION_ATTACH_DATA needs a content Uri, so the exported file is looked
						// up in MediaStore by its absolute path.
						Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								filePathColumn, MediaStore.Images.Media.DATA + "=? ",
								new String[] { path }, null);
						if (c != null && c.moveToFirst()) {
							int columnIndex = c.getColumnIndex(filePathColumn[0]);
							long imageId = c.getInt(columnIndex);
							targetUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
						} else if (newFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, path);
							targetUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (c != null) {
							c.close();
						}

						if (targetUri != null) {
							Intent targetIntent = new Intent(Intent.ACTION_ATTACH_DATA)
								.setDataAndType(targetUri, "image/*")
								.putExtra("mimeType", "image/*")
								.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent intent = Intent.createChooser(targetIntent, getString(R.string.set_as_chooser_title));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException anfe) {
								// Reached when no app handles the chooser intent. The
								// WallpaperSupport fallback is preferred, else the asset is set
								// directly.
								if (WallpaperSupport.hasFallback()) {
									WallpaperSupport.showFallback(this);
								} else {
									try {
										if (fileUri != "") {
											try {
												wallpaperSetPending = true;
												InputStream ims = getResources().getAssets().open(fileUri);
												try {
													WallpaperManager.getInstance(this).setStream(ims);
												} finally {
													ims.close();
												}

												getActivityTitleForAnalytics();
											}
											catch (IOException ioe) {
												wallpaperSetPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch(NullPointerException e) {
									}
								}
							}
						}
					}
				}
				return;
			}
		}
	}

	/**
	 * Handle the wallpaper change broadcast to notify the user.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only changes started by this activity produce the success toast. Wallpaper changes
			// from elsewhere are ignored.
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		return themeChecker.isThemeEnabled(this, "material");
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery135072_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Set this window up as the target for Wallpaper change broadcasts
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity instance.
		registerReceiver(wallpaperChangedReceiver, filter);

		// -1 marks the theme as not yet resolved, so it is looked up only once per instance.
		if (themeResId == -1) {
			themeResId = ThemeResolver.resolveTheme(this);
		}

		setToolbarTitle(R.string.Gallery135072_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// Thumbnails start at a third of the shorter screen side, then are stretched to fill
			// the width. For example, 1000x1600 gives 333, then 1000/333 = 3 columns. Because 3 <
			// 3.003 an extra column is added, giving 4 columns of 250. At 1080x1920 the result is
			// 3 columns of 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;

			// Add extra column if there is an odd amount of screen real estate
			if (columnCount < (double) display.getWidth() / thumbnailSize) {
				columnCount++;
			}

			// Set size to fill the screen
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this);

			// Add spacing between grid items
			if (layoutType == 1) {
				// Spacing is added only for the grid layout. The linear layouts use none.
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
			}

			recyclerView.setAdapter(adapter);
		}

		BannerAds.showBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdUnits.Placement.CONTENT);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(wallpaperChangedReceiver);
	}

	PhotoAdapter adapter;
	/**
	 * Adapter supplying the photo thumbnails of this gallery.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter
	{
		private Context context;
		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		String[] fileNames = getResources().getStringArray(R.array.Gallery135072_photo_index_files);

		public PhotoAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);

			// Shared image cache used to load the thumbnails
			imageCache = ImageCache.getInstance(context);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.index_grid_entry, parent, false);

			return new ThumbnailHolder(view);
		}

		/**
		 * Holds a thumbnail element and registers its click and context menu listeners.
		 */
		public class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;

			public ThumbnailHolder (View view) {
				super(view);
				view.setOnClickListener(this);
				// The long-press menu is attached only when at least one of its actions is
				// enabled.
				if (canSetWallpaper || canShare) {
					view.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public void onClick(View v) {
				int position = getAdapterPosition();
				try {
					// The detail activity is resolved by name at run time. If the class is absent
					// the click does nothing.
					Class<?> detailClass = Class.forName("com.mivorio.dev705718.app767199.Gallery135072_Content");
					Intent detailIntent = new Intent(Gallery135072.this, detailClass);
					detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The detail screen receives the tapped adapter position under
					// "index_position".
					detailIntent.putExtra("index_position", position);

					ActivityLauncher.launch(Gallery135072.this, detailIntent);
				} catch( ClassNotFoundException e ) {
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					// The item id holds the adapter position, which onContextItemSelected passes
					// on as the photo index.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		@Override
		public int getItemCount() {
			return fileNames.length;
		}

		//Binds photo file names to thumbnail ImageViews
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoAdapter.ThumbnailHolder thumbnailHolder = (PhotoAdapter.ThumbnailHolder) holder;

			if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
				// Same folder prefix as getAssetPath, so thumbnails and exports refer to the same
				// asset folder.
				String fileName = "Gallery135072/gallery_767199_705718_135072/" + fileNames[position];

				// Pass a callback for when the thumbnail is loaded
				ThumbnailCallback loadedCallback =
					new ThumbnailCallback(thumbnailHolder.thumbnail, fileName);

				// The tag records which asset this recycled view is waiting for. It is cleared
				// when the cache returns the bitmap at once.
				thumbnailHolder.thumbnail.setTag(fileName);

				BitmapDrawable bitmapDrawable = imageCache.getBitmap(fileName, loadedCallback);

				if (bitmapDrawable != null) {
					thumbnailHolder.thumbnail.setImageDrawable(bitmapDrawable);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int index = item.getItemId();
		boolean result = true;

		// getAdapterPosition returns NO_POSITION for a holder that is no longer
		// bound, so such a menu item goes to the parent instead of being treated as a photo index.
		if (index == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}

		// The group id picks the action (1 wallpaper, 3 share) and the item id carries the adapter
		// position, as set in onCreateContextMenu.
		switch (item.getGroupId()) {
			case 1:
				if (canSetWallpaper) {
					String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
					pendingPermissionRequestCode = SET_WALLPAPER_PERMISSION_REQUEST_CODE;
					pendingItemId = index;

					// Only when the write permission is already held does control reach
					// setAsWallpaper below. Otherwise the export waits for
					// onRequestPermissionsResult, which resumes with the pendingItemId stored just
					// above.
					if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
							String explanation = getString(R.string.file_save_permission_request);
							final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery135072.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												pendingPermissionRequestCode);
											break;

										case DialogInterface.BUTTON_NEGATIVE:
										default:
											break;
									}
								}
							};
							new AlertDialog.Builder(this).setMessage(explanation).setPositiveButton(android.R.string.ok, dialogClickListener)
							.setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
							// The request is deferred to the dialog's positive button. Declining
							// leaves the request unsent.
							break;
						}

						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							pendingPermissionRequestCode);
						break;
					}
					setAsWallpaper(index);
				}
				break;
			case 3:
				Intent shareIntent = null;
				if (canShare) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");
					String fileUri = getAssetPath(index);

					if (fileUri != "") {
						// Shared through the app's FileAssetProvider authority, with the asset
						// path appended, so the receiving app reads the packaged asset without an
						// export.
						intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
							"content://com.mivorio.dev705718.app767199.provider.FileAssetProvider/" + fileUri));

						shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
					}
				}
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
				break;
			case 2:
				break;
			default:
				result = super.onContextItemSelected(item);
		}

		return result;
	}

	//Override for android M permissions framework.
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
		int[] grantResults) {
		switch (requestCode) {
			case SET_WALLPAPER_PERMISSION_REQUEST_CODE: {
				// grantResults is empty when the request is cancelled, which is treated as a
				// denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingItemId);
				}
				return;
			}

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
}
