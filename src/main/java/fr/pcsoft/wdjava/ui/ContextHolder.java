/*
 * Base class for the objects of the UI tree, each linked to its parent through pere.
 * getObjOrParentOfType climbs that chain, and appelPCode passes an event number to
 * executerTraitement, which subclasses override. Every display property goes through
 * proprieteNonDisponible here, so a subclass must override both the getter and the setter for a
 * property to work.
 */
package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ElementProjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * An object of the UI tree (field, window, part of a field): it knows its parent, runs its event code ("P-code")
 * by number, and has the display properties (tooltip, colours, font); the types that don't support a property
 * leave the base version, which raises the error "property not available".
 */
public abstract class ContextHolder extends WDObjet {
	/**
	 * Parent in the UI tree; null at the root and after release.
	 */
	protected ContextHolder pere = null;

	public Object getPere() {
		return pere;
	}

	/** This object or the nearest parent that is an instance of the type, else null. */
	public Object getObjOrParentOfType(Class<?> type) {
		// The walk starts with this object, so a match on this returns this; it stops after the
		// first object with no parent.
		for (ContextHolder c = this; c != null; c = c.pere) {
			if (type.isInstance(c)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * The base name is empty; it is part of the error text built by proprieteNonDisponible.
	 */
	public String getName() {
		return "";
	}

	/** Runs the event code number idTraitement of this object. */
	public WDObjet appelPCode(int idTraitement) {
		// Returns whatever executerTraitement returns; the base version gives null for every
		// number.
		return executerTraitement(idTraitement);
	}

	/** Event code of this object; generated fields and windows override it for the events they handle. */
	protected WDObjet executerTraitement(int idTraitement) {
		return null;
	}

	public ElementProjet getElementProjet() {
		return null;
	}

	public boolean isEvaluable() {
		return false;
	}

	protected final void proprieteNonDisponible(String propriete) {
		// The message is the type name, a space, the object name, then ": " and the property. For
		// an object with the base empty name it reads as the type name followed by " : ..Bulle".
		WDErreurManager.raiseError(getNomType() + " " + getName() + ": " + propriete);
	}

	public WDChaine getBulle() {
		proprieteNonDisponible("..Bulle");
		// The fallback value is returned only if raiseError comes back. The getters use an empty
		// string, -1 for colours, 0 for the font size and false for the font styles.
		return new WDChaine();
	}

	public void setBulle(String bulle) {
		proprieteNonDisponible("..Bulle");
	}

	public WDEntier4 getCouleur() {
		proprieteNonDisponible("..Couleur");
		return new WDEntier4(-1);
	}

	public void setCouleur(int couleur) {
		proprieteNonDisponible("..Couleur");
	}

	public WDEntier4 getCouleurFond() {
		proprieteNonDisponible("..CouleurFond");
		return new WDEntier4(-1);
	}

	public void setCouleurFond(int couleur) {
		proprieteNonDisponible("..CouleurFond");
	}

	public WDChaine getPoliceNom() {
		proprieteNonDisponible("..PoliceNom");
		return new WDChaine();
	}

	public void setPoliceNom(String nom) {
		proprieteNonDisponible("..PoliceNom");
	}

	public WDEntier4 getPoliceTaille() {
		proprieteNonDisponible("..PoliceTaille");
		return new WDEntier4(0);
	}

	public void setPoliceTaille(int taille) {
		proprieteNonDisponible("..PoliceTaille");
	}

	public WDBooleen getPoliceGras() {
		proprieteNonDisponible("..PoliceGras");
		return new WDBooleen(false);
	}

	public void setPoliceGras(boolean gras) {
		proprieteNonDisponible("..PoliceGras");
	}

	public WDBooleen getPoliceItalique() {
		proprieteNonDisponible("..PoliceItalique");
		return new WDBooleen(false);
	}

	public void setPoliceItalique(boolean italique) {
		proprieteNonDisponible("..PoliceItalique");
	}

	public WDBooleen getPoliceSoulignee() {
		proprieteNonDisponible("..PoliceSoulignee");
		return new WDBooleen(false);
	}

	public void setPoliceSoulignee(boolean soulignee) {
		proprieteNonDisponible("..PoliceSoulignee");
	}

	public WDBooleen getPoliceBarree() {
		proprieteNonDisponible("..PoliceBarree");
		return new WDBooleen(false);
	}

	public void setPoliceBarree(boolean barree) {
		proprieteNonDisponible("..PoliceBarree");
	}

	@Override
	public void release() {
		super.release();
		// The parent link is cut after the base release, so a released object no longer reaches
		// its parents through getObjOrParentOfType.
		pere = null;
	}
}
