/*
 * Hands media downloads to the Android DownloadManager and moves finished files into a private
 * disk cache. beginDownload enqueues a request and records the item, its download id and its
 * section in a set that is saved under the key "downloadEnqueues" after every change. A completion
 * broadcast receiver is registered only while that set is non-empty. It matches finished ids,
 * copies the file into the cache and drops the entry. The constructor reloads the saved set and
 * reconciles it with the DownloadManager's status. isFileDownloaded and getDataSource treat an
 * item as downloaded only if its cache file exists and it is no longer queued.
 */
package com.obvizo.v2.core.data.downloads;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemOnDownloadQueue;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.data.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A single process-wide instance comes from instance(); the constructor is private.
 */
public class GBDownloadManager implements IDownloadManager
{
	private static final String TAG = GBDownloadManager.class.getSimpleName();
	private static IDownloadManager instance = null;
    private DownloadManager mDownloadManager;
    /**
     * Holds downloads that were enqueued but not yet moved into the cache. Lookups by item scan it
     * and compare ids rather than using set membership.
     */
    private HashSet<GBItemOnDownloadQueue> mItemsOnDownloadQueue;
    private DiskCache downloadedCache;
    /**
     * App-specific external podcasts directory, which beginDownload uses as the DownloadManager
     * destination and the copy step scans.
     */
    private File extMediaDir;
    /**
     * Keeps the receiver from being registered twice, and lets beginDownload register it again
     * after onReceive has unregistered it.
     */
    private boolean mReceiverRegistered = false;
    
//region Constructors
    private GBDownloadManager()
    {
    	mDownloadManager = (DownloadManager)GBApplication.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
    	downloadedCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "downloaded");
    	extMediaDir = GBApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PODCASTS);
    	// A missing saved queue, or one that reads back null, starts as an empty set.
    	if( !downloadedCache.getFile("downloadEnqueues" , false).exists())
    	{
    		GBLog.d(TAG, "No items downloading in last session");
    		mItemsOnDownloadQueue = new HashSet<>();
    	}
    	else
    	{
    		mItemsOnDownloadQueue = (HashSet<GBItemOnDownloadQueue>)downloadedCache.getObject("downloadEnqueues");
    		if(mItemsOnDownloadQueue == null)
    		{
    			mItemsOnDownloadQueue = new HashSet<>();
    		}
    	}
    	
    	// Failed entries are dropped. Successful ones finished while nothing was listening, so
    	// they are copied now and then dropped. Running, pending, paused or unknown (-1) entries
    	// stay queued.
    	Iterator<GBItemOnDownloadQueue> mOnQueueIterator = mItemsOnDownloadQueue.iterator();
    	while(mOnQueueIterator.hasNext())
		{
    		GBItemOnDownloadQueue itemOnQueue = mOnQueueIterator.next();
			int status = returnStatus(itemOnQueue.downloadReference); 
			if( status == DownloadManager.STATUS_FAILED)
			{
				mOnQueueIterator.remove();
			}
			else if(status == DownloadManager.STATUS_SUCCESSFUL)
			{
				// The item is looked up again in DataManager's cache by id, not taken from the
				// saved copy.
				this.addDownloadedItem(DataManager.instance().getItemByIdInCache(itemOnQueue.item.getId()), itemOnQueue.sectionId);
				mOnQueueIterator.remove();
			}
		}
    	GBLog.d(TAG, "initializing");
    	if(mItemsOnDownloadQueue.size() != 0)
    	{
    		GBApplication.getAppContext().registerReceiver(mReceiver, mIntentFilter);
    		mReceiverRegistered = true;
    	}
    	// Saves the reconciled set so that removed entries are not reconciled again on the next
    	// start.
    	downloadedCache.saveObject(mItemsOnDownloadQueue, "downloadEnqueues");
    }
    
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized IDownloadManager instance()
    {
		if (instance == null)
		{
			instance = new GBDownloadManager();
		}
		return instance;
	}
//endregion 
    
//region status of downloads
    private int returnStatus(long downloadId)
    {    
	    // Returns the status column for one id, or -1 when no row exists; the cursor is closed on
	    // both paths.
	    DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);  
        Cursor c = mDownloadManager.query(query);
        if (c.moveToFirst())
        {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = c.getInt(columnIndex);
            c.close();
            return status;
        }
        else
        {
            c.close();
            return -1;
        }
        
    }
    
	@Override
    public int getDownloadProgress(long downloadId)
    {    
		// -1 is the value getReferenceOfItemIfInQueue returns for an item that is not queued, so
		// no query is made.
		if(downloadId != -1)
		{
			DownloadManager.Query query = new DownloadManager.Query();
	        query.setFilterById(downloadId);  
	        Cursor c = mDownloadManager.query(query);
	        if (c.moveToFirst())
	        {
	            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
	            if (c.getInt(columnIndex) == DownloadManager.STATUS_RUNNING)
	            {
	                long totalBytes = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
	                long bytesSoFar = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));

	                // The percentage is truncated by the int cast: for example, 2,500,000 of
	                // 10,000,000 bytes gives 25.0 and returns 25.
	                float progress = (bytesSoFar / (float)totalBytes) * 100;
	                c.close();
	                return (int)progress;
	            }
	            else if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL)
	            {
            		c.close();
	                return 100;
	            }
	            else if (c.getInt(columnIndex) == DownloadManager.STATUS_FAILED)
	            {
	            		c.close();
		                // -2 means the download failed, as distinct from -1.
		                return -2;
		            }
	        }
	        
            c.close();
	        // Pending, paused or missing rows fall through to -1.
	        return -1;
		}
		else
		{
			return -1;
		}
        
    }
