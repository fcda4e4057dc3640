/*
 * An EditText that is its own InputFilter: each edit passes the inserted text through the
 * registered TextFilters in order, then through the MaskListener, and hands the rewritten text
 * back to the widget. setMask stores the mask and, when it is not empty, registers a
 * MaskFormatter. Filters report a wanted cursor in the static selection array, which filter resets
 * before each pass and applies after it. The internal value comes from modifValeurInterne when a
 * mask listener is set, otherwise from the displayed text.
 */
package fr.pcsoft.wdjava.ui.filter;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import fr.pcsoft.wdjava.ui.champs.SaisieControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Champ de saisie : à chaque frappe, passe le texte saisi à ses filtres (TextFilter) puis à son masque
 * (MaskListener), et place le curseur là où un filtre l'a demandé.
 */
public class InputField extends EditText implements SaisieControl, InputFilter
{
	/** Curseur (début, fin) demandé par le dernier filtre, -1 si aucun : un seul tableau sous les trois noms des filtres. */
	static final int[] selection = { -1, -1 }, caretPositions = selection, digitSlots = selection;

	/** Caractères du masque à saisir ; les autres caractères du masque sont recopiés. */
	private static final String MASK_SLOTS = "AaLl9C?";

	String mask;
	int maskLength;
	private final List<TextFilter> filters = new ArrayList<TextFilter>();
	private MaskListener maskListener;
	private String valeurInterne = "";

	public InputField( Context context )
	{
		super( context );
		// Replaces any filters the widget had, so every edit goes through filter() below.
		setFilters( new InputFilter[] { this } );
	}

	static boolean isEditableSlot( InputField field, char c )
	{
		return MASK_SLOTS.indexOf( c ) >= 0;
	}

	/**
	 * Masque de saisie caractère par caractère (A a L l 9 C ?).
	 */
	public void setMask( String mask )
	{
		this.mask = mask;
		maskLength = mask != null ? mask.length() : 0;
		if( maskLength > 0 )
		{
			// Each call with a non-empty mask adds another MaskFormatter; a null or empty mask
			// only resets mask and maskLength.
			addFilter( new MaskFormatter( this ) );
		}
	}

	void addFilter( TextFilter filter )
	{
		filters.add( filter );
	}

	public void setMaskListener( MaskListener listener )
	{
		maskListener = listener;
	}

	@Override
	public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend )
	{
		String saisie = source.subSequence( start, end ).toString();
		String texte = saisie;
		// Cleared first so a position left by an earlier edit is not applied again.
		selection[0] = selection[1] = -1;
		for( TextFilter filter : filters )
		{
			texte = filter.format( texte, dstart, this );
		}
		if( maskListener != null )
		{
			texte = maskListener.process( this, texte, dstart, dend, maskListener );
		}
		if( selection[0] >= 0 )
		{
			final int debut = selection[0], fin = selection[1];
			// Posted because the widget text is not yet replaced while filter runs; both positions
			// are clamped to the new length.
			post( () -> setSelection( Math.min( debut, length() ), Math.min( fin, length() ) ) );
		}
		// Returning null tells the widget to keep the inserted text as typed.
		return saisie.equals( texte ) ? null : texte;
	}

	@Override
	public String getTexteAffiche()
	{
		return getText().toString();
	}

	@Override
	public int getDebutSelection()
	{
		return getSelectionStart();
	}

	@Override
	public int getFinSelection()
	{
		return getSelectionEnd();
	}

	@Override
	public void modifValeurInterne( String valeur )
	{
		valeurInterne = valeur;
	}

	/** @return la valeur interne donnée par le masque, ou le texte affiché sans masque. */
	public String getValeurInterne()
	{
		return maskListener != null ? valeurInterne : getTexteAffiche();
	}

	@Override
	public void selectionnerTout()
	{
		selectAll();
	}

	@Override
	public boolean isFinSaisieAutomatique()
	{
		return false;
	}

	@Override
	public boolean isMiseABlancSiZero()
	{
		return false;
	}
}
