/*
 * Lists address book entries found by the hosted discoverer (discoverer "hosted", presence not
 * "UNDISCOVERED") and keeps the empty-list area in step with the HostedDiscovererService state.
 * The fragment registers as a state observer on resume or when the service connects, and
 * unregisters on pause. Each state maps to one of three widgets: the sign-in button, the progress
 * bar or a message. The STARTED message is posted 500 ms later and, if the fragment is no longer
 * resumed by then, deferred through mEmptyViewRefreshNeeded. Row rendering is also overridden to
 * show an online bar and preview bitmaps, which fall back to default drawables and are greyed when
 * the entry is offline.
 */
package com.lantarex.viewer.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.lantarex.viewer.android.data.AddressBookEntry;
import com.lantarex.viewer.android.framework.ExtendedActivity;
import com.lantarex.viewer.android.framework.ExtendedFragment;
import com.lantarex.viewer.android.framework.HostedDiscovererService;
import com.lantarex.viewer.android.utility.Configuration;
import com.lantarex.viewer.android.utility.MemoryTracker;
import com.lantarex.viewer.android.utility.SqlHelper;

public class HostedConnectionsFragment
    extends ExtendedFragment
    implements HostedDiscovererService.HostedDiscovererServiceStateObserver,
        MemoryTracker.TrackedInstance
{
    public static final String TAG = "HostedConnectionsFragment";

    /**
     * Root of the inflated layout. It is null before onCreateView and after onDestroy, which is
     * why every empty-view helper checks it.
     */
    private View mFragmentView = null;
    /**
     * Set when the delayed STARTED update ran while the fragment was not resumed;
     * updateEmptyViewIfNeeded consumes it.
     */
    private Boolean mEmptyViewRefreshNeeded = false;

    @Override
    public void
    onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The instance is retained across activity re-creation, so its fields survive, and
        // onResume looks the view up again.
        setRetainInstance(true);
    }

    @Override
    public View
    onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mFragmentView = inflater.inflate(R.layout.fragment_hosted_connections, container, false);

        // The filter keeps hosted entries whose presence is anything other than UNDISCOVERED.
        String where = SqlHelper.sqlColumnEquals("discoverer",
                               "hosted") +
                " AND " +
                        SqlHelper.sqlColumnNotEquals("presence",
                               "UNDISCOVERED");
        initialiseView(mFragmentView, where);

        Button signInBtn = (Button) mFragmentView.findViewById(R.id.button_sign_in);

        signInBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void
            onClick(View view)
            {
                Application.hostedSignIn(getExtendedActivity());
            }
        });

        return mFragmentView;
    }

    @Override
    public void
    onDestroy()
    {
        super.onDestroy();
        mFragmentView = null;
    }

    @Override
    public void
    onResume()
    {
        super.onResume();
        Log.d(TAG, "onResume");
        registerObserverOnService();

        // Replaces mFragmentView with the view the activity holds under this fragment's id.
        mFragmentView = getExtendedActivity().findViewById(R.id.fragment_hosted_connections);

        updateEmptyViewIfNeeded();
    }

    private void
    updateEmptyViewIfNeeded()
    {
        // With no service yet, the flag stays set, so a later resume or service connection can
        // apply the deferred update.
        HostedDiscovererService service = getExtendedActivity().getHostedDiscovererService();

        if (service != null) {
            if (mEmptyViewRefreshNeeded) {
                stateChanged(service.getState());
                mEmptyViewRefreshNeeded = false;
            }
        }
    }

    public void
    onServiceConnected()
    {
        Log.d(TAG, "onServiceConnected");

        // Repeats the registration done in onResume for the case where the service was still null
        // when onResume ran.
        registerObserverOnService();
        updateEmptyViewIfNeeded();
    }

    private void
    registerObserverOnService()
    {
        HostedDiscovererService service = getExtendedActivity().getHostedDiscovererService();

        if (service != null) {
            service.registerObserver(this);
            // Calling stateChanged right away syncs the empty view with the current state instead
            // of waiting for the next change.
            stateChanged(service.getState());
        }
    }

    @Override
    public void
    onPause()
    {
        super.onPause();
        HostedDiscovererService service = getExtendedActivity().getHostedDiscovererService();
        if (service != null) {
            // Pairs with the registration in onResume, so a paused fragment receives no state
            // callbacks.
            service.removeObserver(this);
        }
    }

    @Override
    public boolean
    onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
    {
        boolean handledEvent = false;
        switch (item.getItemId()) {
            case R.id.menu_hosted_sign_out:
                getExtendedActivity().getHostedDiscovererService().signOut();
                handledEvent = true;
                break;
        }
        // Any item other than sign-out returns false and is left for other handlers.
        return handledEvent;
    }

    @Override
    protected void
    setHostedStatusIcon(AddressBookEntry candidate, View viewToSetIcon)
    {
        super.setHostedStatusIcon(candidate, viewToSetIcon);

        View hostedStatusBar = viewToSetIcon.findViewById(R.id.hosted_status_bar);
        if (hostedStatusBar != null) {
            // INVISIBLE keeps the bar's space in the row, so the layout does not shift when the
            // online state changes.
            hostedStatusBar.setVisibility(candidate.isOnline() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void
    setPreview(AddressBookEntry candidate, View viewToSetIcon)
    {
        boolean usingDefaultIcon = false;
        ImageView imageView = (ImageView) viewToSetIcon.findViewById(R.id.image_view_preview);

        Bitmap bitmap;
        // Style 0 uses small previews with a single default. Other styles use large previews,
        // whose default drawable depends on whether the entry is online.
        if (Configuration.interfaceStyle(getActivity()) == 0) {
            bitmap = candidate.getSmallPreview();

            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.preview_small);
                usingDefaultIcon = true;
            }
        } else {
            bitmap = candidate.getLargePreview();

            if (bitmap == null) {
                if (candidate.isOnline()) {
                    bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.preview_large_online);
                } else {
                    bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.preview_large_offline);
                }

                usingDefaultIcon = true;
            }
        }

        // Default drawables are centered unscaled; real previews use MATRIX scaling.
        if (usingDefaultIcon) {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            // we have a picture preview
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            // Convert to greyscale for displaying an 'offline' image
            if (!candidate.isOnline()) {
                // Only real previews are greyed, because the large defaults already come in
                // separate online and offline versions.
                bitmap = convertBitmapToGreyscale(bitmap);
            }
        }

        imageView.setImageBitmap(bitmap);
    }

    private static Bitmap
    convertBitmapToGreyscale(Bitmap bitmap)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Draws into a new ARGB_8888 bitmap of the same size through a zero-saturation filter, so
        // colours become grey and the input bitmap is left unchanged.
        Bitmap bWbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bWbitmap);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bitmap, 0, 0, paint);
        return bWbitmap;
    }

    @Override
    public void
    onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void
    stateChanged(HostedDiscovererService.STATE state)
    {
        Log.d(TAG, "stateChanged: " + state.toString());

        // Without stored cloud account details the sign-in button is shown whatever the service
        // state.
        if (!HostedDiscovererService.haveCloudAccountDetails(getExtendedActivity()))
        {
            setEmptyViewSignIn();
        }
        else {
            switch (state) {
                case STOPPED:
                    setEmptyViewSignIn();
                    break;
                case STARTING:
                    setEmptyViewFetching();
                    break;
                case STARTED: {
                    // After 500 ms the message appears only if the service is still STARTED. If
                    // the fragment is not resumed, the update is deferred; updateEmptyViewIfNeeded
                    // later calls stateChanged again, which posts a fresh delayed check.
                    mHandler.postDelayed(new Runnable() {
                        public void
                        run()
                        {
                            if (isResumed()) {
                                HostedDiscovererService service = getExtendedActivity().getHostedDiscovererService();
                                if (service != null && service.getState() == HostedDiscovererService.STATE.STARTED) {
                                    setEmptyViewWithMessage(R.string.status_no_hosted_connections);
                                }
                            } else {
                                mEmptyViewRefreshNeeded = true;
                            }
                        }
                    }, 500);
                    break;
                }
                case NETWORK_ERR:
                    setEmptyViewWithMessage(R.string.status_no_network);
                    break;
                case OTHER_ERR:
                    setEmptyViewWithMessage(R.string.status_hosted_error);
                    break;
            }
        }
        ExtendedActivity activity = getExtendedActivity();
        if (activity != null) {
            // The options menu is rebuilt after every state change.
            activity.invalidateOptionsMenu();
        }
    }

    private void
    setEmptyViewWithMessage(
            int emptyViewMessageId)
    {
        setEmptyViewWithMessage(getString(emptyViewMessageId));
    }

    private void
    setEmptyViewWithMessage(
            String emptyViewMessage)
    {
        if (mFragmentView != null) {
            // Hiding every widget first leaves only the one chosen here visible.
            hideAllEmptyWidgets();

            TextView textView = (TextView) mFragmentView.findViewById(R.id.text_view_background_text);
            textView.setVisibility(View.VISIBLE);
            textView.setText(emptyViewMessage);
        }
    }

    private void
    setEmptyViewFetching()
    {
        if (mFragmentView != null) {
            hideAllEmptyWidgets();

            View progressBar = mFragmentView.findViewById(R.id.progress_bar_fetching);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void
    setEmptyViewSignIn()
    {
        if (mFragmentView != null) {
            hideAllEmptyWidgets();

            View signInButton = mFragmentView.findViewById(R.id.button_sign_in);
            signInButton.setVisibility(View.VISIBLE);
        }
    }

    private void
    hideAllEmptyWidgets()
    {
        // Shared by the three empty-view setters, so at most one of the text, progress bar or
        // sign-in button is shown.
        if (mFragmentView != null) {
            View textView = mFragmentView.findViewById(R.id.text_view_background_text);
            textView.setVisibility(View.GONE);

            View progressBar = mFragmentView.findViewById(R.id.progress_bar_fetching);
            progressBar.setVisibility(View.GONE);

            View signInButton = mFragmentView.findViewById(R.id.button_sign_in);
            signInButton.setVisibility(View.GONE);
        }
    }

}
