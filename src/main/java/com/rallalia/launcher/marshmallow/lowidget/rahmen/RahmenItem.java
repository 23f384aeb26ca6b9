/*
 * Holds one frame choice (name, preview drawable, description text), filled through setters by
 * SelectRahmenActivity and read by RahmenAdapter and RahmenItemClickListener.
 */
package com.rallalia.launcher.marshmallow.lowidget.rahmen;

public final class RahmenItem {

	final SelectRahmenActivity activity;

	/**
	 * Must equal a name getRahmenResIds knows ("Love" or "Frame") for later screens to find the
	 * drawables.
	 */
	private String name;

	private int previewResId;

	private String description;

	public RahmenItem(SelectRahmenActivity selectRahmenActivity) {
		this.activity = selectRahmenActivity;
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final int getPreviewResId() {
		return this.previewResId;
	}

	public final void setPreviewResId(int previewResId) {
		this.previewResId = previewResId;
	}

	public final String getDescription() {
		return this.description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}
}
