/*
 * Drives WallpaperActivity against CloudServer serving stubs/cloud. It covers browsing the
 * manifest's first category, choosing the manifest by display height, applying a wallpaper with
 * and without cropping, acting as the system wallpaper picker, reporting failures, and surviving
 * recreation. Each test starts its own server and forgets Picasso's cached images, and waits
 * through Waiting because fetches and image loads run off the main thread. The images are told
 * apart by width: Crimson is 180 pixels, Azure 160 and Teal_thumb 64.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.Gallery;
import android.widget.ImageView;

import com.quaderex.influxdemo.R;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {

	/**
	 * The directory the server serves; tests also copy files out of it.
	 */
	private static final File CLOUD = new File("stubs/cloud");
	private static final String WENT_WRONG = "Something Went Wrong, Please Try Again!";

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private final Application mApp = RuntimeEnvironment.getApplication();
	private HttpServer mServer;

	@Before
	public void startCloud() throws IOException {
		// The request log is shared across tests, so it is emptied before each one, and later
		// checks see only this test's fetches.
		CloudServer.requests.clear();
		mServer = CloudServer.start(CLOUD);
		// Picasso's cache outlives a test: each test loads its images afresh
		forgetImages();
	}

	/**
	 * Covers the full images and thumbnails of both wallpapers in the first category, under the
	 * same URLs the activity loads.
	 */
	private void forgetImages() {
		for (String name : new String[] { "Crimson", "Azure", "Crimson_thumb", "Azure_thumb" }) {
			Picasso.with(mApp).invalidate("http://localhost:" + CloudServer.PORT + "/" + name + ".png");
		}
	}

	@After
	public void stopCloud() {
		mServer.stop(0);
	}

	private WallpaperActivity start(Intent intent) {
		return Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get();
	}

	private WallpaperActivity startNormally() {
		return start(new Intent(mApp, WallpaperActivity.class));
	}

	/** Started normally, with the first wallpaper selected and its image not yet loaded. */
	private WallpaperActivity startBeforeTheImage() {
		forgetImages();
		WallpaperActivity activity = startNormally();
		Waiting.until(() -> activity.mNode != null);
		assertNull(activity.getImageBitmap());
		return activity;
	}

	private static Gallery gallery(Activity activity) {
		return activity.findViewById(R.id.gallery);
	}

	private static Bitmap waitForImage(WallpaperActivity activity) {
		Waiting.until(() -> activity.getImageBitmap() != null);
		return activity.getImageBitmap();
	}

	/** The "Apply" action, then the dialog's button. */
	private static void apply(WallpaperActivity activity, int button) {
		// Menu item 1 is the Apply action. The positive button leads to cropping and the negative
		// one sets the image directly, as the tests below show.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(activity).getOptionsMenu().findItem(1));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
	}

	private Bitmap wallpaper() {
		return shadowOf(WallpaperManager.getInstance(mApp)).getBitmap(WallpaperManager.FLAG_SYSTEM);
	}

	private static boolean toasted(String text) {
		// Only the latest toast counts, so tests reset toasts when an earlier one would match.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	private static List<String> manifestRequests() {
		// Filters a copy of the recorded paths down to the manifest fetches, kept in request
		// order.
		return new ArrayList<String>(CloudServer.requests).stream().filter(path -> path.startsWith("/manifest")).collect(Collectors.toList());
	}

	private static boolean thumbnailShown(Gallery gallery, int position) {
		// A cell counts as shown only once it holds a BitmapDrawable. The guard is needed because
		// the Gallery may not have laid out that child yet.
		return position < gallery.getChildCount() && ((ImageView) gallery.getChildAt(position)).getDrawable() instanceof BitmapDrawable;
	}

	@Test
	public void browsesTheFirstCategoryAndShowsTheSelectedWallpaper() {
		WallpaperActivity activity = startNormally();
		Gallery gallery = gallery(activity);
		// The first category holds two wallpapers, and both thumbnails must load from the server.
		Waiting.until(() -> gallery.getCount() == 2 && thumbnailShown(gallery, 0) && thumbnailShown(gallery, 1));
		assertTrue(CloudServer.requests.contains("/Crimson_thumb.png"));
		assertTrue(CloudServer.requests.contains("/Azure_thumb.png"));
		// The first wallpaper, Crimson, is selected on start.
		assertEquals(180, waitForImage(activity).getWidth());

		// Choosing Azure loads its full image, recognised by its width of 160.
		gallery.setSelection(1);
		Waiting.until(() -> activity.getImageBitmap() != null && activity.getImageBitmap().getWidth() == 160);
		assertEquals("Azure", activity.mNode.name);
	}

	@Test
	public void manifestIsChosenByDisplayHeight() {
		// At mdpi one dp is one pixel, so these cases pin the switches at 1100 and 1820: below
		// 1100 gives hdpi, 1100 to 1819 gives xhdpi, and 1820 and up gives xxhdpi.
		String[][] cases = { { "h1099dp-mdpi", "/manifest_hdpi.json" }, { "h1100dp-mdpi", "/manifest_xhdpi.json" },
				{ "h1819dp-mdpi", "/manifest_xhdpi.json" }, { "h1820dp-mdpi", "/manifest_xxhdpi.json" } };
		for (String[] heightAndManifest : cases) {
			RuntimeEnvironment.setQualifiers(heightAndManifest[0]);
			CloudServer.requests.clear();
			WallpaperActivity activity = startNormally();
			Waiting.until(() -> gallery(activity).getCount() == 2);
			// The qualifier is the message, so a failing case names itself; only the first
			// manifest request is checked.
			assertEquals(heightAndManifest[0], heightAndManifest[1], manifestRequests().get(0));
		}
	}

	@Test
	public void applyWithoutCropSetsTheShownImageNowOrOnceLoaded() {
		WallpaperActivity activity = startNormally();
		Bitmap shown = waitForImage(activity);
		// The negative button sets the wallpaper without cropping. assertSame shows the shown
		// bitmap itself was set, and it stays usable afterwards.
		apply(activity, DialogInterface.BUTTON_NEGATIVE);
		Waiting.until(() -> toasted("Wallpaper Set!"));
		assertSame(shown, wallpaper());
		assertFalse(shown.isRecycled());
		// A normal start shows home as up and stays open after setting.
		assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertFalse(activity.isFinishing());

		// Reset so the second wait cannot match the first toast.
		ShadowToast.reset();
		WallpaperActivity early = startBeforeTheImage();
		// Applied before loading, the wallpaper is set once the image arrives, from that same
		// bitmap.
		apply(early, DialogInterface.BUTTON_NEGATIVE);
		Waiting.until(() -> toasted("Wallpaper Set!"));
		assertSame(early.getImageBitmap(), wallpaper());
	}

	@Test
	public void applyWithCropSavesTheImageAndSetsTheCroppedFile() throws IOException {
		ActivityController<WallpaperActivity> controller = Robolectric.buildActivity(WallpaperActivity.class,
				new Intent(mApp, WallpaperActivity.class)).setup();
		WallpaperActivity activity = controller.get();
		Bitmap shown = waitForImage(activity);
		apply(activity, DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult crop = waitForCrop(activity);
		assertFalse(shown.isRecycled());

		// The image is saved as its name plus .png, in the configured folder on external storage.
		File dir = new File(Environment.getExternalStorageDirectory(), mApp.getString(R.string.config_external_storage_folder));
		File saved = new File(dir, "Crimson.png");
		assertTrue(saved.isFile());
		assertEquals("Wallpaper Saved To, " + saved + "!", ShadowToast.getTextOfLatestToast());
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop reads the saved file, and its output is a name_crop.png file in the same
		// folder.
		assertEquals("file://" + saved, crop.intent.getDataString());
		Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(new File(dir, "Crimson_crop.png").getPath(), output.getPath());

		// A crop app that answers RESULT_OK without writing its output; as on a device, nothing decodes
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Request code 1 is the crop request; RESULT_OK with nothing decodable to read is reported
		// as WENT_WRONG.
		shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
		assertEquals(WENT_WRONG, ShadowToast.getTextOfLatestToast());

		// The crop app writes its result to the output it was given and answers RESULT_OK
		Files.copy(new File(CLOUD, "Teal_thumb.png").toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// receiveResult matches the recorded crop request by its intent.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		assertEquals("Wallpaper Set!", ShadowToast.getTextOfLatestToast());
		assertEquals(64, wallpaper().getWidth());
		assertFalse(activity.isFinishing());

		// Recreated while the crop app is open: its answer comes after onStart, before the gallery
		// has selected anything
		Bundle state = new Bundle();
		// The crop output written above is still in place when the recreated activity receives the
		// result.
		controller.saveInstanceState(state).pause().stop().destroy();
		WallpaperActivity recreated = Robolectric.buildActivity(WallpaperActivity.class, activity.getIntent())
				.create(state).start().restoreInstanceState(state).postCreate(state).get();
		ShadowToast.reset();
		shadowOf(recreated).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
		// The result is handled even though nothing is selected yet.
		assertEquals("Wallpaper Set!", ShadowToast.getTextOfLatestToast());

		WallpaperActivity early = startBeforeTheImage();
		apply(early, DialogInterface.BUTTON_POSITIVE);
		// Applied before loading, the crop starts once the image has been saved.
		assertEquals("com.android.camera.action.CROP", waitForCrop(early).intent.getAction());

		// A file stands where the folder goes: saving fails, that is told, and no crop starts
		for (File file : dir.listFiles()) {
			file.delete();
		}
		dir.delete();
		dir.createNewFile();
		apply(early, DialogInterface.BUTTON_POSITIVE);
		Waiting.until(() -> toasted(WENT_WRONG));
		// No crop request was recorded after the failed save.
		assertNull(shadowOf(early).getNextStartedActivityForResult());
	}

	/**
	 * Peeking waits without consuming the request; the final get then consumes it, so later waits
	 * see only new requests.
	 */
	private static ShadowActivity.IntentForResult waitForCrop(Activity activity) {
		Waiting.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	@Test
	public void asTheWallpaperPickerItHasNoUpAndFinishesOnceSet() {
		Intent pick = new Intent(Intent.ACTION_SET_WALLPAPER);
		// The manifest must route ACTION_SET_WALLPAPER to this activity. setClass makes the intent
		// explicit for building while keeping the action.
		assertEquals(WallpaperActivity.class.getName(), mApp.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
		pick.setClass(mApp, WallpaperActivity.class);

		WallpaperActivity withoutCrop = start(pick);
		// Started as the picker, it hides home as up.
		assertEquals(0, withoutCrop.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		waitForImage(withoutCrop);
		apply(withoutCrop, DialogInterface.BUTTON_NEGATIVE);
		// Setting the wallpaper without a crop finishes the picker.
		Waiting.until(() -> withoutCrop.isFinishing());

		WallpaperActivity withCrop = start(pick);
		waitForImage(withCrop);
		apply(withCrop, DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult crop = waitForCrop(withCrop);
		// While the crop app is open the picker stays; a cancelled crop finishes it.
		assertFalse(withCrop.isFinishing());
		shadowOf(withCrop).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		assertTrue(withCrop.isFinishing());
	}

	@Test
	public void errorsAreShownOrLoggedWithoutAResponse() throws IOException {
		// The server is restarted on an empty folder, so it serves only what this test writes
		// there.
		File root = mFolder.newFolder();
		File manifest = new File(root, "manifest_hdpi.json");
		mServer.stop(0);
		mServer = CloudServer.start(root);

		// The default display asks for manifest_hdpi.json. An empty array yields no categories,
		// which is reported as "Empty Manifest!".
		Files.write(manifest.toPath(), "[]".getBytes("UTF-8"));
		startNormally();
		Waiting.until(() -> toasted("Empty Manifest!"));

		// A missing manifest (HTTP 404), then one that is not JSON
		ShadowToast.reset();
		manifest.delete();
		// Round 1 gets a 404, and round 2 gets "<html>", which is not JSON. Log entries
		// accumulate, so round i waits for i entries; neither round sets an adapter or shows a
		// toast.
		for (int i = 1; i <= 2; i++) {
			final int failures = i;
			WallpaperActivity activity = startNormally();
			Waiting.until(() -> ShadowLog.getLogsForTag("RestClientHandler").size() == failures);
			assertNull(gallery(activity).getAdapter());
			assertNull(ShadowToast.getTextOfLatestToast());
			Files.write(manifest.toPath(), "<html>".getBytes("UTF-8"));
		}

		// Recreated before any manifest arrived, it asks again. The images are missing here, so
		// applying finds no bitmap, which is told.
		ActivityController<WallpaperActivity> controller = Robolectric.buildActivity(WallpaperActivity.class,
				new Intent(mApp, WallpaperActivity.class)).setup();
		// This start fetches "<html>" again, which is the third failure.
		Waiting.until(() -> ShadowLog.getLogsForTag("RestClientHandler").size() == 3);
		Files.copy(new File(CLOUD, manifest.getName()).toPath(), manifest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Only the manifest is copied into the folder, so the recreated activity fetches it again
		// and fills the gallery, while every image request fails.
		controller.recreate();
		Waiting.until(() -> gallery(controller.get()).getCount() == 2);
		controller.get().new NoCrop().execute();
		Waiting.until(() -> toasted(WENT_WRONG));

		// No connection: the dialog's "Okay" finishes the activity
		shadowOf(mApp.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		WallpaperActivity offline = startNormally();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("No Connection Found.", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waiting.until(offline::isFinishing);
	}

	@Test
	public void recreationKeepsTheThumbnailsAndPositionWithoutANewFetch() {
		ActivityController<WallpaperActivity> controller = Robolectric.buildActivity(WallpaperActivity.class,
				new Intent(mApp, WallpaperActivity.class)).setup();
		Waiting.until(() -> gallery(controller.get()).getCount() == 2);
		gallery(controller.get()).setSelection(1);
		// Azure is the second wallpaper; waiting for it confirms the selection took effect.
		Waiting.until(() -> "Azure".equals(controller.get().mNode.name));

		controller.recreate();
		Waiting.until(() -> controller.get().mNode != null);
		assertEquals(2, gallery(controller.get()).getCount());
		assertEquals(1, gallery(controller.get()).getSelectedItemPosition());
		// The single manifest request shows that recreation did not fetch again, and the position
		// and thumbnails survived.
		assertEquals(1, manifestRequests().size());
	}

}
