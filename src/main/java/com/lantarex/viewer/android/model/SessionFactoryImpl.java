/*
 * A viewer-scheme URI yields a new, detached ServerEntry. It gets a fresh random id, a remembered
 * password, and the host, user name and password parsed from the URI. Any other URI is treated as
 * a reference to a saved entry: its id is taken from the URI and looked up in the address-book
 * cache.
 */
package com.lantarex.viewer.android.model;

import android.content.Context;
import android.net.Uri;

public final class SessionFactoryImpl
  implements SessionFactory
{
  @Override
  public final ServerEntry create(Context context, Uri uri) {
    if (ConnectionUris.isViewerUri(uri)) {
        ConnectionInfo connectionInfo = ConnectionUris.parse(uri);
        ServerEntry serverEntry = new ServerEntry(context, ConnectionUris.newUuid(), null, SourceRepository.getInstance(context));
        serverEntry.setRememberPassword(true);
        serverEntry.markDetached();
        serverEntry.setHost(connectionInfo.getHost());
        serverEntry.setUserName(connectionInfo.getUserName());
        serverEntry.setPassword(connectionInfo.getPassword());
        return serverEntry;
    }
    String entryId = ServerEntry.entryIdFromUri(uri);
    AddressBookCache addressBookCache = AddressBookCache.getInstance(context);
    return addressBookCache.getEntry(entryId);
  }
}
