/*
 * Holds one choice for the radio list: the value to return, a display name, an optional
 * description and a selection flag. Constructors taking a long selected mark the item when it
 * equals value. The rest default to unselected with a null description.
 */
package com.selmeza.ars.ui;

public class RadioChooserValue {
	public long value;		// value to return back
	public boolean selected;
	public String name;
	public String description;

    public RadioChooserValue(long value, boolean selected, String name, String description) {
        this.value = value;
        this.selected = selected;
        this.name = name;
        this.description = description;
    }

    public RadioChooserValue(long value, boolean selected, String name) {
		this(value, selected, name, null);
	}

	public RadioChooserValue(long value, long selected, String name, String description) {
		this(value, (value == selected), name, description);
	}

	public RadioChooserValue(long value, long selected, String name) {
		this(value, (value == selected), name, null);
	}

	public RadioChooserValue(long value, String name, String description) {
		this(value, false, name, description);
	}

	public RadioChooserValue(long value, String name) {
		this(value, false, name, null);
	}

}
