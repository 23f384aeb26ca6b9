package com.rallalia.launcher.marshmallow.lowidget.rahmen.util;

import java.util.ArrayList;
import java.util.List;

/**
 * One photo frame widget's settings: its widget id, the frame's name and the framed photos' file
 * names (only the first is shown).
 */
public final class RahmenData {

	private int widgetId;

	private String name;

	private List imageFiles = new ArrayList();

	public final int getWidgetId() {
		return this.widgetId;
	}

	public final void setWidgetId(int widgetId) {
		this.widgetId = widgetId;
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final List getImageFiles() {
		return this.imageFiles;
	}

	public final void setImageFiles(List imageFiles) {
		this.imageFiles = imageFiles;
	}
}
