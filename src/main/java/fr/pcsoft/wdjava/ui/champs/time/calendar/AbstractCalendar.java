/*
 * Base behaviour for calendar controls: it keeps the date selection, optional minimum and maximum
 * days, the first day of the week and one style set per kind of day cell, while subclasses supply
 * the data model, the widgets and the drawing. Input from code or clicks goes through
 * verifBorneJour to clamp the day into the bounds, then updates the shared DateSelection.
 * afficherJour then either redraws the days of the month on screen or asks the model to switch
 * month; a month switch comes back through onChangementMois, which refreshes the month label and
 * fires event 118. getStyle picks the style of each cell while it is drawn. Strings used as
 * message keys, the default month format and the position suffix come from the static
 * libellesCodes table, which is built once when the class loads.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContexteTraitement;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.CalendarDay;
import fr.pcsoft.wdjava.core.utils.DateUtils;
import fr.pcsoft.wdjava.core.utils.RepeatingTimer;
import fr.pcsoft.wdjava.thread.MainThread;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.ChampBase;
import fr.pcsoft.wdjava.ui.champs.ChampConteneur;
import fr.pcsoft.wdjava.ui.color.ColorUtils;
import fr.pcsoft.wdjava.ui.color.RgbColor;
import fr.pcsoft.wdjava.ui.filter.DateTimeMask;
import fr.pcsoft.wdjava.ui.font.FontDescriptor;
import fr.pcsoft.wdjava.ui.font.FontHolder;
import fr.pcsoft.wdjava.ui.style.CadreStyle;
import fr.pcsoft.wdjava.ui.style.StyleSet;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Classe de base des champs calendrier
 */
public abstract class AbstractCalendar extends ChampBase implements CalendarView,CalendarComponent{
	private static final int DELAI_MAX_JOURS = 20;
	/**
	 * Interval handed to MonthChangeTimer in changerMoisParTimer.
	 */
	private static final int DELAI_TIMER_MS = 1000;

	protected static final int CHAMP_JOUR_ANNEE = 6;

    /**
     * Built once at class load: each literal goes through preparerChaine and then decodeChaine.
     * Entries are read by index: 0 is an error message key, 12 is the type name key, 13 is the
     * default month format, 14 is the suffix in getPosition, and the others are period keys
     * matched in onSelectPeriode.
     */
    private static final String[] libellesCodes = {
    	decodeChaine(preparerChaine("")),
    	decodeChaine(preparerChaine("")),
    	decodeChaine(preparerChaine("")),
    	decodeChaine(preparerChaine("")),
    	decodeChaine(preparerChaine("")),
    	decodeChaine(preparerChaine("")),
    	decodeChaine(preparerChaine("")),
    	decodeChaine(preparerChaine("")),
    	decodeChaine(preparerChaine("")),
    	decodeChaine(preparerChaine("")),
    	decodeChaine(preparerChaine("")),
    	decodeChaine(preparerChaine("")),
    	decodeChaine(preparerChaine("")),
    	decodeChaine(preparerChaine("")),
    	decodeChaine(preparerChaine(""))
    };
    
	/**
	 * numéro du premier jour de la semaine
	 */
	protected int num1erJourSemaine = 1;

	/**
	 * Format applied by updateLibelleMoisCourant to the first day of the displayed month;
	 * setFormatAffichageMois replaces it.
	 */
	private String formatAffichageMois = libellesCodes[13];
	/**
	 * libellé associé au composant
	 */
	protected String libelle = "";
	/**
	 * image associée
	 */
	private String image = null;
	/**
	 * jour minimum
	 */
	protected CalendarDay borneMin = null;
	/**
	 * jour maximum
	 */
	protected CalendarDay borneMax = null;
	/**
	 * autorisé à afficher les jours hors mois
	 */
	protected boolean afficherJourHorsMois = true;
	/**
	 * Read by onSelectJour: a click on a day of another month is ignored when this is false.
	 * setParamJourHorsMois forces it to false whenever days outside the month are hidden.
	 */
	protected boolean selectionJourHorsMois = true;
	private boolean horsMoisAutorise = true;
	/**
	 * format de mémorisation de la valeur
	 */
	private int formatMemorise = 1;
	/**
	 * 	ligne de la grille du jour en cours de dessin (styles des lignes paires et impaires)
	 */
	protected int ligneCourante = 0;
	/**
	 * jour memorise
	 */
	protected CalendarDay jourMemorise = null;
	/**
	 * liste des dates selectionnées
	 */
	protected DateSelection selection = new DateSelection( this );
	/**
	 * largeur maximale nécessaire pour afficher les jours de la semaine (libellés longs)
	 */
	protected int largeurMaxJourSemaine = 0;
	/**
	 * largeur maximale nécessaire pour afficher les jours de la semaine (libellés courts)
	 */
	protected int largeurMaxJourSemaineCourt = 0;
	
	// styles
	/**
	 * style par defaut
	 */
	protected StyleSet styleDefaut = null;
	/**
	 * style pour les lignes paires
	 */
	protected StyleSet styleLignePaire = null;
	/**
	 * style pour les lignes impaires
	 */
	protected StyleSet styleLigneImpaire = null;
	/**
	 * style pour les samedis
	 */
	protected StyleSet styleSamedi = null;
	/**
	 * style pour les dimanches
	 */
	protected StyleSet styleDimanche = null;
	/**
	 * style pour les jours féries
	 */
	protected StyleSet styleJourFerie = null;
	/**
	 * style pour les jours hors borne
	 */
	protected StyleSet styleJourHorsBorne = null;
	/**
	 * style pour les jours appartenant aux mois suivant et précédent
	 */
	protected StyleSet styleJourHorsMois = null;
	/**
	 * style du jour courant
	 */
	protected StyleSet styleAjourdhui = null;
	/**
	 * style du jour sélectionné
	 */
	protected StyleSet styleJourSelectionne = null;
	/**
	 * style des libéllés des jours de la semaine
	 */
	protected StyleSet styleLibJourSemaine = null;
	/**
	 * style du libellé du mois
	 */
	protected StyleSet styleLibMois = null;
	
	// stockage des styles et libellés par jours
	/**
	 * style par jour
	 */
	HashMap<CalendarDay,StyleSet> stylesParJour = null;
	/**
	 * Libellés par jour
	 */
	protected HashMap libellesParJour= null;
	/**
	 * timer de changement de mois
	 */
	private RepeatingTimer timerChangementMois = null;
	
