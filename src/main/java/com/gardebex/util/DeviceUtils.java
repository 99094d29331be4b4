/*
 * Static, stateless helpers for a file browser and its app: choose an icon bitmap or an
 * open-intent MIME type from a file's extension, resize or rasterize images, format sizes and
 * dates, copy into ArrayLists, delete file trees, and query network and external storage state.
 * getFileIcon and getMimeType extract the extension the same way but keep separate extension
 * lists, so a file can be video for one and not for the other.
 */
package com.gardebex.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.gardebex.vseabrowser.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DeviceUtils {


		/**
		 * Directories are tested first, so a folder named "pics.png" still gets the folder icon;
		 * extensions are then matched in order, and anything unlisted gets the document icon.
		 */
		public static Bitmap getFileIcon(Context context, File f){
			Bitmap bitmap = null;
			if(f.isDirectory()){
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_browser_status_folder_icon);
			}
			else{
				String filename=f.getName();
				// Takes the text after the last dot; with no dot lastIndexOf gives -1, the start
				// becomes 0 and the whole name is used, so "README" becomes "readme" and falls
				// through to the document icon.
				String extension=filename.substring(filename.lastIndexOf(".")+1,filename.length()).toLowerCase();
				if(extension.equals("m4a") || extension.equals("mp3") || extension.equals("mid") ||extension.equals("xmf") || extension.equals("ogg") ||extension.equals("wav")){
					// audio files get no icon
					bitmap = null;
				}
				else if(extension.equals("apk")){
					PackageManager pm = context.getPackageManager();
					// The package info only chooses between two branches, and both set the same
					// application icon.
					PackageInfo info = pm.getPackageArchiveInfo(f.getPath(), PackageManager.GET_ACTIVITIES);
		                 if(info!=null){
		                	 pm.getApplicationIcon(info.applicationInfo);
		                	 bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_browser_status_application_icon);
		               }
		                 else{
		                	 bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_browser_status_application_icon);
		                 }
				}
				else if(extension.equals("text") || extension.equals("txt")){
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_browser_status_doc_icon);
				}
				else if(extension.equals("jpg") || extension.equals("gif") || extension.equals("png") || extension.equals("jpeg") || extension.equals("bmp") || extension.equals("ico")){
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_browser_status_photo_icon);
				}
				else if(extension.equals("rar") || extension.equals("zip")){
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_browser_status_compress_icon);
				}
				else if(extension.equals("jar")){
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_browser_status_compress_icon);
				}
				else if(extension.equals("rmvb") || extension.equals("avi") || extension.equals("mp4")){
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_browser_status_video_icon);
				}
				else if(extension.equals("doc")){
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_browser_status_doc_icon);
				}
				else if(extension.equals("xls")){
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_browser_status_doc_icon);
				}
				else{
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_browser_status_doc_icon);
				}
		   }
			return bitmap;
		}
		
		/**
		 * Stretches to exactly width by height without keeping the aspect ratio: 200x100 scaled to
		 * 50x50 gives scaleX 0.25 and scaleY 0.5. The float cast matters, because int division
		 * 50/200 would give 0; the final true turns on filtering.
		 */
		public static Bitmap scaleBitmap(Bitmap bitmap,int width,int height){
		    int scaleWidth = width;
		    int scaleHeight = height;
		    int bmpWidth=bitmap.getWidth();
		    int bmpHeight=bitmap.getHeight();
		    // calculate the scale factors
		    float scaleX = scaleWidth/(float)bmpWidth;
		    float scaleY = scaleHeight/(float)bmpHeight;
		    Matrix matrix = new Matrix();
		    matrix.postScale(scaleX, scaleY);
		    return Bitmap.createBitmap(bitmap, 0, 0,bmpWidth, bmpHeight, matrix, true);
		}
		 /**
		  * Needs a positive intrinsic width and height, since createBitmap rejects zero or
		  * negative sizes. Opaque drawables use RGB_565, two bytes per pixel with no alpha; any
		  * other opacity keeps transparency through ARGB_8888.
		  */
		 public static Bitmap drawableToBitmap(Drawable drawable) {  
		        Bitmap bitmap = Bitmap.createBitmap(  
		                                drawable.getIntrinsicWidth(),   
		                                drawable.getIntrinsicHeight(),   
		                                drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888  
		                                        : Config.RGB_565);  
		        Canvas canvas = new Canvas(bitmap);  
		        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());  
		        drawable.draw(canvas);  
		        return bitmap;  
		    }  

		 
		/**
		 * Thresholds are 1024 and 1048576: 500 gives "500B", 1536 gives "1K" because integer
		 * division drops the fraction, and 1572864 gives "1.50M". Megabytes are the top unit, so 5
		 * GB prints "5120.00M"; the decimal separator follows the default locale.
		 */
		public static String formatFileSize(long size){
			String fileSizeString;
			if (size < 1024) {
				fileSizeString = "" + size + "B";
			} else if (size >= 1024 && size < 1048576) {
				fileSizeString = "" + size / 1024 + "K";
			} else {
				DecimalFormat df = new DecimalFormat("0.00");
				String fileSizeNumber = df.format((double) size / 1048576);
				fileSizeString = "" +fileSizeNumber + "M";
			}
			return fileSizeString;
		}
		
		public static String formatDate(Date date){
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		}
	
		/**
		 * Appends in order and returns target itself, not a copy; a null source throws
		 * NullPointerException in the for-each.
		 */
		public static ArrayList appendAll(ArrayList target, ArrayList source){
			for(Object obj:source){
				target.add(obj);
			}
			return target;
		}
		
		public static ArrayList toArrayList(Object[] arrays){
			ArrayList aList = new ArrayList();
			for(Object obj:arrays){
				aList.add(obj);
			}
			return aList;
		}
		
		/**
		 * Works depth-first: children go before their directory because File.delete fails on a
		 * non-empty one. Delete results are not checked.
		 */
		public static void deleteRecursively(File f){
			if(f.exists()){
				if(f.isFile()){
					f.delete();
				}else{
					if(f.isDirectory()){
						File[] files = f.listFiles();
						// listFiles returns null when the directory can't be listed, and the
						// condition then skips the loop.
						for(int i=0;files != null && i<files.length;i++){
							deleteRecursively(files[i]);
						}
					}
					f.delete();
				}
			}
		}
		
		/**
		 * 网络连接状态
		 */
		public static boolean isNetworkConnected(Context ct) {
			ConnectivityManager connectivity = (ConnectivityManager) ct
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity == null) {
				return false;
			} else {
				// True as soon as any network of any type reports CONNECTED; a null array or no
				// connected entry gives false.
				NetworkInfo info[] = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
			return false;
		}
		
	 	/**
		 * 判断SD卡的空间大小
		 */
		public static long[] getStorageSpace() {
			// Null means external storage is not mounted; otherwise element 0 is total bytes and
			// element 1 is available bytes.
			long[] spaceAll = null;
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				spaceAll = new long[2];
				File file = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(file.getPath());
				// The int values are widened to long before multiplying, so 4096 bytes x 7,000,000
				// blocks gives 28,672,000,000 rather than overflowing int.
				long blockSize = stat.getBlockSize();
				long allBlocks = stat.getBlockCount();
				long availableBlocks = stat.getAvailableBlocks();
				spaceAll[0] = blockSize * allBlocks;
				spaceAll[1] = blockSize * availableBlocks;
			}
			return spaceAll;
		}
		
		 /**
		 * 获取打开类型
		 */
		public static String getMimeType(File file) {
			String mimeType ="";
			String filename=file.getName();
			String extension=filename.substring(filename.lastIndexOf(".")+1,filename.length()).toLowerCase();
			if(extension.equals("m4a") || extension.equals("mp3") || extension.equals("mid") ||extension.equals("xmf") || extension.equals("ogg") ||extension.equals("wav")){
				mimeType="audio";
			}
			else if(extension.equals("3gp") || extension.equals("mp4") || extension.equals("avi")){
				mimeType="video";
			}
			else if(extension.equals("jpg") || extension.equals("gif") || extension.equals("png") || extension.equals("jpeg") || extension.equals("bmp") || extension.equals("ico")){
				mimeType="image";
			}
			else if(extension.equals("apk")){
				mimeType="application/vnd.android.package-archive";
			}
			else{
				mimeType="*";
			}
			if(extension.equals("apk")){
			}else{
				mimeType += "/*";
			}
			return mimeType;
		}
		/**
		 * Same mounted test that getStorageSpace uses before returning sizes.
		 */
		public static boolean isSdCardMounted(){
  			return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  		}
}
