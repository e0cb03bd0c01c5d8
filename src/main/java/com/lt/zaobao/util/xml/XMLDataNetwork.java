/*
 * Opens a GET stream for a URL. When the device is not on Wi-Fi and reports a default proxy host,
 * the request goes through that proxy; otherwise it connects directly and asks for gzip. A
 * gzip-encoded response is read fully, unzipped and returned as an in-memory stream. Any other
 * response returns the connection's own stream, which the caller must close.
 */
package com.lt.zaobao.util.xml;

import android.text.TextUtils;

import com.lt.zaobao.util.DeviceInfoUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class XMLDataNetwork {

	private static final int TIME_OUT = 15000;
	private static final int HTTP_PORT = 80;

	public static InputStream getHttpStream(String httpUrl)
			throws SocketTimeoutException, MalformedURLException, IOException {
		// 创建一个URL对象
		URL url = new URL(httpUrl);
		HttpURLConnection conn = null;
		InputStream is = null;
		//获取代理
		String host = getProxyUrl();
		// TextUtils.isEmpty treats null and "" alike, so on Wi-Fi, where getProxyUrl returns null,
		// the request always connects directly.
		if(!TextUtils.isEmpty(host)){
			// The port comes from the system default, separately from the host. Proxied requests
			// do not send the gzip header.
			InetSocketAddress addr= new InetSocketAddress(host, android.net.Proxy.getDefaultPort());
			//创建一个代理对象
	        Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
			//使用代理方式请求网络
			conn = (HttpURLConnection) url.openConnection(proxy);

		}else{
			// 创建一个HTTP连接
			conn = (HttpURLConnection) url.openConnection();
			//请求方式支持gzip
			conn.setRequestProperty("Accept-Encoding", "gzip");
		}

		// Both 15-second timeouts must be set before getContentEncoding, because that call opens
		// the connection and reads the response headers.
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		// Only an exact "gzip" header triggers unzipping. A null or any other encoding passes the
		// raw stream through.
		if ("gzip".equals(conn.getContentEncoding())) {
			is = getUnzippedStream(conn.getInputStream());
		} else {
			is = conn.getInputStream();
		}
		return is;
	}
	
	
	/**
	 * Returns null on Wi-Fi. Otherwise it returns whatever default proxy host the platform
	 * reports, which may be null or empty.
	 */
	public static String getProxyUrl(){
		String host = null;
		// 如果不是wifi，则判断当前是否有代理
		if (!DeviceInfoUtils.isWifi()) {
			host = android.net.Proxy.getDefaultHost();
		}
		return host;
	}

	/**
	 * Reads the whole body into memory and closes the given stream; line breaks are removed, and an
	 * IO error reaches the caller.
	 */
	public static InputStream getUnzippedStream(InputStream stream) throws IOException {
		try {
			GZIPInputStream gzis = new GZIPInputStream(stream);
			InputStreamReader reader = new InputStreamReader(gzis);
			BufferedReader in = new BufferedReader(reader);
			String read;
			StringBuffer sb = new StringBuffer();
			// readLine drops line breaks and the lines are joined with nothing between them. Text
			// is decoded and re-encoded with the platform default charset.
			while ((read = in.readLine()) != null) {
				sb.append(read);
			}
			ByteArrayInputStream bais = new ByteArrayInputStream(sb.toString()
					.getBytes());
			return bais;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			stream.close();
		}
	}

}
