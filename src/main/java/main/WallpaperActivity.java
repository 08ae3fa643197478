/*
 * Lets the user browse wallpapers listed in a remote manifest and set one as the device wallpaper,
 * either as shown or after cropping. onCreate picks a manifest URL by screen height and requests
 * it; onResponse stores the categories, and configureNode fills the gallery with the first
 * category's wallpapers. Selecting a thumbnail runs WallpaperLoader, which loads the full image
 * into mImageView with Picasso, and the Apply menu then asks whether to crop. NoCrop passes the
 * displayed bitmap to WallpaperManager; Crop saves it as a PNG, performCrop hands it to a crop
 * app, and onActivityResult sets the cropped file. NoCropBoolean and CropBoolean hold an Apply
 * choice made before the image was readable, and WallpaperLoader's success callback acts on it.
 */
package main;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quaderex.influxdemo.R;
import com.quaderex.influxdemo.wallpaper.core.CropBoolean;
import com.quaderex.influxdemo.wallpaper.core.NetworkUtil;
import com.quaderex.influxdemo.wallpaper.core.NoCropBoolean;
import com.quaderex.influxdemo.wallpaper.core.NodeCategory;
import com.quaderex.influxdemo.wallpaper.core.NodeWallpaper;
import com.quaderex.influxdemo.wallpaper.core.RestClient;
import com.quaderex.influxdemo.wallpaper.core.RestClientHandler;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class WallpaperActivity extends Activity implements AdapterView.OnItemSelectedListener, RestClientHandler.OnRestResponseHandler {

	/**
	 * Manifest URL chosen in onCreate from the screen height.
	 */
	public String url;
	/**
	 * Categories from the manifest or the saved Bundle; null until the manifest has arrived, which
	 * onSaveInstanceState checks.
	 */
	private ArrayList<NodeCategory> mDataCat;
	/**
	 * Wallpapers of the first category only; the gallery adapter and onItemSelected index it by
	 * gallery position.
	 */
	private ArrayList<NodeWallpaper> mDataWalls;

	private Gallery mGallery;
	private ProgressBar mProgress;
	private ImageView mImageView;
	/**
	 * Loader for the current selection; cancelled by a newer selection or onDestroy, and cleared
	 * once it hands the load to Picasso.
	 */
	private WallpaperLoader mLoader;
	private Crop wallCrop;
	private NoCrop wallNoCrop;
	/**
	 * Folder on external storage where Crop writes its PNG files.
	 */
	private File dir;
	/**
	 * Wallpaper last selected in the gallery; its name forms the file names used by Crop and
	 * onActivityResult.
	 */
	public NodeWallpaper mNode;

	private final String KEY_LIST_DATA = "list_cache";
	private final String KEY_LIST_POSITION = "list_position";
	private final String KEY_NODE = "node";

	/**
	 * Saved and restored with the instance state; stays -1 on a fresh start.
	 */
	private int mPosition = -1;

	private final String TAG = "WallpaperActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starts with no pending no-crop choice, so an earlier Apply tap cannot fire on the first
		// loaded image.
		NoCropBoolean.setValue(false);
		
		// Window features must be requested before setContentView further down, or Android throws.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		// With no network the dialog offers only Okay, which finishes the activity; the code below
		// still runs while the dialog is shown.
		if (!NetworkUtil.getNetworkState(this)) {
			AlertDialog.Builder alert = new AlertDialog.Builder(WallpaperActivity.this);
			alert.setTitle("No Connection Found.");
			alert.setMessage("Wallpapers are stored on Cloud Server. Please connect to the internet and try again");
			alert.setIcon(R.drawable.ic_launcher);
			alert.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			});
			alert.show();
		}

        Intent intent = getIntent();
        String action = intent.getAction();
        // When launched as the system's set-wallpaper picker there is no up navigation; any other
        // launch enables home-as-up.
        if (Intent.ACTION_SET_WALLPAPER.equalsIgnoreCase(action)) {
            ActionBar ab = getActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(false);
                ab.setHomeButtonEnabled(false);
            }
           }
        else {
            ActionBar ab = getActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setHomeButtonEnabled(true);
            }
        }
        
		// The manifest is fetched on first creation, and again when recreated before it arrived.
		// Otherwise the category list comes from the saved Bundle.
		if (savedInstanceState == null || savedInstanceState.get(KEY_LIST_DATA) == null) {
			Log.i(TAG, "savedInstanceState null");

			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int height = displaymetrics.heightPixels;

			// Example: a 1920 px tall screen uses the xxhdpi manifest, 1280 px uses xhdpi, and 800
			// px falls through to hdpi.
			if (height >= 1820) {
				url = getResources().getString(R.string.config_wallpaper_manifest_url_xxhdpi);
				// If the configured string is not a valid URL no request is made and the gallery
				// stays empty.
				if (url != null && URLUtil.isValidUrl(url)) {
					Log.i(TAG, "good url");
					// The handler is given this activity as its OnRestResponseHandler, so the
					// parsed categories reach onResponse.
					RestClientHandler handler = new RestClientHandler(this);
					RestClient.get(this, url, handler);
					Log.i(TAG, "rest client gone");
				}
			}
			else if (height >= 1100 && height <= 1819) {
				url = getResources().getString(R.string.config_wallpaper_manifest_url_xhdpi);
				if (url != null && URLUtil.isValidUrl(url)) {
					Log.i(TAG, "good url");
					RestClientHandler handler = new RestClientHandler(this);
					RestClient.get(this, url, handler);
					Log.i(TAG, "rest client gone");
				}
			}
			else {
				url = getResources().getString(R.string.config_wallpaper_manifest_url_hdpi);
				if (url != null && URLUtil.isValidUrl(url)) {
					Log.i(TAG, "good url");
					RestClientHandler handler = new RestClientHandler(this);
					RestClient.get(this, url, handler);
					Log.i(TAG, "rest client gone");
				}
			}
		}
		else {
			Log.i(TAG, "savedInstanceState not null");
			// Unchecked cast of the list stored with putSerializable in onSaveInstanceState.
			mDataCat = (ArrayList<NodeCategory>) savedInstanceState.get(KEY_LIST_DATA);
			mPosition = savedInstanceState.getInt(KEY_LIST_POSITION);
			mNode = (NodeWallpaper) savedInstanceState.get(KEY_NODE);
		}
		setContentView(R.layout.wallpaper_chooser);
		mGallery = findViewById(R.id.gallery);
		mProgress = findViewById(R.id.progress);
		mImageView = findViewById(R.id.wallpaper);
		// Folder named by a config string, under the root of external storage.
		dir  = new File(Environment.getExternalStorageDirectory(), super.getResources().getString(R.string.config_external_storage_folder));

		// The gallery can only be filled once the layout is inflated
		if (savedInstanceState != null && mDataCat != null && !mDataCat.isEmpty()) {
			Log.i(TAG, "configureNode");
			configureNode();
		}
	}

	/**
	 * An empty manifest only shows a toast and leaves the gallery unfilled; otherwise the gallery
	 * is configured.
	 */
	public void onResponse(ArrayList<NodeCategory> response) {
		Log.i(TAG, "onResponse");
		mDataCat = response;
		if (mDataCat.isEmpty()) {
			Log.i(TAG, "mDataCat is empty");
			Toast.makeText(this, "Empty Manifest!", Toast.LENGTH_SHORT).show();
		}
		else configureNode();
	}

	/**
	 * Needs a non-empty mDataCat and an inflated layout, and uses only the first category. With
	 * callbacks off during fling, onItemSelected fires once the gallery settles instead of for
	 * every item it passes.
	 */
	public void configureNode() {
		Log.i(TAG, "configureNode");
		NodeCategory node = mDataCat.get(0);
		mDataWalls = node.wallpaperList;
		mGallery.setAdapter(new ImageAdapter(this));
		mGallery.setOnItemSelectedListener(this);
		mGallery.setCallbackDuringFling(false);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A cancelled AsyncTask skips onPostExecute, so a running loader cannot start Picasso on a
		// destroyed activity.
		if (mLoader != null && mLoader.getStatus() != AsyncTask.Status.FINISHED) {
			mLoader.cancel(true);
			mLoader = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.i(TAG, "onSaveInstanceState");
		// The list, position and selected wallpaper are saved only once the manifest has arrived.
		if (mDataCat != null) {
			Log.i(TAG, "mDataCat not null");
			outState.putSerializable(KEY_LIST_DATA, mDataCat);
			outState.putInt(KEY_LIST_POSITION, mPosition);
			outState.putSerializable(KEY_NODE, mNode);
		}
		super.onSaveInstanceState(outState);
	}

	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		Log.i(TAG, "onItemSelected");
		// Uses the loader's own cancel(), which also flags its decode options, so the older load
		// is dropped in onPostExecute.
		if (mLoader != null && mLoader.getStatus() != AsyncTask.Status.FINISHED) {
			mLoader.cancel();
		}
		mLoader = (WallpaperLoader) new WallpaperLoader().execute(position);
		// mNode follows the selection at once, while the full image arrives later through the
		// loader.
		mNode = mDataWalls.get(position);
		// Clears any pending Apply choice so it cannot be carried over to the newly selected
		// wallpaper.
		NoCropBoolean.setValue(false);
		CropBoolean.setValue(false);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.i(TAG, "onPrepareOptionsMenu");
		// Clearing first keeps each prepare pass from adding a second Apply item.
		menu.clear();
		// Group 1, id 1, order 1.
		menu.add(1, 1, 1, "Apply")
		.setIcon(R.drawable.ic_set_wall)
		.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Log.i(TAG, "onOptionsItemSelected");
		boolean result;
		// The item is matched by its title, not by the id it was added with.
		if (item.getTitle().equals("Apply")) {
			Log.i(TAG, "Apply");


			AlertDialog.Builder alert = new AlertDialog.Builder(WallpaperActivity.this);
			alert.setTitle("Crop");
			alert.setMessage("Would you like to crop the wallpaper before applying?");
			alert.setIcon(R.drawable.ic_launcher);
			alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// If no bitmap can be read yet, the choice is stored in CropBoolean and
					// WallpaperLoader's onSuccess starts the crop once the image loads.
					Bitmap bitmap = getImageBitmap();
					if (bitmap == null) {
						Log.i(TAG, "Crop imageview is null");
						CropBoolean.setValue(true);
					}
					else {
						Log.i(TAG, "Crop imageview not null");
						setProgressBarIndeterminateVisibility(true);		
						applyCrop();
					}
				}
			});
			alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					Bitmap bitmap = getImageBitmap();
					if (bitmap == null) {
						Log.i(TAG, "No Crop imageview is null");
						// Same deferral as the Yes branch, using NoCropBoolean for applying
						// without a crop.
						NoCropBoolean.setValue(true);
					}
					else {
						Log.i(TAG, "No Crop imageview not null");
						setProgressBarIndeterminateVisibility(true);		
						applyNoCrop();
					}
				}
			});
			alert.show();
			result = true;
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Returns the bitmap of a BitmapDrawable directly, or otherwise draws the drawable into a new
	 * ARGB_8888 bitmap of its intrinsic size. Any exception yields null: with the transparent
	 * color placeholder still shown, the intrinsic size is -1 and createBitmap throws, so callers
	 * read null as "image not loaded yet".
	 */
	public Bitmap getImageBitmap() {
		Log.i(TAG, "getImageBitmap");
		Bitmap bitmap = null;
		try {
			Drawable drawable = mImageView.getDrawable();
			if (drawable instanceof BitmapDrawable) {
				Log.i(TAG, "drawable instanceof BitmapDrawable");
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			}
			else {
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				Log.i(TAG, "draw canvas");
				drawable.draw(canvas);
			}
		}
		catch (Exception e) {
			bitmap = null;
		}
		return bitmap;
	}

	public void applyNoCrop() {
		Log.i(TAG, "applyNoCrop");
		wallNoCrop = new NoCrop();
		if (wallNoCrop.getStatus() == AsyncTask.Status.RUNNING) {
			Log.i(TAG, "wallNoCrop RUNNING");
			wallNoCrop.cancel(true);
		}
		else {
			Log.i(TAG, "wallNoCrop NOT RUNNING");
			Bitmap bitmap = getImageBitmap();
			if (bitmap == null) {
				applyNoCrop();
			}
			else {
				// NoCrop reads the displayed bitmap again itself; the check here only decides
				// whether to start it.
				wallNoCrop.execute();
			}
		}
	}

	public void applyCrop() {
		Log.i(TAG, "applyCrop");
		wallCrop = new Crop();
		if (wallCrop.getStatus() == AsyncTask.Status.RUNNING) {
			Log.i(TAG, "wallCrop RUNNING");
			wallCrop.cancel(true);
		}
		else {
			Log.i(TAG, "wallCrop NOT RUNNING");
			Bitmap bitmap = getImageBitmap();
			if (bitmap == null) {
				applyCrop(); 
			}
			else {
				wallCrop.execute();
			}
		}
	}

	/**
	 * Reads the displayed bitmap in the background and, on the UI thread, sets it unchanged as the
	 * wallpaper.
	 */
	class NoCrop extends AsyncTask<Integer, Void, Bitmap> {
		/**
		 * The manager is fetched once, when the task is constructed on the UI thread.
		 */
		final WallpaperManager wpManager = WallpaperManager.getInstance(WallpaperActivity.this); 

		@Override
		protected Bitmap doInBackground(Integer... params) {
			Log.i(TAG, "NoCrop doInBackground");

			Log.i(TAG, "getImageBitmap");
			Bitmap bitmap = getImageBitmap();
			Log.i(TAG, "getImageBitmap done");
			Log.i(TAG, "return loaded");
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap wall) {
			Log.i(TAG, "NoCrop onPostExecute");
			if (wall == null) {
				Log.i(TAG, "wall == null");
				Toast.makeText(WallpaperActivity.this, "Something Went Wrong, Please Try Again!", Toast.LENGTH_SHORT).show();
			}
			// Spinner and both pending flags are reset whatever the outcome, so a failed attempt
			// does not fire again.
			setProgressBarIndeterminateVisibility(false);
			NoCropBoolean.setValue(false);
			CropBoolean.setValue(false);

			if (wpManager == null) {
				Toast.makeText(WallpaperActivity.this, "Something Went Wrong, Please Try Again!", Toast.LENGTH_SHORT).show();
			}
			else if (wall != null) {
				try {
					wpManager.setBitmap(wall);
					Toast.makeText(WallpaperActivity.this, "Wallpaper Set!", Toast.LENGTH_SHORT).show();
				} 
				catch (IOException e) {
					e.printStackTrace();
					Log.e(TAG, "", e);
					Toast.makeText(WallpaperActivity.this, "Something Went Wrong, Please Try Again!", Toast.LENGTH_SHORT).show();
				}

				// Only a launch through ACTION_SET_WALLPAPER closes after applying; a normal
				// launch stays open for further browsing.
				Intent intent = getIntent();
				String action = intent.getAction();
		        if (Intent.ACTION_SET_WALLPAPER.equalsIgnoreCase(action)) {
		            finish();
		        }
			}
		}	
	}

	/**
	 * Saves the displayed bitmap as a PNG and returns its file Uri, or null on any failure, for
	 * onPostExecute to pass to the crop app.
	 */
	class Crop extends AsyncTask<Integer, Void, Uri> {

		@Override
		protected Uri doInBackground(Integer... params) {
			Log.i(TAG, "Crop doInBackground");
			Uri original = null;
			try {
				Bitmap bitmap = getImageBitmap();

				if (bitmap == null) {
					Log.i(TAG, "bitmap == null");
				}
				else {
					if (!dir.exists())
					{
						dir.mkdirs();
					}

					// Example: a wallpaper named ocean gives ocean.png for the full image and
					// ocean_crop.png as the crop app's output.
					File img = new File (dir,  mNode.name + ".png");
					File imgCrop = new File (dir,  mNode.name + "_crop.png");
					// A crop file left from an earlier run is removed along with the old image, so
					// onActivityResult cannot pick up a stale result.
					if (img.exists()) {
						img.delete();
						imgCrop.delete();
					}

					OutputStream outStream = new FileOutputStream(img);

					// PNG is lossless, so the quality value of 100 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
					outStream.flush();
					outStream.close();
					original = Uri.parse("file://" + img.toString());
					
					// Older releases need a media rescan of the folder
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				        sendBroadcast (new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + dir.toString())));
					}
				}
			}
			catch (Exception e) {
				Log.e(TAG, "", e);
			} 	
			
			// Without a saved image onPostExecute tells of the failure on the UI thread
			return original;
		}	

		@Override
		protected void onPostExecute(Uri picUri) {
			if (picUri == null) {
				Toast.makeText(WallpaperActivity.this, "Something Went Wrong, Please Try Again!", Toast.LENGTH_SHORT).show();
				setProgressBarIndeterminateVisibility(false);
				return;
			}
			// Rebuilds the same paths from mNode, which must still name the wallpaper saved in
			// doInBackground.
			File img = new File (dir,  mNode.name + ".png");
			Toast.makeText(WallpaperActivity.this, "Wallpaper Saved To, " + img.toString() + "!", Toast.LENGTH_LONG).show();

			File imgCrop = new File (dir,  mNode.name + "_crop.png");
			Uri cropped = Uri.parse("file://" + imgCrop.toString());
			NoCropBoolean.setValue(false);
			CropBoolean.setValue(false);
			// Both flags are cleared before the crop app opens, so returning to this activity does
			// not start a second apply.
			performCrop(picUri, cropped);
		}
	}

	/**
	 * Requests a crop at a 2000:1800 (10:9) aspect ratio, asking the crop app to write to
	 * outputUri instead of returning the image in the result Intent. Request code 1 is what
	 * onActivityResult looks for.
	 */
	private void performCrop(Uri picUri, Uri outputUri) {
		Log.i(TAG, "performCrop");
		Log.d(picUri.toString(), "picUri");
		Log.d(outputUri.toString(), "outputUri");

		final int IMAGE_WIDTH = 2000;
		final int IMAGE_HEIGHT = 1800;

		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(picUri, "image/*");
			intent.putExtra("scale", "true");
			intent.putExtra("aspectX", IMAGE_WIDTH);
			intent.putExtra("aspectY", IMAGE_HEIGHT);
			intent.putExtra("scaleUpIfNeeded", true);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

			// The spinner is hidden before leaving, since nothing else clears it after a
			// successful launch.
			setProgressBarIndeterminateVisibility(false);

			startActivityForResult(intent, 1);

		}
		catch(ActivityNotFoundException anfe){
			String errorMessage = "Your device doesn't support the crop action!";
			Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 

		switch(requestCode) {
		case 1:
			// The crop file is read only when the crop app reports success with a non-null Intent,
			// from the same path passed as EXTRA_OUTPUT.
			if(resultCode == RESULT_OK){  
				if (imageReturnedIntent != null)
				{
					File imgCrop = new File (dir,  mNode.name + "_crop.png");
					String filePath = imgCrop.toString();
					System.out.println("path "+filePath);
					Bitmap selectedImage = BitmapFactory.decodeFile(filePath);
					final WallpaperManager wpManager = WallpaperManager.getInstance(WallpaperActivity.this); 
					if (wpManager == null || selectedImage == null) {
						Toast.makeText(WallpaperActivity.this, "Something Went Wrong, Please Try Again!", Toast.LENGTH_SHORT).show();
						// This break also skips the picker-closing step in default, so a failed
						// decode leaves the activity open.
						break;
					}
					else {
						try {
							wpManager.setBitmap(selectedImage);
							Toast.makeText(WallpaperActivity.this, "Wallpaper Set!", Toast.LENGTH_SHORT).show();
						} 
						catch (IOException e) {
							e.printStackTrace();
							Toast.makeText(WallpaperActivity.this, "Something Went Wrong, Please Try Again!", Toast.LENGTH_SHORT).show();
						}	
						// The decoded bitmap is recycled once passed to the manager, since nothing
						// else holds it.
						selectedImage.recycle();
					}

				}
			}
			// falls through: close when launched as the wallpaper picker
		default:
            Intent intent = getIntent();
            String action = intent.getAction();
            if (Intent.ACTION_SET_WALLPAPER.equalsIgnoreCase(action)) {
                finish();
            }
            break;	
		}
	}

	/**
	 * Supplies gallery thumbnails from mDataWalls; getItem and getItemId both return the position
	 * itself.
	 */
	private class ImageAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		ImageAdapter(WallpaperActivity context) {
			mLayoutInflater = context.getLayoutInflater();
		}

		public int getCount() {
			return mDataWalls.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i(TAG, "getView");
			final NodeWallpaper node = mDataWalls.get(position);


			ImageView image;
			ProgressBar progressBar;
			if (convertView == null) {
				progressBar = (ProgressBar) mLayoutInflater.inflate(R.layout.wallpaper_item_progress, parent, false);
				image = (ImageView) mLayoutInflater.inflate(R.layout.wallpaper_item, parent, false);
			}
			else {
				image = (ImageView) convertView;
				progressBar = (ProgressBar) convertView;
			}


			assert image != null;
			// The image stays hidden and the bar visible until Picasso reports back; both
			// callbacks reveal the image, which on error shows the transparent error drawable.
			image.setVisibility(View.GONE);
			assert progressBar != null;
			progressBar.setVisibility(View.VISIBLE);

			final ImageView view = image;
			final ProgressBar bar = progressBar;

			Picasso.with(WallpaperActivity.this)
			.load(node.thumbUrl)
			.placeholder(R.color.transparent)
			.error(R.color.transparent)
			.into(image, new Callback() {
				@Override
				public void onSuccess() {
					Log.i(TAG, "Thumb onSuccess");
					view.setVisibility(View.VISIBLE);
					bar.setVisibility(View.GONE);
				}

				@Override
				public void onError() {
					view.setVisibility(View.VISIBLE);
					bar.setVisibility(View.GONE);
				}
			});

			return image;
		}
	}

	/**
	 * Looks up the selected wallpaper's full image URL in the background, then loads it into
	 * mImageView with Picasso on the UI thread.
	 */
	class WallpaperLoader extends AsyncTask<Integer, Void, String> {
		/**
		 * Used here only as a cancel flag: requestCancelDecode sets mCancel, which onPostExecute
		 * checks.
		 */
		BitmapFactory.Options mOptions;

		WallpaperLoader() {
			mOptions = new BitmapFactory.Options();
			mOptions.inDither = false;
			mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		}

		@Override
		protected String doInBackground(Integer... params) {
			Log.i(TAG, "doInBackground");

			// A loader cancelled before it starts returns null, which onPostExecute treats as
			// nothing to load.
			if (isCancelled()) return null;
			NodeWallpaper node = mDataWalls.get(params[0]);

			return node.url;
		}

		@Override
		protected void onPostExecute(String imageUrl) {
			Log.i(TAG, "onPostExecute");

			// A newer selection may have cancelled this task after its background step; it then
			// leaves mImageView to the newer loader.
			if (imageUrl == null || isCancelled() || mOptions.mCancel) {
				return;
			}

			// Spinner shown and image hidden until Picasso's callback swaps them back.
			mImageView.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);

			Picasso.with(WallpaperActivity.this)
			.load(imageUrl)
			.placeholder(R.color.transparent)
			.error(R.color.transparent)
			.into(mImageView, new Callback() {
				@Override
				public void onSuccess() {
					Log.i(TAG, "onSuccess");

					mProgress.setVisibility(View.GONE);
					mImageView.setVisibility(View.VISIBLE);

					// Apply a choice made before the image had finished loading
					if (NoCropBoolean.getValue()) {
						setProgressBarIndeterminateVisibility(true);		
						applyNoCrop();
					}
					if (CropBoolean.getValue()) {
						setProgressBarIndeterminateVisibility(true);		
						applyCrop();
					}
				}

				@Override
				public void onError() {
					mImageView.setVisibility(View.VISIBLE);
					mProgress.setVisibility(View.GONE);
				}
			});
			mImageView.postInvalidate();
			// Once the load is handed to Picasso there is nothing left for this task to cancel; a
			// later load into the same ImageView replaces this Picasso request.
			mLoader = null;
		}

		/**
		 * Sets the decode cancel flag read in onPostExecute, then cancels the task with thread
		 * interruption.
		 */
		void cancel() {
			mOptions.requestCancelDecode();
			super.cancel(true);
		}
	}
}
