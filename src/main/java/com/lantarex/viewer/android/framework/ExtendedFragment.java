package com.lantarex.viewer.android.framework;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.lantarex.viewer.android.Application;
import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.data.AddressBook;
import com.lantarex.viewer.android.data.AddressBookEntry;
import com.lantarex.viewer.android.utility.Configuration;
import com.lantarex.viewer.android.widget.ItemView;
import com.lantarex.viewer.android.widget.ItemViewProvider;

/**
 * Wrapper for fragments so that sub-classes will know which Activity they are attached to.
 */
public class ExtendedFragment extends SherlockFragment 
 						implements ItemViewProvider {

	/** Tag for logging */
	public static final String TAG = "ExtendedFragment";

	/** ItemView of the Activity */
	protected ItemView mItemView;
	
	/** Empty View of the Activity */
	protected View mEmptyView;
	
	/** The UI Thread Handler */
	protected Handler mHandler = new Handler();

	/** The current toast */
	private static Toast mToast;
	
	public ExtendedFragment() {
	}

	/**
	 * @return the Activity this fragment is attached to
	 */
	public ExtendedActivity getExtendedActivity() {
		// Assumes the fragment is hosted by an ExtendedActivity. It returns null if the fragment
		// is not attached yet.
		return (ExtendedActivity) super.getActivity();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// initialiseView must have run before onResume, or mItemView is null here.
		mItemView.setOnCreateContextMenuListener(this);
	}
	
	@Override
	public void onPause() {
		cancelToast();
		super.onPause();
		// The listener is removed while paused, so context menus only open while the fragment is
		// resumed.
		mItemView.setOnCreateContextMenuListener(null);
	}
	
	/**
	 * Common method to set up the listview so that all 'Fragments(s) that use it have data
	 * in it.
	 * 
	 * @param container		The View Container that holds the list view so we can find it
	 * @param where			A SQL bit to limit the data in the list.
	 */
	protected void initialiseView(View container, String where) {
		
		mItemView = (ItemView) container.findViewById(android.R.id.list);
		mItemView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				onListItemClick(v, position, id);
			}
		});
		
		mEmptyView = (View) container.findViewById(android.R.id.empty);
		mItemView.setEmptyView(mEmptyView);
		
		// The managed cursor follows the activity's lifecycle. Entries are sorted by title,
		// ignoring case.
		Cursor cursor = getExtendedActivity().managedQuery(AddressBook.Entries.CONTENT_URI,
								HostedDiscovererService.PROJECTION,
								where, null,
								"LOWER(title) ASC");
		
		mItemView.setProvider(getExtendedActivity(), 
								cursor,
								new String[] { "address" },
								new int[] { R.id.connection_item_line1 },
				this);
	}

	/**
	 * Display a simple Toast notification on top of everything else.
	 * 
	 * @param text
	 */
	protected void showToast(String text) {
		// The toast is static and shared by all fragments, so each new message replaces the
		// current one instead of stacking. It uses the application context.
		if (mToast == null) {
			mToast = Toast.makeText(getExtendedActivity().getApplicationContext(), text,
					Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}

		mToast.show();
	}

	/**
	 * Cancel any current toasts that are being displayed.
	 */
	protected void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info;
		try {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			Log.e(TAG, "bad menuInfo", e);
			return;
		}

		// The adapter returns the cursor already moved to the pressed row.
		Cursor cursor = (Cursor) mItemView.getAdapter().getItem(info.position);
		if (cursor == null) {
			return;
		}

		AddressBookEntry abe = new AddressBookEntry(getExtendedActivity(), cursor);
		/*
		 * Setup the menu header
		 */
		String name = abe.getTitle();
		// An empty or null title shows a placeholder header instead.
		if (name != null && name.length() > 0) {
			menu.setHeaderTitle(name);
		} else {
			menu.setHeaderTitle(R.string.label_empty_connection);
		}

		/*
		 * Add menu items
		 */
		menu.add(0, R.id.menu_connect, 0, R.string.menu_list_connect).setEnabled(abe.isValid());
		menu.add(0, R.id.menu_view, 0, R.string.menu_list_view).setEnabled(abe.isValid());
		menu.add(0, R.id.menu_edit, 0, R.string.menu_list_edit);

		abe.close();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info;
		try {
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			Log.e(TAG, "bad menuInfo", e);
			return false;
		}

		// The row id from the menu info is also the address book entry id, so it can be added to
		// the content URI.
		Uri uri = ContentUris.withAppendedId(AddressBook.Entries.CONTENT_URI, info.id);
		switch (item.getItemId()) {
		// The new-connection and delete IDs are handled here even though this fragment's own
		// context menu never adds them.
		case R.id.menu_new_connection:
			Application.add(getExtendedActivity());
			return true;

		case R.id.menu_connect: {
			Application.connect(getExtendedActivity(), uri);
		}
			return true;

		case R.id.menu_view: {
			startView(uri);
		}
			return true;

		case R.id.menu_edit: {
			Application.edit(getExtendedActivity(), uri);
		}
			return true;

		case R.id.menu_delete_connection: {
			getExtendedActivity().getContentResolver().delete(uri, null, null);
		}
			return true;
		}

		return false;
	}

	/**
	 * Event handler for when one of the items in the ListView is selected.
	 * 
	 * @param v
	 * @param position
	 * @param id
	 */
	protected void onListItemClick(View v, int position, long id) {
		Uri uri = ContentUris.withAppendedId(AddressBook.Entries.CONTENT_URI, id);
		// A null cursor means the position has no data, so the click is ignored after logging.
		Cursor cursor = (Cursor) mItemView.getAdapter().getItem(position);
		if (cursor == null) {
			Log.w(TAG, "Invalid Cursor");
		} else {
			String action = getExtendedActivity().getIntent().getAction();
			// When the activity was started to pick a connection, the click returns the entry's
			// URI to the caller instead of opening it, and the activity is finished.
			if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
				// The caller is waiting for us to return a connection selected by
				// the user.
				getExtendedActivity().setResult(Activity.RESULT_OK, (new Intent()).setData(uri));
				getExtendedActivity().finish();
			} else {
				// Launch activity to view/edit/connect to the current connection
				startEntry(cursor, uri);
			}
			return;
		}
	}

	/**
	 * Called when the detail button of an item is clicked.
	 * 
	 * @param uri
	 */
	public void onListItemDetailClick(Uri uri) {
		startView(uri);
	}

	/**
	 * View an entry in the address book.
	 * 
	 * @param uri
	 */
	private void startView(Uri uri) {
		AddressBookEntry abe = new AddressBookEntry(getExtendedActivity(), uri);
		abe.query();
		// A valid entry opens its view, and an invalid one opens the editor.
		if (abe.isValid()) {
			Application.view(getExtendedActivity(), uri);
		} else {
			Application.edit(getExtendedActivity(), uri);
		}
		abe.close();
	}

	/**
	 * Connect to an entry in the address book, or edit it if it is not valid.
	 * 
	 * @param cursor
	 * @param uri
	 */
	private void startEntry(Cursor cursor, Uri uri) {
		AddressBookEntry abe = new AddressBookEntry(getExtendedActivity(), cursor);
		if (abe.isValid()) {
			Application.connect(getExtendedActivity(), uri);
		} else {
			Application.edit(getExtendedActivity(), uri);
		}
		abe.close();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lantarex.viewer.android.widget.ItemViewProvider#bindView(android.view
	 * .View, android.content.Context, android.database.Cursor)
	 */
	public void bindView(View view, Context context, Cursor cursor) {
		// The entry wraps the cursor that the adapter is binding. It is closed once all fields
		// have been read.
		AddressBookEntry entry = new AddressBookEntry(context, cursor);
		final Uri uri = entry.getUri();

		/* Add a click listener to the disclosure button */
		ImageView disclosure = (ImageView) view.findViewById(R.id.secondary_action_button);
		disclosure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The URI is captured as final so each row's button opens its own entry.
				onListItemDetailClick(uri);
			}
		});
		
		/* Set up the UI for the current cell */
		setPreview(entry, view);
		setTitle(entry, view, context);
		setUsername(entry, view);
		setHostedStatusIcon(entry, view);

		entry.close();
	}
	
	/**
	 * @param entry
	 * @param view
	 */
	protected void setHostedStatusIcon(AddressBookEntry entry, View view) {
		/* Set the status indicator */
		View statusIndicator = view.findViewById(R.id.hosted_status_bar);
		// Not every layout has this indicator. When it does, the base class always hides it, and
		// subclasses can override this to show a status.
		if (statusIndicator != null) {
			statusIndicator.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * @param entry
	 * @param view
	 * @param context
	 */
	protected void setTitle(AddressBookEntry entry, View view, Context context) {
		TextView title = (TextView) view.findViewById(R.id.connection_item_line1);
		String name = entry.getTitle();
		if (name != null && name.length() > 0) {
			title.setText(name);
		} else {
			title.setText(context.getText(R.string.label_empty_connection));
		}
	}

	/**
	 * @param entry
	 * @param view
	 */
	protected void setUsername(AddressBookEntry entry, View view) {
		TextView user = (TextView) view.findViewById(R.id.connection_item_line2);
		String name = entry.getUsername();
		// An empty username is still shown. Only null hides the line, which frees its space.
		if (name != null) {
			user.setText(name);
			user.setVisibility(View.VISIBLE);
		} else {
			user.setVisibility(View.GONE);
		}
	}

	/**
	 * @param entry
	 * @param view
	 */
	protected void setPreview(AddressBookEntry entry, View view) {
		/* Set the preview image */
		ImageView image = (ImageView) view.findViewById(R.id.image_view_preview);
		Bitmap bitmap;
		/* Use a different sized preview depending on the interface style */
		if (Configuration.interfaceStyle(getActivity()) == 0) {
			bitmap = entry.getSmallPreview();
			if (bitmap == null) {
				image.setScaleType(ImageView.ScaleType.CENTER);
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.preview_small);
			} else {
				image.setScaleType(ImageView.ScaleType.MATRIX);
			}
		} else {
			bitmap = entry.getLargePreview();
			if (bitmap == null) {
				image.setScaleType(ImageView.ScaleType.CENTER);
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.preview_large_offline);
			} else {
				image.setScaleType(ImageView.ScaleType.MATRIX);
			}
		}
		image.setImageBitmap(bitmap);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lantarex.viewer.android.widget.ItemViewProvider#newView(android.content
	 * .Context, android.database.Cursor, android.view.ViewGroup)
	 */
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);

		AddressBookEntry entry = new AddressBookEntry(getExtendedActivity(), cursor);
		View rc;
		// Type 0 is a list layout and 1 is a grid layout. Any other type returns null. Only that
		// path closes the entry.
		switch (mItemView.getType()) {
		case 0: // list
			rc = inflater.inflate(R.layout.connection_item_list_multiline, parent, false);
			break;
		case 1: // grid
			rc = inflater.inflate(R.layout.connection_item_grid_multiline, parent, false);
			break;
		default:
			entry.close();
			rc = null;
			break;
		}
		return rc;
	}
}