	/**
	 * Frees the control: it resets every style set that exists and drops the references, clears
	 * both per-day maps and releases the month timer. The object cannot be used afterwards,
	 * because selection and the styles become null.
	 */
	@Override
	public void release()
	{
		super.release();
		formatAffichageMois = null;
		libelle = null;
		image = null;
		borneMin = null;
		borneMax = null;
		jourMemorise = null;
		
		// Each resource is checked for null first because the styles are only created when their
		// setter ran, and release may run before that.
		if( selection != null )
		{
			selection.release();
			selection = null;
		}
		if( styleDefaut != null )
		{
			styleDefaut.reset();
			styleDefaut = null;
		}
		if( styleLignePaire != null )
		{
			styleLignePaire.reset();
			styleLignePaire = null;
		}
		if( styleLigneImpaire != null )
		{
			styleLigneImpaire.reset();
			styleLigneImpaire = null;
		}
		if( styleSamedi != null )
		{
			styleSamedi.reset();
			styleSamedi = null;
		}
		if( styleDimanche != null )
		{
			styleDimanche.reset();
			styleDimanche = null;
		}
		if( styleJourFerie != null )
		{
			styleJourFerie.reset();			
			styleJourFerie = null;
		}
		if( styleJourHorsBorne != null )
		{
			styleJourHorsBorne.reset();
			styleJourHorsBorne = null;
		}
		if( styleJourHorsMois != null )
		{
			styleJourHorsMois.reset();
			styleJourHorsMois = null;
		}
		if( styleAjourdhui != null )
		{
			styleAjourdhui.reset();
			styleAjourdhui = null;
		}
		if( styleJourSelectionne != null )
		{
			styleJourSelectionne.reset();
			styleJourSelectionne = null;
		}
		if( styleLibJourSemaine != null )
		{
			styleLibJourSemaine.reset();
			styleLibJourSemaine = null;
		}
		if( styleLibMois != null )
		{
			styleLibMois.reset();
			styleLibMois = null;
		}
		
		// Styles stored per day through setStyleJour are reset one by one before the map is
		// cleared.
		if( stylesParJour != null )
		{
			for( StyleSet style:stylesParJour.values() )
				style.reset();
			stylesParJour.clear();
			stylesParJour = null;
		}
		if( libellesParJour != null )
		{
			libellesParJour.clear();
			libellesParJour = null;
		}
		
	
		if( timerChangementMois != null )
		{
			timerChangementMois.release();
			timerChangementMois = null;
		}
	}

	/**
	 * Selects a predefined period named by periode, relative to today. Each branch leaves d1 on
	 * the last day and d2 on the first day of the period. Both days are clamped into the bounds
	 * and the range is selected. The view is redrawn if d2 is in the displayed month; otherwise
	 * the model switches to d1's month. Events 124 and then 120 are fired. A periode that matches
	 * no key leaves d1 and d2 null, and nothing happens.
	 */
	protected final void onSelectPeriode(String  periode)
	{
		CalendarDay d1 = null;
		CalendarDay d2 = null;
		
		// Every period is computed from the current system time, in the calendar returned by
		// CoreUtils.newCalendar.
		GregorianCalendar date = CoreUtils.newCalendar();
		date.setTimeInMillis( System.currentTimeMillis() );
	
		// calcul de la période correspondant au libellé (d2 : début, d1 : fin)
		if( periode.equals(  Messages.stripKeyPrefix(libellesCodes[3])  ))
		{
			// Single day: today is both the start and the end.
			d1 = new CalendarDay( date );
			d2 = d1;
		}
		else if( periode.equals(  Messages.stripKeyPrefix(libellesCodes[10])  ))
		{
			// Single day one day before today.
			date.add( Calendar.DAY_OF_YEAR , -1 );
			d1 = new CalendarDay( date );
			d2 = d1;
		}
		else if( periode.equals(  Messages.stripKeyPrefix(libellesCodes[2])  ))
		{
			d1 = new CalendarDay( date );
			// j is today's weekday number as given by DateUtils.toWeekDayNumber. Moving back j - 1
			// days puts d2 on the day whose number is 1, and the period ends today.
			int j = DateUtils.toWeekDayNumber(date.get( Calendar.DAY_OF_WEEK ));
			date.add( Calendar.DAY_OF_YEAR , -(j - 1 ) );
			d2 = new CalendarDay( date );
		}
		else if( periode.equals(  Messages.stripKeyPrefix(libellesCodes[6])  ))
		{
			d1 = new CalendarDay( date );
			// Rolling span of seven days ending today: d2 is six days back, so both ends are
			// included.
			date.add( Calendar.DAY_OF_YEAR , -6 );
			d2 = new CalendarDay( date );
		}
		else if( periode.equals(  Messages.stripKeyPrefix(libellesCodes[11])  ))
		{
			// Moving back j days lands on the day before weekday number 1, which becomes the end.
			// Six more days back gives the start, so the period is the seven days just before the
			// current week.
			date.add( Calendar.DAY_OF_YEAR , -DateUtils.toWeekDayNumber(date.get( Calendar.DAY_OF_WEEK )) );
			d1 = new CalendarDay( date );
			date.add( Calendar.DAY_OF_YEAR , -6 );
			d2 = new CalendarDay( date );
		}
		else if( periode.equals(  Messages.stripKeyPrefix(libellesCodes[8])  ))
		{
			d1 = new CalendarDay( date );
			// Moves back dayOfMonth - 1 days, so d2 is the 1st of the current month and d1 is
			// today.
			date.add( Calendar.DAY_OF_YEAR , -(date.get( Calendar.DAY_OF_MONTH ) - 1) );
			d2 = new CalendarDay( date );
	
		}		
		else if( periode.equals(  Messages.stripKeyPrefix(libellesCodes[7])  ))
		{
			d1 = new CalendarDay( date );
			// Moves back by the length of the current month. For example, the 15th of a 31-day
			// month gives a start 31 days earlier, with today as the end.
			date.add( Calendar.DAY_OF_YEAR , -date.getActualMaximum( Calendar.DAY_OF_MONTH ) );
			d2 = new CalendarDay( date );
		}			
		else if( periode.equals(  Messages.stripKeyPrefix(libellesCodes[4])  ))
		{
			// Moving back dayOfMonth days lands on the last day of the previous month, which
			// becomes the end.
			date.add( Calendar.DAY_OF_YEAR , -date.get( Calendar.DAY_OF_MONTH ));
			d1 = new CalendarDay( date );
			// getActualMaximum now reads the previous month, which is already set. From its last
			// day, a 28-day month goes back 27 days to its 1st.
			date.add( Calendar.DAY_OF_YEAR , -(date.getActualMaximum( Calendar.DAY_OF_MONTH ) - 1));
			d2 = new CalendarDay( date );
		}
		else if( periode.equals(  Messages.stripKeyPrefix(libellesCodes[1])  ))
		{
			d1 = new CalendarDay( date );
			// From the 1st day of the current year up to today.
			date.add( Calendar.DAY_OF_YEAR , -(date.get( Calendar.DAY_OF_YEAR ) - 1) );
			d2 = new CalendarDay( date );
		}	
	
		// This chain starts a new if, so its two checks are evaluated even after one of the
		// branches above matched.
		if( periode.equals(  Messages.stripKeyPrefix(libellesCodes[5])  ))
		{
			d1 = new CalendarDay( date );
			// Moves back (days in the current year - 1). In a 365-day year the start is 364 days
			// before today, a span of 365 days including both ends.
			date.add( Calendar.DAY_OF_YEAR , -(date.getActualMaximum( Calendar.DAY_OF_YEAR) - 1) );
			d2 = new CalendarDay( date );
		}
		else if( periode.equals(  Messages.stripKeyPrefix(libellesCodes[9])  ))
		{
			// Moving back dayOfYear days lands on the last day of the previous year, which becomes
			// the end.
			date.add( Calendar.DAY_OF_YEAR , -date.get( Calendar.DAY_OF_YEAR ));
			d1 = new CalendarDay( date );
			// getActualMaximum now reads the previous year. Moving back its length minus one
			// reaches its first day.
			date.add( Calendar.DAY_OF_YEAR , -(date.getActualMaximum( Calendar.DAY_OF_YEAR ) - 1) );
			d2 = new CalendarDay( date );
		}
	
		if(( d1 != null )&&( d2 != null ))
		{
			// on selectionne la période correspondante
			d1 = verifBorneJour( d1 );
			// Both ends are clamped separately. A period entirely before the minimum therefore
			// collapses to the single minimum day.
			d2 = verifBorneJour( d2 );
	
			// d2 (the start) is passed first and d1 (the end) second.
			selection.selectRange( d2,d1 );
			CalendarDataModel mod = getModeleDonnees();
			
			// The decision is based on d2's month, but a month switch moves to d1's month.
			if(( d2.getMonth() == mod.getMonth() )&&( d2.getYear() == mod.getYear() ))
			{
				redessinerJours();
			}
			else
			{
				mod.setMonthYear( d1.getMonth(), d1.getYear(), num1erJourSemaine );
			}
			
			// Event 124 is fired before 120.
			appelPCode( 124 );
			appelPCode( 120 );
		}
	}
	
