/*
 * Holds everything needed to show one wallpaper: a fixed type code, caption text, link URLs and an
 * image source that is either a local file path or a Uri. available() and getAvailablePath() judge
 * the image source from those two fields. setSystemUILockWallpaperPath can supply a source when
 * none was given, by saving the device's current lock-screen bitmap to a private cache file and
 * pointing localPath at it. imageUri and assistData are transient, so serializers that honour the
 * keyword skip them. assistData is created lazily by its getter.
 */
package com.gartelin.screen.lockscreen.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.gartelin.screen.lockscreen.util.SDUtils;
import com.gartelin.screen.wallpaper.download.WallpaperDownloadManager;

import java.io.File;

//包含要展示壁纸的所有信息
public class Wallpaper {
    /**
     * Directory relative to the app's files dir where saved lock-screen bitmaps are kept;
     * getSystemUILockWallpaperFile and the cleanup in setSystemUILockWallpaperPath both resolve it
     * the same way.
     */
    public static final String CACHE_SYS_PATH = ".wallpaper/systemLock";
    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_DCIM = 1;
    public static final int TYPE_TABOOLA = 2;
    /**
     * Marker that getAvailablePath returns for every TYPE_DCIM wallpaper in place of a real path.
     */
    public static final String SYSTEM_WALLPAPER_PATH = "SYSTEM_WALLPAPER";
    //type
    private final int resourcesId;
    //可用于下载的url
    private String downloadUrl;
    //标题的内容
    private String title;
    //标题下面的内容
    private String subTitle;
    //图片id
    private String imgId;
    //跳转的url
    private String jumpUrl;
    /**
     * Transient, like assistData, so a serialized copy loses the Uri and may report available()
     * false unless localPath is also set.
     */
    private transient Uri imageUri;
    private transient AssistData assistData;

    private String localPath;
    private String raw_id;
    private String branding;
    private String visibleUrl;

    /**
     * Sets only the type; without a later setLocalPath, setImageUri or
     * setSystemUILockWallpaperPath, available() stays false.
     */
    public Wallpaper(int resourcesId) {
        this.resourcesId = resourcesId;
    }

    public Wallpaper(int resourcesId, String imgId, String downloadUrl, String jumpUrl, String title, String subTitle) {
        this.resourcesId = resourcesId;
        this.imgId = imgId;
        this.downloadUrl = downloadUrl;
        this.jumpUrl = jumpUrl;
        this.title = title;
        this.subTitle = subTitle;
    }

    /**
     * A Uri source always yields TYPE_LOCAL.
     */
    public Wallpaper(Uri uri, String title) {
        this.resourcesId = TYPE_LOCAL;
        this.imageUri = uri;
        this.title = title;
    }

    /**
     * A file path source always yields TYPE_DCIM.
     */
    public Wallpaper(String path, String title) {
        this.resourcesId = TYPE_DCIM;
        this.localPath = path;
        this.title = title;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setAssistData(AssistData assistData) {
        this.assistData = assistData;
    }

    public void setRaw_id(String raw_id) {
        this.raw_id = raw_id;
    }

    public void setBranding(String branding) {
        this.branding = branding;
    }

    public void setVisibleUrl(String visibleUrl) {
        this.visibleUrl = visibleUrl;
    }

    //是否可用
    public boolean available() {
        // TextUtils.isEmpty treats both null and "" as missing, so an empty path alone does not
        // make the wallpaper available.
        return !TextUtils.isEmpty(localPath) || imageUri != null;
    }

    public AssistData getAssistData() {
        // Created on first access, so this never returns null and later calls return the same
        // instance.
        if (assistData == null) {
            assistData = new AssistData();
        }
        return assistData;
    }

    public int getResourcesId() {
        return resourcesId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public String getTitle() {
        return title;
    }

    public String getImgId() {
        return imgId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getRaw_id() {
        return raw_id;
    }

    public String getBranding() {
        return branding;
    }

    public String getVisibleUrl() {
        return visibleUrl;
    }

    /**
     * Checks run in a fixed order: TYPE_DCIM returns the marker even when a path exists; otherwise
     * localPath wins over imageUri; with neither set the result is null. For example, a TYPE_LOCAL
     * item with path "/a.jpg" and a Uri returns "/a.jpg".
     */
    public String getAvailablePath() {
        if(resourcesId == TYPE_DCIM){
            return SYSTEM_WALLPAPER_PATH;
        } else {
            if(!TextUtils.isEmpty(localPath)){
                return localPath;
            }else if(imageUri != null){
                return imageUri.toString();
            } else {
                return null;
            }
        }
    }

    /**
     * mkdirs returns false when the directory already exists, so isDirectory separates that case
     * from a real failure; null means the directory could not be made. The millisecond suffix
     * gives each save a fresh name.
     */
    private static File getSystemUILockWallpaperFile(Context context) {
        File dir = new File(context.getFilesDir().getAbsolutePath(), CACHE_SYS_PATH);
        if(!dir.mkdirs() && !dir.isDirectory()){
            return null;
        }
        return new File(dir, ".wallpaper_system_lock_" + System.currentTimeMillis());
    }

    public boolean setSystemUILockWallpaperPath(Context context){
        // The helper returns an Object; only a Bitmap result is saved, and anything else,
        // including null, falls through to return false.
        Object bitmap = SDUtils.getLockScreenWallpaper(context);
        boolean isBitmap = bitmap instanceof Bitmap;
        Log.d("_Wallpaper", "screenWallpaper " + bitmap + ", " + isBitmap);
        if(isBitmap){
            File file = getSystemUILockWallpaperFile(context);
            Log.d("_Wallpaper", "systemUILockWallpaperFile " + file);
            if(file != null){
                boolean  save = WallpaperDownloadManager.saveBitmapToFile((Bitmap)bitmap, file);
                Log.d("_Wallpaper", "save " + save);
                if(save){
                    // localPath changes only after the bitmap is written, so a failed save leaves
                    // any earlier path untouched.
                    setLocalPath(file.getAbsolutePath());
                    Log.d("_Wallpaper", "setSystemUILockWallpaperPath true");
                    //删除其他文件
                    File folderNeedClear = new File(context.getFilesDir().getAbsolutePath(), CACHE_SYS_PATH);
                    if(folderNeedClear.exists() && folderNeedClear.isDirectory()){
                        File[] files = folderNeedClear.listFiles();
                        if(files != null){
                            for(File fileChild : files){
                                if(!fileChild.getName().equals(file.getName())){
                                    fileChild.delete();
                                }
                            }
                        }
                    }
                    return true;
                }
            }
        }
        Log.d("_Wallpaper", "setSystemUILockWallpaperPath false");
        return false;
    }

    @Override
    public String toString() {
        // assistData is read from the field, not through the lazy getter, so it prints null if
        // never created.
        return "Wallpaper{" +
                "resourcesId=" + resourcesId +
                ", localPath='" + localPath + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", imgId='" + imgId + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", imageUri=" + imageUri +
                ", assistData=" + assistData +
                '}';
    }
}
