/*
 * Shows a swipeable pager of bundled asset photos whose paths, titles and captions come from three
 * parallel string-array resources, and offers sharing, setting a photo as wallpaper and toggling
 * captions from the options and context menus. The pager adapter builds one viewer fragment per
 * array entry and keeps weak references to live fragments, so the activity can push the caption
 * state to them as pages scroll or the toggle changes. Wallpaper is set either by copying the
 * asset into a public Pictures subfolder, registering it with the media store and launching an
 * attach-data chooser, or by streaming the asset to WallpaperManager. A broadcast receiver
 * registered in onCreate and unregistered in onDestroy reports success only while wallpaperPending
 * is set. Caption visibility survives recreation through the saved-instance bundle.
 */
package com.mivorio.dev205137.app331597;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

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

public class Gallery34012_Content extends SherlockFragmentActivity implements ViewPager.OnPageChangeListener {
	
	private static final int DIALOG_ABOUT_ID = 0;
	
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;

	/**
	 * When true, onCreate jumps to the page named by the launching intent's "index_position"
	 * extra.
	 */
	private boolean useIntentIndex = true;
	
	/**
	 * Computed once when the activity object is built; it gates the wallpaper menu item, the
	 * wallpaper context entry and setAsWallpaper itself.
	 */
	private boolean canSetWallpaper = !WallpaperSupport.isRestricted();

    /**
     * While false, share intents are null and both the share menu item and the share context entry
     * are left out.
     */
    private boolean canShare = false;

