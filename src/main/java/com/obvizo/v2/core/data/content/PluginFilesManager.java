package com.obvizo.v2.core.data.content;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * No method is synchronized, so the two base URL fields and the pending PDF URL are shared by
 * every caller of the single instance.
 */
public class PluginFilesManager {

    /**
     * Created eagerly when the class loads, which also builds settingsCache and so calls
     * GBApplication.getSandboxDirPrefix() at that moment.
     */
    private final static PluginFilesManager ourInstance = new PluginFilesManager();

    private final static String TAG = PluginFilesManager.class.getSimpleName();


    public static PluginFilesManager getInstance()
    {
        return ourInstance;
    }

    private PluginFilesManager()
    {
    }

    /**
     * Both base URLs stay null until initDataManager assigns them; downloadPluginFiles reads
     * cdnBaseUrl through the field rather than through a parameter.
     */
    String settingsBaseUrl;
    String cdnBaseUrl;
    DiskCache settingsCache = new DiskCache(GBApplication.getSandboxDirPrefix()+"settings");

    /**
     * The base URLs are assigned before any download, because downloadPluginFiles depends on
     * cdnBaseUrl. All requests run one after another on the calling thread, and a failed item is
     * logged and counted without stopping the later stages.
     */
    public void initDataManager(JsonNode settingsJson, boolean manageSettingsPlugins, OnDownloadCallback listener)
    {
        settingsBaseUrl = GBLinksManager.getResourceBaseURLFromSettings(settingsJson);
        cdnBaseUrl = Settings.getString(settingsJson.get("cdn"), "baseUrl", null);

        downloadGBJSTKFile(settingsJson, settingsBaseUrl, listener);
        downloadHtmlFiles(settingsJson, settingsBaseUrl, listener);
        downloadPluginFiles(settingsJson, settingsBaseUrl, manageSettingsPlugins, listener);
    }


    /**
     * A script is requested only when its absolute URL differs from the URL recorded after the
     * last successful download. The URL is recorded only after a successful save, so a failed
     * download is tried again on the next init. Progress counts every entry, including skipped
     * ones.
     */
    private void downloadGBJSTKFile(final JsonNode settingJSON, final String settingsBaseUrl, OnDownloadCallback listener)
    {
        Set<String> gbjstkValue = Settings.getArrayStringValuesFromJson(settingJSON, "plugins");
        for (String url : gbjstkValue)
        {
            // The recorded URL is read again on every pass, so a second entry is compared against
            // the URL saved for the first. It is "" when nothing has been recorded yet.
            String oldUrl = readGBJSTKUrlOnCache();
            if (!url.startsWith("https://")) {
                url = GBLinksManager.buildAbsoluteUrl(url, settingsBaseUrl);
            }

            if (!oldUrl.equals(url))
            {
                boolean isJSTKdownloaded = downloadSaveFile(url, "GBJSTK.js", false);
                if (isJSTKdownloaded)
                {
                    saveGBJSTKUrlOnCache(url);
                }
            }

            if (listener != null) {
                listener.progressIncrementation(1);
            }
        }
    }

    public String getGBJSTKFilePath()
    {
        File file = settingsCache.getFile("GBJSTK.js", false, false);
        return "file://" + file.getAbsolutePath();
    }

    /**
     * Reads only the first line of the record file, and returns "" when the file is absent or
     * reading throws.
     */
    private String readGBJSTKUrlOnCache()
    {
        File gbjstkTxtFile = settingsCache.getFile("gbjstk_url",false);
        String url="";
        if (gbjstkTxtFile.exists())
        {
            BufferedReader reader;
            try
            {
                reader = new BufferedReader(new FileReader(gbjstkTxtFile));
                url = reader.readLine();
                reader.close();
            }
            catch (Exception e)
            {
                GBLog.e(TAG, "problem while reading GBJSTK url in cache", e);
            }
        }
        return url;
    }

