/*
 * Static helpers that report whether the storage-related access the app asks for has been granted,
 * using a rule chosen by Android release, and open the app's system settings page so the user can
 * grant it by hand. The checks split at Android 11 (R) and Android 13 (TIRAMISU). On a release
 * where a check does not apply, it reports true rather than false.
 */
package com.obvivex.securitycenter.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.obvivex.securitycenter.bean.AppInfo;
import com.obvivex.securitycenter.utils.FileUriUtils;

import java.util.List;

public class PermissionUtils
{

    //用户保存清理缓存的权限
    public static final String[] PERMISSIONS_CLEAN = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * From Android 13 on, shared media is requested per media type, so the three media read
     * permissions replace the old read/write storage pair.
     */
    public static String[] getStoragePermission()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO
        } : new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }


    //判断权限集合
    public static boolean checkPermission(Activity activity)
    {
        // On Android 13 and later only the first entry of getStoragePermission, the image
        // permission, is checked, so a denied video or audio permission still yields true. Earlier
        // releases need both read and write.
        boolean result = true;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            //检测是否有权限
            if (ActivityCompat.checkSelfPermission(activity, getStoragePermission()[0]) != PackageManager.PERMISSION_GRANTED )
            {
                //没有读取媒体权限
                result = false;
            }

        }else
        {
            //检测是否有权限
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                //没有读写SD权限
                result = false;
            }
        }

        return result;
    }


    /**
     * All-files access exists only from Android 11, so earlier releases report true.
     */
    public static boolean checkFileManagerPermission(Activity activity)
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
        {
            return true;
        }

        return Environment.isExternalStorageManager();
    }

    /**
     * The grant checked by FileUriUtils is consulted only on Android 11 and 12; earlier releases
     * and Android 13 or later report true without asking it.
     */
    public static boolean checkDocumentPermission(Activity activity)
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            return true;
        }

        return FileUriUtils.isGrant(activity);
    }

    /**
     * From Android 13 the grant counts as present only when the supplied app list is non-empty, so
     * null or empty gives false. Earlier releases report true.
     */
    public static boolean checkDocumentUpTPermission(List<AppInfo> appInfoList)
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
        {
            return true;
        }

        return appInfoList != null && appInfoList.isEmpty() == false;
    }


    /**
     * Opens this app's system details page, where the user can change its permissions. NEW_TASK
     * lets the settings screen start in its own task.
     */
    public static void goAppPermissionDetail(final Activity activity)
    {
        Intent intent = new Intent();
        intent.setAction( Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData( Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

}