    /**
     * Besides the starting caption state, this decides whether the captions toggle item stays in
     * the options menu.
     */
    private boolean captionsDefault = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private ShareActionProvider shareProvider = null;
    private ShareTask attachedTask = null;
    /**
     * Set just before a stream is handed to WallpaperManager, so the receiver only reports
     * wallpaper changes this activity started.
     */
    private boolean wallpaperPending = false;
    private boolean captionsVisible = captionsDefault;
    private AdManager adManager = null;
    int pendingPosition = -1;
    
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_viewer);
		
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	MenuHelper.setHomeAsUp(actionBar, true);
        	MenuHelper.setTitle(actionBar, "Bikini Girl 4");
        }
        
		// Checked or default
		if (savedInstanceState != null) {
			// A restored bundle without the key falls back to true, while a fresh start uses
			// captionsDefault.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsDefault;
		}
		
		adManager = AdManager.getInstance(this);
		
		// Receive notification when wallpaper is changed.
		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);	
		// Paired with unregisterReceiver in onDestroy; without that call the receiver would
		// outlive the activity.
		registerReceiver(wallpaperReceiver, filter);
		
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		
		pager = (PhotoViewPager)findViewById(R.id.pager);
		
		// Converts 20dp to pixels for the gap between pages; at a display density of 2.0 this
		// gives 40 pixels.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
		
		pager.setAdapter(pagerAdapter);
		// The listener is set before the intent index is applied, so setCurrentItem below can
		// reach onPageSelected.
		pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
        	int index = -1;
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
            	index = extras.getInt("index_position", -1);
            }

            // -1 means no extras bundle or no such key, and the pager stays on page 0.
            if (index != -1) {
            	pager.setCurrentItem(index);
            }
        }
        
        AdHelper.init(this, (LinearLayout)findViewById(R.id.photoAdHolder), AdLayout.Direction.UP);
    		
		Tracker.init(this);
	}
	
	@Override
	public void onDestroy() {
		AdHelper.destroy();
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);	
	}
	
	/**
	 * The content URI is the provider authority followed by the asset path, so the receiving app
	 * reads the photo through the app's asset provider instead of external storage. Null is
	 * returned when sharing is off or the position has no photo path.
	 */
	private Intent createShareIntent(final int position) {
		if (!canShare) {
			return null;
		}
		
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");

        final String photoFile = getPhotoPath(position);
        if (photoFile != "") {
	        final Uri uri = Uri.parse("content://com.mivorio.dev205137.app331597.provider.FileAssetProvider/" + photoFile);
	        intent.putExtra(Intent.EXTRA_STREAM, uri);
	        return intent;
        } else {
        	return null;
        }
	}
	
	/**
	 * Wraps the share intent in a system chooser titled by the share_using string; a null share
	 * intent yields null.
	 */
	private Intent createShareChooser(final int item_position) {
		if (!canShare) {
			return null;
		}
		final Intent shareIntent = createShareIntent(item_position);
		if (shareIntent != null) {
			return Intent.createChooser(shareIntent, getString(R.string.share_using));
	
		} else {
			return null;
		}
	}
	
	
	/**
	 * Get the path to the photo at the given index.
	 * 
	 * @param index The index of the photo in the photo array
	 * @return The path to the photo
	 */
	private String getPhotoPath(final int index) {
    	// The index must lie in range and name a non-empty entry; with 10 entries, index 10 or -1
    	// returns "". Valid entries are prefixed with the gallery's asset folder.
    	final String[] paths = getResources().getStringArray(R.array.Gallery34012_photo_files);
    	if ((index >= 0) && (index < paths.length) && !"".equals(paths[index])) {
        	final String photoFile = "Gallery34012/gallery_331597_205137_34012/" + paths[index];
        	return photoFile;
    	}
    	return "";
	}

    /**
     * instantiateItem returns the fragment the adapter already holds or creates one, and the
     * adapter caches it. Out-of-range indexes are ignored, so index + 1 on the last page does
     * nothing.
     */
    private void setFragmentCaptions(int index, boolean withCaption, boolean animate) {
        final int count = pagerAdapter.getCount();
        if ((index < 0) || (index >= count)) {
            return;
        }

        final PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
        if (fragment != null) {
            fragment.setCaptionVisible(withCaption, animate);
        }
    }
	
	/**
	 * While dragging, both the current page and the one sliding into view get the current caption
	 * state without animation.
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Set up the caption states for swipe
	    setFragmentCaptions(position, captionsVisible, false);
	    
	    // and the next fragment as well
	    setFragmentCaptions(position + 1, captionsVisible, false);
	}
	
	@Override
	public final void onPageScrollStateChanged(final int state) {
	}
	
	@Override
	public final void onPageSelected(final int position) {
		
        pager.onPageChanged();
        
        setFragmentCaptions(position, captionsVisible, false);
        
        /**
         * setting up the share intent
         */
        if (shareProvider != null) {
        	// Refreshes the action provider so it shares the photo now on screen rather than the
        	// previous one.
        	shareProvider.setShareIntent(createShareIntent(pager.getCurrentItem()));
        }
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
	    Dialog dialog;

	    switch(id) {
          case DIALOG_ABOUT_ID:
              dialog = AboutDialog.create(this);
              break;
          default:
	        dialog = super.onCreateDialog(id);
          break;
	    }

	    return dialog;
	}
	
	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		final MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        
		/**
		 * Remove the menu items that aren't available
		 */
		if (menu != null) {
			// These removals happen before the default menu is inflated, so only items from the
			// viewer menu are affected.
			if (!captionsDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!canShare) {
				menu.removeItem(R.id.share);
			}
			if (!canSetWallpaper) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
			
			inflater.inflate(R.menu.default_options_menu, menu);
		}

		// The item is absent when canShare is false, leaving shareProvider null; onPageSelected checks for
		// that.
		final MenuItem item = menu.findItem(R.id.share);
        if (item != null) {
            shareProvider = (ShareActionProvider)item.getActionProvider();
            shareProvider.setShareHistoryFileName("share_history.xml");
            if (shareProvider != null) {
            	shareProvider.setShareIntent(createShareIntent(pager.getCurrentItem()));
            }
        }
        		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(final com.actionbarsherlock.view.MenuItem item) {
		boolean handled = false;
        switch (item.getItemId()) {

            case R.id.share:
            	startActivity(createShareChooser(pager.getCurrentItem()));
            	handled = true;
            	break;
              
            case R.id.about:
                showDialog(DIALOG_ABOUT_ID);
                handled = true;
                break;
                
            case R.id.captions:
            	// The current page animates its caption change; other pages switch instantly. Only
            	// fragments already in the cache are touched, and fragments built later pick up
            	// captionsVisible in getItem.
            	captionsVisible = !captionsVisible;
            	
            	final int index = pager.getCurrentItem();
            	
            	setFragmentCaptions(index, captionsVisible, true);
            	
            	// Update all other photo frags to match this one
            	for (int i = 0; i < pagerAdapter.getCount(); i++) {
                	final PhotoViewerFragment photoFrag = (PhotoViewerFragment) pagerAdapter.getCachedFragment(i);
                    if ((i != index) && (photoFrag != null)) {
                		photoFrag.setCaptionVisible(captionsVisible, false);
                    }
            	}
            	
            	handled = true;
            	break;
                
            case R.id.set_as_wallpaper:            	
            	setAsWallpaper(pager.getCurrentItem());
            	handled = true;
            	break;
            	
            default:
            	// Unhandled items go to MenuHelper first, then to the superclass.
            	handled = MenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
            	break;
        }
        return handled;
	}
	
	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
			
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// add(MenuGroup 1, id, order, title)
		if (canSetWallpaper) {
			// All context items use Menu.NONE as their id, so onContextItemSelected tells them
			// apart by group: FIRST + 0 is wallpaper and FIRST + 2 is share.
			menu.add(Menu.FIRST + 0, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
		}
		if (canShare) {
			menu.add(Menu.FIRST + 2, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(final android.view.MenuItem menuItem) {
		final int item_position = pager.getCurrentItem();		
		boolean handled = false;
		
		// If a valid position
		if (item_position != -1) {
			switch (menuItem.getGroupId()) {
				case Menu.FIRST + 0:
					if (canSetWallpaper) {
						setAsWallpaper(item_position);
					}
					handled = true;
					break;
				// Group FIRST + 1 is consumed with no action.
				case Menu.FIRST + 1:
					handled = true;
					break;			
				case Menu.FIRST + 2:
					if (canShare) {
						final Intent chooser = createShareChooser(item_position);
						if (chooser != null) {
							startActivity(chooser);
						}
					}
					handled = true;
					break;
				default:
					handled = super.onContextItemSelected(menuItem);
					break;
			}
		} else {
			handled = super.onContextItemSelected(menuItem);
		}

		return handled;
	}
	
	/**
	 * Below Gingerbread the asset is streamed straight to WallpaperManager. From Gingerbread on,
	 * the asset is copied to public storage, a media-store URI is found or created for it, and an
	 * ACTION_ATTACH_DATA chooser lets the user pick the app that applies it.
	 */
	private void setAsWallpaper(final int item_position) {
		if (!canSetWallpaper) {
			return;
		}
	    		
		/*
		 * Use WallpaperManager.setStream() for API < 9
		 */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
        	final String photoFile = getPhotoPath(item_position);
        	if (photoFile != "") {
                try (final InputStream stream = getResources().getAssets().open(photoFile)) {
                	// Set before setStream, because setStream triggers the wallpaper-changed
                	// broadcast the receiver listens for; it is reset if opening the asset or
                	// writing the stream fails.
                	wallpaperPending = true;
                    WallpaperManager.getInstance(this).setStream(stream);                                
                } catch (final IOException e) {
                	wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
        	}
            return;
        }
        
		/*
		 * Use ACTION_ATTACH_DATA intent
		 */
        if (canSetWallpaper) {
        	final String photoFile = getPhotoPath(item_position);

        	if (photoFile != "") {
	    		/* 
	    		 * Attempting to set the wallpaper
	    		 */
				final Uri photoUri = saveToPictures(item_position, canSetWallpaper);
				if (photoUri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
	
	    		Uri mediaUri = null;
				final File file = new File(photoUri.getPath());
	    
	    		/* 
	    		 * Check if file already exists in the media provider
	    		 */
	    		final String filePath = file.getAbsolutePath();
	    		final ContentResolver cr = getContentResolver();
	    		// Looks up an existing media row whose DATA column equals the file's absolute
	    		// path, so the same file is not inserted twice.
	    		final Cursor cursor = cr.query(
	                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	                new String[] { MediaStore.Images.ImageColumns._ID },
	                MediaStore.Images.ImageColumns.DATA + "=? ",
	                new String[] { filePath }, null);
	
	    		/*
	    		 * Use the existing media entry, or insert the file
	    		 * into the MediaProvider if it is not there yet
	    		 */
	    		if (cursor != null && cursor.moveToFirst()) {
	    			final int idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
	    			final int id = cursor.getInt(idIndex);
	    			// With a row id of 42, for example, this gives EXTERNAL_CONTENT_URI/42.
	    			mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
	    		} else if (file.exists()) {
	    			final ContentValues values = new ContentValues();
	    			values.put(MediaStore.Images.Media.DATA, filePath);
	    			// The file is inserted only when it exists on disk; otherwise mediaUri stays
	    			// null and no chooser is launched.
	    			mediaUri = cr.insert(
	    				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	    		}              
	    		if (cursor != null) {
	    			cursor.close();
	    		}
	    		
	    		/*
	    		 * If here, then a result ACTION_ATTACH_DATA intent can be launched
	    		 */
	    		if (mediaUri != null) {
	    			final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
	    			intent.setDataAndType(mediaUri, "image/*");
	    			intent.putExtra("mimeType", "image/*");
	    			final Intent wrapper = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
	    			wrapper.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			try {
	        			startActivity(wrapper);
    	    		/*
    	    		 * No activity can handle the chooser, so fall back to the WallpaperManager
    	    		 */
	    			} catch (final ActivityNotFoundException ex) {
	                	// Same direct-stream approach as the pre-Gingerbread branch, used when no
	                	// activity accepts the attach-data chooser.
	                	if (photoFile != "") {
	                        try (final InputStream stream = getResources().getAssets().open(photoFile)) {
	                        	wallpaperPending = true;

	                            WallpaperManager.getInstance(this).setStream(stream);                                

	                        } catch (final IOException e) {
	                        	wallpaperPending = false;
	                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
	                                    Toast.LENGTH_LONG).show();
	                        } catch (final NullPointerException e) {
	                        }
	                	}
					}
		        }
        	}
        }
	}
	
	/**
	 * Copies the asset to a uniquely named file in a subfolder of the public Pictures directory,
	 * then asks the media scanner to index it. In wallpaper mode the base name becomes "wallpaper"
	 * with the asset's extension, so "beach.png" is saved as wallpaper.png, or wallpaper1.png when
	 * that name is taken.
	 */
	private Uri saveToPictures(final int item_position, final boolean asWallpaper) {
		Uri photoUri = null;
        File tempFile = null;
    	
        final String photoFile = getPhotoPath(item_position);
        if (photoFile != "") {
            File pictureDir = null;

            final Uri fileUri = Uri.parse(photoFile);
            if (fileUri != null) {
	            String fileName = fileUri.getLastPathSegment();
	            // Takes everything from the last dot onward; "beach.png" gives ".png".
	            String extension = fileName.substring(fileName.lastIndexOf("."));			        
	            if (asWallpaper) {
	    		    if ((fileName != null) && (!"".equals(fileName))) {
	    	            extension = fileName.substring(fileName.lastIndexOf("."));			        
    			        fileName = "wallpaper";
    			    } else {
	    			    fileName = "wallpaper";
	    			    extension = ".jpg";
	    			}
	    		} else {
	    		    if ((fileName == null) || ("".equals(fileName))) {
	    			    fileName = "image";
	    			    extension = ".jpg";			
	    			}
			    }

                // From Froyo on, the platform supplies the public Pictures directory; older builds
                // assemble the same location from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sexy Bikini Girls Wallpapers");
                } else {
                    pictureDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sexy Bikini Girls Wallpapers");
                }
		
			    // The folder is created the first time a photo is saved.
			    if (!pictureDir.exists()) {
			    	pictureDir.mkdirs();
			    }
            
			    String savePath = null;
			    final String dirPath = pictureDir.getAbsolutePath();
			    if (dirPath != null) {
			    	savePath = uniqueFilePath(dirPath, fileName, extension);
			    }			        
	    
		        if (savePath != null) {
		            photoUri = Uri.parse(savePath);
		            if (photoUri != null) {
		                tempFile = new File(photoUri.getPath());
		            }
		        }
        
		        if (tempFile != null) {
                    AssetFileDescriptor stream;
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package; otherwise it throws, and this method returns null.
                        stream = getResources().getAssets().openFd(photoFile);

                        copyStream(stream, tempFile);
                
                        // Makes the media scanner index the new file so it shows up in gallery
                        // apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));

                    } catch (final IOException e) {
	                    e.printStackTrace();
	                    photoUri = null;
	                }
                }
            }
        }
    
        return photoUri;
	}	
	
    private static String uniqueFilePath(final String dirPath, final String baseName, final String extension) {
    	String fileName = baseName + extension;

    	File fileTest = new File(dirPath, fileName);
    	int duplicate = 0;

    	while (fileTest.exists()) {
    		duplicate++;
    		fileName = baseName + duplicate + extension;
    		fileTest = new File(dirPath, fileName);
    	}
    	 
    	return "file://" + dirPath + File.separator + fileName;
    }
	
    /**
     * Copies through an 8 KB buffer until read returns -1, closes both streams in finally, and
     * logs and rethrows any IOException so the caller can treat the copy as failed.
     */
    private static void copyStream(final AssetFileDescriptor in, final File output) throws IOException {
        InputStream input = null;
        OutputStream out = null;
        
        try {
            final byte[] buffer = new byte[8192];
      
            input = new BufferedInputStream(in.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(output));

            int count = -1;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }

        } catch (final IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }	    
    
	@Override
	public void onSaveInstanceState(Bundle out) {
		super.onSaveInstanceState(out);
		if (out != null) {
			// Uses the same key that onCreate and onRestoreInstanceState read back.
			out.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Same key and the same default of true as the restore path in onCreate.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// These lifecycle overrides forward start, stop, pause, resume and back presses to
		// AdHelper.
		AdHelper.start(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		AdHelper.stop();
	}
	@Override
	protected void onPause() {
		AdHelper.pause();
		AdHelper.pauseActivity(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		AdHelper.resume(this);
	}
	@Override
	public void onBackPressed() {
		AdHelper.backPressed(this);
		super.onBackPressed();
	}
    /**
     * The page count is the length of the photo file array. FragmentStatePagerAdapter creates
     * fragments as pages come into range. The map of weak references lets the activity reach live
     * fragments by position without keeping destroyed ones alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    	private Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();
    	
    	public PhotoPagerAdapter(final FragmentManager fragManager) {
            super(fragManager);
        }

        @Override
        public final int getCount() {
            return getResources().getStringArray(R.array.Gallery34012_photo_files).length;
        }
        
        public final Fragment getCachedFragment(final int position) {
            WeakReference<Fragment> photoFrag = fragmentCache.get(position);
            return (photoFrag != null) ? photoFrag.get() : null;
        }

        @Override
        public final Fragment getItem(final int position) {
        	
      	  PhotoViewerFragment fragment = null;

        	final Resources res = getResources();
        	if (res != null) {
        	    final String[] fileArray = res.getStringArray(R.array.Gallery34012_photo_files);
	            final String[] titleArray = res.getStringArray(R.array.Gallery34012_photo_titles);
	            final String[] captionArray = res.getStringArray(R.array.Gallery34012_photo_captions);
	            
	            if (fileArray != null && titleArray != null && captionArray != null) {
	            	// The same position indexes all three arrays, so the title and caption arrays
	            	// must be at least as long as the file array.
	            	final String file = "Gallery34012/gallery_331597_205137_34012/" + fileArray[position];
	            	final String title = titleArray[position];
	            	final String caption = captionArray[position];
	            	// New fragments start with the activity's current caption state, so pages
	            	// created after a toggle match the rest.
	            	fragment = PhotoViewerFragment.newInstance(file, title, caption, captionsVisible, adManager);	
	            }
        	}
        	
        	return fragment;
        }
        
        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared, not removed, so getCachedFragment returns null for a
            // destroyed page.
            WeakReference<Fragment> photoFrag = fragmentCache.get(position);
            if (photoFrag != null) {
                photoFrag.clear();
            }
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            // The superclass returns the existing fragment or a newly made one, and the cache
            // entry for that position is replaced with a reference to it.
            final Object photoObject = super.instantiateItem(container, position);
            if (photoObject != null) {
                final PhotoViewerFragment photoFrag = (PhotoViewerFragment) photoObject;
                WeakReference<Fragment> cachedFrag = fragmentCache.get(position);
                if (cachedFrag != null) {
                    cachedFrag.clear();
                }
                fragmentCache.put(position, new WeakReference<Fragment>(photoFrag));
            }
            return photoObject;
        }
    }
	
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Wallpaper changes made outside this activity leave the flag false and are not
            // reported.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