    /**
     * The trailing newline is dropped again by readLine in readGBJSTKUrlOnCache, so the stored
     * value compares equal to the same URL.
     */
    private void saveGBJSTKUrlOnCache(String url)
    {
        FileWriter fileWriter;
        try {
            fileWriter = new FileWriter(settingsCache.getFile("gbjstk_url",true));
            fileWriter.write(url+"\n");
            fileWriter.close();
        } catch (Exception e) {
            GBLog.e(TAG,"Can't writing GBJSTK url in text file",e);
        }
    }

    /**
     * Returns null, not an empty list, when no URL has been recorded; otherwise it returns the
     * record file's name followed by "GBJSTK.js".
     */
    public ArrayList<String> getGBJSTKFilenames()
    {
        File gbjstkTxtFile = settingsCache.getFile("gbjstk_url",false);

        if (gbjstkTxtFile.exists())
        {
            ArrayList<String> list = new ArrayList<>();
            list.add(gbjstkTxtFile.getName());
            list.add("GBJSTK.js");
            return list;
        }
        return null;
    }

    /**
     * Each sectionUrl value is resolved against the base URL, and the original, unresolved string
     * becomes the cache path. Pages are saved with the overwrite flag true, so each init fetches
     * them again. A failed download is only logged and still counted.
     */
    private void downloadHtmlFiles(final JsonNode settingJSON, final String settingsBaseUrl, OnDownloadCallback listener)
    {
        Map<String,String> sectionUrlUrls = getSettingsResourceAbsoluteUrlMap(Settings.getStringValuesFromJson(settingJSON, "sectionUrl"), settingsBaseUrl);

        GBLog.d(TAG, sectionUrlUrls.size() + " Html file(s) to download");
        for (String url : sectionUrlUrls.keySet())
        {
            String htmlPath = sectionUrlUrls.get(url);
            GBLog.d(TAG, "Downloading " + url);
            downloadSaveFile(url, htmlPath, true);
            if (listener != null) {
                listener.progressIncrementation(1);
            }
        }

    }

    /**
     * Keeps a URL when the previous run's list lacks it or when its cached file is missing.
     * Example: the previous list is {A, B}, only A's file is cached, and the new set is {A, B, C};
     * the result is {B, C}. With an empty previous list, every URL is kept.
     */
    private Set<String> removeUrlsOfFilesAlreadyInCache(Set<String> urlFilesToDownload)
    {

        Set<String> pluginUrlsToDownload = new HashSet<>();
        Set<String> pluginsUrlsFromTestFileInCache = getPluginsUrlFromTextFileInCache();

        if (pluginsUrlsFromTestFileInCache == null)
        {
            pluginUrlsToDownload.addAll(urlFilesToDownload);
            return pluginUrlsToDownload;
        }
        else
        {
            boolean fileExists;

            for (String itemUrl : urlFilesToDownload)
            {

                String filePath = null;
                fileExists = false;
                // If decoding throws, fileExists stays false, so a URL found in the previous list
                // is still downloaded again.
                try {
                    filePath = getPluginFilenameFromUrl(itemUrl);
                    File f = settingsCache.getFile(filePath, false, false);
                    fileExists = f.exists();
                } catch (UnsupportedEncodingException e) {
                }


                if (!pluginsUrlsFromTestFileInCache.contains(itemUrl))
                {
                    pluginUrlsToDownload.add(itemUrl);
                }
                else
                {

                    if (!fileExists)
                    {
                        pluginUrlsToDownload.add(itemUrl);
                    }
                }
            }
            return pluginUrlsToDownload;
        }
    }

