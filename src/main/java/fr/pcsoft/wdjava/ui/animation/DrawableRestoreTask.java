/*
 * Task whose execution shows the owning switcher's latest capture; SnapshotSwitcher.transition
 * creates and runs it when opening.
 */
package fr.pcsoft.wdjava.ui.animation;

import fr.pcsoft.wdjava.core.utils.AsyncTask2;

class DrawableRestoreTask extends AsyncTask2<Void> {

	final SnapshotSwitcher	owner;

	DrawableRestoreTask( SnapshotSwitcher owner ) {
		super();
		this.owner = owner;
	}

	@Override
	protected void onExecute() {
		owner.setImageDrawable(owner.newDrawable);
	}
}
