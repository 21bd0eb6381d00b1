/*
 * Stores one string under the key_data key of the SharedPreferences it is given. getKeyData
 * returns null when nothing is stored, and hasKeyData checks only that the key is present.
 */
package com.lantarex.viewer.android.data;

import android.content.SharedPreferences;

import com.lantarex.viewer.android.session.ViewerKeyStore;

public class SharedPreferencesKeyStore implements ViewerKeyStore
{
    SharedPreferences mSharedPreferences;

    public SharedPreferencesKeyStore( SharedPreferences sharedPreferences )
    {
        mSharedPreferences = sharedPreferences;
    }

    @Override
    public String getKeyData()
    {
        return mSharedPreferences.getString( "key_data", null );
    }

    @Override
    public void setKeyData( String keyData )
    {
        SharedPreferences.Editor sharedPreferencesEditor = mSharedPreferences.edit();
        sharedPreferencesEditor.putString( "key_data", keyData );
        // commit writes the change synchronously before setKeyData returns.
        sharedPreferencesEditor.commit();
    }

    @Override
    public boolean hasKeyData()
    {
        return mSharedPreferences.contains( "key_data" );
    }
}
