/*
 * Builds the list of stored AppInfo records whose app is still installed and whose Uri still holds
 * a granted permission, and can also load missing icons. getGrantedAppList reads
 * XUtilsDAO.getBatchList and filters each record through AppManagerCenter.isAppExist and
 * FileUriUtils.isGrant. It then fills icons through getAppIcon.
 */
package com.obvivex.securitycenter.clean.controler;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.obvivex.securitycenter.bean.AppInfo;
import com.obvivex.securitycenter.clean.dao.XUtilsDAO;
import com.obvivex.securitycenter.utils.AppManagerCenter;
import com.obvivex.securitycenter.utils.FileUriUtils;

import java.util.ArrayList;
import java.util.List;

public class DocumentAppUtils {

	/**
	 * 获取有效权限的app
	 *
	 */
	public static List<AppInfo> getGrantedAppList(Context context,boolean loadIcon) {
		PackageManager pm = context.getPackageManager();
		List<AppInfo> appInfos = XUtilsDAO.getBatchList();
		List<AppInfo> installedAppInfos = new ArrayList<AppInfo>();
		for (AppInfo info : appInfos) {
			// Records with an empty package name are skipped before the install check.
			if (!TextUtils.isEmpty(info.getPackName()) && AppManagerCenter.isAppExist(info.getPackName())) {//app已安装
                if(FileUriUtils.isGrant(context.getApplicationContext(),info.getUri())){//经过授权
                    // Icons are fetched only when requested and not already set, so a later call
                    // reuses an icon loaded earlier on the same record.
                    if (loadIcon && info.getAppIcon() == null) {
                        Drawable drawable = getAppIcon(pm, info.getPackName());
                        if (drawable != null) {
                            info.setAppIcon(drawable);
                        }
                    }
                    installedAppInfos.add(info);
                }
			}
		}
		return installedAppInfos;
	}

	/**
	 * Returns null instead of throwing when the package is not found, and the caller then leaves
	 * the icon unset.
	 */
	private static Drawable getAppIcon(PackageManager pm, String pkgName) {
		try {
			return pm.getApplicationInfo(pkgName, 0).loadIcon(pm);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