    /**
     * newPluginFiles holds the full "files" list before any filtering. That full list, and not
     * only the downloaded subset, is written as the record the next run compares against.
     */
    private void downloadPluginFiles(final JsonNode settingJSON, final String settingsBaseUrl, boolean manageSettingsPlugins, OnDownloadCallback listener)
    {
        Set<String> pluginFiles = Settings.getArrayStringValuesFromJson(settingJSON, "files");
        Set<String> newPluginFiles = new HashSet<>(pluginFiles.size());
        for (String pf : pluginFiles) { // we copy the original list of plugin files in an HashSet
            newPluginFiles.add(pf);
        }

        Set<String> pluginUrls = removeUrlsOfFilesAlreadyInCache(pluginFiles);

        GBLog.d(TAG, pluginUrls.size() + " Plugin file(s) to download");

        //Decode Url for files which are not on the cache
        Set<String> prettyUrlPluginFiles = new HashSet<>(pluginUrls.size());
        // A URL that fails to decode is logged and dropped. It is neither downloaded nor counted
        // in progress, but it still stays in the saved record.
        for (String url : pluginUrls)
        {
            try {
                prettyUrlPluginFiles.add(URLDecoder.decode(url, "UTF-8"));
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }
        // Keys are the decoded URLs made absolute and values are the decoded relative strings. The
        // POST route looks up response lines by these keys, so the server must echo them exactly.
        Map<String,String> prettyUrlPluginUrls = getSettingsResourceAbsoluteUrlMap(prettyUrlPluginFiles, settingsBaseUrl);

        boolean downloadOn1st = true;
        // The bulk POST is used only for more than five files when manageSettingsPlugins is set.
        // For example, six files go through the POST and five go through separate GETs. On
        // success, progress is advanced once by the whole count.
        if (manageSettingsPlugins && prettyUrlPluginUrls.size() > 5) {
            downloadOn1st = !startNewDownloadSettingsPlugins(prettyUrlPluginUrls); // we download with the new way
            if (downloadOn1st == false) {
                if (listener != null) {
                    listener.progressIncrementation(prettyUrlPluginFiles.size());
                }
            }
        }
        if (downloadOn1st) { // If few files or if the updated way didn't work

            Map<String,String> cdnPluginUrlUrls;
            // Only the host part used for the request changes with the CDN base URL; the map
            // values stay relative, so the cache path is the same either way.
            if (Utils.isStringValid(cdnBaseUrl)) {
                cdnPluginUrlUrls = getSettingsResourceAbsoluteUrlMap(prettyUrlPluginFiles, cdnBaseUrl);
            }
            else {
                cdnPluginUrlUrls = getSettingsResourceAbsoluteUrlMap(prettyUrlPluginFiles, settingsBaseUrl);
            }

            for (String url : cdnPluginUrlUrls.keySet())
            {
                try {
                    // The cache path comes from the relative value. When it is null (no
                    // "section/<digits>/" and no "root/scratch/" in the URL), no request is made,
                    // but progress is still advanced below.
                    String filePath = getPluginFilenameFromUrl(cdnPluginUrlUrls.get(url));

                    if (filePath != null) {

                        GBLog.d(TAG, "Downloading " + url);
                        HttpResult httpResult = GBNetworkManager.instance().get(url, null);
                        if (!httpResult.is2XX())
                        {
                            GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", url, httpResult.getHTTPCode()));
                        }
                        else
                        {
                            byte[] data = Utils.getBinaryFromStream(httpResult.getDownloadStream());

                            if (data == null)
                            {
                                GBLog.e(TAG, "Error in plugin file " + url);
                            }
                            else
                            {
                                // Saved with the overwrite flag false, as in the bulk route and in
                                // downloadSaveFile for scripts and PDFs.
                                settingsCache.saveData(data, filePath, false);
                            }
                        }
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }

                if (listener != null) {
                    listener.progressIncrementation(1);
                }
            }
        }

        GBLog.important(TAG, "Plugins processed");

        // The record is written even when some downloads failed; on the next run the missing
        // cached file makes such a URL download again.
        savePluginfilesUrlsInCachesettingsCache(newPluginFiles);

    }

    /**
     * Returns true only for a 2xx response with a readable body and a non-null filePath. A null
     * filePath still costs a full request before false is returned.
     */
    boolean downloadSaveFile(String url, String filePath, boolean overwriteFile) {
        HttpResult httpResult = GBNetworkManager.instance().get(url, null);
        if (!httpResult.is2XX())
        {
            GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", url, httpResult.getHTTPCode()));
        }
        else
        {
            byte[] data = Utils.getBinaryFromStream(httpResult.getDownloadStream());

            if (data == null)
            {
                GBLog.e(TAG, "Error in plugin file " + url);
            }
            else
            {
                if (filePath != null) {
                    settingsCache.saveData(data, filePath, overwriteFile);
                    return true;
                } else
                    return false;
            }
        }
        return false;

    }

    String getPluginFilenameFromUrl(String url) throws UnsupportedEncodingException {

        Pattern p = Pattern.compile(".*/([^\\?]+)");
        Matcher pluginUrlMatcher = p.matcher(url);

        Pattern p1 = Pattern.compile("section/(\\d+)/");
        Matcher pluginIdUrlMatcher = p1.matcher(url);

        if (pluginUrlMatcher.find()) {
            // Decoding happens before the name check, so an encoded "%2F" turns into '/' and the
            // name is rejected.
            String fileName = URLDecoder.decode(pluginUrlMatcher.group(1), "UTF-8");
            if (!isPlainFileName(fileName))
                return null;
            if (pluginIdUrlMatcher.find())
                return "/plugins/" + pluginIdUrlMatcher.group(1) + "/" + fileName;
            else if (url.contains("root/scratch/"))
                return  "/scratch/" + fileName;
            else
                return null;
        } else {
            return null;
        }

    }

    /**
     * Accepts only a non-empty single path segment without '/', '\\' or NUL, and neither "." nor
     * "..", so the result cannot reach outside its plugin or scratch folder.
     */
    private static boolean isPlainFileName(String fileName) {
        return fileName != null && !fileName.isEmpty()
                && fileName.indexOf('/') < 0 && fileName.indexOf('\\') < 0
                && fileName.indexOf('\0') < 0
                && !fileName.equals(".") && !fileName.equals("..");
    }

    /**
     * FileWriter truncates the file and writes one URL per line. HashSet order is unspecified,
     * which is fine because the reader only tests membership.
     */
    private void savePluginfilesUrlsInCachesettingsCache(Set<String> pluginFileUrls)
    {
        String[] itemUrls = pluginFileUrls.toArray(new String[pluginFileUrls.size()]);

        FileWriter fileWriter;
        try {

            //SAVING TEXT FILE WITH PLUGIN URLS
            fileWriter = new FileWriter(settingsCache.getFile("settings_plugin_urls",true));

            for (String itemUrl : pluginFileUrls)
                fileWriter.write(itemUrl + "\n");

            fileWriter.close();

        } catch (Exception e) {
            GBLog.e(TAG,"Can't writing plugins url in text file",e);
        }
    }

    /**
     * Maps each absolute URL to the string it came from. Inputs that resolve to the same absolute
     * URL collapse into one entry, where the last one read wins.
     */
    private Map<String,String> getSettingsResourceAbsoluteUrlMap(Set<String> resourceFilenameUrls, String settingsBaseUrl)
    {
        Map<String,String> finalUrlToSaveUrlMap = new HashMap<>();
        for (String url : resourceFilenameUrls)
        {
            finalUrlToSaveUrlMap.put(GBLinksManager.buildAbsoluteUrl(url, settingsBaseUrl), url);
        }
        return finalUrlToSaveUrlMap;
    }

    private boolean startNewDownloadSettingsPlugins(Map<String, String> fileUrlsToUrlToSave) {
        GBLog.d(TAG, "New Download process with  " + fileUrlsToUrlToSave.size() + " plugin files");
        try {
            String urlStr = GBApplication.getAppBaseUrl() + "/apiv3/getPublishedFiles";

            HttpResult httpResult = GBNetworkManager.instance().post(urlStr, getParamsForPublishedFiles(fileUrlsToUrlToSave.keySet()), 20000, false);
            if (!httpResult.is2XX())
            {
                GBLog.w(TAG,"Impossible to submit POST request");
                return false;
            }
            else
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpResult.getDownloadStream()));
                // Starting with "" runs one empty pass through the final branch with no path set,
                // so nothing is appended before the first real line is read.
                String line = "";
                // get urlToSave from fullUrl
                String pathToSaveFile = null;
                StringBuilder base64 = new StringBuilder();
                while (line != null) {
                    if (line.startsWith("http://") || line.startsWith("https://")) {
                        String fullUrl = line;
                        String urlToSave = fileUrlsToUrlToSave.get(fullUrl);
                        if (Utils.isStringValid(urlToSave)) {
                            pathToSaveFile = getPluginFilenameFromUrl(urlToSave);
                        } else {
                            pathToSaveFile = null; // avoid from reusing previous value
                        }
                        base64.setLength(0);
                    } else if (line.contentEquals("----------------")) {
                        if (Utils.isStringValid(pathToSaveFile) && base64.length() > 0) {
                            // Flag 0 is Base64.DEFAULT. Saving happens only when both a path and
                            // some data are present, so an empty block writes nothing.
                            settingsCache.saveData(Base64.decode(base64.toString(), 0), pathToSaveFile, false);
                        }
                        pathToSaveFile = null;
                        base64.setLength(0);
                    } else {
                        if (Utils.isStringValid(pathToSaveFile)) {
                            base64.append(line);
                        }
                    }
                    line = reader.readLine();
                }
                // Saves a final block that the response did not close with a separator line.
                if (Utils.isStringValid(pathToSaveFile) && base64.length() > 0) {
                    settingsCache.saveData(Base64.decode(base64.toString(), 0), pathToSaveFile, false);
                }
                reader.close();
                return true;
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Eror while posting UploadTicket ", e);
            return false;
        }
    }

