/*
 * Checks whether a TLS peer certificate is valid for the host a connection was made to. verify
 * passes the session's first peer certificate to verifyHostname. IP literals are matched against
 * IP-address subject alternative names. Other hosts are matched against DNS names, with a fallback
 * to the subject common name only when the certificate has no DNS name. getAltNames extracts one
 * type of alternative name, domainMatches compares a lower-case host with a name or a single
 * leading wildcard, and the class keeps no state.
 */
package app.tls.hostname;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

/**
 * Description: 证书主机名验证器
 */
public final class CertHostnameVerifier implements HostnameVerifier {

  /**
   * Tags that getSubjectAlternativeNames reports as the first item of each entry: in X.509
   * GeneralName, 2 is dNSName and 7 is iPAddress.
   */
  private static final int ALT_DNS_NAME = 2;
  private static final int ALT_IPA_NAME = 7;

  public static final CertHostnameVerifier INSTANCE = new CertHostnameVerifier();

  private CertHostnameVerifier() {
  }

  @Override public boolean verify(String host, SSLSession session) {
    try {
      // The first peer certificate is the server's own. Any SSLException while reading the chain,
      // such as an unverified peer, makes the check fail instead of propagating.
      Certificate[] certificates = session.getPeerCertificates();
      return verifyHostname(host, (X509Certificate) certificates[0]);
    } catch (SSLException e) {
      return false;
    }
  }

  public static boolean verifyHostname(String hostname, X509Certificate certificate) {
    if (util.NetUtils.isIpAddress(hostname)) {
      // IP literals are compared as text, ignoring case, against IP alternative names only, with
      // no common-name fallback.
      for (String altName : getAltNames(certificate, ALT_IPA_NAME)) {
        if (hostname.equalsIgnoreCase(altName)) {
          return true;
        }
      }
      return false;
    } else {
      // Lower-cased with Locale.US so the result does not depend on the device locale.
      // domainMatches expects the host already lower-cased and only lowers the pattern.
      String hostName = hostname.toLowerCase(Locale.US);
      boolean hasDns = false;
      for (String altName : getAltNames(certificate, ALT_DNS_NAME)) {
        if (domainMatches(hostName, altName)) {
          return true;
        }
        // This is set after a failed match, so reaching the CN check means the certificate carries
        // no DNS name at all. A single non-matching DNS name is enough to skip the CN.
        hasDns = true;
      }
      //没有指定DNS时才比对CN
      if (!hasDns) {
        final X500Principal subjectX500Principal = certificate.getSubjectX500Principal();
        X500NameParser x500name = new X500NameParser(subjectX500Principal);
        String cn = x500name.getCommonName();
        if (cn != null) {
          return domainMatches(hostName, cn);
        }
      }
      return false;
    }
  }

  /**
   * Returns the IP address and DNS subject alternative names presented in the certificate,
   * IP addresses first. Other subject alternative names are ignored.
   */
  public static ArrayList getSubjectNames(X509Certificate certificate) {
    List<String> ips = getAltNames(certificate, ALT_IPA_NAME);
    List<String> altNames = getAltNames(certificate, ALT_DNS_NAME);
    ArrayList<String> subjectNames = new ArrayList<>(ips.size() + altNames.size());
    subjectNames.addAll(ips);
    subjectNames.addAll(altNames);
    return subjectNames;
  }

  private static List<String> getAltNames(X509Certificate certificate, int type) {
    List<String> result = new ArrayList<>();
    try {
      // This is null when the extension is absent. Each entry is a list whose first item is the
      // Integer tag and whose second item, for DNS and IP types, is the name as a String. Entries
      // that are short or have a null tag or value are skipped.
      Collection<?> altNameList = certificate.getSubjectAlternativeNames();
      if (altNameList == null) {
        return Collections.emptyList();
      }
      for (Object aAltNameList : altNameList) {
        List<?> altNameEntry = (List<?>) aAltNameList;
        if (altNameEntry != null && altNameEntry.size() >= 2) {
          Integer altNameType = (Integer) altNameEntry.get(0);
          if (altNameType == null || altNameType != type) {
            continue;
          }
          String altName = (String) altNameEntry.get(1);
          if (altName != null) {
            result.add(altName);
          }
        }
      }
      return result;
    } catch (CertificateParsingException e) {
      return Collections.emptyList();
    }
  }

  /**
   * <p>
   * Checks whether the first domain matches the second one, which may be a wildcard pattern.
   * </p>
   *
   * @param domain        the domain name to check, lower case
   * @param domainWithDot the domain name or wildcard pattern to match against
   * @return {@code true} if the first domain equals the second one or matches its wildcard.
   */
  public static boolean domainMatches(String domain, String domainWithDot) {

    if (domain == null || domain.length() == 0
        || domain.startsWith(".") || domain.endsWith("..")) {
      return false;
    }
    if (domainWithDot == null || domainWithDot.length() == 0
        || domainWithDot.startsWith(".") || domainWithDot.endsWith("..")) {
      return false;
    }
    // A trailing dot is added to both sides so absolute and relative forms compare equal. For
    // example, "example.com" and "example.com." both become "example.com.".
    if (!domain.endsWith(".")) {
      domain += ".";
    }
    if (!domainWithDot.endsWith(".")) {
      domainWithDot += ".";
    }
    domainWithDot = domainWithDot.toLowerCase(Locale.US);

    if (!domainWithDot.contains("*")) {
      return domain.equals(domainWithDot);
    }

    // Only a single '*' forming the whole leftmost label is accepted, so "f*.example.com" or
    // "*.*.com" never match.
    if (!domainWithDot.startsWith("*.")
        || domainWithDot.indexOf('*', 1) != -1) {
      return false;
    }
    if (domain.length() < domainWithDot.length()) {
      return false;
    }
    if ("*.".equals(domainWithDot)) {
      return false;
    }
    // Drop the '*' but keep its dot, then require that suffix and no further dot before it. For
    // "a.example.com." against "*.example.com.", idx is 1 and no dot lies before it, so it
    // matches. For "b.a.example.com.", idx is 3 and there is a dot at 1, so it fails.
    domainWithDot = domainWithDot.substring(1);
    if (!domain.endsWith(domainWithDot)) {
      return false;
    }
    int idx = domain.length() - domainWithDot.length();
    //*只能匹配一级子域名
    return idx <= 0 || domain.lastIndexOf('.', idx - 1) == -1;
  }


}
