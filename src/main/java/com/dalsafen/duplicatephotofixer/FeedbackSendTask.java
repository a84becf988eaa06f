/*
 * Sends the feedback screen's prepared XML by HTTP POST off the main thread while a progress
 * dialog that cannot be cancelled covers the screen. doInBackground returns the response code, or
 * -1 on an IOException. onPostExecute runs on the main thread, dismisses the dialog and then
 * either thanks the user and closes the screen or shows the failure message and leaves the form
 * open for another try.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the form's XML to the feedback server, whose address is the feedback_url setting. Answers
 * with the server's status code, or -1 when it could not be reached.
 */
class FeedbackSendTask extends AsyncTask<Void, Void, Integer> {
    final Feedback feedback;
    private ProgressDialog progressDialog;

    FeedbackSendTask(Feedback feedback) {
        this.feedback = feedback;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(feedback);
        progressDialog.setMessage(feedback.getString(R.string.pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(feedback.getString(R.string.feedback_url)).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // Both limits make a dead or silent server end in an IOException and the -1 path
                // rather than holding the dialog open.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(feedback.xmlBody.getBytes("UTF-8"));
                out.close();
                // Reading the code completes the exchange; any status but 200, 201 included, is
                // reported as a failure.
                return connection.getResponseCode();
            } finally {
                // Runs on both the success and the exception path.
                connection.disconnect();
            }
        } catch (IOException e) {
            AppUtils.log(String.format("\tFeedback not sent:\t%s", e));
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        progressDialog.dismiss();
        // status unboxes here; -1 and every code but 200 take the failure branch.
        if (status == HttpURLConnection.HTTP_OK) {
            Toast.makeText(feedback, feedback.getString(R.string.feedback_thanks), Toast.LENGTH_LONG).show();
            feedback.finish();
        } else {
            Toast.makeText(feedback, feedback.getString(R.string.feedback_failed), Toast.LENGTH_LONG).show();
        }
    }
}