    /**
     * Joins every URL into one "files[]" value and strips the leading separator. Example: {u1, u2}
     * gives "u1&files[]=u2", and an empty set gives "". LinkedHashMap keeps "format" first.
     */
    Map<String,String> getParamsForPublishedFiles(Set<String> urls) {
        Map<String,String> params = new LinkedHashMap<>();
        params.put("format","text");

        String plugins = "";
        for (String url : urls)
        {
            plugins = plugins + "&files[]=" + url;
        }
        plugins =plugins.replaceFirst("&files\\[\\]=","");
        params.put("files[]", plugins);
        return params;
    }

    /**
     * Mutates and returns the cache's root file list after removing bookkeeping files. Each fixed
     * name is tried through the two-argument getFile first and, if that name is not listed,
     * through the three-argument form, so at most one entry is removed per fixed name.
     */
    ArrayList<String> getAllSettingsFilesInCachesWithoutJsonsAndTimestamps()
    {
        ArrayList<String> allFilesNamesInCacheRootDirectory = settingsCache.getAllFilesNamesInCacheRootDirectory();

        if (allFilesNamesInCacheRootDirectory.size() == 0)
        {
            return allFilesNamesInCacheRootDirectory;
        }

        String lang=Settings.getLang();
        String[] fixedFileNames = new String[]{
                lang + "_timestamp",
                lang + "__json",
                "settings_json",
                "settings_timestamp",
                "settings_plugin_urls",
                "gbapp_version"
        };

        for (String fileName : fixedFileNames)
        {
            String file = settingsCache.getFile(fileName,false).getName();
            if (allFilesNamesInCacheRootDirectory.contains(file))
            {
                allFilesNamesInCacheRootDirectory.remove(file);
            }
            else
            {
                file = settingsCache.getFile(fileName,false,false).getName();
                if (allFilesNamesInCacheRootDirectory.contains(file))
                {
                    allFilesNamesInCacheRootDirectory.remove(file);
                }
            }
        }

        return allFilesNamesInCacheRootDirectory;
    }


