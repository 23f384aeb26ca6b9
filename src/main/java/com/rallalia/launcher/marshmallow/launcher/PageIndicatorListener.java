package com.rallalia.launcher.marshmallow.launcher;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

/**
 * Implementation of {@link ViewPager.OnPageChangeListener}
 * 
 */
final class PageIndicatorListener implements ViewPager.OnPageChangeListener {

	/**
	 * The {@link #Launcher} instance that this {@link #PageIndicatorListener} is associated
	 * with
	 */
	final Launcher launcher;

	/**
	 * Set once in the constructor and updated only from onPageSelected.
	 */
	private final ImageView nextIndicator;

	private final ImageView previousIndicator;

	/**
	 * Constructor of <code>PageIndicatorListener</code>.
	 *
	 * @param launcher
	 *            The {@link #Launcher} instance that this {@link #PageIndicatorListener} is
	 *            associated with
	 */
	PageIndicatorListener(Launcher launcher, ImageView prev, ImageView next) {

		this.launcher = launcher;
		previousIndicator = prev;
		nextIndicator = next;

	}

	@Override
	public void onPageSelected(int position) {
		// Only positions 0 and 1 are handled, and the two indicator images swap between them. Any
		// other position leaves both images unchanged.
		switch (position) {
			case 0:
				previousIndicator.setImageResource(2130837801);
				nextIndicator.setImageResource(2130837802);
				break;
			case 1:
				previousIndicator.setImageResource(2130837802);
				nextIndicator.setImageResource(2130837801);
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

}
