package de.obvitix.mobile.android.spedionapp.model.data;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The token pair of the web service: the short-lived access token sent with each request and the
 * refresh token that gets a new access token.
 */
@Root(name = "AuthenticationTokens", strict = false)
public class AuthenticationTokens extends AbstractResult implements Serializable {

	private static final long serialVersionUID = -5529074131938211607L;

	@Element(name = "AccessToken", required = false)
	public String accessToken;

	@Element(name = "RefreshToken", required = false)
	public String refreshToken;
}