    /**
     * Never returns null: a missing file gives an empty set, and a read error keeps the lines read
     * so far.
     */
    Set<String> getPluginsUrlFromTextFileInCache()
    {
        File zePlugInTxtFile = settingsCache.getFile("settings_plugin_urls",false);

        Set<String> pluginsUrls = new HashSet<String>();

        if (zePlugInTxtFile.exists())
        {
            BufferedReader reader;
            try
            {
                reader = new BufferedReader(new FileReader(zePlugInTxtFile));
                String line = null;
                while ((line = reader.readLine()) != null ) {
                    pluginsUrls.add(line);
                }
                reader.close();
            }
            catch (Exception e)
            {
                GBLog.e(TAG,"problem while reading plugins urls in cache",e);
            }
        }
        return pluginsUrls;
    }

    public String getHTML(String filename)
    {
        return getHTML(filename, true);
    }
    /**
     * Returns null when settingsCache.getText throws; the two-argument form lets callers skip the
     * assets lookup that the one-argument form enables.
     */
    public String getHTML(String filename, boolean checkAssets)
    {
        String html=null;

        try
        {
            html = settingsCache.getText(filename, checkAssets);
        }
        catch (Exception e)
        {
            GBLog.w(TAG,"HTML file impossible to get " + filename);
        }
        return html;
    }

