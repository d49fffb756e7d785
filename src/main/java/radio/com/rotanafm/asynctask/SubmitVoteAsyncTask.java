/*
 * Calls a vote URL given to execute and passes the raw response text to an ActivityInterface,
 * showing a progress dialog meanwhile. It is cancelled before any request when there is no
 * network.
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

public class SubmitVoteAsyncTask extends AsyncTask<String, ArrayList<String>, String> {

    private ProgressDialog dialog;
    private ActivityInterface activityInterface;
    private Activity activity;

    public SubmitVoteAsyncTask(Activity activity, ActivityInterface activityInterface) {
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
            // A cancelled task goes to onCancelled, not onPostExecute, so the missing dialog is
            // never cancelled.
            cancel(true);
        }

    }

    @Override
    protected String doInBackground(String... urls) {

        // Call the given vote URL on the web service
        String response = null;
        try {
            // Passing "N/A" matches no post type in getParams, so the request carries no extra
            // parameters beyond the URL itself.
            response = ServiceHandler.makeServiceCall(urls[0], 1, ServerUrlManager.getParams("N/A"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(final String response) {
        dialog.cancel();
        // A null response means the call failed; then no callback is made.
        if (response != null) {
            System.out.println("response " + response);
            if (activityInterface != null) {
                activityInterface.onSuccess(response);
            }
        }
    }
}
