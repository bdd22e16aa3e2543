/*
 * Fetches the ad HTML off the main thread and shows it in the AdView. doInBackground downloads
 * from adView.requestUrl, and onPostExecute decides whether the result is usable. A result longer
 * than 500 characters is wrapped as a script in an otherwise empty page and loaded into the
 * WebView; the loading view and close button are shown and the ad is reported ready. Anything
 * else, including a failed download, hides them and reports the ad not ready.
 */
package com.miritor.babysfirstcoloringbook;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

class HtmlLoadTask extends AsyncTask
{

    final AdView adView;

    HtmlLoadTask(AdView parentAdView)
    {
        adView = parentAdView;
    }

    protected String fetchHtml(String params[])
    {
        String html;
        try
        {
            html = AdView.downloadHtml(adView.requestUrl);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            html = null;
        }
        return html;
    }

    protected Object doInBackground(Object params[])
    {
        return fetchHtml((String[]) params);
    }

    protected void onPostExecute(Object result)
    {
        displayHtml((String) result);
    }

    protected void displayHtml(String htmlContent)
    {
		try
		{
        // A null result from a failed download throws here and lands in the catch, which hides the
        // ad just as a short response would.
        if(htmlContent.length() > 500){					
			String header = "<html><head><script language=\"javascript\">";
			String footer = "</script></head><body></body></html>";
			
			htmlContent = header + htmlContent;
			htmlContent = htmlContent + footer;
			adView.webView.setVisibility(View.VISIBLE);				
			adView.webView.loadDataWithBaseURL("", htmlContent, "text/html", "UTF-8", "");				
			
			adView.loadingView.setVisibility(View.VISIBLE);
			adView.closeButton.setVisibility(View.VISIBLE);
					
			Log.d("HTML", htmlContent);
			
			adView.stateListener.onAdStateChanged(true);
			
		}else{
	
		adView.loadingView.setVisibility(View.INVISIBLE);
		adView.closeButton.setVisibility(View.INVISIBLE);
		adView.webView.setVisibility(View.GONE);				
		
		adView.stateListener.onAdStateChanged(false);


		}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		    adView.loadingView.setVisibility(View.INVISIBLE);
			adView.closeButton.setVisibility(View.INVISIBLE);
			adView.webView.setVisibility(View.GONE);
			
			adView.stateListener.onAdStateChanged(false);
		}
    }
}