//endregion
    
//region downloads    
	@Override
	public boolean beginDownload(GBItem item , String sectionId)
	{
		// Only GBSound and GBVideo carry a download URL; any other item keeps an empty URL and the
		// method returns false.
		String downloadUrl = "";
		if( item instanceof GBSound)
			downloadUrl = ((GBSound)item).getDownloadUrl();
		else if( item instanceof GBVideo)
			downloadUrl = ((GBVideo)item).getDownloadUrl();
		if(downloadUrl != null && downloadUrl.length() > 0)
		{
			Uri downloadUri = Uri.parse(downloadUrl);
			DownloadManager.Request request = new DownloadManager.Request(downloadUri);
			// The item's page URL becomes the notification description unless that section's
			// setting hides it.
			if( !Settings.getGbsettingsSectionsHideNotificationDownloadUrl(sectionId))
			{
				request.setDescription(item.getUrl());
			}
			request.setTitle(item.getTitle());
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
			// The file is named by the cache's name for the URL. The copy step later searches
			// extMediaDir for CryptoHelper.toMD5 of the URL, so the two names must agree for the
			// file to be found.
			request.setDestinationInExternalFilesDir(GBApplication.getAppContext(), Environment.DIRECTORY_PODCASTS, downloadedCache.getFile(downloadUrl ,false).getName());
			request.setVisibleInDownloadsUi(false);
	
			long id = mDownloadManager.enqueue(request);
			if(!mReceiverRegistered)
			{
				GBApplication.getAppContext().registerReceiver(mReceiver , mIntentFilter);
				mReceiverRegistered = true;
			}
			GBLog.d(TAG, "receiver registered: downloading " + downloadUrl);
			mItemsOnDownloadQueue.add(new GBItemOnDownloadQueue(item, id,sectionId));
			// Saved right away so that a restart can reconcile this download.
			downloadedCache.saveObject(mItemsOnDownloadQueue, "downloadEnqueues");
			return true;
		}
		return false;
	}
	
	IntentFilter mIntentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
	BroadcastReceiver mReceiver = new BroadcastReceiver() 
	{
		@Override
        public void onReceive(Context context, Intent intent)
        {
			if(mItemsOnDownloadQueue != null)
			{
				// A matching id has its entry passed to addDownloadedItem and removed; ids not in
				// the set leave it unchanged.
				long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
	    		Iterator<GBItemOnDownloadQueue> iterator = mItemsOnDownloadQueue.iterator();
				while(iterator.hasNext())
	    		{
	    			GBItemOnDownloadQueue item = iterator.next();
	    			if (downloadId != -1 && downloadId == item.downloadReference)
	    			{
	    				addDownloadedItem(item.item, item.sectionId);
	    				iterator.remove();
	    			}
	    		}
				// Unregisters once nothing is queued and clears the flag, so the next
				// beginDownload registers the receiver again.
				if(mItemsOnDownloadQueue.size() == 0)
				{
					GBApplication.getAppContext().unregisterReceiver(this);
					mReceiverRegistered = false;
				}
				downloadedCache.saveObject(mItemsOnDownloadQueue, "downloadEnqueues");
			}
		}
	};
	
	
	public boolean isFileDownloaded(GBItem item)
	{
		boolean isDownloaded = false;
		
		if( item instanceof GBSound)
		{
			GBSound sound = (GBSound)item;
			if(sound.getDownloadUrl() != null && sound.getDownloadUrl().length() > 0)
			{
				isDownloaded = downloadedCache.getFile(sound.getDownloadUrl(), true).exists();
				GBLog.d(TAG, "is present? " + isDownloaded + " " + sound.toString());
			}
		} 
		else if( item instanceof GBVideo)
		{
			GBVideo video = (GBVideo)item;
			if(video.getDownloadUrl() != null && video.getDownloadUrl().length() > 0)
			{
				isDownloaded = downloadedCache.getFile(video.getDownloadUrl(), true).exists();
				GBLog.d(TAG, "is present? " + isDownloaded + " " + video.toString());
			}
		}
		
		// A cache file that exists while the item is still queued is reported as not downloaded.
		return(isDownloaded && !isFileDownloading(item));
	}
	
	@Override
	public void deleteItemFromDownloadsDirectory(GBItem item)
	{
		String downloadUrl = "";
		switch (item.getItemType()) {
		case SOUND:
			downloadUrl = ((GBSound)item).getDownloadUrl();
			break;
		case VIDEO:
			downloadUrl = ((GBVideo)item).getDownloadUrl();
			break;
		default :
			break;
		}
		// A queued item is cancelled in the DownloadManager and removed from the saved queue. Only
		// an item that is not queued has its cache file deleted.
		GBItemOnDownloadQueue itemInQueue = getItemOndownloadQueueIfOnQueue(item);
		if( itemInQueue != null)
		{	
			GBLog.d(TAG, "canceling " + item.toString());
			mDownloadManager.remove(itemInQueue.downloadReference);
			mItemsOnDownloadQueue.remove(itemInQueue);
			downloadedCache.saveObject(mItemsOnDownloadQueue, "downloadEnqueues");
		}
		else
		{
			downloadedCache.deleteFile(downloadUrl , true);
		}
	}
	
	@Override
	public boolean isItemDownloadedOrDownloading(GBItem item)
	{
		// True for a finished download or for one that is still queued.
		return isFileDownloaded(item) || isFileDownloading(item);
	}
	
	public boolean isFileDownloading(GBItem item)
	{
		
		for( GBItemOnDownloadQueue itemOnQueue : mItemsOnDownloadQueue)
		{
			// Matches on id content, so a different object for the same item still counts.
			if(itemOnQueue.item.getId().contentEquals(item.getId()))
			return true;
		}
		return false;
	}
	
	public boolean addDownloadedItem(GBItem item, String sectionId)
    {
		GBLog.d(TAG, "item downloaded" + item.getId() + " in section " + sectionId);
		{
			copyFileFromExternalToInternalStorage(item);
		}
		return true;
    }
	
	private void copyFileFromExternalToInternalStorage(GBItem item)
	{
		final String downloadUrl;
		if( item instanceof GBSound)
			downloadUrl = ((GBSound)item).getDownloadUrl();
		else if( item instanceof GBVideo)
			downloadUrl = ((GBVideo)item).getDownloadUrl();
		else
			downloadUrl = null;
		// Nothing is copied if the external directory is absent or the URL is not valid.
		if( extMediaDir.exists() && Utils.isStringValid(downloadUrl) )
		{
			// the download manager stores the file under the MD5 of its URL
			final String filename = CryptoHelper.toMD5(downloadUrl);
			// new Handler() posts to the calling thread's Looper. When called from onReceive,
			// which runs on the main thread, the copy runs there after onReceive returns.
			Handler handlerCopy = new Handler();
			handlerCopy.post(new Runnable() 
			{
				@Override
				public void run() 
				{
					// Scans every file in the external directory for an exact name match.
					for( File file : extMediaDir.listFiles())
					{
						if(file.getName().contentEquals(filename))
						{
							InputStream in;
							OutputStream out;
							try
							{
								in = new FileInputStream(file);
								out = new FileOutputStream(downloadedCache.getFile(filename, true, false));

								// Copies in 1 KB chunks until read returns -1 at end of stream.
								byte[] buffer = new byte[1024];
								int read;
								while ((read = in.read(buffer)) > 0)
								{
									out.write(buffer, 0, read);
								}
								in.close();
								out.close();
								// The external file is deleted only after both streams close
								// without error; an exception leaves it in place.
								file.delete();
							}
							catch (Exception e)
							{
								GBLog.e(TAG, e.getMessage(), e);
							}
						}
					}
				}
			});
			
		}
	}
	
