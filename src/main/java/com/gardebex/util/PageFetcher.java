package com.gardebex.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.gardebex.vseabrowser.Vsea;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PageFetcher {
	public static Activity currentActivity;
	public static String html = null;
	private static int retryCount = 0;
	public static boolean measuringSpeed = true;
	public static String headerValue = null;
	public static int socketTimeout = 8000;
	public static final int timeoutStep = 1000;
	public static final int connTimeoutLimit = 4000;
	public static final int minConnTimeout = 1000;
	public static String pendingText;
	public static String fetchHeaderValue(String url){	
		headerValue = null;
		boolean success = true;
		SharedPreferences settings = Vsea.appContext.getSharedPreferences("timeout", Context.MODE_PRIVATE);
		int intValue = settings.getInt("conn_timeout", 0);
		if (intValue == 0){
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("conn_timeout", minConnTimeout);
			editor.commit();			
		}
		int currentTimeout = settings.getInt("conn_timeout", 0);		
		HttpParams httpParameters = new BasicHttpParams();
		if (retryCount < 2){ //重试两次以上时延长连接超时
			HttpConnectionParams.setConnectionTimeout(httpParameters, currentTimeout);
		} else {
			HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);			
		}
		HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 2* 1024);
		// Send Http request
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		client.setRedirectHandler(new HeaderRedirectHandler());
		HttpGet httpget = new HttpGet(url);
		httpget.setHeader("Accept-Encoding", "gzip");
		try {
			long start = System.currentTimeMillis();
			HttpResponse response = client.execute(httpget);			
			Header[] headers = response.getAllHeaders();			
			for(int i=0; i<headers.length;i++){ 
				   if(headers[i].getName().equals("Location")){
					   headerValue = headers[i].getValue();
				   }
				   if(headerValue == null){
					   for(int j=0; j<headers.length;j++){ 
							 if(headers[i].getName().equals("Content-Type")){
								   headerValue = headers[i].getValue();
							 }
					   }			   
				   }
			}
		} catch (ClientProtocolException e) {
			success = false;
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			success = false;
			retryCount++;
			if (currentTimeout < connTimeoutLimit){
				currentTimeout = currentTimeout + retryCount* timeoutStep;
			}
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("conn_timeout", currentTimeout);
			editor.commit();			
			if (retryCount ==3){
				retryCount = 0;
				headerValue = "error";
			} else {
				fetchHeaderValue(url);	
			}
		} catch (SocketTimeoutException e) {
			success = false;
			retryCount++;
			if (retryCount ==3){
				retryCount = 0;
				headerValue = "error";
			} else {
				fetchHeaderValue(url);	
			}
		} catch (IOException e) {
			success = false;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		if (success){
			retryCount = 0;
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("conn_timeout", 1000);
			editor.commit();		
		}
		return headerValue;
	}
	
	public static String fetchPage(String url) {
		pendingText = "";
		html = null;
		SharedPreferences settings;
		SharedPreferences.Editor editor;
		int currentConnTimeout;
		int currentSocketTimeout;
		settings = Vsea.appContext.getSharedPreferences("timeout2", Context.MODE_PRIVATE);
		int intValue = settings.getInt("conn_timeout", 0);
		if (intValue == 0){
			editor = settings.edit();
			editor.putInt("conn_timeout", 4000);
			editor.commit();
		}
		intValue = settings.getInt("socket_timeout", 0);
		if (intValue == 0){
			editor = settings.edit();
			editor.putInt("socket_timeout", 3000);
			editor.commit();			
		}		
		currentConnTimeout = settings.getInt("conn_timeout", 0);		
		currentSocketTimeout = settings.getInt("socket_timeout", 0);
		HttpParams httpParameters = new BasicHttpParams();
		if (retryCount <2){ //重试两次以上时延长连接超时
			HttpConnectionParams.setConnectionTimeout(httpParameters, currentConnTimeout);
		} else {
			HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
		}
		
		HttpConnectionParams.setSoTimeout(httpParameters, currentSocketTimeout);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 2* 1024);
		// Send Http request
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		PageRedirectHandler prh = new PageRedirectHandler();
		client.setRedirectHandler(prh); 
		HttpGet httpget = null;
		HttpResponse response = null;
		HttpEntity entity = null;
		InputStream instream = null;
		ByteArrayOutputStream out = null;
		try {
			httpget = new HttpGet(url);
			httpget.setHeader("Accept-Encoding", "gzip");
			long start = System.currentTimeMillis();
			response = client.execute(httpget);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() != 200) {
				out = null;
			} else {
				entity = response.getEntity();
				long totalSize = entity.getContentLength();
				retryCount = 0;

				Header contentEncoding = entity.getContentEncoding();
				instream = entity.getContent();
				if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					instream = new GZIPInputStream(instream);
				}

				out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int len;
				while ((len = instream.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				out.close();
				instream.close();
				long end = System.currentTimeMillis();
				if(measuringSpeed) {
					long originalDelay = (end-start);
					Vsea.downloadSpeed = (int) (8000000 * totalSize / originalDelay);
					// 下载成功后逐步缩短超时
					if (currentConnTimeout > 4000){
						currentConnTimeout  = currentConnTimeout - 500;
						editor = settings.edit();
						editor.putInt("conn_timeout", currentConnTimeout);
						editor.commit();				
					}
					if (currentSocketTimeout > 3000){
						currentSocketTimeout  = currentSocketTimeout - 500;
						editor = settings.edit();
						editor.putInt("socket_timeout", currentSocketTimeout);
						editor.commit();				
					}
				}
			}
		} catch (ClientProtocolException e) {
			System.out.println("ClientProtocolException==");
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			System.out.println("Connect 超时==");
			measuringSpeed = true;
			currentConnTimeout = currentConnTimeout + 500;
			editor = settings.edit();
			editor.putInt("conn_timeout", currentConnTimeout);
			editor.commit();
			retryCount++;
			if (retryCount == 3) {
				retryCount = 0;
				html = null;
			} else {
				fetchPage(url);
			}
		} catch (SocketTimeoutException e) {
			out = null; // the retry below gives the page, not the bytes read so far
			measuringSpeed = true;
			currentSocketTimeout  = currentSocketTimeout + 500;
			editor = settings.edit();
			editor.putInt("socket_timeout", currentSocketTimeout);
			editor.commit();
			retryCount++;
			if (retryCount ==3){
				retryCount = 0;
				html = null;
			} else {				
				fetchPage(url);
			}			
			
		} catch (IOException e) {			
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		if (out != null) {
			try {
				html = out.toString("GB2312");				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Pattern pTitle = Pattern.compile("charset=\"{0,1}(.+?)\"");
			Matcher mTitle = pTitle.matcher(html);
			if (mTitle.find()) {
				Log.v("charset", mTitle.group(1));
				if (!mTitle.group(1).equalsIgnoreCase("gbk")
						&& !mTitle.group(1).equalsIgnoreCase("gb2312")) {
					try {
						html = out.toString("utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Log.v("charset", "charset is utf-8");
				}
			} else {
				try {
					html = out.toString("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} // End else
		}
		return html;
	}	

}
