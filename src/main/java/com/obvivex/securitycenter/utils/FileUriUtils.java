/*
 * Builds and checks Storage Access Framework URIs for the external storage provider's Android/data
 * tree, and measures the size of files found under it. Filesystem paths under /storage/emulated/0
 * are turned into tree, document or children URIs by percent-encoding "/" as %2F after a
 * primary%3A root. Picker intents ask the user to grant access, and isGrant then looks for the
 * resulting persisted read permission. Later queries walk the children cursors of granted trees,
 * either to find a named subdirectory or to sum file sizes recursively. Callers are expected to
 * hold the grant before querying; otherwise the query methods log the failure and return empty,
 * null, false or zero results.
 */
package com.obvivex.securitycenter.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import com.obvivex.securitycenter.base.BaseApplication;
import com.obvivex.securitycenter.bean.SecondlevelGarbageInfo;
import com.obvivex.securitycenter.constant.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Lint makes callers of this class run on API 21 or higher, where the tree-document helpers used
 * in the static fields exist.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class FileUriUtils {
    /**
     * Public and mutable. Besides being a path, it is used as the shared-preferences key in
     * getDocumentFile.
     */
    public static String STORAGE_PATH = Environment.getExternalStorageDirectory().getPath()+"/android/data";

    private static final String TAG ="FileUriUtils" ;
    private static final String EXTERNAL_STORAGE_PROVIDER_AUTHORITY
            = "com.android.externalstorage.documents";
    /**
     * Provider document id for the Android/data directory on primary storage. Combined with the
     * authority below to form the tree URI.
     */
    private static final String ANDROID_DATA_DOCUMENT_ID = "primary:Android/data";
    /**
     * The same Android/data tree as androidDataTreeUri, written as a literal percent-encoded
     * string. isGrant compares persisted grants against this exact text.
     */
    private static final String BASE_DATA_PATH = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata";

    private static final String PATH_CHILDREN   = "children";
    /**
     * Built once at class load. Its tree id and document id are both Android/data.
     */
    private static final Uri   androidDataTreeUri= DocumentsContract.buildTreeDocumentUri(
            EXTERNAL_STORAGE_PROVIDER_AUTHORITY, ANDROID_DATA_DOCUMENT_ID);
    @SuppressLint("NewApi")
    public static Uri androidChildDataTreeUri= DocumentsContract.buildChildDocumentsUriUsingTree(androidDataTreeUri,
            FileUriUtils.ANDROID_DATA_DOCUMENT_ID);
    /**
     * Only an exact string match with BASE_DATA_PATH counts. A grant on a parent or on a single
     * package subtree returns false, and so does a persisted write-only grant.
     */
    public static boolean isGrant(@NonNull Context context) {
        List<UriPermission> list = context.getContentResolver().getPersistedUriPermissions();
        for (UriPermission uriPermission :list){
            if (uriPermission.isReadPermission()
                    &&uriPermission.getUri().toString().equals(BASE_DATA_PATH)){
                return true;
            }
        }
        return false;
    }

 /**
  * Appends an encoded separator and the raw package name. For example, "com.example.app" gives
  * BASE_DATA_PATH + "%2Fcom.example.app", the tree URI of that package's data directory.
  */
 private static Uri createAppDataDirUri(String packageName){
     return Uri.parse(BASE_DATA_PATH+"%2F"+packageName);
 }

    /**
     * Both suffixes are meant to be appended to an already encoded document or tree string, so
     * they carry %2F rather than "/".
     */
    public static String getCacheSuffix(){
        return "%2F"+ "cache";
     }
 public static String getFilesSuffix(){
        return "%2F"+ "files";
     }



    /**
     * Same exact-match rule as isGrant(Context), but against any caller-supplied URI string, such
     * as one produced by changeToUri3.
     */
    public static boolean isGrant(@NonNull Context context,String uriPath) {
        List<UriPermission> list = context.getContentResolver().getPersistedUriPermissions();
        for (UriPermission uriPermission :list){
            if (uriPermission.isReadPermission()
                    &&uriPermission.getUri().toString().equals(uriPath)){
                return true;
            }
        }
        return false;
    }
       /**
        * Skips segments 0 to 2 of the split path, then walks one child per remaining segment. For
        * "a/b/c/d/e" it looks up "d", then "e" under it. Returns null when a segment is not found.
        */
       public static DocumentFile getDocumentFilePath(Context context, String path,String uri) {
           DocumentFile pickedDir = DocumentFile.fromTreeUri(context, Uri.parse(uri));
           String[] sub=path.split("/");

           int i=3;
           while (i< sub.length && pickedDir != null){
               pickedDir=pickedDir.findFile(sub[i]);
               i++;
           }
           return pickedDir;
       }


    /**
     * Produces a document URI inside the Android/data tree. For
     * "/storage/emulated/0/Android/data/pkg/", the trailing slash is dropped, the prefix is
     * removed and slashes are encoded, giving BASE_DATA_PATH +
     * "/document/primary%3AAndroid%2Fdata%2Fpkg".
     */
    public static String changeToUri(String path){
        if (path.endsWith("/")){
            path=path.substring(0,path.length()-1);
        }
        // Only the exact prefix "/storage/emulated/0/" is stripped. Other storage roots keep their
        // full path and merely have their slashes encoded.
        String encodedPath = path.replace("/storage/emulated/0/","")
                .replace("/","%2F");
        return BASE_DATA_PATH+"/document/primary%3A"+encodedPath;
    }


    /**
     * Encodes the path the same way as changeToUri, then wraps the resulting document URI with
     * DocumentFile.fromTreeUri.
     */
    public static DocumentFile getDocumentFile(Context context, String path) {
        if (path.endsWith("/")){
            path=path.substring(0,path.length()-1);
        }
        String encodedPath = path.replace("/storage/emulated/0/","")
                .replace("/","%2F");
        String sdPath = PreferenceManager.getDefaultSharedPreferences(context).getString(FileUriUtils.STORAGE_PATH, null);
        Log.d(TAG,"getDocumentFile path2="+encodedPath);
        Log.d(TAG,"getDocumentFile Uri="+Uri.parse(BASE_DATA_PATH+"/document/primary%3A"+encodedPath));
        DocumentFile documentFile = DocumentFile.fromTreeUri(context, Uri.parse(BASE_DATA_PATH + "/document/primary%3A" + encodedPath));
         // Dereferences documentFile without a null check, so the caller receives a non-null
         // result only if this line completes.
         Log.d(TAG,"getDocumentFile documentFile="+documentFile.getName() +" ,"+documentFile.getUri());
        return documentFile;
    }


    /**
     * Here the Android/data prefix is fixed in the literal and removed from the input, and empty
     * segments are skipped. For "/storage/emulated/0/Android/data/pkg/cache", the segments ["",
     * "pkg", "cache"] yield ...document/primary%3AAndroid%2Fdata%2Fpkg%2Fcache.
     */
    public static String changeToUri2(String path){
        // replaceAll treats the prefix as a regex and removes every occurrence, not just the
        // leading one.
        String[] sub=path.replaceAll("/storage/emulated/0/Android/data","").split("/");

       StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        stringBuilder.append("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata/document/primary%3AAndroid%2Fdata");
        while (i< sub.length){
            // A leading or doubled slash produces empty segments. Skipping them avoids emitting a
            // bare %2F into the URI.
            if (sub[i].length()== 0){
                i++;
                continue;
            }
            stringBuilder.append("%2F");
            stringBuilder.append(sub[i]);
            i++;
        }
        return stringBuilder.toString();
    }


   /**
    * Returns a tree URI, not a document URI, rooted at the given path. For example,
    * "/storage/emulated/0/Android/data/pkg" gives ...tree/primary%3AAndroid%2Fdata%2Fpkg. This
    * form can be compared with isGrant(Context, String).
    */
   public static String changeToUri3(String path){
      String encodedPath = path.replace("/storage/emulated/0/","")
                .replace("/","%2F");
       return "content://com.android.externalstorage.documents/tree/primary%3A"+encodedPath;
   }

   /**
    * Opens the system folder picker, and the result comes back in onActivityResult with reqCode.
    * The caller must persist the returned grant itself.
    */
   public static void startFor(String path, Activity activity, int reqCode){
       Uri uri = Uri.parse(changeToUri(path));
       Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
       intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
               | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
               | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
               | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
       // EXTRA_INITIAL_URI exists only from API 26, so on older devices the picker opens at its
       // default location.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
       }
       activity.startActivityForResult(intent,reqCode);
   }

    /**
     * Unlike getDocumentFileRoot, the initial-URI extra is added on every API level. It uses the
     * tree document URI that DocumentFile derives from BASE_DATA_PATH.
     */
    public static void startForRoot(Activity activity,int reqCode){
        DocumentFile pickedDir = DocumentFile.fromTreeUri(activity, Uri.parse(BASE_DATA_PATH));
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, pickedDir.getUri());
        activity.startActivityForResult(intent,reqCode);
    }

   /**
    * Returns the intent instead of starting it, so the caller chooses how to launch it. The picker
    * starts at Android/data on API 26 and above.
    */
   public static Intent getDocumentFileRoot(Context context){
       DocumentFile pickedDir = DocumentFile.fromTreeUri(context, Uri.parse(BASE_DATA_PATH));
       Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
       intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, pickedDir.getUri());
       }
       return intent;
    }

    /**
     * Points the picker at one package's data directory, built by createAppDataDirUri. It also
     * sets the advanced-devices extra to false, only on API 26 and above.
     */
    public static Intent getDocumentFileRoot(Context context,String pkgName){
        DocumentFile pickedDir = DocumentFile.fromTreeUri(context, createAppDataDirUri(pkgName));
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, pickedDir.getUri());
            intent.putExtra("android.provider.extra.SHOW_ADVANCED",false);
        }
        return intent;
    }

    /**
     * 遍历文件夹是否有权限
     */
    private static boolean traverseDirectory(Context context,Uri uri){
        // True only when fromTreeUri returns a non-null file and the provider reports it readable.
        // Nothing is actually traversed here.
        DocumentFile directory = DocumentFile.fromTreeUri(context, uri);
        if (directory != null && directory.canRead()) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * True when at least one activity resolves the intent.
     */
    private static boolean checkUrlScheme(Context context, Intent intent) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                0);
        return !list.isEmpty();
    }
    /** 判断当前Android/data路径权限是否有效 **/
    public static boolean isEffectiveDataPath(ContentResolver resolver,  String path) {
        if (resolver == null || TextUtils.isEmpty(path)) {
            return false;
        }
        return isFileExists(resolver,Constants.PATH_ANRROID_DATA + File.separator + path);
    }

    /**
     * The string is parsed as a tree URI and opened through BaseApplication.curContext. The result
     * is true only if a direct child is named "cache", in any letter case. Any exception during
     * listing yields false.
     */
    public static boolean isEffectiveCachePath(String path){
         Uri uri = Uri.parse(path);
        if (uri == null) {
            return false;
        }
        try {
            DocumentFile documentFile = DocumentFile.fromTreeUri(BaseApplication.curContext, uri);
            if (documentFile != null) {
                for (DocumentFile df : documentFile.listFiles()) {
                    if ("cache".equalsIgnoreCase(df.getName())) {
                        return true;
                    }
                }
            }

        }catch (Exception e){

        }

        return false;
    }

    /**
     * A blank path is false. Otherwise the plain filesystem check comes first, and only if that
     * fails is the provider open attempt tried.
     */
    private static boolean isFileExists(ContentResolver resolver, String path) {
        File file = getFileByPath(path);
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        return isFileExistsApi29(resolver,path);
    }


    /**
     * Returns null for a null, empty or all-whitespace path.
     */
    public static File getFileByPath(final String filePath) {
        return isSpace(filePath) ? null : new File(filePath);
    }

    /**
     * An empty string has no non-whitespace character, so the loop never runs and the result is
     * true.
     */
    static boolean isSpace(final String s) {
        if (s == null) {
            return true;
        }

        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    /**
     * Below API 29 this always reports false. From API 29 the path string is parsed as a URI and
     * opened for read. A successful open counts as existing, the descriptor is closed at once, and
     * FileNotFoundException means absent.
     */
    private static boolean isFileExistsApi29(ContentResolver resolver,String filePath) {
        boolean exitsts=false;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                Uri uri = Uri.parse(filePath);
                AssetFileDescriptor afd = resolver.openAssetFileDescriptor(uri, "r");
                if (afd == null) {
                    return false;
                } else {
                    try {
                        afd.close();
                    } catch (IOException e) {
                    }
                }
                exitsts=true;
            } catch (FileNotFoundException e) {

            }
        }
        return exitsts;
    }

    /**
     * The result reflects only whether some activity can handle OPEN_DOCUMENT with this data and
     * the OPENABLE category. The provider is never queried for the document itself.
     */
    public static boolean isUriExists(Context context, Uri uri){
        Intent intent=new Intent("android.intent.action.OPEN_DOCUMENT");
        intent.setData(uri);
        intent.addCategory("android.intent.category.OPENABLE");
        if (checkUrlScheme(context, intent)) {
           return true;
                   }
           return false;
    }

    /**
     * Maps each directory name directly under Android/data to its children URI. Non-directory rows
     * are ignored.
     */
    public static HashMap<String,Uri> getAndroidDataUri(ContentResolver contentResolver) {
        Cursor childCursor=null;
        HashMap<String,Uri> dataUriMap=new HashMap<>();
        try {
            childCursor = contentResolver.query(androidChildDataTreeUri, new String[]{
                    Document.COLUMN_DISPLAY_NAME,
                    Document.COLUMN_DOCUMENT_ID,
                    Document.COLUMN_MIME_TYPE
            }, null, null, null);
            // A null cursor throws here and is caught, so the method returns an empty map. A
            // failure partway keeps the entries already added.
            while (childCursor.moveToNext()) {
                String fileName = childCursor.getString(childCursor.getColumnIndexOrThrow(Document.COLUMN_DISPLAY_NAME));
                String columDocumentId = childCursor.getString(childCursor.getColumnIndexOrThrow(Document.COLUMN_DOCUMENT_ID));
                String mimeType = childCursor.getString(childCursor.getColumnIndexOrThrow(Document.COLUMN_MIME_TYPE));
                if (Document.MIME_TYPE_DIR.equalsIgnoreCase(mimeType)) {
                    Uri childUriTree = DocumentsContract.buildChildDocumentsUriUsingTree(androidChildDataTreeUri, columDocumentId);
                    // Display names are the map keys, so a repeated name keeps only the last URI.
                    dataUriMap.put(fileName, childUriTree);
                }
            }
        }catch (Exception e){
            Log.e(TAG,"getAndroidDataUri Exception="+e.getMessage());
        }finally {
            if (childCursor != null){
                childCursor.close();
            }
        }
        return dataUriMap;
    }

    /**
     * Children URI of one fixed package directory under Android/data, usable with the query
     * methods once the tree is granted.
     */
    public static Uri getWxDataUri(){
          return Uri.parse(BASE_DATA_PATH+"/document/primary%3AAndroid%2Fdata%2Fcom.tencent.mm/children");
    }

    /**
     * Children URI of a named subdirectory inside that same package directory.
     */
    public static Uri getWxMicroMsgUri(){
           return Uri.parse(BASE_DATA_PATH+"/document/primary%3AAndroid%2Fdata%2Fcom.tencent.mm%2FMicroMsg/children");
    }



    /**
     * 获取应用cache目录的Uri
     */

    public static Uri getAndroidDataCacheUri(ContentResolver resolver,Uri uri ) {
        Cursor childCursor=null;
        Uri targetUri=null;
        try {
            childCursor = resolver.query(uri, new String[]{
                    Document.COLUMN_DISPLAY_NAME,
                    Document.COLUMN_DOCUMENT_ID,
                    Document.COLUMN_MIME_TYPE
            }, null, null, null);
            while (childCursor.moveToNext()) {
                String fileName = childCursor.getString(childCursor.getColumnIndexOrThrow(Document.COLUMN_DISPLAY_NAME));
                String mimeType = childCursor.getString(childCursor.getColumnIndexOrThrow(Document.COLUMN_MIME_TYPE));
                Log.d(TAG,"getAndroidDataCacheUri uri="+uri +"  ,name="+fileName);
                String target="cache";
                // The loop does not stop at a match. If several rows match, the last one wins.
                if ( Document.MIME_TYPE_DIR.equalsIgnoreCase(mimeType)&&target.equalsIgnoreCase(fileName)){
                    String columDocumentId = childCursor.getString(childCursor.getColumnIndexOrThrow(Document.COLUMN_DOCUMENT_ID));
                         // Built from the queried uri, so the result stays inside the same granted
                         // tree.
                         targetUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, columDocumentId);
                }

            }
        }catch (Exception e){
            Log.e(TAG,"getAndroidDataCacheUri Exception="+e.getMessage());
        }finally {
            if (childCursor != null){
                childCursor.close();
            }
        }
        return targetUri;
    }


    /**
     * 统计 string 在 tragetString 中出现的次数
     */
    private static int getCharIndexCount(String tragetString, String string) {
        String stringNew = tragetString.replace(string, "");
        return (tragetString.length() - stringNew.length()) / string.length();
    }


    /**
     * sum the sizes of all files under the uri, recursively
     */
    public static long scanFileForSize(ContentResolver contentResolver,Uri uri){
        long size = 0;
        Cursor childCursor=null;
        try {
            childCursor = contentResolver.query(uri, new String[]{
                    Document.COLUMN_MIME_TYPE,
                    Document.COLUMN_DOCUMENT_ID,
                    Document.COLUMN_SIZE
            }, null, null, null);
            while (childCursor.moveToNext()) {
                String mimeType = childCursor.getString(childCursor.getColumnIndexOrThrow(Document.COLUMN_MIME_TYPE));
                String columDocumentId = childCursor.getString(childCursor.getColumnIndexOrThrow(Document.COLUMN_DOCUMENT_ID));
                long fileSize = childCursor.getLong(childCursor.getColumnIndexOrThrow(Document.COLUMN_SIZE));
                if (Document.MIME_TYPE_DIR.equalsIgnoreCase(mimeType)) {
                    Uri childUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, columDocumentId);
                    size = size + scanFileForSize(contentResolver, childUri);
                } else {
                    size = size + fileSize;
                }
            }
        }catch (Exception e){
            Log.e(TAG,"scanFileForSize Exception="+e.getMessage());
        }finally {
            if (childCursor != null){
                childCursor.close();
            }
        }
        return size;
    }

    /**
     * sum the sizes of all files under the uri, recursively
     */

    public static long scanTarget33AboveFile(ContentResolver contentResolver,Uri uri){
        long size = 0;
        Cursor childCursor=null;
        try {
            childCursor = contentResolver.query(uri, new String[]{
                    Document.COLUMN_MIME_TYPE,
                    Document.COLUMN_DOCUMENT_ID,
                    Document.COLUMN_SIZE
            }, null, null, null);
            while (childCursor.moveToNext()) {
                String mimeType = childCursor.getString(childCursor.getColumnIndexOrThrow(Document.COLUMN_MIME_TYPE));
                String columDocumentId = childCursor.getString(childCursor.getColumnIndexOrThrow(Document.COLUMN_DOCUMENT_ID));
                long fileSize = childCursor.getLong(childCursor.getColumnIndexOrThrow(Document.COLUMN_SIZE));
                if (Document.MIME_TYPE_DIR.equalsIgnoreCase(mimeType)) {
                    Uri childUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, columDocumentId);
                    size = size + scanTarget33AboveFile(contentResolver, childUri);
                } else {
                    size = size + fileSize;
                }
            }
        }catch (Exception e){
            Log.e(TAG,"scanTarget33AboveFile Exception="+e.getMessage());
        }finally {
            if (childCursor != null){
                childCursor.close();
            }
        }
        return size;
    }

    /**
     * Sums the files of the top level directly and each subdirectory through scanFileForSize. It
     * always returns a populated object, even when the query fails, carrying the given uri and
     * whatever size was reached.
     */
    public static SecondlevelGarbageInfo scanGarbageInfo(ContentResolver contentResolver,Uri uri){
        Cursor childCursor=null;
        SecondlevelGarbageInfo garbageInfo= new SecondlevelGarbageInfo();
        long size=0;
        try {
            childCursor = contentResolver.query(uri, new String[]{
                    Document.COLUMN_MIME_TYPE,
                    Document.COLUMN_DOCUMENT_ID,
                    Document.COLUMN_SIZE
            }, null, null, null);
            while (childCursor.moveToNext()) {
                String mimeType = childCursor.getString(childCursor.getColumnIndexOrThrow(Document.COLUMN_MIME_TYPE));
                String columDocumentId = childCursor.getString(childCursor.getColumnIndexOrThrow(Document.COLUMN_DOCUMENT_ID));
                long fileSize = childCursor.getLong(childCursor.getColumnIndexOrThrow(Document.COLUMN_SIZE));
                if (Document.MIME_TYPE_DIR.equalsIgnoreCase(mimeType)) {
                    Uri childUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, columDocumentId);
                    size = size + scanFileForSize(contentResolver, childUri);
                } else {
                    size = size + fileSize;
                }
            }
        }catch (Exception e){
            Log.w(TAG,"scanGarbageInfo Exception="+e.getMessage());
        }finally {
            if (childCursor != null){
                childCursor.close();
            }
        }

         Log.d(TAG,"scanFileForSize totalSize="+size +" , uri="+uri);
         garbageInfo.setFileUri(uri);
         garbageInfo.setGarbageSize(size);
         return garbageInfo;
    }





    /**
     * Descends from a children URI to a deeper one. For startUri
     * ".../document/primary%3AAndroid%2Fdata/children" and path "pkg/cache", "/children" is
     * removed and the result is ".../document/primary%3AAndroid%2Fdata%2Fpkg%2Fcache/children".
     */
    public static Uri buildDocUri( Uri startUri,String path){
        String  target = path.replace("/", "%2F");
        // replaceAll removes every "/children" occurrence, not just the trailing one.
        String sUri = startUri.toString().replaceAll("/" + PATH_CHILDREN, "");
        // Logs only when JLog.isDebug is set. The returned URI is the same either way.
        if (JLog.isDebug) {
            Log.d(TAG, ",buildCustomerDocumentsUriTree=" + Uri.parse(sUri + "%2F" + target + File.separator + PATH_CHILDREN));
        }
            return  Uri.parse(sUri +  "%2F" + target + File.separator + PATH_CHILDREN);
    }

    /**
     * Resolves a relative path such as "pkg/cache" starting from the Android/data children
     * listing.
     */
    private static boolean haveExistDataUri(ContentResolver resolver,String uri){
        return haveAndroidDataSubUri(resolver,androidChildDataTreeUri,uri);

    }

    /**
     * Queries one directory level per path segment and descends through the document id of a
     * directory whose name matches case-insensitively. Returning true means every segment was
     * found. A segment missing at any level stops the walk with false.
     */
    private static boolean haveAndroidDataSubUri(ContentResolver resolver,Uri androidChildDataTreeUri,String uri){
        String[] uriArray=uri.split(File.separator);
        List<String> uriList= Arrays.asList(uriArray);
        Uri targetUri=androidChildDataTreeUri;
        boolean haveCurrent=false;
        for (String path:uriList
        ) {
            haveCurrent=false;
            Cursor cursor=null;
            try {
               cursor = resolver.query(targetUri, new String[]{
                        Document.COLUMN_DISPLAY_NAME,
                        Document.COLUMN_DOCUMENT_ID,
                        Document.COLUMN_MIME_TYPE
                }, null, null, null);
                // An empty listing, or a failed query, leaves haveCurrent false and ends the walk.
                while (cursor.moveToNext()) {
                    String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(Document.COLUMN_MIME_TYPE));
                    String fileName = cursor.getString(cursor.getColumnIndexOrThrow(Document.COLUMN_DISPLAY_NAME));
                    if (Document.MIME_TYPE_DIR.equalsIgnoreCase(mimeType)) {
                        if (path.equalsIgnoreCase(fileName)) {
                            String columDocumentId = cursor.getString(cursor.getColumnIndexOrThrow(Document.COLUMN_DOCUMENT_ID));
                            targetUri = DocumentsContract.buildChildDocumentsUriUsingTree(targetUri, columDocumentId);
                            haveCurrent=true;
                            break;
                        }else {
                            // Reaching the final row without a match means this level has no such
                            // directory. The finally block still closes the cursor on this early
                            // return.
                            if (cursor.isLast()){
                                haveCurrent=false;
                                return haveCurrent;
                            }
                        }
                    }else {
                     if (cursor.isLast()){
                       haveCurrent=false;
                       return haveCurrent;
                     }
                   }
                }
          }catch (Exception e){
                Log.e(TAG,"haveAndroidDataSubUri Exception="+e.getMessage());
          }finally {
                closeCursor(cursor);
            }
            // A failed query or an unmatched segment leaves haveCurrent false, so deeper segments
            // are not looked up.
            if (!haveCurrent) {
                break;
            }
        }
        if (JLog.isDebug) {
            Log.d(TAG, "haveAndroidDataSubUri haveFind=" + haveCurrent);
        }
        return haveCurrent;
    }

    /**
     * Tolerates a null or already closed cursor, which lets finally blocks call it
     * unconditionally.
     */
    private static void closeCursor(Cursor childCursor) {
        if (childCursor != null && !childCursor.isClosed()){
            childCursor.close();
        }
    }

    /**
     * From API 30 the resolver and path are ignored, and uri is checked as a plain filesystem
     * path. Below that, the relative path is resolved through the granted Android/data tree
     * instead.
     */
    public static boolean isDocUriExists(ContentResolver resolver,String uri,String path){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (TextUtils.isEmpty(uri)){
                return false;
            }
           return new File(uri).exists();
        }
        if (resolver == null || TextUtils.isEmpty(path)) {
            return false;
        }
        return haveExistDataUri(resolver,path);

    }
  }
