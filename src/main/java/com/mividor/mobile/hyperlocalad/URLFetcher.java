/*
 * Performs one blocking HTTP request with the default GET method on whichever thread runs it, and
 * reads the whole body into memory. It reports through a URLFetcherListener: processResponse with
 * the bytes on status 200, processFailure with any other status code, and processException on any
 * thrown error. Request properties and timeouts must be set before run starts, because run applies
 * them once when it opens the connection. The callback object is passed back untouched so one
 * listener can tell requests apart.
 */
package com.mividor.mobile.hyperlocalad;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

class URLFetcher implements Runnable
{
	private String mURL;
	private URLFetcherListener mListener;
	private Object mCallbackObject;
	private Hashtable<String, String> mRequestProperties;
	/**
	 * With HttpURLConnection, zero means wait without limit, so a fetch whose timeouts are never
	 * set can block its thread indefinitely.
	 */
	private int mConnectTimeout = 0;
	private int mReadTimeout = 0;
	
	public interface URLFetcherListener
	{
		void processResponse(final String urlString, Object callbackObject, final ByteArrayOutputStream outputStream);
		
		void processFailure(final String urlString, Object callbackObject, int responseCode);
		
		void processException(final String urlString, Object callbackObject, Exception ex);
	}
	
	public URLFetcher(URLFetcherListener listener, String url, Object callbackObject)
	{
		mListener = listener;
		mURL = url;
		mCallbackObject = callbackObject;
		mRequestProperties = new Hashtable<String, String>();
	}
	
	public void setRequestProperty(String key, String value)
	{
		mRequestProperties.put(key, value);
	}
	
	public void setConnectTimeout(int timeout)
	{
		mConnectTimeout = timeout;
	}
	
	public void setReadTimeout(int timeout)
	{
		mReadTimeout = timeout;
	}

	@Override
	public void run()
	{
		HttpURLConnection httpConnection = null;
		BufferedInputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;
		
		try
		{
			URI uri = new URI (mURL);
			URL url = uri.toURL();
			httpConnection = (HttpURLConnection) url.openConnection();
			
			httpConnection.setConnectTimeout(mConnectTimeout);
			httpConnection.setReadTimeout(mReadTimeout);
			
			Iterator<Map.Entry<String, String>> iterator = mRequestProperties.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry<String, String> item = iterator.next();
				httpConnection.setRequestProperty(item.getKey(), item.getValue());
			}
			
			httpConnection.connect();
			
			int responseCode = httpConnection.getResponseCode();
			// Any status other than 200, including other 2xx codes such as 204, goes to
			// processFailure, and no body is read.
			if (responseCode != HttpURLConnection.HTTP_OK)
			{
				mListener.processFailure(mURL, mCallbackObject, responseCode);
				httpConnection.disconnect();
				return;
			}
			
			inputStream = new BufferedInputStream(httpConnection.getInputStream(), 8192);
			
			outputStream = new ByteArrayOutputStream(8192);
			
			byte buffer[] = new byte[1024];
			int bytesRead = 0; 
			// Reads until end of stream, copying only the bytesRead bytes actually filled in each
			// 1024-byte chunk.
			while ((bytesRead = inputStream.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, bytesRead);
			}
			
			if (mListener != null)
			{
				// The listener runs on this fetching thread, not the caller's, and gets the stream
				// before it is closed.
				mListener.processResponse(mURL, mCallbackObject, outputStream);
			}
			
			inputStream.close();
			// Nulling each stream after closing it stops the finally block from closing it a
			// second time.
			inputStream = null;
			outputStream.close();
			outputStream = null;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			if (mListener != null)
			{
				mListener.processException(mURL, mCallbackObject, ex);
			}
			else
			{
				ex.printStackTrace();
			}
		}
		finally
		{
			// Runs on every path, including the early return for a non-200 status, so the
			// connection is always released.
			if (httpConnection != null)
			{
				try
				{
					httpConnection.disconnect();
				}
				catch (Exception ex) {}
			}
			
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException ex) {}
				catch (Exception ex) {}
			}
			
			if (outputStream != null)
			{
				try
				{
					outputStream.close();
				}
				catch (IOException ex) {}
				catch (Exception ex) {}
			}
		}
	}
}
