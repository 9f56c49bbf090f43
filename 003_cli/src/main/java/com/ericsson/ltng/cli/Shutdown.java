/*
 * A thread whose run removes from the engine every layout known to LayoutManager that the engine
 * reports as active, matched by layout name; inactive layouts are left alone.
 */
package com.ericsson.ltng.cli;

import com.ericsson.ltng.core.engine.Engine;
import com.ericsson.ltng.core.layout.Layout;
import com.ericsson.ltng.core.layout.LayoutManager;

/**
 * Class to take actions when application shutdown.
 *
 */
public class Shutdown extends Thread {

	@Override
	public void run() {
		for (Layout layout : LayoutManager.getInstance().getLayouts()) {
			if (Engine.getInstance().isLayoutActive(layout.getName())) {
				Engine.getInstance().removeLayout(layout.getName());
			}
		}
	}
}
