/*
 * Returns the response string, or the file at super.path when TextUtil.isValidate accepts it.
 */
package com.tools.libproject.network;

public abstract class StringCallback extends AbstractCallback {

	@Override
	protected Object bindData(String result) {
		if(TextUtil.isValidate(super.path))
			return IOUtiliteies.readFromFile(super.path);
		else
			return result;
	}
	
}
