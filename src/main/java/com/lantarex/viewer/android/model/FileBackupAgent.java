/*
 * Full-backup agent that hands the viewer's own files to the Android backup system. It backs up
 * the identities file and the viewer config under the app's .vnc directory, the ViewerStore files
 * that VncFileFilter accepts, and every shared preferences file. Key/value backup and restore do
 * nothing.
 */
package com.lantarex.viewer.android.model;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FullBackupDataOutput;
import android.os.ParcelFileDescriptor;

import com.lantarex.viewer.android.app.Application;

import java.io.File;

public class FileBackupAgent
extends BackupAgent
{
    @Override
    public void onFullBackup(FullBackupDataOutput data)
    {
        // The .vnc directory sits in a folder named after the app id inside the internal files
        // directory.
        String dir = getFilesDir().getAbsolutePath() + "/" + Application.getAppId() + "/.vnc";
        File myFile = new File(dir + "/identities");
        // Each file is added only if it exists, so a fresh install with no identities or config
        // contributes nothing for them.
        if(myFile.exists())
        {
            fullBackupFile(myFile, data);
        }
        myFile = new File(dir + "/config.d/com.lantarex.viewer.android");
        if(myFile.exists())
        {
            fullBackupFile(myFile, data);
        }
        // listFiles returns null when ViewerStore does not exist or cannot be listed, hence the
        // null check.
        File[] files = new File(dir + "/ViewerStore").listFiles(new VncFileFilter(this));
        if(files != null)
        {
            for(File file: files)
            {
                fullBackupFile(file, data);
            }
        }

        // Get the shared preferences files for this application.
        final File prefsDir = new File( getApplicationInfo().dataDir, "shared_prefs" );
        // Every file in shared_prefs is included, with no filtering.
        if ( prefsDir.exists() && prefsDir.isDirectory() )
        {
            final File[] prefsFiles = prefsDir.listFiles();
            for ( final File prefsFile : prefsFiles )
            {
                fullBackupFile( prefsFile, data );
            }
        }
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState)
    {
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState)
    {
    }

}
