/*
 * Wraps the Universal Image Loader singleton: one-time setup, builders for display options, load
 * helpers, cache lookups and bitmap processors for rounding and blurring. One of the
 * initImageDisplayer methods must run before any load or cache call, because the library refuses
 * to display images before init. Every load path ends in ImageLoader.displayImage with either the
 * configured default options or options built here. Rounded and blurred variants plug in as
 * pre-processors, so the cached bitmaps are already transformed.
 */
package com.g17.game.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class ImageLoaderUtils {

	/**
	 * The default setup uses three loader threads; initSingleQueueDisplayer uses one, so images
	 * load strictly one after another.
	 */
	public static void initImageDisplayer(Context context) {
		initImageDisplayer(context, 3);
	}

	public static void initSingleQueueDisplayer(Context context) {
		initImageDisplayer(context, 1);
	}

	public static void initImageDisplayer(Context context, int threadPoolSize) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// Threads run one step below normal priority (5 - 1 = 4), the memory cache is capped at 2
		// * 1024 * 1024 bytes (2 MiB), and tasks run first in, first out. The default options come
		// from getDefaultOption(), which has no placeholder images.
		config.threadPoolSize(threadPoolSize).threadPriority(Thread.NORM_PRIORITY - 1)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024)).tasksProcessingOrder(QueueProcessingType.FIFO).defaultDisplayImageOptions(getDefaultOption()).writeDebugLogs();

		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * The same resource serves as the loading, empty-URI and failure image, and decoding uses
	 * RGB_565 with power-of-two subsampling to keep memory down.
	 */
	public static DisplayImageOptions getRoundOption(ImageView imageView, int roundPixels, int defaultResId) {
		return getDefaultOption(new RoundBitmapProcessorImpl(roundPixels), new FadeInBitmapDisplayer(300), Bitmap.Config.RGB_565, ImageScaleType.IN_SAMPLE_POWER_OF_2, defaultResId, defaultResId,
				defaultResId);

	}

	public static DisplayImageOptions getTailorRoundOption(int defaultResId) {
		return getDefaultOption(new TailorRoundBitmapProcessorImpl(), new FadeInBitmapDisplayer(300), Bitmap.Config.RGB_565, ImageScaleType.IN_SAMPLE_POWER_OF_2, defaultResId, defaultResId,
				defaultResId);

	}

	public static DisplayImageOptions getDefaultOption(BitmapDisplayer bd, ImageScaleType scaleType, int defaultResId, int errResId, int emptyResId) {
		return getDefaultOption(bd, Bitmap.Config.RGB_565, scaleType, defaultResId, errResId, emptyResId);
	}

	public static DisplayImageOptions getDefaultOption(BitmapProcessor bp, BitmapDisplayer bd, Bitmap.Config config, ImageScaleType scaleType, int defaultResId, int errResId, int emptyResId) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// The pre-processor runs before the bitmap enters the memory cache, so the cache holds the
		// rounded version, and later hits skip the processing.
		builder.cacheInMemory(true).cacheOnDisk(true).displayer(bd)
		.preProcessor(bp)
		.showImageOnLoading(defaultResId).showImageForEmptyUri(emptyResId).showImageOnFail(errResId);

		builder.bitmapConfig(config);

		builder.imageScaleType(scaleType);

		return builder.build();
	}

	public static DisplayImageOptions getDefaultOption(BitmapDisplayer bd, Bitmap.Config config, ImageScaleType scaleType, int defaultResId, int errResId, int emptyResId) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true).cacheOnDisk(true).displayer(bd)
		.showImageOnLoading(defaultResId).showImageForEmptyUri(emptyResId).showImageOnFail(errResId);

		builder.bitmapConfig(config);
		builder.imageScaleType(scaleType);

		return builder.build();
	}

	public static DisplayImageOptions getDefaultOption(int defaultResId, int errResId, int emptyResId) {
		return getDefaultOption(new FadeInBitmapDisplayer(300), Bitmap.Config.RGB_565, ImageScaleType.IN_SAMPLE_POWER_OF_2, defaultResId, errResId, emptyResId);
	}

	public static DisplayImageOptions getDefaultOption() {
		// Resource id 0 leaves the loading, empty and failure slots without an image.
		return getDefaultOption(0, 0, 0);
	}

	public static DisplayImageOptions getDefaultOption(BitmapDisplayer bd, int defaultResId, int errResId, int emptyResId) {
		return getDefaultOption(bd, Bitmap.Config.RGB_565, ImageScaleType.IN_SAMPLE_POWER_OF_2, defaultResId, errResId, emptyResId);
	}

	public static void stop() {
		// Catching Throwable means stop never propagates a failure, even if the loader was never
		// initialized.
		try {
			ImageLoader.getInstance().stop();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public static void load(ImageView imageview, String url) {
		load(imageview, url, -1, null, true);
	}

	public static void load(ImageView imageview, String url, ImageLoadingListener loadingListener) {
		load(imageview, url, -1, loadingListener, true);
	}

	public static void load(ImageView imageview, String url, int defaultResId) {
		load(imageview, url, defaultResId, null, true);
	}

	// 加载图片
	public static void load(ImageView imageview, String url, int defaultResId, ImageLoadingListener loadingListener, boolean needclear) {
		// The placeholder goes first, so an image the loader sets at once from its memory cache stays.
		imageview.setImageResource(defaultResId);
		// With needclear true the config's default options apply. With false, a display starts
		// only when defaultResId is not -1, so load(view, url, -1, listener, false) shows just the
		// placeholder. For example, load(view, url) passes -1, null and true and uses the
		// defaults.
		if (needclear) {
			ImageLoader.getInstance().displayImage(url, imageview, loadingListener);
		} else {
			if (defaultResId != -1) {
				DisplayImageOptions options = getDefaultOption(defaultResId, defaultResId, defaultResId);
				ImageLoader.getInstance().displayImage(url, imageview, options, loadingListener);
			}
		}
	}

	// 加载图片
	public static void load(ImageView imageview, String url, DisplayImageOptions options, ImageLoadingListener loadingListener) {
		ImageLoader.getInstance().displayImage(url, imageview, options, loadingListener);
	}

	// 加载圆角图片
	public static void loadRound(ImageView imageview, String url, int defaultResId, int roundPixels, ImageLoadingListener loadingListener) {
		DisplayImageOptions options = ImageLoaderUtils.getRoundOption(imageview, roundPixels, defaultResId);
		load(imageview, url, options, loadingListener);
	}

	// 加载圆角图片
	public static void loadRound(ImageView imageview, String url, int defaultResId, ImageLoadingListener loadingListener) {
		// Applies a fixed corner radius of 9 pixels.
		loadRound(imageview, url, defaultResId, 9, loadingListener);
	}

	// 加载裁切后的圆角图片
	public static void loadTailorRound(ImageView imageview, String url, int defaultResId, ImageLoadingListener loadingListener) {
		DisplayImageOptions options = ImageLoaderUtils.getTailorRoundOption(defaultResId);
		ImageLoaderUtils.load(imageview, url, options, loadingListener);
	}

	// 加载裁切后的圆角图片
	public static void loadTailorRound(ImageView imageview, String url, ImageLoadingListener loadingListener, int defaultResId) {
		DisplayImageOptions options = ImageLoaderUtils.getTailorRoundOption(defaultResId);
		ImageLoaderUtils.load(imageview, url, options, loadingListener);
	}

	// 从内存缓存取图片
	public static Bitmap loadByMemcache(ImageAware imageware, String url) {
		// The memory-cache key combines the URL with the target size, so this lookup finds only
		// bitmaps cached for a view of the same measured size.
		String memoryCacheKey = MemoryCacheUtils.generateKey(url, getImageSizeScaleTo(imageware));
		return getImageLoader().getMemoryCache().get(memoryCacheKey);
	}

	// 加载图片到内存
	public static void putMemcache(ImageAware imageware, String url, Bitmap bitmap) {
		String memoryCacheKey = MemoryCacheUtils.generateKey(url, getImageSizeScaleTo(imageware));
		getImageLoader().getMemoryCache().put(memoryCacheKey, bitmap);
	}

	// 缓存key用的图片尺寸
	public static ImageSize getImageSizeScaleTo(ImageAware imageware) {
		// The 0x0 fallback is used where the view reports no width or height, which changes the
		// key compared with a measured view.
		return ImageSizeUtils.defineTargetSizeForView(imageware, new ImageSize(0, 0));
	}

	// 是否已经在内存缓存
	public static boolean isMemCached(ImageAware imageware, String url) {
		String memoryCacheKey = MemoryCacheUtils.generateKey(url, getImageSizeScaleTo(imageware));
		return getImageLoader().getMemoryCache().get(memoryCacheKey) != null;
	}

	// 是否已经在磁盘缓存
	public static boolean isDiskCached(String url) {
		// The disk cache is keyed by URL alone, unlike the memory cache, so view size has no
		// effect here.
		return getImageLoader().getDiskCache().get(url).exists();
	}

	// 裁切圆形图片处理类
	public static class TailorRoundBitmapProcessorImpl implements BitmapProcessor {
		@Override
		public Bitmap process(Bitmap bitmap) {
			return ImageUtil.toRoundBitmap(bitmap);
		}
	}

	// 圆角图片处理类
	public static class RoundBitmapProcessorImpl implements BitmapProcessor {
		private final int roundPixels;

		public RoundBitmapProcessorImpl(int roundPixels) {
			this.roundPixels = roundPixels;
		}

		@Override
		public Bitmap process(Bitmap bitmap) {
			return ImageUtil.toRoundCornerBitmap(bitmap, roundPixels);
		}

		public static Bitmap roundCorners(Bitmap bitmap, ImageView imageView, int cornerRadius) {
			return bitmap;
		}

	}

	// 模糊图片处理类
	public static class BlurBitmapProcessorImpl implements BitmapProcessor {
		private Context mContext;
		private int desWidth;
		private int desHeight;

		public BlurBitmapProcessorImpl(Context mContext, int desWidth, int desHeight) {
			this.mContext = mContext;
			this.desWidth = desWidth;
			this.desHeight = desHeight;
		}

		@Override
		public Bitmap process(Bitmap bitmap) {
			if (bitmap != null) {
				// The input is first scaled to desWidth x desHeight with FIT, and the blur then
				// runs on that smaller copy.
				Bitmap srcBitmap = ImageUtil.createScaledBitmap(bitmap, desWidth, desHeight, ImageUtil.ScalingLogic.FIT);
				Bitmap rs = ImageUtil.fastblur(mContext, srcBitmap, 12, true);
				// The scaled intermediate is recycled once the blurred result exists, so only the
				// returned bitmap stays alive.
				if (srcBitmap != null && !srcBitmap.isRecycled()) {
					srcBitmap.recycle();
				}
				return rs;
			}
			// A null input yields null rather than an exception.
			return null;
		}
	}

	public static void clearImageDiskCache() {
		ImageLoader.getInstance().clearDiskCache();
	}

	public static void clearImageMemCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	public static void cancel(ImageView imageView) {
		ImageLoader.getInstance().cancelDisplayTask(imageView);
	}

	/**
	 * Every callback is empty, so the listener can be passed where a non-null listener is wanted
	 * without reacting to load events.
	 */
	public static ImageLoadingListener createDefaultImageLoadingListenter() {
		return new SimpleImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}
		};
	}
}
