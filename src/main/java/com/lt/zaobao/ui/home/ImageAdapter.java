package com.lt.zaobao.ui.home;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lt.econimics.model.Ad;
import com.lt.econimics.utils.ImageUtil;
import com.lt.zaobao.R;
import com.lt.zaobao.service.NewsService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 广告图片Adapter。Repeats the ads without end (position % number of ads), so the gallery can keep
 * advancing one step at a time. Pictures are downloaded on a pool thread and kept in
 * HomeView.imagesCache under their URL; a row without its picture yet shows the loading picture
 * until the download ends and the gallery is refreshed.
 */
public class ImageAdapter extends BaseAdapter {
	private List<Ad> mAds;
	private HomeView mHomeView;
	private LayoutInflater mInflater;
	/**
	 * Created on the main thread; downloads hand their bitmaps back through it, so imagesCache is
	 * only touched on the main thread.
	 */
	private Handler mHandler;
	/**
	 * URLs being downloaded, so a picture is not asked for twice at the same time.
	 */
	private Set<String> mLoading = new HashSet<String>();

	public ImageAdapter(List<Ad> ads, HomeView homeView) {
		mAds = ads;
		mHomeView = homeView;
		mInflater = LayoutInflater.from(homeView);
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Endless while there is at least one ad.
	 */
	@Override
	public int getCount() {
		if (mAds.size() == 0) {
			return 0;
		}
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return mAds.get(position % mAds.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.gallery_item, parent, false);
		}
		ImageView imageView = (ImageView) view.findViewById(R.id.gallery_image);

		Ad ad = (Ad) getItem(position);
		String url = ad.getImgUrl();
		Bitmap bitmap = null;
		if (url != null) {
			bitmap = mHomeView.imagesCache.get(url);
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// A recycled row may still hold another ad's picture.
			imageView.setImageResource(R.drawable.image_loading_background);
			loadImage(url);
		}
		return view;
	}

	/**
	 * 后台下载广告图片，完成后放入缓存并刷新Gallery。A failed download is tried again the next time
	 * the row is shown.
	 */
	private void loadImage(final String url) {
		if (url == null || url.trim().length() == 0 || mLoading.contains(url)) {
			return;
		}
		mLoading.add(url);

		NewsService.getTheadPool(false).submit(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = ImageUtil.getUrlBitMap(url);
				} catch (Exception e) {
					e.printStackTrace();
				}

				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mLoading.remove(url);
						if (result != null) {
							mHomeView.imagesCache.put(url, result);
							notifyDataSetChanged();
						}
					}
				});
			}
		});
	}
}
