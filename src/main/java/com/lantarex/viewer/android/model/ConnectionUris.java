/*
 * Recognises viewer URIs by their scheme and splits them into a ConnectionInfo. parse handles
 * hierarchical URIs, where Uri supplies the host, port and encoded user info. It also handles
 * opaque URIs with no host, whose text after the scheme is split on '@' by hand.
 */
package com.lantarex.viewer.android.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class ConnectionUris
{
  /**
   * The scheme check is exact and case-sensitive, so only lowercase vnc qualifies.
   */
  private static final List VIEWER_SCHEMES = new ArrayList(Arrays.asList("vnc"));

  public static boolean isViewerUri(Uri uri) {
    return VIEWER_SCHEMES.contains(uri.getScheme());
  }

  public static String newUuid() {
    return UUID.randomUUID().toString();
  }

  /**
   * parser to get host, user name, and password
   */
  public static ConnectionInfo parse(Uri uri) {
    ConnectionInfo connectionInfo = new ConnectionInfo();
    if (uri == null) {
      connectionInfo.setHost("");
      return connectionInfo;
    }
    String host = uri.getHost();
    int port = uri.getPort();
    // Opaque form: for example, vnc:bob@host gives host "host" and user "bob". Text with two or
    // more @ signs leaves the host empty.
    if (host == null) {
      String assembleString = uri.toString();
      ConnectionInfo opaqueInfo = new ConnectionInfo();
      opaqueInfo.setHost("");
      int iStartPos = assembleString.indexOf(':');
      if (iStartPos != -1) {
        String protocolName = assembleString.substring(0, iStartPos);
        if (VIEWER_SCHEMES.contains(protocolName)) {
          String realAddress = assembleString.substring(iStartPos + 1);
          String[] split = realAddress.split("@");
          if (split.length == 1) {
            opaqueInfo.setHost(split[0]);
          } else if (split.length == 2) {
            opaqueInfo.setHost(split[1]);
            parseUserInfo(opaqueInfo, split[0]);
          }
        }
      }
      return opaqueInfo;
    }
    if (port == -1) {
      connectionInfo.setHost(host);
    } else {
      connectionInfo.setHost(host + ":" + port);
    }
    parseUserInfo(connectionInfo, uri.getEncodedUserInfo());
    return connectionInfo;
  }


  /**
   * parse user name and password
   */
  private static void parseUserInfo(ConnectionInfo connectionInfo, String userInfo) {
    if (userInfo != null) {
      // The split runs on still-encoded text, so a %3A-encoded colon inside a password survives.
      // Text with more than one raw colon sets neither field.
      String[] wrapName = userInfo.split(":");
      if (wrapName.length == 1 || wrapName.length == 2) {
        if (wrapName.length > 0) {
          connectionInfo.setUserName(Uri.decode(wrapName[0]));
        }

        if (wrapName.length == 2)
          connectionInfo.setPassword(Uri.decode(wrapName[1]));
      }
    }
  }
}
