/*
 * Stores and reads cached payloads as files under a private app directory chosen by id: raw bytes,
 * streams, text, bitmaps and Java-serialized objects. Every read and write resolves its file
 * through getFile, and the overloads without a hashing flag pass true, replacing the caller's name
 * with its CryptoHelper.toMD5 form, so data must be read back with the same flag it was saved
 * with. Failures are logged; readers then return null and most writers return false. Most methods
 * are synchronized on the instance, while the constructor, getPath and initCache are not.
 * initCache seeds the directory from the bundled "cache/settings" assets.
 */
package com.obvizo.v2.core.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.obvizo.v2.GBApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class DiskCache
{
    private static final String TAG = "DiskCache";

    /**
     * Root of every cached file; set once from the id, and protected so subclasses can reach it
     * directly.
     */
    protected File rootDir;

    public DiskCache(String id)
    {
        // Context.getDir creates the directory if needed; the same id maps to the same directory,
        // so two instances with one id share files but not their locks.
        rootDir = GBApplication.getAppContext().getDir(id, Context.MODE_PRIVATE);
    }
    
    /**
     * Checks if cache already exist.
     * @Return: true if the cache exists
     */
    public synchronized boolean cacheExists()
    {
        // Any entry counts, so an empty subdirectory alone makes this true; a null from list, as
        // when rootDir is not a readable directory, counts as absent.
        String[] listFiles = rootDir.list();
        if (listFiles != null && listFiles.length > 0)
            return true;
        return false;
    }
    
    public String getPath(){
    	return rootDir.getAbsolutePath();
    }
    
    /**
     * Removes all elements in cache
     * @return true if the cache has been successfully removed
     */
    public synchronized boolean emptyCache()
    {
        // Subdirectories are emptied but kept, and each one counts as a failure: with a.txt and an
        // empty sub/ in the root the result is true & false = false, though everything deletable
        // was deleted.
        return deleteFilesInDirectory(rootDir);
    }
    
    /**
     * Remove recursivly all files in the given file or directory (directories themselves are kept)
     * @param fileOrDirectory file or directory to remove
     * @return true if the given file was successfully removed, false for a directory
     */
    private static boolean deleteFileOrDirectory(File fileOrDirectory) 
    {
        // A path that does not exist yields false.
        if (fileOrDirectory.exists())
        {
            if (fileOrDirectory.isDirectory())
            {
                // Children are deleted depth-first and their results ignored; the directory itself
                // stays and false is returned for it.
                for (File child : fileOrDirectory.listFiles())
                {
                    deleteFileOrDirectory(child);
                }
            }
            else
            {
                GBLog.v(TAG, "Try to delete " + fileOrDirectory.getAbsolutePath());
                return fileOrDirectory.delete();
            }
        }
        return false;
    }
    
    /**
     * Remove all files in cache directory
     * @param directory file or directory to remove
     * @return true if the object was successfully removed
     */
    private static boolean deleteFilesInDirectory(File directory)
    {
        if (directory.isDirectory())
        {
            boolean result = true;
            for (File child : directory.listFiles())
            {
                // The non-short-circuit &= keeps deleting after a failure, so one false does not
                // stop the loop.
                result &= deleteFileOrDirectory(child);
            }
            
            return result;
        }
        return false;
    }

    /**
     * Checks if directory exist (create it if it didn't)
     * @param directory to check
     * @return directory
     */
    private static File createFileIfNeeded(File directory)
    {
        // Returns null when mkdirs fails, otherwise the same File, whether it already existed or
        // was just made.
        if (!directory.exists())
        {
            if (!directory.mkdirs())
            {
                GBLog.e(TAG, "Cannot create directory " + directory.getAbsolutePath());
                directory = null;
            }
        }
        
        return directory;
    }
    
    public synchronized boolean saveData(byte[] data, String filename)
    {
        return saveData(data, filename, true);
    }
    
    public synchronized boolean saveData(byte[] data, String filename, boolean hashName)
    {
        try
        {
            // createHierarchy is true, so missing parent directories are made before the stream
            // opens; an existing file is overwritten.
            File file = getFile(filename, true, hashName);
            
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data);
            fos.close();
            GBLog.i(TAG, "File written to disk (" + file.getAbsolutePath() + ")");
            return true;
        }
        catch (Exception e)
        {
            GBLog.e(TAG, "Impossible to save  " + filename, e);
        }
        
        return false;
    }

    public synchronized boolean saveDataStream(InputStream input, String filename)
    {
        return saveDataStream(input, filename, true);
    }

    /**
     * Takes ownership of input: it is closed in the outer finally whether the copy succeeds or
     * fails, after output has been closed.
     */
    public synchronized boolean saveDataStream(final InputStream input, String filename, boolean hashName)
    {
        try
        {
            File file = getFile(filename, true, hashName);

            // Copies in 8 KB chunks until read returns -1, so a stream of any length is written
            // without being held in memory whole.
            byte[] buffer = new byte[8192];

            int len;
            try
            {
                OutputStream output = new FileOutputStream(file.getAbsolutePath());
                try
                {
                    while ((len = input.read(buffer)) != -1)
                    {
                        output.write(buffer, 0, len);
                    }
                }
                finally
                {
                    output.close();
                }
            }
            finally
            {
                input.close();
            }
            GBLog.i(TAG, "Stream written to disk (" + file.getAbsolutePath() + ")");
            return true;
        }
        catch (Exception e)
        {
            GBLog.e(TAG, "Impossible to save  " + filename, e);
        }

        return false;
    }

    /**
     * Saved bitmap to disk in cache directory.
     * @param bitmap to save
     * @param filename can contain "/"
     * @return true if the file was successfully saved
     */
    public synchronized boolean saveBitmap(Bitmap bitmap, String filename, Bitmap.CompressFormat format)
    {
        return saveBitmap(bitmap, filename, true, format);
    }
    
    public synchronized boolean saveBitmap(Bitmap bitmap, String filename, boolean hashName, Bitmap.CompressFormat format)
    {
    	// Quality defaults to 100, the top of compress's 0 to 100 range.
    	return saveBitmap(bitmap, filename, hashName, format, 100);
    }
    
    public synchronized boolean saveBitmap(Bitmap bitmap, String filename, boolean hashName, Bitmap.CompressFormat format, int quality)
    {
        try
        {
            File file = getFile(filename, true, hashName);
            FileOutputStream fos = new FileOutputStream(file);
            try
            {
                GBLog.d(TAG, "Bimap saved to disk " + filename);
                // The result depends on compress only; the stream is closed afterwards.
                return bitmap.compress(format, quality, fos);
            }
            finally
            {
                fos.close();
            }
        }
        catch (Exception e)
        {
            GBLog.e(TAG, "Impossible to save bitmap " + filename, e);
        }
        return false;
    }

    public synchronized boolean saveText(String text, String filename)
    {
        return saveText(text, filename, true);
    }
    
    public synchronized boolean saveText(String text, String filename, boolean hashName)
    {
        try
        {
            // Encodes as UTF-8 and delegates, so text shares saveData's naming and overwrite
            // rules.
            return saveData(text.getBytes("UTF-8"), filename, hashName);
        }
        catch (UnsupportedEncodingException e)
        {
            GBLog.e(TAG, "Impossible to save  " + filename, e);
        }

        return true;
    }

    public synchronized boolean saveObject(Object object, String filename)
    {
        return saveObject(object, filename, true);
    }
    
    public synchronized boolean saveObject(Object object, String filename, boolean hashName)
    {
        try
        {
            // The object and everything it references must be Serializable, otherwise writeObject
            // throws and false is returned.
            File file = getFile(filename, true, hashName);
            FileOutputStream fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            oos.close();
            fos.close();
            GBLog.i(TAG, "Object written to disk (" + file.getAbsolutePath() + ")");
            return true;
        }
        catch (Exception e)
        {
            GBLog.e(TAG, "Impossible to save  " + filename, e);
        }

        return false;
    }

    public synchronized File getFile(String filename, boolean createHierarchy)
    {
        return getFile(filename, createHierarchy, true);
    }

    public synchronized File getFile(String filename, boolean createHierarchy, boolean md5Hash)
    {
        // With md5Hash the stored name is CryptoHelper.toMD5(filename); without it the name is a
        // relative path, so "img/a.png" maps to rootDir/img/a.png.
        File file = new File(rootDir, md5Hash ? CryptoHelper.toMD5(filename) : filename);
        // Only the parent directory is created, never the file; readers pass false so a lookup
        // makes no directories.
        if (createHierarchy && !file.getParentFile().exists())
        {
            file.getParentFile().mkdirs();
        }

        return file;
    }

    /**
     * Names are relative to rootDir, recursing into subdirectories: rootDir/sub/x.bin is listed as
     * "sub/x.bin". Hashed entries appear under their stored names, not the names they were saved
     * under.
     */
    public synchronized ArrayList<String> getAllFilesNamesInCacheRootDirectory()
    {
        ArrayList<String> allFilesNames = new ArrayList<String>();

        File[] files = rootDir.listFiles();
        if(files != null)
        {
            for (File f : files)
            {
                if (f.isDirectory())
                    allFilesNames.addAll(getAllFilesNamesDirectory(f.getName()));
                else
                    allFilesNames.add(f.getName());
            }
        }

        return allFilesNames;
    }

    private synchronized ArrayList<String> getAllFilesNamesDirectory(String dirName)
    {
        // md5Hash is false because dirName is already a real relative path, extended with "/" at
        // each level.
        File curDir = getFile(dirName, false, false);
        ArrayList<String> fileNames = new ArrayList<String>();

        for (File f : curDir.listFiles())
        {
            if (f.isDirectory())
            {
                fileNames.addAll(getAllFilesNamesDirectory(dirName + "/" + f.getName()));
            }
            else
                fileNames.add(dirName + "/" + f.getName());
        }
        return fileNames;
    }
    
    public boolean initCache()
    {
        // Copies the contents of the "cache/settings" asset folder straight into rootDir, not into
        // a settings subfolder.
        return copyAssetFolderInCache("cache/settings", rootDir);
    }
    
    private boolean copyAssetFolderInCache(String assetspath, File targetDir)
    {
        AssetManager assets = GBApplication.getAppAssetManager();
        try {
            // Create target dir if needed
            createFileIfNeeded(targetDir);
            
            // Parse assets files
            for (String file : assets.list(assetspath))
            {
                String inFile = assetspath + "/" + file;
                // Only entries under the plugins and scratch subtrees are checked for children:
                // none means a file to copy, some means a folder to recurse into, so
                // "cache/settings/plugins/p/a.js" ends up at rootDir/plugins/p/a.js. Every other
                // entry is copied as a single file.
                if(inFile.startsWith("cache/settings/plugins")||inFile.startsWith("cache/settings/scratch"))
                {
                    if(assets.list(inFile).length == 0)
                    {
                        copyToCache(assets, inFile, targetDir, file);
                    }
                    else
                    {
                       copyAssetFolderInCache(inFile, new File(targetDir, file));
                    }
                }
                else
                {
                    copyToCache(assets, inFile, targetDir, file);
                }
            }
            
            // Reached only if every entry copied; any exception from listing or copying stops the
            // walk and returns false, leaving files already copied in place.
            return true;
        }
        catch (Exception e)
        { 
            GBLog.e(TAG, "Failed to copy asset folder " + assetspath, e);
            return false;
        }
    }
    
    /**
     * Overwrites any existing target file; exceptions go up to copyAssetFolderInCache, which logs
     * them.
     */
    private void copyToCache(AssetManager assets, String inFile, File targetDir, String file) throws Exception
    {
        // Open input stream
        InputStream myInput = assets.open(inFile);

        // Create output stream
        File outputFile = new File(targetDir, file);
        OutputStream myOutput = new FileOutputStream(outputFile) ;

        // Copy
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1 KB chunks until the end of the asset.
        while ((length = myInput.read(buffer)) != -1){
                 myOutput.write(buffer, 0, length);
        }

        // Close 
        myInput.close();
        myOutput.flush();
        myOutput.close();
        GBLog.d(TAG, outputFile.getAbsolutePath() + " copy done");
    }
    
    /**
     * Same as getText apart from the log messages; null when the file is missing or cannot be
     * read.
     */
    public synchronized String getData(String filename, boolean md5Hash)
    {
        File file = getFile(filename, false, md5Hash);
        if(file.exists())
        {
            try
            {
                return Utils.getTextFromStream(new FileInputStream(file));
            }
            catch (Exception e)
            {
                GBLog.e(TAG, "Error while opening to open data file in cache :" + filename, e);
            }
        }
        else
        {
            GBLog.e(TAG, "Binary file does not exist in cache :" + filename);
        }
        
        return null;
    }

    public synchronized String getText(String filename)
    {
        return getText(filename, true);
    }

    public synchronized String getText(String filename, boolean md5Hash)
    {
        File file = getFile(filename, false, md5Hash);
        // The null check never fails, since getFile always builds a File.
        if (file != null && file.exists())
        {
            try
            {
                return Utils.getTextFromStream(new FileInputStream(file));
            }
            catch (Exception e)
            {
                GBLog.e(TAG, "Error while opening to open text file in cache :" + filename, e);
            }
        }
        else
        {
            GBLog.e(TAG, "Text file does not exist in cache :" + filename);
        }
        
        return null;
    }

    public synchronized Object getObject(String filename)
    {
        return getObject(filename, true);
    }
    
    /**
     * Returns null when the file is missing or deserialization fails, for example when the stored
     * class changed incompatibly or is not on the classpath; casting is left to the caller.
     */
    public synchronized Object getObject(String filename, boolean md5Hash)
    {
        Object object = null;
        File file = getFile(filename, false, md5Hash);
        if(file.exists())
        {
            ObjectInputStream input = null;
            try
            {
                try
                {
                    // Buffered so the many small reads of readObject do not each go to the file.
                    input = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
                    object = input.readObject();
                }
                finally
                {
                    // input stays null if opening failed, and the guard keeps a
                    // NullPointerException in finally from hiding the original exception.
                    if (input != null)
                        input.close();
                }
            }
            catch (Exception e)
            {
                GBLog.e(TAG, "Error while opening to open object in cache :" + filename, e);
            }
        }
        else
        {
            GBLog.e(TAG, "Object does not exist in cache :" + filename);
        }
        
        return object;
    }
    
    public synchronized Bitmap getBitmap(String filename, int reqWidth, int reqHeight)
    {
        return getBitmap(filename, true, reqWidth, reqHeight);
    }
    
    public synchronized Bitmap getBitmap(String filename, boolean md5Hash, int reqWidth, int reqHeight)
    {
        Bitmap bitmap = null;
        File file = getFile(filename, false, md5Hash);
        if(file.exists())
        {
            try
            {
                // Resize bitmap to req
                bitmap = ImageResizer.decodeSampledBitmapFromFile(file.getAbsolutePath(), reqWidth, reqHeight);
            }
            catch (Exception e)
            {
                GBLog.e(TAG, "Error while opening bitmap file in cache :" + filename, e);
            }
        }
        else
        {
            GBLog.e(TAG, "Bitmap file does not exist in cache :" + filename);
        }
        
        return bitmap;
    }
    
    /**
     * The result of delete is ignored, so callers cannot tell whether the file went; a missing
     * file is only logged at verbose level.
     */
    public synchronized void deleteFile(String filename, boolean md5Hash)
    {
    	File file = getFile(filename, false, md5Hash);
        if(file.exists())
        {
            try
            {
            	file.delete();
            }
            catch (Exception e)
            {
                GBLog.e(TAG, "Error while deleting object in cache :" + filename, e);
            }
        }
        else
        {
            GBLog.v(TAG, "Object does not exist in cache :" + filename);
        }
    }

}
