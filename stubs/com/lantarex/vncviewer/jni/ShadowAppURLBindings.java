// Stands in for libvncviewer's product URL table behind AppURLBindings.getAppURL. A URL comes
// from the configuration key of the same name (e.g. FORGOT_URL=https://...); unset, it is the
// configured AppURLBase (default https://localhost/) followed by the key in lower case with
// dashes. A key ending in _WITH_EMAIL is the URL of the key without that ending, with an "email"
// query parameter to fill in with String.format ("%s").
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Locale;

@Implements(AppURLBindings.class)
public class ShadowAppURLBindings {

  @Implementation
  protected static String getAppURL(String appName) {
    String url = ShadowConfigurationBindings.get(appName);
    if (url != null) {
      return url;
    }
    if (appName.endsWith("_WITH_EMAIL")) {
      String base = getAppURL(appName.substring(0, appName.length() - "_WITH_EMAIL".length()));
      return base + (base.contains("?") ? "&" : "?") + "email=%s";
    }
    String base = ShadowConfigurationBindings.get("AppURLBase");
    return (base != null ? base : "https://localhost/")
        + appName.toLowerCase(Locale.ROOT).replace('_', '-');
  }
}
