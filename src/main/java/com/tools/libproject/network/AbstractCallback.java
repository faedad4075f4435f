package com.tools.libproject.network;

/**
 * Callback whose result is first turned by bindData; a set path lets a subclass read a local file
 * instead.
 */
public abstract class AbstractCallback implements ICallback {

	protected String path;

	/**
	 * RequestTask calls this on the main thread and passes its return value to onSuccess.
	 */
	protected abstract Object bindData(String result);
}
