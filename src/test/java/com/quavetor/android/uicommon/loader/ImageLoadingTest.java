package com.quavetor.android.uicommon.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.quavetor.android.TestHttp;
import com.quavetor.android.uicommon.task.AsyncImageLoadListener;
import com.quavetor.android.uicommon.task.ImageLoaderTask;
import com.quavetor.android.uicommon.utility.ImageUtility;
import com.quavetor.android.uicommon.view.AsyncImageLoaderView;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadingTest {
	private static Bitmap picture() {
		Bitmap bitmap = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xffff0000);
		return bitmap;
	}

	@Test
	public void thumbnailCacheStoresFindsAndClears() {
		ThumbnailCache cache = new ThumbnailCache("cache");
		assertNull(cache.findThumbnail("photos/7"));
		assertTrue(cache.cacheThumbnail("photos/7", picture()));
		String path = cache.findThumbnail("photos/7");
		assertEquals(cache.getCacheFolder() + "photos/7.png", path);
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
		HttpServer server = TestHttp.start(exchange -> TestHttp.reply(exchange, 200, png.toByteArray()));
		final List<Bitmap> loaded = new ArrayList<>();
		AsyncImageLoadListener listener = new AsyncImageLoadListener() {
			public void loadComplete(Bitmap bitmap) { loaded.add(bitmap); }
			public void loadFail(String errorMessage) { fail(errorMessage); }
		};
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		new ImageLoaderTask().execute(new AsyncImageLoaderView(Uri.parse(file.getPath()), listener),
				new AsyncImageLoaderView(Uri.parse(TestHttp.url(server, "/picture.png")), listener));
		shadowOf(Looper.getMainLooper()).idle();
		server.stop(0);
		assertEquals(2, loaded.size());
		for (Bitmap bitmap : loaded) {
			assertEquals(200, bitmap.getWidth());
			assertEquals(50, bitmap.getHeight());
		}
	}
}
