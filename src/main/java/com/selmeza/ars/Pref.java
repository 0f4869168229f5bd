/*
 * Wraps one typed setting kept in SharedPreferences under a key, with a display name given
 * directly or resolved later from a string resource. The constructor infers the storage type from
 * the runtime class of the default value and, when preferences are supplied, reads the stored
 * value at once. store writes the new value through to the preferences and then updates the cached
 * copy that getValue and toString return. Built without SharedPreferences, the object just holds
 * its default, which suits rows that only display text.
 */
package com.selmeza.ars;

import android.content.SharedPreferences;

public class Pref<T> {
	private enum Types {
		STRING, INT, LONG, FLOAT, BOOLEAN
	}

	private final Types type;
	private final SharedPreferences shpref;
	private final String code;
	private final T defaultValue;
	private final int nameResId;
	private String name;
	/**
	 * Set by SettingsListAdapter to the row's position in the combined settings list;
	 * SettingsActivity matches click positions against it.
	 */
	public int order;

	private T value;

	public Pref(String name, T defaultValue) {
		this(null, name, null, defaultValue);
	}

	public Pref(SharedPreferences shpref, String name, String code, T defaultValue) {
		this(shpref, name, 0, code, defaultValue);
	}

	public Pref(SharedPreferences shpref, int nameResId, String code, T defaultValue) {
		this(shpref, null, nameResId, code, defaultValue);
	}

	private Pref(SharedPreferences shpref, String name, int nameResId, String code,
			T defaultValue) {
		this.shpref = shpref;
		this.nameResId = nameResId;
		this.name = name;
		this.code = code;
		this.defaultValue = defaultValue;

		value = defaultValue;

		// Checked before the type tests because null matches no instanceof branch and would
		// otherwise get the unsupported-type message.
		if (value == null) {
			throw new IllegalArgumentException("Default value can't be null.");
		}

		if (value instanceof String) {
			type = Types.STRING;
		} else if (value instanceof Integer) {
			type = Types.INT;
		} else if (value instanceof Long) {
			type = Types.LONG;
		} else if (value instanceof Float) {
			type = Types.FLOAT;
		} else if (value instanceof Boolean) {
			type = Types.BOOLEAN;
		} else {
			throw new IllegalArgumentException("Unsupported preference value type.");
		}

		// The name-only constructor passes null here, so such objects never load; load and store
		// both need a non-null shpref.
		if (shpref != null) {
			load();
		}
	}

	@SuppressWarnings("unchecked")
	public void load() {
		switch (type) {
		case STRING:
			value = (T) shpref.getString(code, (String) defaultValue);
			break;
		case INT:
			// The (Object) step is needed because the primitive result is boxed before the
			// unchecked cast to T.
			value = (T) (Object) shpref.getInt(code, (Integer) defaultValue);
			break;
		case LONG:
			value = (T) (Object) shpref.getLong(code, (Long) defaultValue);
			break;
		case FLOAT:
			value = (T) (Object) shpref.getFloat(code, (Float) defaultValue);
			break;
		case BOOLEAN:
			value = (T) (Object) shpref.getBoolean(code, (Boolean) defaultValue);
			break;
		}
	}

	public void store(T value) {
		SharedPreferences.Editor editor = shpref.edit();
		switch (type) {
		case STRING:
			editor.putString(code, (String) value);
			break;
		case INT:
			editor.putInt(code, (Integer) value);
			break;
		case LONG:
			editor.putLong(code, (Long) value);
			break;
		case FLOAT:
			editor.putFloat(code, (Float) value);
			break;
		case BOOLEAN:
			editor.putBoolean(code, (Boolean) value);
			break;

		}
		// commit writes synchronously, so the stored value is on disk before the cached copy
		// changes.
		editor.commit();

		this.value = value;
	}

	public T getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNameResId() {
		return nameResId;
	}

	@Override
	public String toString() {
		// Empty text covers a null stored through store for a String setting.
		return value == null ? "" : value.toString();
	}
}
