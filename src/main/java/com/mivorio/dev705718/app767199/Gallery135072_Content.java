/*
 * Shows the bundled asset photos in a swipeable pager, with one fragment for each entry of the
 * photo-files string array. The user can toggle captions, share the current photo, and set it as
 * wallpaper. Caption state lives in captionsVisible; it is saved across recreation and pushed to
 * live fragments through the adapter's weak-reference map and updateFragment. Wallpaper requests
 * start at setWallpaperWithPermission, go through the permission callback if needed, and end in
 * setWallpaper. There, loadPhotoUri copies the asset to public storage, the copy is registered
 * with MediaStore, and a "set as" chooser is offered; WallpaperManager.setStream is the fallback.
 * WallpaperSetReceiver confirms with a toast only while wallpaperPending is set.
 */
package com.mivorio.dev705718.app767199;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery135072_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    int currentIndex = -1;
    /**
     * useIntentIndex makes onCreate jump to the "index_position" extra. wallpaperEnabled is fixed
     * when the activity is constructed and gates both wallpaper menu entries and setWallpaper.
     */
    private boolean useIntentIndex = true,
            wallpaperEnabled = !MarketHelper.isWallpaperRestricted(),
            shareEnabled = true;
    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();
    private boolean captionsEnabledByDefault = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so those two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Set just before a direct WallpaperManager write and cleared if that write fails or once the
     * receiver has shown its toast. The confirmation therefore appears only for wallpapers set by
     * this screen's direct path, not by the chooser.
     */
    private boolean wallpaperPending = false;

    /**
     * Shared by the adapter, menu toggle and page callbacks; every fragment created or updated
     * takes its caption state from here.
     */
    private boolean captionsVisible = captionsEnabledByDefault;


    PhotoViewPager pager;

    PhotoPagerAdapter pagerAdapter;

    private ImageCache imageCache = null;

    /**
     * Maps the two unpinned detail styles to their pinned counterparts, so this screen's toolbar
     * stays pinned; any other style passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int detailOverrides = super.getDetailOverridesResId();
        if (detailOverrides == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            detailOverrides = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if(detailOverrides == R.style.DetailOverrides_UnpinnedNoImage) {
            detailOverrides = R.style.DetailOverrides_PinnedNoImage;
        }
        return detailOverrides;
    }

    /**
     * Reacts to the system wallpaper-changed broadcast registered in onCreate, but only while
     * wallpaperPending is set.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {}

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery135072_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Up navigation to a parent is offered only when the "material" theme is active.
        return themeChecker.isThemeEnabled(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Request code handed to the rationale dialog's permission request; onRequestPermissionsResult
     * acts on code 2.
     */
    private int permissionRequestCode;

    /**
     * With storage permission already granted, the wallpaper is set at once for the current page.
     * Otherwise the app either shows a rationale dialog whose OK button requests the permission,
     * or requests it directly. The outcome then arrives in onRequestPermissionsResult.
     */
    private void setWallpaperWithPermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String explanation = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        // Only OK is handled; Cancel just dismisses the dialog, and no request is
                        // made.
                        switch (i) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery135072_Content.this,
                                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                        }
                    }
                    };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(explanation).setPositiveButton(android.R.string.ok, dialogClick)
                    .setNegativeButton(android.R.string.cancel, dialogClick);
                builder.create().show();
            } else {
                ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
            }
        } else {
            setWallpaper(pager.getCurrentItem());
        }
    }

    private Uri loadPhotoUri(int index, boolean wallpaper) {
        String photoPath = getPhotoPath(index), photoFileName, photoExtension;
        Uri uri = null;

        if(photoPath != "") {
            uri = Uri.parse(photoPath);
            if (uri != null) {
                photoFileName = uri.getLastPathSegment();
                // The extension keeps its leading dot, e.g. ".png", because uniqueFileUrl
                // concatenates base name and extension directly.
                photoExtension = photoFileName.substring(photoFileName.lastIndexOf("."));

                if (wallpaper) {
                    if (photoFileName != null && !"".equals(photoFileName)) {
                        photoExtension = photoFileName.substring(photoFileName.lastIndexOf("."));
                        photoFileName = "wallpaper";
                    } else {
                        photoFileName = "wallpaper";
                        photoExtension = ".jpg";
                    }
                } else {
                    if (photoFileName == null || "".equals(photoFileName)) {
                        photoFileName = "image";
                        photoExtension = ".jpg";
                    }
                }

                File imageDirectory;
                // API 8 and later get the public Pictures directory from the framework; older
                // releases build the same path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    imageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Teen Wallpapers HD");
                } else {
                    imageDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Teen Wallpapers HD");
                }
                // Created on demand so the copy below has a parent directory to write into.
                if (!imageDirectory.exists()) {
                    imageDirectory.mkdirs();
                }

                File file = null;
                String imgFilename = imageDirectory.getAbsolutePath();
                if (imgFilename != null) {
                    imgFilename = uniqueFileUrl(imgFilename, photoFileName, photoExtension);
                }
                if (imgFilename != null) {
                    uri = Uri.parse(imgFilename);
                    if (uri != null) {
                        file = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }

                if (file != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the APK; for a
                        // compressed asset it throws an IOException, which is caught below.
                        AssetFileDescriptor fd = getResources().getAssets().openFd(photoPath);
                        copyAsset(fd, file);
                        // The scan lets the MediaStore query in setWallpaper find the copied file,
                        // and makes it visible to gallery apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        // A failed copy is logged and no URI is returned, so it is never offered.
                        e.printStackTrace();
                        uri = null;
                    }
                }
            }
        }
        return uri;
    }

    private static String uniqueFileUrl(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int match = 0;
        while (file.exists()) {
            fileName = baseName + ++match + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Captions are restored before the adapter is created, so fragments built by getItem start in
     * the right state. The wallpaper receiver is registered here to pair with the unregister in
     * onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery135072_activity_title);

        if (savedInstanceState != null) {
            // Captions default to visible when the saved bundle lacks the key.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabledByDefault;
        }
        imageCache = ImageCache.getInstance(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 16dp into pixels for the gap between pages, e.g. 32 px on a density-2.0 screen.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        this.pager.setPageMargin(margin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // -1 stands for "no index given", and the pager then stays on page 0. A valid index is
        // shown immediately, without a scroll animation.
        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int viewIndex = -1;
            if (extras != null) {
                viewIndex = extras.getInt("index_position", -1);
            }
            if(viewIndex != -1) {
				pager.setCurrentItem(viewIndex, false);
            }
        }
        BannerAds.showBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdUnits.Placement.CONTENT);
    }

    /**
     * Pages through the photo-files array with FragmentStatePagerAdapter. The fragments map tracks
     * each position's fragment through a weak reference, so caption toggles can reach fragments
     * that are alive but off-screen without keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int i) {
            PhotoViewerFragment fragment = null;
            Resources r = getResources();

            if (r != null) {
                String[] photos = r.getStringArray(R.array.Gallery135072_photo_files);
                String[] titles = r.getStringArray(R.array.Gallery135072_photo_titles);
                String[] captions = r.getStringArray(R.array.Gallery135072_photo_captions);

                if (photos != null && titles != null && captions != null) {
                    fragment = PhotoViewerFragment.newInstance("Gallery135072/gallery_767199_705718_135072/" + photos[i],
                        titles[i], captions[i], captionsVisible, imageCache);
                }
            }

            return fragment;
		}

        /**
         * super either returns the fragment already held for this position or creates one through
         * getItem. The map entry is then replaced with a fresh weak reference, after clearing the
         * old one.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if(fragment != null) {
                PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> fragmentRef = fragments.get(position);
                if(fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(photoFragment));
            }
            return fragment;
        }

        /**
         * The reference is cleared but its key is left in the map, so later lookups can get a
         * reference whose get() returns null; onOptionsItemSelected allows for that.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragmentRef = fragments.get(position);
            if(fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count is the length of the photo-files array, re-read from resources on
            // each call.
            return getResources().getStringArray(R.array.Gallery135072_photo_files).length;
        }
    }

    /**
     * Every item uses id 0, and the group id encodes the action: 1 sets the wallpaper, 3 shares.
     * That is why onContextItemSelected switches on getGroupId.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if(shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean itemSelected = true;
        int currentPageIndex = pager.getCurrentItem();
        if (currentPageIndex != -1) {
            switch (item.getGroupId()) {
                case 1: // Set as wallpaper
                    if(wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                    break;
                // This menu never adds group 2; a selection with that group is consumed without
                // any action.
                case 2:
                    break;
                case 3: // Share
                    if(shareEnabled) {
                        Intent shareIntent = createShareIntent(currentPageIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    itemSelected = super.onContextItemSelected(item);
                    break;
            }
        } else {
            itemSelected = super.onContextItemSelected(item);
        }
        return itemSelected;
    }

    /**
     * Streams the asset into destination in 8 KiB chunks until read returns -1. The streams are
     * closed in finally even after a failure. Errors are printed and rethrown so that loadPhotoUri
     * drops its URI.
     */
    private static void copyAsset(AssetFileDescriptor afd, File destination) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destination));

            for (int bytesRead; (bytesRead = inputStream.read(buffer)) != -1; ) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean menuHandled = true;
        switch (item.getItemId()) {
            case R.id.captions:
                // Toggling flips the shared flag first, so later page callbacks and newly created
                // fragments pick up the new state.
                captionsVisible = !captionsVisible;
                int index = pager.getCurrentItem();

                // The visible page is animated; the others below switch instantly because they are
                // off-screen.
                updateFragment(index, captionsVisible, true);

                // Walks every position, but only those whose weak reference still yields a
                // fragment are updated; positions never created or already collected are skipped.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    PhotoViewerFragment fragment;
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragments.get(i);
                    if (fragmentRef != null) {
                        fragment = (PhotoViewerFragment) fragmentRef.get();
                    } else {
                        fragment = null;
                    }
                    if (i != index && fragment != null) {
                        fragment.setCaptionVisibility(captionsVisible, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                break;
            case R.id.share:
                int currentPageIndex = pager.getCurrentItem();
                Intent shareIntent = createShareIntent(currentPageIndex);
                startActivity(shareIntent);
                break;
            default:
                menuHandled = super.onOptionsItemSelected(item);
                break;
        }
        return menuHandled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabledByDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if(shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Indexes outside 0..count-1 are ignored. instantiateItem is used to look up the fragment
     * already held for the page, or to create it, and this also refreshes its weak-map entry.
     */
    private void updateFragment(int index, boolean visible, boolean animate) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (fragment != null) {
                fragment.setCaptionVisibility(visible, animate);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) { }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragment(position, captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.touchListener = null;
        updateFragment(position, captionsVisible, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds an image/jpeg ACTION_SEND whose stream points at the app's asset content provider
     * plus the photo's asset path, wrapped in a chooser titled with share_using. The result is
     * null when sharing is off or the index has no photo path.
     */
    private Intent createShareIntent(int index) {
        Intent shareIntent = null;
        if(shareEnabled) {
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://com.mivorio.dev705718.app767199.provider.FileAssetProvider/" + photoPath));
                } else {
                    shareIntent = null;
                }
            }
            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent,
                    getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    /**
     * Prefixes the photo's file name with the gallery's asset folder. An out-of-range index yields
     * the empty string, which callers take to mean "no photo".
     */
    private String getPhotoPath(int index) {
        String[] photos = getResources().getStringArray(R.array.Gallery135072_photo_files);
        String photoPath = "";
        if(index >= 0 && index < photos.length) {
            if(photos[index] != "") {
                photoPath = "Gallery135072/gallery_767199_705718_135072/" + photos[index];
            }
        }
        return photoPath;
    }

    /**
     * On Gingerbread and later, or where WallpaperSupport reports support, the asset is copied to
     * public storage and the user is offered a "set as" chooser for it. If no app can take that
     * chooser, a fallback screen is shown or the asset is written straight to the wallpaper. Older
     * devices without that support get the direct write only.
     */
    private void setWallpaper(int index) {
        if(wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isSupported()) {
                if (wallpaperEnabled) {
                    InputStream is = null;
                    String photoPath = getPhotoPath(index);
                    if (photoPath != "") {
                        Uri uri = loadPhotoUri(index, wallpaperEnabled);
                        if (uri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File wallpaperFile = new File(uri.getPath());
                        String absPath = wallpaperFile.getAbsolutePath();
                        Uri mediaUri = null;
                        ContentResolver cr = getContentResolver();
                        // Looks the copied file up by absolute path in the DATA column. An
                        // existing row is reused, e.g. id 42 becomes EXTERNAL_CONTENT_URI/42;
                        // otherwise a row is inserted if the file exists. Without a row no chooser
                        // is shown.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{absPath},
                                null
                        );
                        if (cursor != null && cursor.moveToFirst()) {
                            int photoId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
                        } else if (wallpaperFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, absPath);
                            mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (mediaUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(mediaUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grant flags let whichever app the user picks open the media URI.
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperSupport.hasFallback()) {
                                    WallpaperSupport.showFallback(this);
                                } else {
                                    try {
                                        String photoPath2 = getPhotoPath(index);
                                        if (photoPath2 != "") {
                                            try {
                                                // The flag is set before setStream so that the
                                                // wallpaper-changed broadcast from this write is
                                                // recognised by WallpaperSetReceiver; the
                                                // IOException branch resets it.
                                                wallpaperPending = true;
                                                is = getResources().getAssets().open(photoPath2);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(is);
                                                } finally {
                                                    is.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e1) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e2) {}
                                }
                            }
                        }

                    }
                }
            } else {
                InputStream is = null;
                // Direct write for older devices without chooser support, using the same
                // pending-flag handling as the fallback above.
                String photoPath = getPhotoPath(index);
                if(photoPath != "") {
                    try {
                        wallpaperPending = true;
                        is = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e1) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
}
