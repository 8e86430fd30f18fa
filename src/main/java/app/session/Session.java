/*
 * Keeps one shared Session, created lazily by getInstance, whose token and URL callers fill in
 * through Builder, setToken, setUrl and save; every build call returns that same shared object
 * rather than a new one.
 */
package app.session;

import com.calvario.sdk.env.HDEnv;

public class Session {


	public static class Builder {

		public HDEnv env;
		public String token;

		public Builder withToken(String token) {
			this.token = token;
			return this;
		}

		public Session build() {

			// Creating the instance first makes sure peekInstance below is not null when the token
			// is set.
			Session.getInstance();
			Session.setToken(Session.peekInstance(), token);
			return Session.peekInstance();
		}
	}

	public static volatile Session instance;

	public String token;

	public String url;

	public String getToken() {
		return token;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Puts the URL set on this session onto the shared session.
	 */
	public void save() {
		getInstance().url = url;
	}

	public static String setToken(Session session, String token) {
		session.token = token;
		return token;
	}

	public static Session peekInstance() {
		return instance;
	}

	public static Session getInstance() {

		if (instance == null) {
			synchronized (Session.class) {
				if (instance == null) {
					instance = new Session();
				}
			}
		}

		return instance;
	}
}