    /**
     * Write failures are only logged; the caller is not told that the text was not saved.
     */
    public void saveHTML(String filename, String text)
    {
        try
        {
            settingsCache.saveText(filename, text, false);
        }
        catch (Exception e)
        {
            GBLog.w(TAG,"HTML file impossible to get " + text);
        }
    }

    /**
     * The folder matches the "/plugins/<id>/" prefix produced by getPluginFilenameFromUrl, so
     * pluginName is expected to be a section id there.
     */
    public String getPluginsBaseUrl(String pluginName)
    {
        File file = settingsCache.getFile("/plugins/" + pluginName + "/", false, false);
        return "file://" + file.getAbsolutePath();
    }

    /**
     * The last path segment is used for the file name, and the file goes into the matching
     * subfolder of the external "cache" directory, which is created on first use.
     */
    private File getExternalStoreFile(String storePath) {
        File file2save = null;
        // Trace for "/plugins/42/doc.pdf": it splits into "", "plugins", "42" and "doc.pdf". The
        // empty first part adds just "/", the next parts give ".../cache/plugins/42", and the file
        // becomes "doc.pdf" inside that folder.
        String path = GBApplication.getAppContext().getExternalFilesDir(null) + "/cache";

        String[] splittedPath = storePath.split("/");
        if (splittedPath != null && splittedPath.length > 1)
        {
            for (int i = 0; i < splittedPath.length - 1; i++)
            {
                if (!path.endsWith("/") && !splittedPath[i].startsWith("/"))
                {
                    path += "/";
                }
                path += splittedPath[i];
            }

            storePath = splittedPath[splittedPath.length - 1];
        }

        // Only the top "cache" folder is created here; mkdirs below creates the nested plugin
        // folders.
        File cacheExternalDir = new File(GBApplication.getAppContext().getExternalFilesDir(null), "cache");

        if (!cacheExternalDir.exists()) {
            boolean externalStorageCreated = cacheExternalDir.mkdir();
            GBLog.d(TAG, "External Storage created: " + externalStorageCreated);
        }

        File targetDir = new File(path);
        if (!targetDir.exists())
            targetDir.mkdirs();

        file2save = new File(targetDir, storePath);
        return file2save;
    }

    /**
     * An existing export is returned without copying again, so a newer private file does not
     * replace it. When the copy throws, the File is still returned, which is why callers check
     * exists().
     */
    private File exportPrivateFile(File privateFile, String storePath) {

        File exportFile=null;

        if (privateFile != null && privateFile.exists()) {

            try {
                exportFile = getExternalStoreFile(storePath);

                if (exportFile.exists())
                    return exportFile;

                exportFile.createNewFile();

                Utils.copyFiles(privateFile, exportFile);

            } catch (Exception ex) {
                GBLog.e(TAG, ex.getMessage(), ex);
            }

        }

        return exportFile;
    }