	/**
	 * Affectation du style du cadre du calendrier
	 * @param pCadreCalendrier
	 * @param pCouleurTexte
	 * @param pCouleurFond
	 * @param pPolice
	 */
	protected void setStyleDefaut(Cadre pCadreCalendrier , int pCouleurTexte , int pCouleurFond , FontHolder pPolice )
	{		
		// Same pattern as every setStyle* method. While a layout change is in progress, only slot
		// 4 of the existing style (the font) is replaced and the control is repainted; so the
		// style must already exist, or this throws. Otherwise a new style is built, and a colour
		// of -1 means none, which becomes null.
		if( isChangementAgencementEnCours() )
		{
			styleDefaut.setRaw( 4,pPolice );
			repeindreChamp();
		}
		else
		{
			// ColorUtils.resolveObject is skipped for -1, so the style receives null for "no
			// background" or "no text colour".
			RgbColor cFond = (pCouleurFond != -1)?ColorUtils.resolveObject( pCouleurFond ):null;
			RgbColor cFont = (pCouleurTexte != -1)?ColorUtils.resolveObject( pCouleurTexte ):null;
					
			// A null font falls back to FontHolder.getDefault() for the default style only. The
			// other setters pass pPolice as they receive it.
			styleDefaut = new CadreStyle( pCadreCalendrier , (pPolice==null)?FontHolder.getDefault():pPolice , cFond , cFont );
		}
	}	
	
	/**
	 * Initialise le style du libellé du mois
	 * @param pCadreLibelle
	 * @param pCouleurTexte
	 * @param pCouleurFond
	 */
	protected void setStyleLibMois(Cadre pCadreLibelle , int pCouleurTexte , int pCouleurFond , FontDescriptor pPolice )
	{		
		if( isChangementAgencementEnCours() )
		{
			styleLibMois.setRaw( 4,pPolice );
			repeindreChamp();
		}
		else
		{			
			RgbColor cFond = (pCouleurFond != -1)?ColorUtils.resolveObject( pCouleurFond ):null;
			RgbColor cFont = (pCouleurTexte != -1)?ColorUtils.resolveObject( pCouleurTexte ):null;
			
			styleLibMois = new HeaderStyle( this , pCadreLibelle , pPolice , cFond , cFont );
		}
	}
	/**
	 * Initialise le style du libellé pour les samedi
	 * @param pCadreSamedi
	 * @param pCouleurTexte
	 * @param pCouleurFond
	 */
	protected void setStyleSamedi(Cadre pCadreSamedi , int pCouleurTexte , int pCouleurFond , FontDescriptor pPolice )
	{		
		if( isChangementAgencementEnCours() )
		{
			styleSamedi.setRaw( 4,pPolice );	
			repeindreChamp();
		}
		else
		{			
			RgbColor cFond = (pCouleurFond != -1)?ColorUtils.resolveObject( pCouleurFond ):null;
			RgbColor cFont = (pCouleurTexte != -1)?ColorUtils.resolveObject( pCouleurTexte ):null;
						
			styleSamedi = new SaturdayStyle( this , pCadreSamedi ,  pPolice , cFond , cFont );
		}
	}

	/**
	 * Stops the month timer on the main thread through TimerStopTask, and only if it is running.
	 * The field is cleared at once in every case, so a later changerMoisParTimer never sees the
	 * old timer.
	 */
	protected final void stoppperTimerChangementMois()
	{
		RepeatingTimer timer = timerChangementMois;
		if(( timer != null )&&( timer.isRunning() ))
		{
			MainThread.runOnMainThread(new TimerStopTask(this,timer));
		}
		timerChangementMois = null;
	}

	/**
	 * Initialise le style du jour courant
	 * @param pCadreAjourdhui
	 * @param pCouleurTexte
	 * @param pCouleurFond
	 */
	protected void setStyleAjourdhui(Cadre pCadreAjourdhui , int pCouleurTexte , int pCouleurFond , FontDescriptor pPolice )
	{		
		if( isChangementAgencementEnCours() )
		{
			styleAjourdhui.setRaw( 4,pPolice );
			repeindreChamp();
		}
		else
		{
			RgbColor cFond = (pCouleurFond != -1)?ColorUtils.resolveObject( pCouleurFond ):null;
			RgbColor cFont = (pCouleurTexte != -1)?ColorUtils.resolveObject( pCouleurTexte ):null;

			styleAjourdhui = new DayOfMonthStyle( this , pCadreAjourdhui , pPolice , cFond  ,cFont   );
		}
	}

	@Override
	public void setLibelle( String libelleBouton )
	{
		libelle = libelleBouton;
		appliquerLibelle( libelleBouton );
	}

	/**
	 * ajoute une date à la sélection
	 */
	public void ajouterSelection( WDDate date )
	{
		// An invalid date is ignored.
		if( date.estValide() )
		{						
			CalendarDay jour = new CalendarDay( date );
			
			// The duplicate check runs on the unclamped day, before verifBorneJour.
			if( selection.containsDate( jour ) )
				return;
			
			// Out-of-bounds days are moved to the nearest bound, so adding a day past the maximum
			// selects the maximum itself.
			jour = verifBorneJour( jour );
						
			// cumul des dates en mode multisélection
			selection.addDate( jour , selection.getMode() == DateSelection.MODE_MULTIPLE );
			afficherJour( jour );		
		}
	}
	
	@Override
	public void setFormatMemorise( String format )
	{
		// Stored as a type code and turned back into a mask by DateTimeMask.tokenForType when
		// values are read or parsed.
		formatMemorise =  DateTimeMask.parseFormatType( format );
	}

	/**
	 * retourne une des date sélectionnées
	 * @param position
	 * @return
	 */
	public String getJourSelectionne( int position )
	{
		String valeur = "";
		
		// position is passed to getSortedDate with true; getDateDebut and getDateFin use 1 and
		// getNbJourSelectionne() as the first and last positions. An empty string is returned when
		// no date matches.
		CalendarDay jour = selection.getSortedDate( position , true );
		if( jour != null )
			valeur = jour.getString();
						
		return valeur;
	}

