/*
 * Keeps one shared EnvConfig that holds a weex URL. Builder.build copies its weexUrl into that
 * shared instance and returns it, so each build overwrites the single config instead of creating a
 * new one.
 */
package com.calvario.client.env;

import com.calvario.sdk.env.HDEnv;

public class EnvConfig {

	public static volatile EnvConfig instance;

	public String weexUrl;



	/**
	 * Uses double-checked locking, and the volatile field makes the finished instance visible to
	 * other threads.
	 */
	public static EnvConfig getInstance() {
		if (null == instance) {
			synchronized (EnvConfig.class) {
				if (null == instance) {
					instance = new EnvConfig();
				}
			}
		}
		return instance;
	}

	public String getWeexUrl() {
		return weexUrl;
	}

	public static class Builder {
		public HDEnv hdEnv;
		public String weexUrl;


		public EnvConfig build() {
			getInstance().weexUrl = this.weexUrl;

			return getInstance();
		}

		public Builder setWeexUrl(String weexUrl) {
			this.weexUrl = weexUrl;
			return this;
		}

	}

}
