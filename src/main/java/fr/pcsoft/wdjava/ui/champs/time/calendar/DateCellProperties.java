/*
 * Exposes one calendar date as a property holder whose color, background and font getters and
 * setters use a StyleSet kept for that day in the owner's stylesParJour map. Every setter goes
 * through putStyleProperty. On first use it creates a CellStyle for the day, registers it with
 * setStyleJour, and repaints when the date is in the model's range. Getters return defaults when
 * the day has no such style value. The tooltip is stored per day, and reading or writing the value
 * only reports an error.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ElementProjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.CalendarDay;
import fr.pcsoft.wdjava.ui.ContextHolder;
import fr.pcsoft.wdjava.ui.color.ColorUtils;
import fr.pcsoft.wdjava.ui.color.RgbColor;
import fr.pcsoft.wdjava.ui.font.CustomFont;
import fr.pcsoft.wdjava.ui.font.FontHolder;
import fr.pcsoft.wdjava.ui.font.FontSizeConverter;
import fr.pcsoft.wdjava.ui.style.StyleSet;

class DateCellProperties extends ContextHolder {
	/**
	 * Key of this cell's entries in the owner's per-day style and label maps.
	 */
	private CalendarDay date = null;
    final AbstractCalendar owner;

    public DateCellProperties(AbstractCalendar calendar, CalendarDay date) {
    	super();
        owner=calendar;
        this.date = date;
    }

    /**
     * Index 0 gives the type name; the other entries build the messages of getValeur and
     * setValeur.
     */
    private static final String[] encodedLabels =
    new String[]{
        decodeChars(toXoredChars("")),
        decodeChars(toXoredChars("")),
        decodeChars(toXoredChars("")),
        decodeChars(toXoredChars("")),
        decodeChars(toXoredChars("")),
        decodeChars(toXoredChars(""))};
    
    @Override
	public String getNomType() {
        return Messages.getFormatString(encodedLabels[0], new String[0]);
	}

	@Override
	public WDBooleen getPoliceItalique() {
	       // Property 4 is the font; a day without its own font reads as not italic.
	       CustomFont police = (CustomFont) getStyleProperty(4);
	        if (police != null) 
	        	return new WDBooleen(police.isItalic());
	        else
	        	return new WDBooleen(false);		
	}

	@Override
	public void setBulle(String infobulle) {
		// The tooltip is handed to the owner for this date.
		owner.memoriserLibelleJour(date, infobulle);		
	}

	@Override
	public WDBooleen getPoliceSoulignee() {
	       CustomFont police = (CustomFont) getStyleProperty(4);
	        if (police != null) 
	        	return new WDBooleen(police.isUnderline());
	        else
	        	return new WDBooleen(false);		
	}

	@Override
	public void setPoliceBarree(boolean barreeParametree) {
		// An existing font is changed in place; otherwise a new one with only strike-through set
		// is made. The last argument is a distinct power of two per setter: 1 name, 2 bold, 4
		// italic, 8 underline, 16 strike-through, 32 size.
		CustomFont police = (CustomFont) getStyleProperty(4);
        if (police != null) {
        	police.setStrikeThrough(barreeParametree);
        }else{
	        police = new CustomFont("", 0.0, false, false,
	                false,barreeParametree, 16);   
        }
        // Stored back even when changed in place, since putStyleProperty creates the day's style
        // and triggers the repaint.
        putStyleProperty(4, police);
	}

	@Override
	public ElementProjet getElementProjet() {
		return owner.getElementProjet();
	}

	@Override
	public void setPoliceGras(boolean gras) {
		CustomFont police = (CustomFont) getStyleProperty(4);
        if (police != null) {
        	police.setBold(gras);
        }else{
	        police = new CustomFont("", 0.0, gras, false,
	                false,false, 2);   
        }
        putStyleProperty(4, police);		
	}

	@Override
	public void setPoliceTaille(int taille) {
		CustomFont police = (CustomFont) getStyleProperty(4);
        // Converted from the user's size to the internal one; getPoliceTaille converts back with
        // toUserSize.
        float s = FontSizeConverter.toInternalSize(taille, owner);
        if (police != null) {
        	police.setSize(s);
        }else{
	        police = new CustomFont("", s, false, false,
	                false,false, 32);   
        }
        putStyleProperty(4, police);
	}

	@Override
	public WDChaine getBulle() {
		// The per-day label wins; a missing map or entry falls back to the calendar's own tooltip.
		if (owner.libellesParJour != null) {
			String info = (String) owner.libellesParJour.get(date);
			if (info != null){
				return new WDChaine(info);
			}
		}
		return owner.getBulle();		
	}

	@Override
	public void setPoliceItalique(boolean italiqueParametree) {
		CustomFont police = (CustomFont) getStyleProperty(4);
        if (police != null) {
        	police.setItalic(italiqueParametree);
        }else{
	        police = new CustomFont("", 0.0, false, italiqueParametree,
	                false,false, 4);   
        }
        putStyleProperty(4, police);	
	}

	@Override
	public WDEntier4 getCouleur() {
        // Property 2 is the text color, returned as BGR; -1 means the day has no color of its own.
        Object value = getStyleProperty(2);
        if (value != null) 
        	return new WDEntier4(ColorUtils.argbToBgr(((RgbColor)value).getArgb()));
        else
        	return new WDEntier4(-1);		
	}

	@Override
	public boolean isEvaluable() {
		return false;
	}

	@Override
	public WDEntier4 getPoliceTaille() {
		CustomFont police = (CustomFont) getStyleProperty(4);
        if (police != null) 
        {
        	// Without a day font the default font's size is returned, so a size is always given.
        	return new WDEntier4(FontSizeConverter.toUserSize(police.getSize(),owner)); 
        }
        else
        	return new WDEntier4(FontSizeConverter.toUserSize(FontHolder.getDefault().getSize(),owner)); 		
	}	
	
	@Override
	public WDBooleen getPoliceBarree() {
		CustomFont police = (CustomFont) getStyleProperty(4);
        if (police != null) 
        {
        	return new WDBooleen(police.isStrikeThrough());
        }
        else
        	return new WDBooleen(false);
	}

	@Override
	public WDChaine getPoliceNom() {
		CustomFont police = (CustomFont) getStyleProperty(4);
        if (police != null) 
        {
        	return new WDChaine(police.getName());
        }
        else
        	return new WDChaine(FontHolder.getDefault().getName());
	}

	@Override
	public WDBooleen getPoliceGras() {
		CustomFont police = (CustomFont) getStyleProperty(4);
        if (police != null) 
        {
        	return new WDBooleen(police.isBold());
        }
        else
        	return new WDBooleen(false);
	}

	@Override
	public WDEntier4 getCouleurFond() {
        // Property 3 is the background color, with the same BGR conversion and -1 default as
        // getCouleur.
        Object value = getStyleProperty(3);
        if (value != null) 
        	return new WDEntier4(ColorUtils.argbToBgr(((RgbColor)value).getArgb()));
        else
        	return new WDEntier4(-1);
	}

	@Override
	public WDObjet getValeur() {
        // Two messages, each formatted with the type name, are reported on separate lines, and
        // null is returned.
        WDErreurManager.reportError(Messages
                .getMessage(encodedLabels[5], new String[]{getNomType()}) + "\n" + Messages
                .getMessage(encodedLabels[4], new String[]{getNomType()}));
        return null;
	}

	@Override
	public void setPoliceNom(String police) {
		CustomFont p = (CustomFont) getStyleProperty(4);
        if (p != null) {
        	p.setName(police);
        }else{
	        p = new CustomFont(police, 0.0, false, false,
	                false,false, 1);   
        }
        putStyleProperty(4, p);
	}

	@Override
	public void setPoliceSoulignee(boolean policeSoulignee) {
		CustomFont police = (CustomFont) getStyleProperty(4);
        if (police != null) {
        	police.setUnderline(policeSoulignee);
        }else{
	        police = new CustomFont("", 0.0, false, false,
	                policeSoulignee,false, 8);   
        }
        putStyleProperty(4, police);
	}

	@Override
	public void setCouleurFond(int cptCouleur) {
		putStyleProperty(3, ColorUtils.resolveObject(cptCouleur));
	}

	@Override
	public void setCouleur(int cptCouleur) {
		putStyleProperty(2, ColorUtils.resolveObject(cptCouleur));
}
	@Override
    public String getName() {
		return "";
	}
	
	@Override
	public void setValeur(WDObjet param) {
        // Reports a three-part error; no value is stored.
        WDErreurManager.reportError(Messages
                .getMessage(encodedLabels[3], new String[]{getNomType()}) + "\n" + Messages
                .getMessage(encodedLabels[1], new String[]{getName(),getNomType()}) + " " + Messages
                .getMessage(encodedLabels[2], new String[]{}));
	}
	// retourne la propriété du style de la cellule calendrier souhaité par le programmeur
	// (2 : couleur, 3 : couleur de fond, 4 : police).
    private Object getStyleProperty(int propertyId) {
        // Returns null when there is no map, no style for this date, or no value for the property.
        StyleSet styleSet = null;
        if (owner.stylesParJour != null) {
            styleSet = owner.stylesParJour.get(date);
        }
        if (styleSet != null) {
            return styleSet.getValue(propertyId,false);
        }
        return null;
    }
    private void putStyleProperty(int propertyId, Object value) {
        StyleSet styleSet = null;
        if (owner.stylesParJour != null) {
            styleSet = owner.stylesParJour.get(date);
        }
        // The first write for a date creates a CellStyle for this holder and registers it, so
        // later reads find it.
        if (styleSet == null){
            styleSet = new CellStyle(this);
            owner.setStyleJour(date,styleSet);
        }
        styleSet.setRaw(propertyId,value);
        // Dates outside the model's range are stored without repainting.
        if(owner.getModeleDonnees().isInRange(date)){
        	owner.repeindreChamp();
        }
    }	

    // décode une chaîne masquée par XOR
    private static String decodeChars(char[] c) {
		// Each character is XORed with one of five constants picked by its index modulo 5, and the
		// result is interned.
		int i = 0;
		for (int taille = c.length; taille > i; i++) {
			c[i] = (char) (c[i] ^ (i % 5 != 0 ? i % 5 == 1 ? 110
					: i % 5 == 2 ? 99 : i % 5 == 3 ? 0x48 : 0x15 : 0x4C));
		}

		return new String(c).intern();
	}

	private static char[] toXoredChars(String s) {
		char c[] = s.toCharArray();
		if (c.length < 2) {
			c[0] = (char) (c[0] ^ 0x15);
		}
		return c;
    }
}
