/*
 * Brings images into the app's assets folder in two ways. importImages copies each given content
 * Uri into a new file there and hands FileStore items for the copies to a callback. startCamera
 * picks a file name, remembers it in imageFile and asks a camera app to write the photo to it.
 * Both name files by the current millisecond in 16 lowercase hex digits. The helper is Parcelable,
 * so the remembered files survive being written to and read back from a Parcel, and getImageFile
 * still returns the target chosen by startCamera.
 */
package com.ixlanix.writer.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.ixlanix.writer.R;
import com.ixlanix.writer.item.FileItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.data.FileStore;
import app.log.Logger;
import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;
import app.util.FileUriUtils;
import app.util.StorageFolders;

public class CameraHelper implements Parcelable {
	
	// properties
    private File imageFile;
    private File tempFile;
	
	// constructor
    public CameraHelper() {
        super();
    }
    
    public CameraHelper(Parcel in) {
    	// Must read in the same order writeToParcel writes: imageFile, then tempFile.
    	imageFile = (File)in.readSerializable();
    	tempFile = (File)in.readSerializable();
    }
	
	// import methods
    public void importImages(Context context, TaskCallback<List<FileItem>> callback, Uri... uris) {
    	TaskRunner.execute(new BackgroundTask<List<FileItem>>() {
			@Override
			public List<FileItem> doInBackground() {
				List<FileItem> items = new ArrayList<>();
				
				// Each uri is handled on its own: a failure is logged and skipped. The list keeps
				// the successful copies in uri order and is empty when no uri is given or none
				// copies.
				for (Uri uri : uris) {
					Logger.debug("CameraHelper","current uri is " + uri);

					ContentResolver contentResolver = context.getContentResolver();

					try (InputStream inputStream = contentResolver.openInputStream(uri)) {
	                    // The name is the current time in milliseconds as 16 hex digits; a uri
	                    // copied within the same millisecond as the one before takes the next free
	                    // millisecond's name instead of overwriting it.
	                    File file = new File(StorageFolders.getAssetsFolder(), String.format("%016x", System.currentTimeMillis()).toLowerCase(Locale.getDefault()));
	                    // E.g. with a clock of 255 and 00000000000000ff taken, it tries
	                    // 0000000000000100, then 0000000000000101 and so on. The count starts from
	                    // a second clock read, which may be later than the first.
	                    for (long time = System.currentTimeMillis(); file.exists(); ) {
	                        file = new File(StorageFolders.getAssetsFolder(), String.format("%016x", ++time).toLowerCase(Locale.getDefault()));
	                    }
	                    
	                    try (FileOutputStream outputStream = new FileOutputStream(file)) {
	                        byte[] buffer = new byte[8192];
	                        int read;

	                        // read returns -1 at end of stream, which ends the loop; each pass
	                        // moves at most 8192 bytes.
	                        while ((read = inputStream.read(buffer)) > 0) {
	                            outputStream.write(buffer, 0, read);
	                        }

	                        outputStream.flush();
	                    } catch (Exception exception) {
		                    Logger.error(exception);
		                    // A partly written file is not kept.
		                    file.delete();
	                    }

	                    // A failed or empty copy leaves no item.
	                    if (file.exists() && file.length() > 0) {
		                    FileItem item = FileStore.toItemFromFile(file);
		                    items.add(item);
		                }
	                }
	                catch (Exception exception) {
	                    Logger.error(exception);
	                }
				}
				
				return items;
			}
    	}, callback);
    }
    
    // property getters
    public File getImageFile() {
		return imageFile;
	}

	public void startCamera(Activity activity, int requestCode) {
		final String type = Bitmap.CompressFormat.JPEG.toString();

		try {
			// imageFile is assigned before any later step in the block can fail, so getImageFile
			// returns this name even when no camera was started.
			imageFile = new File(StorageFolders.getAssetsFolder(), String.format("%016x", System.currentTimeMillis()).toLowerCase(Locale.getDefault()));

			Uri uri = FileUriUtils.getFileUri(activity, imageFile);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("orientation", 0);
			// EXTRA_OUTPUT tells the camera app to write the full image to this uri instead of
			// returning a thumbnail.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra("outputFormat", type);

			ActivityCompat.startActivityForResult(activity, intent, requestCode, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.fade_in, R.anim.fade_out).toBundle());
		} catch (Exception exception) {
			// Any failure is only logged; the caller gets no signal that the camera did not start.
			Logger.error(exception);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel destination, int flags) {
		destination.writeSerializable(imageFile);
		destination.writeSerializable(tempFile);
	}

	public static final Creator<CameraHelper> CREATOR = new Creator<CameraHelper>() {
		@Override
		public CameraHelper createFromParcel(Parcel in) {
			return new CameraHelper(in);
		}

		@Override
		public CameraHelper[] newArray(int size) {
			return new CameraHelper[size];
		}
	};
}
