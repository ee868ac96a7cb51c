package com.galvenia.ui;

/**
 * Moves the orbit on: lays the OrbitLayout out again and comes back while it is orbiting.
 */
class OrbitRunnable implements Runnable {
	private final OrbitLayout layout;

	OrbitRunnable(OrbitLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		layout.requestLayout();
		if (layout.orbiting) layout.handler.postDelayed(this, layout.orbitUpdateFrequency);
	}
}
