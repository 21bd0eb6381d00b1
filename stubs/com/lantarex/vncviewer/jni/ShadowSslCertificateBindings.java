// Stands in for libvncviewer's certificate parsing behind SslCertificateBindings, with the JDK's
// X.509 parser: client authentication is allowed when the certificate has no extended key usage
// or lists clientAuth; the simple names are the CN (else the whole DN); the user name is the
// subject alternative name's email or Windows UPN, else the subject's CN.
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

@Implements(SslCertificateBindings.class)
public class ShadowSslCertificateBindings {

  /** DER of the OID 1.3.6.1.4.1.311.20.2.3 (user principal name) */
  private static final byte[] UPN_OID = {
      0x06, 0x0a, 0x2b, 0x06, 0x01, 0x04, 0x01, (byte) 0x82, 0x37, 0x14, 0x02, 0x03};

  private static X509Certificate parse(byte[] der) {
    try {
      return (X509Certificate) CertificateFactory.getInstance("X.509")
          .generateCertificate(new ByteArrayInputStream(der));
    } catch (CertificateException e) {
      throw new IllegalArgumentException(e);
    }
  }

  private static String simpleName(X500Principal principal) {
    String cn = commonName(principal);
    return cn != null ? cn : principal.getName(X500Principal.RFC2253);
  }

  private static String commonName(X500Principal principal) {
    try {
      List<Rdn> rdns = new LdapName(principal.getName(X500Principal.RFC2253)).getRdns();
      // most specific first
      for (int i = rdns.size() - 1; i >= 0; i--) {
        if (rdns.get(i).getType().equalsIgnoreCase("CN")) {
          return rdns.get(i).getValue().toString();
        }
      }
    } catch (InvalidNameException e) {
      // no CN to take
    }
    return null;
  }

  @Implementation
  protected static boolean hasClientAuth(byte[] cert_der) {
    try {
      List<String> usages = parse(cert_der).getExtendedKeyUsage();
      return usages == null || usages.contains("1.3.6.1.5.5.7.3.2");
    } catch (CertificateParsingException e) {
      return false;
    }
  }

  @Implementation
  protected static String getSimpleSubjectName(byte[] cert_der) {
    return simpleName(parse(cert_der).getSubjectX500Principal());
  }

  @Implementation
  protected static String getSimpleIssuerName(byte[] cert_der) {
    return simpleName(parse(cert_der).getIssuerX500Principal());
  }

  @Implementation
  protected static String getUsername(byte[] cert_der) {
    X509Certificate cert = parse(cert_der);
    try {
      Collection<List<?>> names = cert.getSubjectAlternativeNames();
      if (names != null) {
        for (List<?> name : names) {
          if (((Integer) name.get(0)) == 1) {
            return (String) name.get(1);
          }
          if (((Integer) name.get(0)) == 0 && name.get(1) instanceof byte[]) {
            String upn = upn((byte[]) name.get(1));
            if (upn != null) {
              return upn;
            }
          }
        }
      }
    } catch (CertificateParsingException e) {
      // no alternative names to take
    }
    return commonName(cert.getSubjectX500Principal());
  }

  /** The UTF8String that follows the UPN OID in a DER otherName, or null. */
  private static String upn(byte[] otherName) {
    for (int i = 0; i + UPN_OID.length <= otherName.length; i++) {
      boolean found = true;
      for (int j = 0; j < UPN_OID.length && found; j++) {
        found = otherName[i + j] == UPN_OID[j];
      }
      if (found) {
        for (int k = i + UPN_OID.length; k + 1 < otherName.length; k++) {
          int len = otherName[k + 1] & 0xff;
          if (otherName[k] == 0x0c && len < 0x80 && k + 2 + len <= otherName.length) {
            return new String(otherName, k + 2, len, StandardCharsets.UTF_8);
          }
        }
      }
    }
    return null;
  }
}
