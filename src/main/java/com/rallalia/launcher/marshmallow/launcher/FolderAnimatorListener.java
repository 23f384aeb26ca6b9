package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Implementation of {@link #AnimatorListenerAdapter}
 * 
 */
final class FolderAnimatorListener extends AnimatorListenerAdapter {

	/**
	 * The {@link #Launcher} instance that this {@link #FolderAnimatorListener} is associated
	 * with
	 */
	final Launcher launcher;

	private final ViewGroup parentGroup;

	private final FolderIcon folderIcon;

	/**
	 * Constructor of <code>FolderAnimatorListener</code>.
	 *
	 * @param launcher
	 *            The {@link #Launcher} instance that this {@link #FolderAnimatorListener} is
	 *            associated with
	 */
	FolderAnimatorListener(Launcher launcher, ViewGroup group, FolderIcon onClickFolderIcon) {

		this.launcher = launcher;

		parentGroup=group;
		folderIcon=onClickFolderIcon;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// With a null parent nothing happens: the clone stays on the drag layer and the icon stays
		// hidden.
		if (parentGroup != null) {
			if (parentGroup instanceof CellLayout) {
				((CellLayout) parentGroup).clearFolderHighlight();
			} else {
				// A parent that is not a CellLayout is looked for two levels up. The parent must
				// be attached, or getParent().getParent() fails.
				ViewGroup viewGroup = (ViewGroup) parentGroup.getParent().getParent();
				if (viewGroup != null && viewGroup instanceof CellLayout) {
					((CellLayout) viewGroup).clearFolderHighlight();
				}
			}
			// The clone is removed before the real icon is shown again.
			launcher.dragLayer.removeView(launcher.folderCloneView);
			folderIcon.setVisibility(View.VISIBLE);

		}

	}
}
