/*
 * Runs the owning activity's runAction off the UI thread while an indeterminate, non-cancelable
 * progress dialog covers the screen, then dismisses the dialog and finishes the activity.
 * doInBackground and onPostExecute only delegate to performLoad and finishLoading, which
 * subclasses can override.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.drarivia.expertise.deviceguard.R;

class TimeTakingTask extends AsyncTask<Integer, Integer, Boolean> {
	final TimeTakingActivity activity; 
    ProgressDialog progressDialog;
    
    TimeTakingTask(TimeTakingActivity activity) {
    	this.activity = activity;
    }
    
    @Override
    protected Boolean doInBackground(Integer... params) {
    	return performLoad(params);
    }
    
    protected Boolean performLoad(Integer... params) {
    	return activity.runAction();
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getText(R.string.msg_loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Boolean result) {
    	finishLoading(result);
    }
    
    protected void finishLoading(Boolean result) {    	
    	progressDialog.dismiss();
    	// Only an explicit false sets RESULT_CANCELED; true or null finish the activity with
    	// whatever result was already set.
    	if (result != null && !result) {
    		this.activity.setResult(Activity.RESULT_CANCELED);
    	}
    	this.activity.finish();
    }
}