	/**
	 * déplacement d'un certain nombre de jour
	 * @param deplacement
	 */
	protected void deplacement( int deplacement )
	{
		// Moves the first selected day by deplacement days (negative goes backwards) and makes it
		// the only selection. Nothing happens without a selection.
		CalendarDay jour = selection.getFirstDate();
		if( jour != null )
		{
			GregorianCalendar date = CoreUtils.newCalendar();
			// DateUtils.toCalendarMonth converts the CalendarDay month into the form expected by
			// Calendar.set.
			date.set( jour.getYear() , DateUtils.toCalendarMonth(jour.getMonth()) , jour.getDayOfMonth() );
			date.add( Calendar.DAY_OF_YEAR , deplacement );
			jour = new CalendarDay( date );
			
			// The move is applied only if clamping leaves the day unchanged, so the selection
			// never steps past a bound. For example, with the maximum on the 10th, moving from the
			// 10th by +1 is ignored.
			if( jour.isSameDay( verifBorneJour(jour) ) )
			{
				// on selectionne la nouvelle date
				selection.addDate( jour , false );
				// on affiche le nouveau jour si cela est nécessaire
				afficherJour( jour );
			}
		}
	}
	
	@Override
	public void setNum1erJourDeLaSemaine( int pNum1erJourSemaine )
	{
		// Accepts 0 to 6 from the public side, where 0 is stored as 7, so num1erJourSemaine stays
		// within 1..7. Any other value is ignored, and an unchanged value causes no repaint.
		int ancienPremierJourSemaine = num1erJourSemaine;
		
		// verification de validitée de la valeur
		switch( pNum1erJourSemaine )
		{
			// Zero maps to 7; getNum1erJourDeLaSemaine maps it back.
			case 0:
				num1erJourSemaine = 7;
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				num1erJourSemaine = pNum1erJourSemaine;
				break;
			
			// Out-of-range input keeps the current setting.
			default:
				return;
		}
		if( num1erJourSemaine == ancienPremierJourSemaine )
			return;
		
		CalendarDataModel mod = getModeleDonnees();
		// The model rebuilds its grid with the new first day, and then the whole control is
		// repainted.
		mod.setFirstDayOfWeek( num1erJourSemaine );
					
		repeindreChamp();
	
	}
	/**
	 * Affectation du style des jours hors borne
	 */
	protected void setStyleJourHorsBorne( Cadre pCadreJourHorsBorne , int pCouleurTexte , int pCouleurFond ,  FontDescriptor pPolice )
	{		
		if( isChangementAgencementEnCours() )
		{
			styleJourHorsBorne.setRaw( 4,pPolice );
			repeindreChamp();
		}
		else
		{		
			RgbColor cFond = (pCouleurFond != -1)?ColorUtils.resolveObject( pCouleurFond ):null;
			RgbColor cFont = (pCouleurTexte != -1)?ColorUtils.resolveObject( pCouleurTexte ):null;
			
			styleJourHorsBorne = new OutOfBoundsStyle( this , pCadreJourHorsBorne , pPolice , cFond , cFont );
		}
	}
	
	/**
	 * Affectation du style des jours hors mois
	 * @param pCadreJourHorsMois
	 * @param pCouleurTexte
	 * @param pCouleurFond
	 * @param pPolice
	 */
	protected void setStyleJourHorsMois( Cadre pCadreJourHorsMois , int pCouleurTexte , int pCouleurFond ,  FontDescriptor pPolice )
	{		
		if( isChangementAgencementEnCours() )
		{
			styleJourHorsMois.setRaw( 4,pPolice );
			repeindreChamp();
		}
		else
		{		
			RgbColor cFond = (pCouleurFond != -1)?ColorUtils.resolveObject( pCouleurFond ):null;
			RgbColor cFont = (pCouleurTexte != -1)?ColorUtils.resolveObject( pCouleurTexte ):null;
						
			styleJourHorsMois = new SelectedDayStyle( this , pCadreJourHorsMois , pPolice , cFond , cFont );
		}
	}
	
	/**
	 * Affectation d'une valeur
	 * @param valeur
	 */
	@Override
	public void setValeur( WDObjet valeur )
	{
		// An invalid date clears the selection. A valid one is clamped, replaces the selection and
		// brings its month into view.
		WDDate date  = CoreUtils.toDate(valeur,false,false);
		
		if( date.estValide() )
		{
			CalendarDay jour = new CalendarDay( date );				
			jour = verifBorneJour( jour );// Controle du jour dans bornes min & max
			// selectionne la date
			selection.addDate( jour , false );
			afficherJour( jour );
		}
		else
		{
			 selection.clearDates();
		}
	}
	/**
	 * Affectation de la date min
	 * @param pDateMin
	 */
	@Override
	public void setBorneMin(  WDObjet pDateMin )	
	{
		// An empty string removes the minimum. An unparsable date leaves the previous minimum in
		// place, but the control is still repainted.
		if( pDateMin.getString().equals( "" ) )
		{
			// effacement de l'ancienne borne
			borneMin = null;
		}
		else
		{
			// isFenetreCree() is passed as the second argument of the conversion, so behaviour may
			// differ before and after the window exists.
			WDDate date = CoreUtils.toDate(pDateMin,isFenetreCree(),true);
			if( date.estValide() )
			{
				CalendarDataModel modele = getModeleDonnees();
				
				borneMin = new CalendarDay( date );
				// contrôle de la sélection
				CalendarDay jour = selection.getFirstDate();
				// Dates outside the new bounds are dropped, and the first date is clamped and
				// added back cumulatively. If the displayed month is before the minimum's month,
				// comparing year and then month, the model is moved to the minimum's month.
				if( jour != null )
				{
					selection.removeInvalidDates();
					jour = verifBorneJour( jour );
					selection.addDate( jour , true );
				}
				// contrôle de la fenêtre d'affichage
				if(( modele.getYear() < borneMin.getYear() ) || (( modele.getYear() == borneMin.getYear() )  && ( modele.getMonth() < borneMin.getMonth() )))
					modele.setMonthYear( borneMin.getMonth() , borneMin.getYear() , num1erJourSemaine );
			}
		}
		repeindreChamp();
	}

	/**
	 * Selects today clamped into the bounds, shows its month and posts a PCodeCallRunnable to the
	 * main thread, so the related code runs later instead of inside this call.
	 */
	protected final void onClicBtnAjourdhui()
	{
		// recupere aujourd'hui
		CalendarDay jourAtirer = CalendarDay.today();
		jourAtirer = verifBorneJour( jourAtirer );
	
		selection.addDate( jourAtirer , false );
		// va traiter le changement de mois
		CalendarDataModel mod = getModeleDonnees();
		
		if(( jourAtirer.getMonth() == mod.getMonth() )&&( jourAtirer.getYear() == mod.getYear() ))
		{
			// on reste sur le même mois
			redessinerJours();
		}
		else
		{
			mod.setMonthYear( jourAtirer.getMonth(), jourAtirer.getYear(), num1erJourSemaine );
		}
		MainThread.post(new PCodeCallRunnable(this));
	}

	/**
	 * Routes event ids to the overridable hooks: 124 to clicBtnAujourdhui, 120 to selectionJour
	 * and 118 to affichageMois. Other ids go to the parent class. The hooks' ids return null.
	 */
	@Override
	protected WDObjet executerTraitement( int pIdTraitement )
	{
		WDObjet retour = null;
		switch( pIdTraitement )
		{
		case 124:
			clicBtnAujourdhui();
			break;				
		// Event 33 rewrites the current processing context to id 120 with this control, then falls
		// through to case 120.
		case 33:
			{
				ContexteTraitement contexte = WDAppelContexte.getContexte().getContexteTraitement();
				if( contexte != null )
				{
					contexte.setIdTraitement( 120 );
					contexte.setObjet( this );
				}
			}
			// puis traitement de la sélection
		case 120:
			selectionJour();
			break;
		
		case 118:
			affichageMois();
			break;
		// Ids not handled here go to ChampBase.
		default:
			retour = super.executerTraitement( pIdTraitement );
		}
		return retour;
	}
	
