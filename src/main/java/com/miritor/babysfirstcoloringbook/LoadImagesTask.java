/*
 * Loads the saved image paths off the main thread behind a progress dialog, then shows the
 * gallery, a "No images saved" notice or an error notice. doInBackground hands off to loadImages,
 * which stores the list straight into activity.imagePaths. onPostExecute hands off to
 * onLoadComplete, which runs on the main thread and reads that list.
 */
package com.miritor.babysfirstcoloringbook;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

public class LoadImagesTask extends AsyncTask<Void,Integer,Void>{
    ProgressDialog pd;
    final GridActivity activity;
    String errorMessage = "";
    Context context;

    public LoadImagesTask(final GridActivity activity, final Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pd = new ProgressDialog(context);
        pd.setMessage("Loading images, please wait.....");
        // The dialog cannot be cancelled, so it stays up until onLoadComplete dismisses it.
        pd.setCancelable(false);
        pd.show();
    }

    protected Void loadImages(final Void... params) {
        try {
            errorMessage = "";
            // errorMessage is reset before the attempt, so a reused message never reports an
            // earlier failure.
            activity.imagePaths = activity.loadImagePaths();

        } catch (final Exception e) {
            // Any exception is kept only as text, and a non-empty errorMessage later selects the
            // error toast.
            errorMessage += e;
        }
        return null;
    }

    protected void onLoadComplete(final Void result) {
        // This method stands in for onPostExecute, so it calls the superclass version itself.
        super.onPostExecute(result);
        pd.dismiss();
        if (errorMessage.isEmpty()) {
            // Reached only when loading succeeded, so imagePaths holds the fresh list.
            if (activity.imagePaths.size() > 0)
                activity.showImages(activity.imagePaths);
            else {
                // An empty gallery is closed right after the notice instead of being left open.
                Toast.makeText(activity.getApplicationContext(), "No images saved", 3000).show();
                activity.closeGallery();
            }
        }
        else
        {
            Toast.makeText(activity.getApplicationContext(), "Error found try again", 3000).show();
        }
    }

    @Override
    protected Void doInBackground(final Void... params) {
        return loadImages(params);
    }

    @Override
    protected void onPostExecute(final Void result) {
        onLoadComplete(result);
    }
}
