/*
 * Calls one SOAP 1.1 operation on a background thread and returns the response body as a
 * SoapObject. The listener hears start and cancel directly, and failure with its cause when no
 * SoapObject arrives; a response goes to the callback.
 */
package com.quavetor.android.uicommon.task;

import android.os.AsyncTask;

import com.quavetor.android.net.http.HttpServiceListener;
import com.quavetor.android.net.http.webservice.WebServiceAsyncTaskCallback;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("rawtypes")
public class WebServiceAsyncTask extends AsyncTask<Object, Integer, SoapObject>
{
	private HttpServiceListener listener;
	private WebServiceAsyncTaskCallback callback;
	private Exception currentException;
	
	private String namespace;
	private String url;
	private String soapAction;
	private String method;

	public WebServiceAsyncTask(HttpServiceListener listener, String namespace, String url, String soapAction, String method, WebServiceAsyncTaskCallback callback)
	{
		this.listener = listener;
		this.namespace = namespace;
		this.url = url;
		this.soapAction = soapAction;
		this.method = method;
		this.callback = callback;
	}

	@Override
	protected SoapObject doInBackground(Object... params)
	{
		SoapObject detail = null;
		// Exactly one parameter is needed; it is read before the try, so a missing or null one
		// throws out of the task instead of reaching the listener.
		Object parameter = params[0];
		SoapObject rpc = new SoapObject(namespace, method);
		// The single property is named after the method and carries the parameter's string form.
		rpc.addProperty(method, parameter.toString());
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envelope.bodyOut = rpc;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE ht = new HttpTransportSE(url);
		ht.debug = false;

		try
		{
			ht.call(soapAction, envelope);
			// A SOAP fault body is not a SoapObject: it fails the call as the other IO errors do.
			if (envelope.bodyIn instanceof SoapFault)
				throw (SoapFault) envelope.bodyIn;
			detail = (SoapObject) envelope.bodyIn;
			System.out.println(detail);
		}
		catch (IOException e)
		{
			// In both catch cases detail stays null, which onPostExecute reports as a failure.
			currentException = e;
			e.printStackTrace();
		}
		catch (XmlPullParserException e)
		{
			currentException = e;
			e.printStackTrace();
		}
		
		return detail;
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		listener.callHttpServiceDidCancel();
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		listener.callHttpServiceDidStart();
	}

	@Override
	protected void onPostExecute(SoapObject result)
	{
		super.onPostExecute(result);
		// Null here means the call failed and currentException holds why.
		if (result == null)
			listener.callHttpServiceDidFail(currentException);
		else
			callback.onComplete(result);
	}
}