	/**
	 * Affectation du style des jours sélectionnés
	 * @param pCadreJourSelectionne
	 * @param pCouleurTexte
	 * @param pCouleurFond
	 * @param pPolice
	 */
	protected void setStyleJourSelectionne( Cadre pCadreJourSelectionne , int pCouleurTexte , int pCouleurFond , FontDescriptor pPolice )
	{		
		if( isChangementAgencementEnCours() )
		{
			styleJourSelectionne.setRaw( 4,pPolice );
			repeindreChamp();
		}
		else
		{			
			
			// When the text has this specific colour code and no background is given, a fixed
			// replacement background code is substituted before resolving.
			if(( pCouleurTexte == -184549376 )&&(pCouleurFond == -1))
			{
				// couleur de fond de remplacement pour cette couleur de texte
				pCouleurFond = -176160768;
			}
			RgbColor cFond = (pCouleurFond != -1)?ColorUtils.resolveObject( pCouleurFond ):null;
			RgbColor cFont = (pCouleurTexte != -1)?ColorUtils.resolveObject( pCouleurTexte ):null;

			styleJourSelectionne = new CustomDayStyle( this , pCadreJourSelectionne , pPolice , cFond , cFont );
		}
	}
	
	@Override
	public boolean isCalendrier() {
		return true;
	}
	
	/**
	 * Supplies the displayed month and year and the day grid. Many methods here call it every time
	 * instead of caching it.
	 */
	public abstract CalendarDataModel getModeleDonnees();
	/**
	 * Returns true if multiselect flag is set.
	 */
	@Override
	public WDBooleen getMultiselection() {
		return new WDBooleen( isMultiselection() );
	}

	/**
	 * Returns the first selected date, formatted.
	 */
	@Override
	public WDObjet getValeur() {
		// Formats the first selected day with the mask of formatMemorise, so setValeur(String),
		// which parses with the same mask, reads it back. With no selection it returns an empty
		// WDChaine.
		CalendarDay jour = selection.getFirstDate();
		if( jour != null )
		{
			WDDate date = new WDDate( jour.getYear() , jour.getMonth(), jour.getDayOfMonth());
			return new WDChaine( DateUtils.formatDate( date , DateTimeMask.tokenForType( formatMemorise ) ));
		}
		return new WDChaine();
	}
	
	
	@Override
	public WDObjet get( int index )
	{
		// The int is passed straight to the WDDate constructor, and the result goes through the
		// same checks as get(WDObjet).
		return get( new WDDate( index ) );
	}

	/**
	 * Returns the properties object for given date.
	 */
	@Override
	public WDObjet get( WDObjet date )
	{
		WDDate d;
		// Date values are used as they are; anything else is converted through the WDDate
		// constructor.
		if( date.isDate() )
			d = (WDDate)date;
		else
			d = new WDDate( date );
		
		// A valid date yields a DateCellProperties bound to this control and that day. Otherwise
		// an error is raised through WDErreurManager and null is returned.
		if(( d != null )&&( d.estValide() ))
		{
			return new DateCellProperties( this , new CalendarDay( d ) );
		}
		else
		{
			WDErreurManager.declencherErreur( Messages.getMessage( libellesCodes[0] , new String[0] ) );
			return null;
		}
	}

	@Override
	public void setCouleur( int calendrier )
	{
		// Colour changes requested before the window exists are ignored.
		if( !isFenetreCree() )
			return;
		
		super.setCouleur( calendrier );
	}			
	
	/**
	 * Sélection d'un jour
	 * @param jour jour cliqué
	 * @param selectionEnCours sélection non terminée
	 * @param etendreSelection étend la sélection depuis la première date
	 * @param cumuler ajoute ou retire le jour de la sélection
	 */
	protected final void onSelectJour( CalendarDay jour , boolean selectionEnCours , boolean etendreSelection , boolean cumuler )
	{
		// Handles a click on a day. Null days and days outside the bounds are ignored, and so are
		// days of another month when selectionJourHorsMois is false. In single mode the day
		// replaces the selection, event 120 fires and the popup closes. Range and multiple modes
		// are handled below. The day's month is shown at the end.
		if(( jour != null )&&( !jour.isOutOfBounds( borneMin , borneMax ) ))
		{
			// jour d'un autre mois non sélectionnable
			if(( jour.getMonth() != getModeleDonnees().getMonth() )&&( !selectionJourHorsMois ))
				return;
			
			// Any mode other than multiple or range is treated as single selection.
			int mode = selection.getMode();
			if( mode != DateSelection.MODE_MULTIPLE )
			{
				if( mode != DateSelection.MODE_RANGE )
				{
					selection.addDate( jour , false );
					appelPCode( 120 );
					fermerPopup();
				}
				else if(( selection.getCount() != 1 )&&( !selectionEnCours ))
				{
					// Range mode with zero or two or more dates, and no drag in progress: this
					// click starts a new range with this one day.
					selection.addDate( jour , false );
					appelPCode( 120 );
				}
				else
				{
					// Range mode with one date already, or a drag in progress: the range runs from
					// the first date to this day. Event 120 fires only once the selection is no
					// longer in progress.
					CalendarDay premierJour = selection.getFirstDate();
					if( premierJour != null )
						selection.selectRange( premierJour , jour );
					if( !selectionEnCours )
						appelPCode( 120 );
				}
			}
			else
			{
				// Multiple mode: extending selects a range from the first date. Cumulating on a
				// day already selected removes it, which is a toggle. Otherwise the day is added,
				// or replaces the selection when cumuler is false. Event 120 fires in every
				// multiple-mode case.
				if( etendreSelection )
				{
					CalendarDay premierJour = selection.getFirstDate();
					if( premierJour != null )
						selection.selectRange( premierJour , jour );
					else
						selection.addDate( jour , false );
				}
				else if( cumuler && selection.containsDate( jour ) )
				{
					selection.removeDate( jour );
				}
				else
				{
					selection.addDate( jour , cumuler );
				}
				appelPCode( 120 );
			}
			// Also runs after partial range updates, so a drag into another month switches the
			// view.
			afficherJour( jour );
		}
	}
	
	/**
	 * The map is created on first use. A day set here takes priority in getStyle over every
	 * category except the selected-day style.
	 */
	void setStyleJour(CalendarDay date,StyleSet style )
	{
		if( stylesParJour == null )
			stylesParJour = new HashMap<CalendarDay, StyleSet>();
		
		stylesParJour.put( date , style );
	}

