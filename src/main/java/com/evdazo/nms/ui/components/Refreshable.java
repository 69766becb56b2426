/*
 * Declares one no-argument refresh() call for implementers to run.
 */
package com.evdazo.nms.ui.components;

public interface Refreshable {
	void refresh();
}
