/*
 * Signs a user in to a hosted service and stores the device credentials that the service returns.
 * A tap on the sign-in button reads the username, password and base URL fields, then starts
 * AddViewerAsync. On the UI thread, the task takes a wake lock and shows a progress dialog. In the
 * background, it POSTs a registration form and saves the principal from the XML reply to
 * SharedPreferences. It then downloads the package file to private storage. A null result finishes
 * the activity, and an error string is shown as a toast. The progressDialog field is shared by the
 * task and onPause.
 */
package com.lantarex.viewer.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lantarex.viewer.android.framework.ExtendedActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class SignInActivity extends ExtendedActivity {

	/**
	 * The same name is the path appended to the base URL for the download and the private file the
	 * download is written to.
	 */
	public static final String PKG_FILE = "HostedConfig.pkg";
	/**
	 * Name of the preferences file where the returned principal is stored under the keys "pid" and
	 * "ppwd".
	 */
	public static final String PREFS_NAME = "HostedLogin";
    public static final String TAG = "SignInActivity";
	
	/**
	 * Prefilled into the services field in onCreate; whatever text the field holds at click time
	 * is what the task uses.
	 */
	private static final String REMOTE_ACCESS_API_BASE_URL = "https://services.vendor.example:8443/";
	
	/**
	 * Set in onPreExecute and dismissed by onPostExecute, onCancelled or onPause, whichever runs.
	 */
	ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		
		((EditText) findViewById(R.id.sign_in_services)).setText(REMOTE_ACCESS_API_BASE_URL);
	}

	public void onSignInClicked(View button) {
	    EditText usernameEditText = (EditText) this.findViewById(R.id.sign_in_username);
	    EditText passwordEditText = (EditText) this.findViewById(R.id.sign_in_password);
	    EditText servicesEditText = (EditText) this.findViewById(R.id.sign_in_services);
	    
	    String username = usernameEditText.getText().toString();
	    String password = passwordEditText.getText().toString();
	    String servicesBaseUri = servicesEditText.getText().toString();

        // Only the username and password are required; an empty services field still goes through
        // to the task.
        if (username.length() == 0 || password.length() == 0) {
            makeToast(getString(R.string.error_signing_in_no_credentials)).show();
            return;
        }
        
        // Hides the soft keyboard using the clicked button's window token, so the progress dialog
        // and any toast are not covered.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(button.getWindowToken(), 0);

        // Each tap makes a new task; onPreExecute disables the button, so a second tap cannot
        // start another until onPostExecute re-enables it.
        AddViewerAsync addViewer = new AddViewerAsync(servicesBaseUri, username, password);
        addViewer.execute();
	 }
	 
	 /**
	  * Returns the toast unshown and centered, so the caller decides when to call show().
	  */
	 private Toast makeToast(String message) {
        final Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
    
    // ************************************************************************
    // Overrides Activity -

    /* (non-Javadoc)
     * @see com.lantarex.viewer.android.framework.ExtendedActivity#getTag()
     */
    @Override
    protected String getTag() {
        return TAG;
    }

    /** Close the "Signing in" progress dialog when the activity is paused.
     */
    @Override
    protected void onPause() {
        // Dismisses the dialog so it is not left attached to a paused window.
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            Log.d(TAG, "Closing progress dialog onPause");
            progressDialog.dismiss();
        }
    }
    
    // - Overrides Activity.
    // ************************************************************************

    // ************************************************************************
    // ExtendedActivity -

    @Override
    public void onForceFinish() {
    }

    // - ExtendedActivity.
    // ************************************************************************

    private class AddViewerAsync extends AsyncTask<Void, Void, String> {

        /**
         * Acquired in onPreExecute and released in either onPostExecute or onCancelled.
         */
        private WakeLock wakeLock = null;

        private String username;

        private String password;

        private String baseUrl;

        public AddViewerAsync(String baseUrl, String username, String password) {
            this.baseUrl = baseUrl;
            this.username = username;
            this.password = password;
        }

        @Override
        protected String doInBackground(Void... notused) {

            DefaultHttpClient httpClient = new DefaultHttpClient();
            Credentials c = new UsernamePasswordCredentials(username, password);

            // Normalizes the base so path joins work, e.g. "host:8443" becomes "host:8443/",
            // giving "host:8443/remote-access-api/1.0/viewer.xml".
            if (!baseUrl.endsWith("/"))
            {
            	baseUrl += "/";
            }
            
            // Construct the HTTP POST request to add a viewer.
            String restUrl = baseUrl + "remote-access-api/1.0/viewer.xml";
            HttpPost httpPost = new HttpPost(restUrl);
            HttpParams httpReqParams = new BasicHttpParams();
            // Set the HTTP timeout that is applied when socket blocked on read.
            final int HTTP_REQUEST_TIMEOUT_MS = 15000;
            // SO_TIMEOUT limits how long a blocked socket read waits; the same params object is
            // reused for the package GET.
            httpReqParams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
                    HTTP_REQUEST_TIMEOUT_MS);
            httpPost.setParams(httpReqParams);
            // Registers the credentials for any host and port, so the client answers an
            // authentication challenge from the server.
            httpClient.getCredentialsProvider().setCredentials(
                    new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT), c);

            String resultMessage = null;

            // Make HTTP request to add a new viewer and decode XML response
            // with new viewer credentials included.
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        
                // Construct a random name for this viewer
                String deviceName = Build.MODEL + "-" + (int)(Math.random() * 1000d);
                // The name is the device model plus a number from 0 to 999, e.g. model "Pixel" and
                // random 0.4567 give "Pixel-456".
                nameValuePairs.add(new BasicNameValuePair("name", deviceName));
                nameValuePairs.add(new BasicNameValuePair("version", Build.VERSION.RELEASE));
                nameValuePairs.add(new BasicNameValuePair("os", "Android"));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                // 200 continues to save and download; 401 and 403 map to their own messages; every
                // other status maps to the unknown-error message.
                switch (response.getStatusLine().getStatusCode()) {
                case HttpURLConnection.HTTP_OK:
                    // Any parse or I/O exception thrown here skips the download and lands in the
                    // catch below.
                    decodeXmlResponseAndSaveViewerPrincipal(response);
                    // Clears the stored credentials, so the package request is sent without them.
                    httpClient.getCredentialsProvider().clear();

                    // Now that we've signed in successfully, download the hosted viewer pkg file.
                    String pkgUrl = baseUrl + PKG_FILE;
                    HttpGet httpGet = new HttpGet(pkgUrl);
                    httpGet.setParams(httpReqParams);

                    HttpResponse pkgResponse = httpClient.execute(httpGet);
                    // A failed download reports an error, although the principal was already saved
                    // to preferences by the call above.
                    if (pkgResponse.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
                        resultMessage = getString(R.string.error_signing_in_unknown);
                    } else {
                        // MODE_PRIVATE replaces any earlier copy, and the finally block closes the
                        // stream even when writeTo throws.
                        FileOutputStream stream = openFileOutput(PKG_FILE,
                                Context.MODE_PRIVATE);
                        try {
                            pkgResponse.getEntity().writeTo(stream);
                        } finally {
                            stream.close();
                        }
                    }
                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    resultMessage = getString(R.string.error_signing_in_auth);
                    break;
                case 403: // HttpURLConnection.HTTP_FORBIDDEN:
                    resultMessage = getString(R.string.error_signing_in_account_limit_reached);
                    break;
                default:
                    resultMessage = getString(R.string.error_signing_in_unknown);
                    break;
                }
            } catch (Exception e) {
                // Every exception from the request, parsing or file write collapses into the
                // single unknown-error message.
                Log.e(TAG, "Unexpected err when signing in: " + e.toString());
                resultMessage = getString(R.string.error_signing_in_unknown);
            } finally {
                // Releases the client's connections on every path, including success, error
                // statuses and exceptions.
                httpClient.getConnectionManager().shutdown();
            }

            // Null means success; onPostExecute treats any non-null value as text to show.
            return resultMessage;
        }

        /**
         * Parses the response body as XML and stores the root element's "id.str" and
         * "password.str" attributes in preferences. Each exception is logged and rethrown, so
         * doInBackground reports the failure.
         */
        private void decodeXmlResponseAndSaveViewerPrincipal(HttpResponse response) throws IOException, ParserConfigurationException, SAXException {
            try {
                Log.d(TAG, "decodeXmlResponseAndSaveViewerPrincipal");
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Do not expand entity references from the server response.
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();

                // Entity expansion is off for this parse, and both values are read as attributes
                // of the document's root element.
                Document doc = db.parse(response.getEntity().getContent());

                // Save the viewer principal and it's password
                String pid = doc.getDocumentElement().getAttribute(
                        "id.str");
                String ppwd = doc.getDocumentElement().getAttribute(
                        "password.str");

                SharedPreferences settings = getSharedPreferences(PREFS_NAME,
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("pid", pid);
                editor.putString("ppwd", ppwd);
                // commit() writes synchronously, which is acceptable because this runs on the
                // background thread.
                editor.commit();

                Log.d(TAG, String.format("Saved settings %s", pid));

            } catch (IOException e) {
                Log.d(TAG, "IOException");
                e.printStackTrace();
                throw e;
            } catch (ParserConfigurationException e) {
                Log.d(TAG, "ParserConfigurationException");
                e.printStackTrace();
                throw e;
            } catch (SAXException e) {
                Log.d(TAG, "SAXException");
                e.printStackTrace();
                throw e;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A partial wake lock keeps the CPU running during the network calls even if the
            // screen turns off.
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SignInActivity");
            wakeLock.acquire();

            findViewById(R.id.sign_in_button).setEnabled(false);
            // The final true makes the dialog indeterminate, since the task reports no progress.
            progressDialog = ProgressDialog.show(SignInActivity.this,
                    getString(R.string.dialog_sign_in_signing_in),
                    getString(R.string.dialog_sign_in_this_wont_take_a_moment),
                    true);
        }

        @Override
        protected void onPostExecute(String errMessage) {
            super.onPostExecute(errMessage);
            // Runs on the UI thread after doInBackground, undoing each step of onPreExecute before
            // acting on the result.
            wakeLock.release();
            progressDialog.dismiss();
            findViewById(R.id.sign_in_button).setEnabled(true);
            if (errMessage != null) {
                makeToast(errMessage).show();
                Log.d(TAG, String.format("Error signing in: %s", errMessage));
            } else {
                // Success closes the screen, leaving the saved principal and package file for
                // other code to use.
                finish();
            }
        }

        @Override
        protected void onCancelled() {
            // On cancellation onPostExecute does not run, so the dialog and wake lock are released
            // here.
            progressDialog.dismiss();
            wakeLock.release();
            super.onCancelled();
        }
    }
}