	/**
	 * retire une date de la sélection (mode multisélection)
	 * @param date
	 */
	public void supprimerSelection( WDDate date )
	{
		// Removal applies only in multiple mode, and only for valid dates.
		if( selection.getMode() == DateSelection.MODE_MULTIPLE )
		{
			if( date.estValide() )
			{						
				CalendarDay jour = new CalendarDay( date );
				
				// The control is repainted only when a date was actually removed and the model
				// reports that day as in its range.
				if( selection.removeDate( jour ) )
				{
					CalendarDataModel mod = getModeleDonnees();
					if( mod.isInRange( jour ) )
						repeindreChamp();
				}
			}		
		}
	}
	/**
	 * change de mois à l'aide d'un timer
	 * @param suivant
	 */
	protected final void changerMoisParTimer(boolean suivant)
	{		
		// création du timer de changement de mois
		stoppperTimerChangementMois();
		
		// Only one month timer exists at a time: the previous one is stopped before the new one is
		// created with DELAI_TIMER_MS and the direction.
		timerChangementMois = new MonthChangeTimer( this , DELAI_TIMER_MS , suivant );
	
		timerChangementMois.start( 0 );
	}

	/**
	 * mode de sélection : 1 multisélection, 2 plage
	 */
	protected boolean isMultiselection() {
		return selection.getMode() == DateSelection.MODE_MULTIPLE;
	} 	
	/**
	 * affiche le mois précédent sur le calendrier
	 */
	protected abstract void afficherMoisPrecedent(boolean animer);
	

	protected abstract void afficherMoisSuivant( boolean animer );

	protected void setFormatAffichageMois( String format )
	{
		formatAffichageMois = format;
	}

	@Override
	public boolean isSauverValeurEnFinEditionZR()
	{
		return true;
	}

	/**
	 * The string is converted to a WDDate and goes through setBorneMax(WDObjet), including the
	 * empty-string check that clears the maximum.
	 */
	protected void setBorneMax( String pDateMax )	
	{
		setBorneMax(new WDDate( pDateMax))	;
	}

	@Override
	public WDChaine getDateFin() {
		// Outside range mode, both the start and the end read back as empty strings.
		if( selection.getMode() == DateSelection.MODE_RANGE )
		{
			// The end is the last sorted date, so its position is the count. For a three-day range
			// that is position 3.
			return new WDChaine( getJourSelectionne( getNbJourSelectionne() ) );
		}
		return new WDChaine();
	}
	@Override
	public WDChaine getDateDebut() {
		if( selection.getMode() == DateSelection.MODE_RANGE )
		{
			return new WDChaine( getJourSelectionne( 1) );
		}
		return new WDChaine();
	}
	@Override
	public void setDateFin( String date ) {
		if( selection.getMode() == DateSelection.MODE_RANGE )
		{
			// The new end is applied only in range mode and when a start exists. It is parsed with
			// the mask of formatMemorise and joined to the first sorted date.
			CalendarDay jour = selection.getSortedDate( 1 , true  );
			if( jour != null )
			{
				selection.selectRange( jour ,new CalendarDay(new WDDate(CoreUtils.normalizeDate(date,DateTimeMask.tokenForType( formatMemorise )))) );
					
				redessinerJours();
			}
		}
	}
	@Override
	public void setDateDebut( String date ) {
		if( selection.getMode() == DateSelection.MODE_RANGE )
		{
			// Setting the start replaces the whole selection with that one day through setValeur,
			// so any previous end is dropped.
			setValeur( new WDDate(CoreUtils.normalizeDate( date , DateTimeMask.tokenForType( formatMemorise ) ) ));
		}
	}
	protected void setPremierJourSemaine( int pNum1erJourSemaine )
	{
		// Clamps into 1..7 without the 0-to-7 mapping of setNum1erJourDeLaSemaine: 0 becomes 1 and
		// 9 becomes 7. Nothing is repainted.
		num1erJourSemaine = Math.max( Math.min( pNum1erJourSemaine , 7 ) , 1 );
	}
	@Override
	public WDEntier4 getNum1erJourDeLaSemaine() {
		// Internal 7 is reported as 0, mirroring setNum1erJourDeLaSemaine.
		return new WDEntier4( num1erJourSemaine == 7 ? 0 : num1erJourSemaine );
	}
	@Override
	public void setMultiselection( boolean flag ) {
		// Nothing changes if the mode already matches the flag.
		int ancienModeMulti = isMultiselection()?1:0;
		
		if( ancienModeMulti == ( flag?1:0 ) )
			return;
			
		setModeSelection( (flag)?DateSelection.MODE_MULTIPLE:DateSelection.MODE_SINGLE );
		
		// Leaving multiple mode keeps only the first date when more than one was selected, and
		// redraws the days.
		if( !flag && ( ancienModeMulti != 0 ) )
		{
			// conversion en mode simple
			CalendarDay jourCourant = selection.getFirstDate();
			
			if((jourCourant != null )&&( getNbJourSelectionne() > 1 ))
			{
				// suppression du reste des dates sélectionnées
				selection.addDate( jourCourant , false );
				redessinerJours();
			}
		}		
	}
	/**
	 * applique le libellé au composant
	 */
	protected abstract void appliquerLibelle(String libelleTxt);
	
	public abstract void redessinerJours(  );

	/**
	 * Initialise les propriétés du bouton Aujourd'hui
	 * @param pVisibleBtnAujourdhui
	 * @param pLibelleBtnAujourdhui
	 */
	protected abstract void setParamBtnAjourdhui( boolean pVisibleBtnAujourdhui , String pLibelleBtnAujourdhui );
	
	/**
	 * Initialise le style du bouton Aujourd'hui
	 * @param pCadreBtnAujourdhui
	 * @param pCouleurTexte
	 * @param pCouleurFond
	 */
	protected abstract void setStyleBtnAjourdhui( Cadre pCadreBtnAujourdhui , int pCouleurTexte , int pCouleurFond  ,  FontDescriptor pPolice );
	
	protected abstract void setStyleCadreCalendrier( Cadre pCadreDate , int pCouleurTexte , int pCouleurFond  ,  FontHolder pPolice , int pEspacementNumLigne );

	protected abstract void setStyleBtnSuivPrec( Cadre pCadreMoisSuivantPrecedent , int pCouleurTexte , int pCouleurFond , String pImageMoisPrecedent, String pImageMoisSuivant  );
	
	protected abstract void setLibelleMoisCourant( String libelleMois );

	protected abstract void creerComposants();
	
	/**
	 * Empty by default. executerTraitement calls these hooks for events 118, 124 and 120, so
	 * subclasses can override them.
	 */
	public void affichageMois() {}
	public void clicBtnAujourdhui() {}
	public void selectionJour() {}
	@Override
	public void setImage( String image ) {
		this.image = image;
	}
   
   /**
    * The map is created on first use; a later call for the same day replaces its label.
    */
   void memoriserLibelleJour(CalendarDay date,String libelle )
	{
		if( libellesParJour == null )
			libellesParJour = new HashMap<CalendarDay, String>();

		libellesParJour.put( date , libelle);
	}
	
	@Override
	public void setCouleurFond( int calendrier )
	{
		// Ignored until the window exists, like setCouleur.
		if( !isFenetreCree() )
			return;
		super.setCouleurFond( calendrier );
	}
	
	@Override
	protected void appliquerCouleurFond( int pCouleurFond )
	{
		// Also puts the resolved colour in slot 3 of both row styles. Both styles must already
		// exist, or this throws.
		super.appliquerCouleurFond( pCouleurFond );
		RgbColor couleur = ColorUtils.resolveObject( pCouleurFond );
		styleLignePaire.setRaw( 3 ,couleur );
		styleLigneImpaire.setRaw( 3 ,couleur );
	}
	
