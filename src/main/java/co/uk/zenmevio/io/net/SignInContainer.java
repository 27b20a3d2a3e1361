/*
 * Holds the email and password that Gson turns into JSON for a sign-in request.
 */
package co.uk.zenmevio.io.net;

import co.uk.zenmevio.model.User;

public class SignInContainer {
	protected String EmailAddress;
	protected String Password;

	public SignInContainer() {}

	public SignInContainer(User user) {
		this.EmailAddress = user.getEmail();
		this.Password = user.getPassword();
	}
}
