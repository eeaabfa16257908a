/*
 * Checks image loading under Robolectric with native graphics. It covers ThumbnailCache storing
 * PNGs in a folder by key, ImageLoaderTask reading local files and HTTP and HTTPS addresses, and
 * UniversalListAdapter's asyncLoadImage putting images into reused rows. The AsyncTask executor is
 * replaced by one that runs work at once on the calling thread. Idling the main looper then
 * delivers the results, so each test runs in a fixed order without waiting.
 */
package com.quavetor.android.uicommon.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.quavetor.android.TestHttp;
import com.quavetor.android.uicommon.adapter.UniversalListAdapter;
import com.quavetor.android.uicommon.task.AsyncImageLoadListener;
import com.quavetor.android.uicommon.task.ImageLoaderTask;
import com.quavetor.android.uicommon.utility.ImageUtility;
import com.quavetor.android.uicommon.view.AsyncImageLoaderView;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadingTest {
	private static Bitmap picture() {
		// A 400x100 opaque red picture; its 4:1 shape is what the scaled sizes are checked
		// against.
		Bitmap bitmap = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xffff0000);
		return bitmap;
	}

	/** Writes the bitmap to a PNG file and returns its path. */
	private static String png(Bitmap bitmap) throws Exception {
		File file = File.createTempFile("picture", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** Rows of image paths, each image loaded into the row's ImageView. */
	static class Pictures extends UniversalListAdapter<String> implements ImageCacheHandler {
		/**
		 * The tests always hand getView their own ImageView as the row.
		 */
		Pictures() { super(RuntimeEnvironment.getApplication(), 0); }
		/**
		 * The item is both the cache key and the path to load.
		 */
		protected void render(String item, View view, int position) { asyncLoadImage(this, item, position, item, (ImageView) view); }
		/**
		 * No cached thumbnail is ever found and nothing is stored, so every image comes from its
		 * file.
		 */
		public String findThumbnail(String cacheKey) { return null; }
		public boolean cacheThumbnail(String cacheKey, Bitmap bitmap) { return true; }
	}

	@Test
	public void thumbnailCacheStoresFindsAndClears() {
		ThumbnailCache cache = new ThumbnailCache("cache");
		assertNull(cache.findThumbnail("photos/7"));
		assertTrue(cache.cacheThumbnail("photos/7", picture()));
		String path = cache.findThumbnail("photos/7");
		// A key is stored as the cache folder plus the key plus ".png", so the slash in "photos/7"
		// becomes part of the path.
		assertEquals(cache.getCacheFolder() + "photos/7.png", path);
		// With 400 and 400 as the limits, the 400-wide picture comes back at full width.
		assertEquals(400, ImageUtility.getBitmapFromFile(path, 400, 400).getWidth());
		// clearing one key leaves the others; clearing all leaves none
		assertTrue(cache.cacheThumbnail("photos/8", picture()));
		assertTrue(cache.clearCache("photos/7"));
		assertNull(cache.findThumbnail("photos/7"));
		assertEquals(cache.getCacheFolder() + "photos/8.png", cache.findThumbnail("photos/8"));
		assertTrue(cache.clearCache());
		assertNull(cache.findThumbnail("photos/8"));
	}

	@Test
	public void imageLoaderTaskLoadsAFileAndAnHttpImageScaledDown() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture().compress(Bitmap.CompressFormat.PNG, 100, png);
		File file = File.createTempFile("picture", ".png");
		Files.write(file.toPath(), png.toByteArray());
		// The server answers every path with the same PNG bytes as the file.
		HttpServer server = TestHttp.start(exchange -> TestHttp.reply(exchange, 200, png.toByteArray()));
		final List<Bitmap> loaded = new ArrayList<>();
		AsyncImageLoadListener listener = new AsyncImageLoadListener() {
			public void loadComplete(Bitmap bitmap) { loaded.add(bitmap); }
			public void loadFail(String errorMessage) { fail(errorMessage); }
		};
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		new ImageLoaderTask().execute(new AsyncImageLoaderView(Uri.parse(file.getPath()), listener),
				new AsyncImageLoaderView(Uri.parse(TestHttp.url(server, "/picture.png")), listener));
		// Results posted to the main looper are delivered here, before the server stops.
		shadowOf(Looper.getMainLooper()).idle();
		server.stop(0);
		assertEquals(2, loaded.size());
		for (Bitmap bitmap : loaded) {
			// Both copies come back halved to 200x50, keeping the 4:1 ratio.
			assertEquals(200, bitmap.getWidth());
			assertEquals(50, bitmap.getHeight());
		}
	}

	@Test
	public void imageLoaderTaskFetchesAnHttpsAddress() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		CountDownLatch reached = new CountDownLatch(1);
		new Thread(() -> {
			// The accepting thread closes the connection at once; reaching the port is all the
			// test checks, so no image is expected and the listener is null.
			try { server.accept().close(); reached.countDown(); } catch (IOException e) { }
		}).start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The latch confirms within 5 seconds that the task opened a connection to the HTTPS port.
		new ImageLoaderTask().execute(new AsyncImageLoaderView(Uri.parse("https://127.0.0.1:" + server.getLocalPort() + "/picture.png"), null));
		assertTrue(reached.await(5, TimeUnit.SECONDS));
		server.close();
	}

	/** A row shows its own item's image: not a late one of the item it showed before, nor one kept from replaced data. */
	@Test
	public void listAdapterShowsEachRowsOwnImage() throws Exception {
		Pictures adapter = new Pictures();
		// Item 0 is a real 400-wide PNG; item 1 is an empty path.
		adapter.setDataCollection(new ArrayList<>(Arrays.asList(png(picture()), "")));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ImageView row = new ImageView(RuntimeEnvironment.getApplication());
		adapter.getView(0, row, null);
		// the row is reused for an item without an image before the first image arrives
		adapter.getView(1, row, null);
		// After the pending work runs the row shows nothing: the late image for item 0 is not put
		// into a row that now shows item 1.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(row.getDrawable());
		// Replacing the data with a 100-wide picture checks that the row takes the new image, not
		// the 400-wide one.
		adapter.setDataCollection(new ArrayList<>(Arrays.asList(png(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)))));
		adapter.getView(0, row, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(100, ((BitmapDrawable) row.getDrawable()).getBitmap().getWidth());
	}
}