	/**
	 * Renvoi le nombre de date sélectionnées
	 */
	public int getNbJourSelectionne() {
		return selection.getCount();
	}

   /**
	 * Affectation du mode de sélection
	 * @param pModeSelection
	 */
	protected void setModeSelection( int pModeSelection )
	{
		// The mode is stored in DateSelection, which the mode checks throughout this class read.
		selection.setMode( pModeSelection );
	}
	
	@Override
	public WDObjet getBorneMax() {
		// Without a bound, an empty WDChaine is returned instead of a date.
		if( borneMax != null )
			return new WDDate( borneMax.getYear() , borneMax.getMonth() , borneMax.getDayOfMonth() );
		return new WDChaine();
	}
	
	@Override
	public WDObjet getBorneMin() {
		if( borneMin != null )
			return new WDDate( borneMin.getYear() , borneMin.getMonth() , borneMin.getDayOfMonth() );
		return new WDChaine();
	}
	
	/**
	 * Initialise le style des lignes paires
	 */
	protected void setStyleLignePaire( Cadre pCadreLigne , int pCouleurTexte , int pCouleurFond , FontDescriptor pPolice )
	{
		// Same pattern as setStyleDefaut, but a null font is passed as it is.
		if( isChangementAgencementEnCours() )
		{
			styleLignePaire.setRaw( 4,pPolice );
			repeindreChamp();
		}
		else
		{
			RgbColor cFond = (pCouleurFond != -1)?ColorUtils.resolveObject( pCouleurFond ):null;
			RgbColor cFont = (pCouleurTexte != -1)?ColorUtils.resolveObject( pCouleurTexte ):null;

			styleLignePaire = new EvenRowStyle( this , pCadreLigne , pPolice , cFond , cFont );
		}
	}
	
	/**
	 * Initialise le style des lignes impaires
	 */
	protected void setStyleLigneImpaire( Cadre pCadreLigne , int pCouleurTexte , int pCouleurFond , FontDescriptor pPolice )
	{
		if( isChangementAgencementEnCours() )
		{
			styleLigneImpaire.setRaw( 4,pPolice );
			repeindreChamp();
		}
		else
		{
			RgbColor cFond = (pCouleurFond != -1)?ColorUtils.resolveObject( pCouleurFond ):null;
			RgbColor cFont = (pCouleurTexte != -1)?ColorUtils.resolveObject( pCouleurTexte ):null;

			styleLigneImpaire = new OddRowStyle( this , pCadreLigne , pPolice , cFond , cFont );
		}
	}
	
	/**
	 * Initialise le style des dimanches
	 */
	protected void setStyleDimanche( Cadre pCadreDimanche , int pCouleurTexte , int pCouleurFond , FontDescriptor pPolice )
	{
		if( isChangementAgencementEnCours() )
		{
			styleDimanche.setRaw( 4,pPolice );
			repeindreChamp();
		}
		else
		{
			RgbColor cFond = (pCouleurFond != -1)?ColorUtils.resolveObject( pCouleurFond ):null;
			RgbColor cFont = (pCouleurTexte != -1)?ColorUtils.resolveObject( pCouleurTexte ):null;

			styleDimanche = new SundayStyle( this , pCadreDimanche , pPolice , cFond , cFont );
		}
	}
	
	/**
	 * Initialise le style des jours fériés
	 */
	protected void setStyleJourFerie( Cadre pCadreJourFerie , int pCouleurTexte , int pCouleurFond , FontDescriptor pPolice )
	{
		if( isChangementAgencementEnCours() )
		{
			styleJourFerie.setRaw( 4,pPolice );
			repeindreChamp();
		}
		else
		{
			RgbColor cFond = (pCouleurFond != -1)?ColorUtils.resolveObject( pCouleurFond ):null;
			RgbColor cFont = (pCouleurTexte != -1)?ColorUtils.resolveObject( pCouleurTexte ):null;

			styleJourFerie = new HolidayStyle( this , pCadreJourFerie , pPolice , cFond , cFont );
		}
	}
	
	/**
	 * Initialise le style des libellés des jours de la semaine
	 * @param pCadreJourSemaine
	 * @param pCouleurTexte
	 * @param pCouleurFond
	 */
	protected void setStyleLibJourSemaine( Cadre pCadreJourSemaine , int pCouleurTexte , int pCouleurFond , FontDescriptor pPolice )
	{		
		if( isChangementAgencementEnCours() )
		{
			styleLibJourSemaine.setRaw( 4,pPolice );
			repeindreChamp();
		}
		else
		{
			RgbColor cFond = (pCouleurFond != -1)?ColorUtils.resolveObject( pCouleurFond ):null;
			RgbColor cFont = (pCouleurTexte != -1)?ColorUtils.resolveObject( pCouleurTexte ):null;

			// After the weekday style is built, the widest full and short day names are measured
			// with its font (slot 4). These maxima are never reset here, so across repeated calls
			// they can only grow.
			styleLibJourSemaine  = new WeekdayStyle( this , pCadreJourSemaine , pPolice , cFond , cFont );
			
			String libelle;
			String libelleCourt;
			FontHolder font;
			// recherche de la longueur maximum pour les libelles des jours
			for( int i = 1; i <= 7; i++ )
			{
				libelle = DateUtils.getDayName(i);
				libelleCourt = DateUtils.getShortDayName(i, false);
				// The font is re-read from the style on each pass. The cast requires slot 4 to
				// hold a FontHolder.
				font = (FontHolder)styleLibJourSemaine.getValue( 4, true ); 										
				largeurMaxJourSemaine = Math.max( largeurMaxJourSemaine , font.getTextWidth( libelle , getCompPrincipal() ) );
				largeurMaxJourSemaineCourt = Math.max( largeurMaxJourSemaineCourt , font.getTextWidth( libelleCourt , getCompPrincipal() ) );
			}
		}
	}	
	
	@Override
	public WDChaine getLibelle() {
		return new WDChaine(libelle);
	}
	
	protected final void updateLibelleMoisCourant()
	{
		CalendarDataModel mod = getModeleDonnees();
		// The label is produced by formatting day 1 of the model's month and year with
		// formatAffichageMois.
		WDDate d = new WDDate( mod.getYear() , mod.getMonth() , 1 );
		
		setLibelleMoisCourant(DateUtils.formatDate( d , formatAffichageMois ));
	}
	
	@Override
	public void init()
	{
		super.init();
	}
	
	/**
	 * Initialise le style des flèches de sélection du mois précédent et suivant
	 * @param pCadreMoisSuivantPrecedent	
	 * @param pCouleurTexte
	 * @param pCouleurFond
	 */
	protected void setStyleBtnSuivPrec( Cadre pCadreMoisSuivantPrecedent , int pCouleurTexte , int pCouleurFond )
	{
		setStyleBtnSuivPrec( pCadreMoisSuivantPrecedent,pCouleurTexte,pCouleurFond,null,null );
	}
	
	@Override
	public WDObjet get(String date) {
		return get( new WDDate( date ) );
	}

	/**
	 * Ramène le jour dans les bornes min et max
	 */
	protected final CalendarDay verifBorneJour( CalendarDay jour )
	{
		// A day before the minimum becomes the minimum, and a day after the maximum becomes the
		// maximum. For example, with bounds on the 5th and the 20th, the 2nd becomes the 5th and
		// the 25th becomes the 20th; days in between are returned as they are.
		if(( borneMin != null )&&( borneMin.isAfter( jour ) ))
			jour = borneMin;
		if( jour != null )
		{
			if(( borneMax != null )&&( jour.isAfter( borneMax ) ))
				jour = borneMax;
		}
		return jour;
	}

