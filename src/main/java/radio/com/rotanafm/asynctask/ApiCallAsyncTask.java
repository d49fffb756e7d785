/*
 * Fetches posts of one type from the web service and hands the raw response text to an
 * ActivityInterface. A progress dialog is shown on the UI thread before the request and closed
 * when it ends. The post type is passed as the first argument to execute.
 */
package radio.com.rotanafm.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;

import radio.com.rotanafm.R;
import radio.com.rotanafm.apputility.ServerUrlManager;
import radio.com.rotanafm.apputility.ServiceHandler;
import radio.com.rotanafm.model.ActivityInterface;

public class ApiCallAsyncTask extends AsyncTask<String, ArrayList<String>, String> {

    private ProgressDialog dialog;
    private ActivityInterface activityInterface;
    private Activity activity;

    public ApiCallAsyncTask(Activity activity, ActivityInterface activityInterface) {
        this.activity = activity;
        this.activityInterface = activityInterface;
    }

    @Override
    protected void onPreExecute() {
        // Show a progress indicator, or cancel when there is no network
        if (ServerUrlManager.isNetworkAvailable(activity)) {
            dialog = new ProgressDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setContentView(R.layout.progress_bar);
        } else {
            // Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
            // onPostExecute never meets the dialog that was not created here.
            cancel(true);
        }

    }

    @Override
    protected String doInBackground(String... postType) {

        // Fetch the posts of the requested type from the web service
        String response = null;
        try {
            // Any exception leaves the response null, which onPostExecute treats as failure.
            response = ServiceHandler.makeServiceCall(ServerUrlManager.BASE_URL, 1, ServerUrlManager.getParams(postType[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(final String response) {
        dialog.cancel();
        // On failure the callback is not made at all; the dialog is closed in both cases.
        if (response != null) {
            System.out.println("response " + response);
            if (activityInterface != null) {
                activityInterface.onSuccess(response);
            }
        }
    }
}
