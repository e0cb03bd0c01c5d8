package com.lt.econimics.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * @description 缩放图片工具类
 * 
 */
public class ImageUtil {

	/**
	 *默认的图片大小
	 */
	public static final int DEF_IMG_SIZE = 70;
	
	/**
	 * 图像方形缩放
	 * @param oldImage 原图像
	 * @param newSize 正方形图像尺寸
	 * @return
	 */
	public static Bitmap scaleImage(Bitmap oldImage ,int newSize){
		// Scales to a square regardless of aspect ratio and never recycles the source.
		return scaleImage(oldImage, newSize, newSize, false);
	}
	
	/**
	 * 从URL获取图像并方形缩放
	 * @param url 图像地址
	 * @param newSize 正方形图像尺寸
	 * @return
	 */
	public static Bitmap getUrlScaleImage(String url ,int newSize){
		// A failed download yields null, which scaleImage passes straight through.
		return scaleImage(getUrlBitMap(url), newSize);
	}
	
	/**
	 * 固定尺寸的缩放，但可能失真
	 * 
	 * @param oldImage
	 * @param newW
	 * @param newH
	 * @return
	 */
	public static Bitmap scaleImage(Bitmap oldImage ,int newW ,int newH) {
		return scaleImage(oldImage, newW, newH, false);
	}
	
	/**
	 * 固定尺寸的缩放，但可能失真
	 * @param oldImage 源图像
	 * @param newW 新的宽
	 * @param newH 新的高
	 * @param isRecycleOld 是否销毁旧图像，如果之后不再使用，可以设为true
	 * @return
	 */
	public static Bitmap scaleImage(Bitmap oldImage ,int newW ,int newH , boolean isRecycleOld) {
		Bitmap bitmap = null;
		// A null source gives a null result instead of throwing.
		if(oldImage==null){
			bitmap = null;
		}else{
			int oldWidth = oldImage.getWidth(); // 得到图片的宽，高
			int oldHeight = oldImage.getHeight();
			Matrix matrix = new Matrix(); // 创建操作图片用的matrix对象
			// Independent x and y factors, e.g. 140x70 to 70x70 scales by 0.5 and 1.0, distorting
			// the image.
			matrix.postScale((float) newW / oldWidth, (float) newH / oldHeight);
			// 创建新的图片
			bitmap = Bitmap.createBitmap(oldImage, 0, 0, oldWidth, oldHeight,
					matrix, true);
			// createBitmap may hand back the source itself (same size, immutable source): keep it then
			if(isRecycleOld && bitmap != oldImage){
				// Only recycle when the caller no longer uses oldImage; any later draw of it
				// fails.
				oldImage.recycle();
				System.gc();
			}
		}
		return bitmap;
	}

	/**
	 * 将Bitmap 转换成字节流
	 * @param bm
	 * @return
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	/**
	 * 通过URL获得位图
	 * @param imgpath
	 * @return Bitmap
	 */
	public static Bitmap getUrlBitMap(String imgpath){
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(imgpath);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return bitmap;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) myFileUrl.openConnection();
			// A 1000 ms connect timeout keeps slow hosts from blocking long; read time is not
			// limited.
			conn.setConnectTimeout(1000);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			// The stream is not closed when decoding throws; the connection is still released in
			// finally.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(conn!=null){
				conn.disconnect();
			}
		}
		return bitmap ;
		
	}
}