    /**
     * A cached private file is copied out once and opened with a viewer. Otherwise the PDF is
     * downloaded and this method runs again. If the URL yields no cache path, getExternalStoreFile
     * cannot split it and the exception is only logged.
     */
    public void openPDFFile(Activity activity, String urlToSave) {

        if (PermissionsUtils.isStoragePermissionGranted()) {
            try {
                String pdfFilePath = getPluginFilenameFromUrl(urlToSave);
                File localisationPdf = settingsCache.getFile(pdfFilePath, false, false);

                File externalPdf = getExternalStoreFile(pdfFilePath);
                if (externalPdf == null || !externalPdf.exists())
                    externalPdf = exportPrivateFile(localisationPdf, pdfFilePath);

                if (externalPdf != null && externalPdf.exists())
                    openPDFExternally(activity, externalPdf);
                 else
                    openRemotePdfFile(activity, urlToSave);

                GBLog.d(TAG, "File: " + localisationPdf.getAbsolutePath() + " exists: " + localisationPdf.exists());

            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        } else {
            // The permission callback ignores isGranted; onPermissionRequestResult calls this
            // method again, which checks the permission itself.
            mPendingOpeningFileUrl = urlToSave;
            PermissionsUtils.requestStoragePermission(isGranted -> onPermissionRequestResult(activity));
        }
    }

    /**
     * A single slot, so a second request made before the permission result replaces the first URL.
     */
    String mPendingOpeningFileUrl;
    public boolean openPDFExternally(Context context, File pdfFile) {

        // The authority is the package name plus ".provider", and it must match a FileProvider
        // declared in the manifest, otherwise getUriForFile throws.
        Uri pdfUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", pdfFile);

        Intent shareIntent = new Intent(Intent.ACTION_VIEW);
        shareIntent.setDataAndType(pdfUri,"application/pdf");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        boolean opened = true;
        try {
            context.startActivity(shareIntent);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, Languages.getPdfreaderAppNotFound(), Toast.LENGTH_SHORT).show();
            opened = false;
        }

        return opened;
    }

    /**
     * The cache path is taken from the original url rather than the completed one. On success the
     * method reopens through openPDFFile, which now finds the private file; on failure it views
     * the absolute URL through the Google Docs viewer.
     */
    private void openRemotePdfFile(Activity activity, String url) {
        try {
            // a relative url is completed with the app base URL
            StringBuilder abUrl = new StringBuilder();
            if(!url.startsWith("http")) {
                abUrl.append(GBLinksManager.getAppBaseURL());
                abUrl.append(url);
            } else {
                abUrl.append(url);
            }

            String filename = getPluginFilenameFromUrl(url);

            AsyncTask<Void, Void, Boolean> downloadPdfTask = new AsyncTask<Void, Void, Boolean>() {

                ProgressDialog progressDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setCancelable(true);
                    progressDialog.setTitle(Languages.getPullToRefreshLoading());
                    progressDialog.show();

                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    String fullUrl = abUrl.toString();
                    return downloadSaveFile(fullUrl, filename, false);
                }

                @Override
                protected void onPostExecute(Boolean isDownloadSuccess) {
                    super.onPostExecute(isDownloadSuccess);

                    // The dialog is cancelable, so if the user dismissed it, the download result
                    // is ignored and nothing is opened.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        if (isDownloadSuccess) {
                            openPDFFile(activity, url);
                        } else {
                            String urlExternal = "http://docs.google.com/gview?embedded=true&url="+abUrl.toString();
                            IntentUtils.doActionView(activity, urlExternal);
                        }
                    }
                    progressDialog = null;
                }
            };

            downloadPdfTask.execute();

        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Does nothing without a pending URL, so a second permission callback does not reopen a file
     * that was already handled.
     */
    public void onPermissionRequestResult(Activity activity)
    {
        if(Utils.isStringNonNull(mPendingOpeningFileUrl)) {
            openPDFFile(activity, mPendingOpeningFileUrl);
            mPendingOpeningFileUrl = null;
        }
    }
}
