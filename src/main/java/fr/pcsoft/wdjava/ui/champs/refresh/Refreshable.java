/*
 * Marks a field element that can be asked to refresh itself.
 */
package fr.pcsoft.wdjava.ui.champs.refresh;

import fr.pcsoft.wdjava.ui.champs.FieldElement;

public interface Refreshable extends FieldElement {
	public void refresh();
}