//endregion
	
	@Override
	public String getDataSource(GBSound sound)
	{
		// Falls back to the stream URL unless a finished cache file exists.
		String dataSource = sound.getStreamUrl();
		if(isFileDownloaded(sound))
		{
			dataSource = downloadedCache.getFile(sound.getDownloadUrl(),true).getAbsolutePath();
		}
		GBLog.d(TAG, "dataSource: " + dataSource);
		return dataSource;
	}
	
	@Override
	public long getReferenceOfItemIfInQueue(GBItem item)
	{
		GBItemOnDownloadQueue itemOnQueue = getItemOndownloadQueueIfOnQueue(item);
		if(itemOnQueue != null)
		{
			return itemOnQueue.downloadReference;
		}
		else
		{
			// -1 is the same "not queued" value that getDownloadProgress checks for.
			return -1;
		}
	}
	
	private GBItemOnDownloadQueue getItemOndownloadQueueIfOnQueue(GBItem item)
	{
		// Linear scan that returns the first entry whose item id matches.
		for( GBItemOnDownloadQueue onQueue : mItemsOnDownloadQueue)
		{
			if(onQueue.item.getId().contentEquals(item.getId()))
			{
				return onQueue;
			}
		}
		return null;
	}

	@Override
	public DiskCache getDownloadsCache()
	{
		// Exposes the cache, so callers see the same files that these methods test and delete.
		return downloadedCache;
	}
}
