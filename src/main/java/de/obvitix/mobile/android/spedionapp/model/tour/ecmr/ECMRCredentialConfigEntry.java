/*
 * Holds one set of access settings read by the Simple XML framework from an element named
 * ECMRCredentialConfigEntry: an additional access code, a client id and secret, a package name, a
 * username and a password.
 */
package de.obvitix.mobile.android.spedionapp.model.tour.ecmr;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Non-strict parsing skips any attribute or element that is not mapped here, and every mapped
 * attribute is optional, so each getter returns null when the source leaves its attribute out.
 */
@Root(name = "ECMRCredentialConfigEntry", strict = false)
public class ECMRCredentialConfigEntry {

  @Attribute(name = "accessCodePlaceAdditional", required = false)
  private String accessCodePlaceAdditional;

  @Attribute(name = "clientId", required = false)
  private String clientId;

  @Attribute(name = "clientSecret", required = false)
  private String clientSecret;

  @Attribute(name = "packageName", required = false)
  private String packageName;

  @Attribute(name = "password", required = false)
  private String password;

  @Attribute(name = "username", required = false)
  private String username;

  public String getAccessCodePlaceAdditional() {
    return accessCodePlaceAdditional;
  }

  public String getClientId() {
    return clientId;
  }

  public String getClientSecret() {
    return clientSecret;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getPassword() {
    return password;
  }

  public String getUsername() {
    return username;
  }
}
