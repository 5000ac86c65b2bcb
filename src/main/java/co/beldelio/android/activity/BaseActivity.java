/*
 * Base for the app's screens. onCreate injects dependencies from the application's graph and
 * enables Up in the action bar. The class tracks one progress dialog, which the show methods set
 * and hideProgressDialog dismisses.
 */
package co.beldelio.android.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import co.beldelio.android.app.LociApplication;
import co.beldelio.android.app.Utilities;

public class BaseActivity extends Activity {

    private ProgressDialog dialog;	
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // Injection happens here, so a subclass that calls super.onCreate first can use its
        // injected fields right after.
        getLociApplication().inject(this);
        ActionBar actionBar;
        if ((actionBar = getActionBar()) != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void showProgressDialog(int stringResource) {
        dialog = Utilities.showProgressDialog(this, stringResource);
    }
   
    public void showError(int errorResourceId) {
        Utilities.showErrorDialog(this, errorResourceId);
    }

    public void showProgressDialog() {
        dialog = Utilities.showProgressDialog(this);
    }
    
    public void hideProgressDialog() {
        // Expects a dialog from an earlier show call. The field is cleared so the next show starts
        // fresh.
        dialog.dismiss();
        dialog = null;
    }
    
    protected LociApplication getLociApplication() {
        return (LociApplication) getApplication();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returns to the parent activity declared for this screen.
                NavUtils.navigateUpFromSameTask(this);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
