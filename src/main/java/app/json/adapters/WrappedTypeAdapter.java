/*
 * An abstract TypeAdapter base; each subclass must expose another TypeAdapter through getDelegate.
 */
package app.json.adapters;

import com.google.gson.TypeAdapter;

public abstract class WrappedTypeAdapter extends TypeAdapter {
	public abstract TypeAdapter getDelegate();
}
