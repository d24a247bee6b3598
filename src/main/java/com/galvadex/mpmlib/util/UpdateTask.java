/*
 * Carries out an update in the background, starting from the URL passed as the first execute
 * argument. A market link opens the store page. An http link not ending in "apk" opens in a
 * viewer. Anything else is downloaded, checked to be a package of this app, and handed to the
 * installer. The background step returns 0 on success, or the hashCode of any exception caught.
 * onPostExecute then calls OnUpdate or OnUpdateError. setContext must be called before execute,
 * because every path uses mContext.
 */
package com.galvadex.mpmlib.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateTask extends AsyncTask<String, Void, Integer> {
	
	private static final String TAG = UpdateTask.class.getSimpleName();
	
	private class UpdateResult {
		int result = 0;
	}
	
	private Context mContext;

	/**
	 * Volatile because doInBackground sets it on the worker thread while isRunning may be read
	 * from another thread.
	 */
	private volatile boolean mRunning = false;
	private OnUpdate mOnUpdate = null;
	private OnUpdateError mOnUpdateError = null;


	private UpdateResult mUR = null;
	
	@Override
	protected Integer doInBackground(String... args) {
		mRunning = true;
		mUR = new UpdateResult();

		try {
			String url = args[0];
			
			if(url.startsWith("market")) {
				
				//market://details?id=<package_name>
				String[] parameters = url.split("=");
				String packageName;
				if(parameters != null){
					if( (parameters.length == 2) && (parameters[1] != null) ) {
						packageName = parameters[1].trim();						
					} else {
						packageName = mContext.getPackageName();
					}
				}
				else
					packageName = mContext.getPackageName();
				
				if(packageName == null) {
					mUR.result = 1; //error
				} else {
					try {
						Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);					  
					} catch (ActivityNotFoundException anfe) {
						Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageName));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				}
			} else if(url.startsWith("http") && (!url.endsWith("apk"))) {
				Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} else {
				URL u = new URL(url);
				HttpURLConnection c = (HttpURLConnection)u.openConnection();
				c.setRequestMethod("GET");
				c.setDoInput(true);
				c.connect();
				
				// The app's own folder, not the storage that every app shares.
				String newFilePath = mContext.getExternalFilesDir(null) +"/mpm_download/";
				File dir = new File(newFilePath);
				
				dir.mkdirs();

				// The download is written under a temporary name, and only the rename below gives
				// it its final name once the copy has finished.
				File tempFile = new File(dir, "update.apk.temp");
				if (tempFile.exists()) {
					tempFile.delete();
				}

				FileOutputStream f = new FileOutputStream(tempFile);

				InputStream in = c.getInputStream();

				byte[] buffer = new byte[1024];
				int len1 = 0;
				while ( (len1 = in.read(buffer)) != -1 ) {
					f.write(buffer, 0, len1);
				}
				f.close();
				in.close();

				String tmpName = u.getFile();

				// For a path of "/dl/app-2.apk" the slash is at index 3, and the substring keeps
				// "/app-2.apk"; File(dir, name) still places it inside dir.
				int slash = tmpName.lastIndexOf('/');

				if (slash != -1) {
					tmpName = tmpName.substring(slash);
				}

				File newFile = new File(dir, tmpName);

				//Renaming new installation file (signs it as ready to be installed)
				tempFile.renameTo(newFile);

				// Only an archive of this app goes to the installer, which then checks that it is
				// signed as the installed app.
				PackageInfo archive = mContext.getPackageManager().getPackageArchiveInfo(newFile.getPath(), 0);
				// A missing or foreign package throws SecurityException, which the catch below
				// turns into a nonzero result, so OnUpdateError fires.
				if (archive == null || !mContext.getPackageName().equals(archive.packageName)) {
					newFile.delete();
					throw new SecurityException("not an update of " + mContext.getPackageName());
				}

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(newFile), "application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				
			}
		} catch(Exception e) {
			// The exception's hashCode is the error code passed to OnUpdateError; its type and
			// message are not kept.
			mUR.result = e.hashCode();
		}
	
		return mUR.result;
	}

	public interface OnUpdate {
		public void onUpdate();
	}
	
	public void setOnUpdate(OnUpdate evt) {
		mOnUpdate = evt;
	}

	public interface OnUpdateError {
		void onUpdateError(int err);
	}
	
	public void setOnUpdateError(OnUpdateError evt) {
		mOnUpdateError = evt;
	}

	public void setContext(Context context) {
		mContext = context;
	}

    public boolean isRunning() {
        return mRunning;
    }

    @Override
    protected void onCancelled() {
        mRunning = false;
        super.onCancelled();
    }

    @Override
	protected void onPostExecute(Integer result) {

		// Runs on the UI thread after doInBackground finishes; an unset listener is simply
		// skipped.
		if (result != 0) {
			if(mOnUpdateError != null) {
				mOnUpdateError.onUpdateError(result);
			}
		} else {
			if(mOnUpdate != null) {
				mOnUpdate.onUpdate();
			}
		}
		
		// Cleared only after the listener has run, so isRunning still reports true inside the
		// callback.
		mRunning = false;
	}
}