	@Override
	public void setPere( ChampConteneur pere )
	{
		super.setPere( pere );
		// Attaching to a parent resets the value with a default-constructed WDDate through
		// setValeur.
		setValeur( new WDDate() );
	}
	
	@Override
	public EWDPropriete getProprietePourAttributAuto() {
		return EWDPropriete.PROP_VALEUR;
	}

	@Override
	public String getNomType() {
		// The type name comes from the table entry at index 12.
		return Messages.getFormatString( libellesCodes[12] , new String[0] );
	}
	
	protected void setBorneMin( String pDateMin )
	{
		setBorneMin( new WDDate( pDateMin ) );
	}
	
	@Override
	public void setBorneMax( WDObjet pDateMax )	
	{	
		// Mirrors setBorneMin: an empty string clears the maximum and an invalid date keeps the
		// old one. The selection is trimmed and clamped, and a displayed month after the maximum's
		// month moves the model back to it.
		if( pDateMax.getString().equals( "" ) )
		{
			// effacement de l'ancienne borne
			borneMax = null;
		}
		else
		{
			CalendarDataModel modele = getModeleDonnees();
			
			WDDate date = CoreUtils.toDate(pDateMax,isFenetreCree(),true);
			
			if( date.estValide() )
			{				
				borneMax  = new CalendarDay( date );
				
				// contrôle de la sélection
				CalendarDay jour = selection.getFirstDate();
				if( jour != null )
				{
					selection.removeInvalidDates();
					jour = verifBorneJour( jour );
					selection.addDate( jour , true );
				}
				// contrôle de la fenêtre d'affichage
				if(( modele.getYear() > borneMax.getYear() ) || (( modele.getYear() == borneMax.getYear() )  && ( modele.getMonth() > borneMax.getMonth() )))
					modele.setMonthYear( borneMax.getMonth() , borneMax.getYear() , num1erJourSemaine );
			}
		}
		repeindreChamp();
	}
	
	@Override
	public void setValeur(String pValeur) {
		// Parses with the same mask as getValeur before going through setValeur(WDObjet).
		setValeur( new WDDate(CoreUtils.normalizeDate(pValeur,DateTimeMask.tokenForType( formatMemorise ))) );
	}
	
	@Override
	public void onChangementMois()
	{
		// Called after the model switches month: the label is refreshed and the control repainted.
		// Event 118 fires only when the window is open and displayed, so month switches during
		// setup do not trigger it.
		updateLibelleMoisCourant();
		repeindreChamp();
		if( fenetre.estOuverteEtAffichee() )
			appelPCode( 118 );
	}
	
	@Override
	public WDChaine getImage() {
		// A null image is reported as an empty string.
		return new WDChaine( image == null?"":image );
	}
	
	/**
	 * Affiche le mois du jour donné, ou redessine les jours s'il est déjà affiché
	 */
	protected void afficherJour( CalendarDay jour )
	{
		// Comparing month and year avoids a month switch when the day is already visible; only the
		// day cells are redrawn. Otherwise the model's month change leads on to onChangementMois.
		CalendarDataModel mod = getModeleDonnees();
		if(( jour.getMonth() == mod.getMonth() )&&( jour.getYear() == mod.getYear() ))
		{
			redessinerJours();
		}
		else
		{
			getModeleDonnees().setMonthYear( jour.getMonth(), jour.getYear(), num1erJourSemaine );
		}
	}
	
	protected void setParamJourHorsMois( boolean pAfficher , boolean pSelectionner , boolean pAutoriser )
	{
		afficherJourHorsMois = pAfficher;
		// Days outside the month can be selected only if they are also displayed.
		selectionJourHorsMois = !pAfficher ? false : pSelectionner;
		horsMoisAutorise = pAutoriser;
	}
	
	/**
	 * Retourne la position affichée (année puis mois)
	 */
	public String getPosition()
	{
		// The year is padded to 4 digits and the month to 2, followed by table entry 14. For
		// example, month 3 of year 987 starts with 098703.
		StringBuffer buffer = new StringBuffer( 8 );
		CalendarDataModel mod = getModeleDonnees();
		return buffer.append( CoreUtils.padNumber( mod.getYear() , 4 ) )
				.append( CoreUtils.padNumber( mod.getMonth() , 2 ) ).append( libellesCodes[14] ).toString();
	}
	
	public StyleSet getStyle( CalendarDay jour , int ligne )
	{
		// selon le style à un jour précis
		StyleSet style = null;
				
		// Priority order for a cell: selected, then a style set for that exact day, today, another
		// month than the one displayed, out of bounds, holiday, Saturday, Sunday, and finally row
		// parity. A selected Sunday therefore uses the selected style.
		if(selection.containsDate( jour ) )
		{			
			 return styleJourSelectionne;
		}
		if( stylesParJour != null )
		{
			style = stylesParJour.get( jour );
			if( style != null )
				return style;
		}
		// Today's style wins over the out-of-month and weekend styles.
		if(jour.isSameDay( CalendarDay.today() ) )
		{	
			return styleAjourdhui;
		}
		// jour d'un autre mois que celui affiché
		if( jour.getMonth() != getModeleDonnees().getMonth() )
		{				
			return styleJourHorsMois;
		}
		// Si le jour est défini en dehors des bornes alors style des jours non activés
		if( jour.isOutOfBounds(borneMin, borneMax) )
		{
			// The bounds check comes after the other-month check, so an out-of-bounds day of the
			// previous month gets the out-of-month style.
			return styleJourHorsBorne;
		}
		else if( jour.isHoliday() )
		{
			return styleJourFerie;
		}	 
		else if( jour.isSaturday() )
		{				
			return styleSamedi;
		}	
		else if( jour.isSunday() )
		{				
			return styleDimanche;
		}	
		
		// Even rows, including row 0, use the even style; odd rows use the odd style.
		if( ligne % 2 == 0 )
		{
			return styleLignePaire;
		}
		else
		{
			return styleLigneImpaire;
		}
	}
	
	/**
	 * Called after a single-mode click so that a subclass shown as a popup can close it.
	 */
	public abstract void fermerPopup();
	
	/**
	 * Rewrites the array in place by XORing each character with one of five fixed values chosen by
	 * its position modulo 5, then interns the result so equal texts share one instance.
	 */
	private static String decodeChaine( char[] chaine )
	{
		int  taille = chaine.length;
		for( int i=0; taille > i; i++) {
			int rang = i % 5;
			chaine[i] = (char)(chaine[i] ^ (rang != 0 ? rang != 1 ? rang != 2 ? rang != 3 ? 99 : 82 : 110 : 105 : 61));
		}
		return (new String(chaine)).intern();
	}
	
	/**
	 * Converts the text into a mutable array for decodeChaine; when the input is shorter than two
	 * characters, its first character is XORed with 0x63 first.
	 */
	private static char[] preparerChaine( String chaine )
	{
		char[] resultat=chaine.toCharArray();
		if( resultat.length<2 )
		{
			resultat[0] ^= 0x63;
		}		
		return resultat;  				
	}
}
