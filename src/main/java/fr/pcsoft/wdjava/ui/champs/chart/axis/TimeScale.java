package fr.pcsoft.wdjava.ui.champs.chart.axis;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.utils.FormatUtils;
import fr.pcsoft.wdjava.math.NumberUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartComponent;
import fr.pcsoft.wdjava.ui.champs.chart.ChartUtils;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisOrientation;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartAxis;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartState;
import fr.pcsoft.wdjava.ui.champs.chart.model.ScaleModel;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeScale
{
	private static final String	DEBUG_MESSAGE	= decode( toCharArray( "" ) );

	private ChartAxis						axisModel;										// axis model
	private int									levelCount	= 3;								// nombre de niveaux maximum du temps

	private Calendar						calendar		= new GregorianCalendar();	// calendar pour ajuster les dates et les heures

	private boolean							singleLevel	= false;							// niveau du temps unique

	private WDObjet							__cachedValue	= null;							// objet de cache pour transformer une valeur une fois

	private TimeUnit						unit			= TimeUnit.HOUR;					// unité de temps calculée de l'échelle

	private double							stepMillis	= 0;									// intervalle en millisecondes

	private int									padding;												// padding vertical pour tenir la chaine de caractère du temps

	private Rect								bounds		= new Rect();						// rectangle utilisé par le rendu

	private long								firstTick	= 0;									// première graduation dans l'intervalle [min, max] de l'échelle du temps

	private int									firstOffset	= 0;									// offset par rapport au min à partir duquel le premier timestamp est valide

	private TimeUnit						topUnit		= TimeUnit.YEAR;					// unité supérieure utilisée si toutes les chaines de caractère ne sont pas entières (default année)

	/**
	 * Calcule l'espace occupé en largeur par l'unité spécifiée
	 */
	public final double measureLabelWidth( TimeUnit unit , TextPaint paint , ChartState state )
	{
		double __width = 0;

		if( this.axisModel.getOrientation() == AxisOrientation.VERTICAL )
		{
			__width = ChartUtils.getTextHeight( paint );
		}
		else
		{
			String __longest = null;
			String __text;
			if( this.axisModel.getValueKind() != ValueKind.DURATION && unit.ordinal() >= TimeUnit.DAY_OF_MONTH.ordinal() )
			{
				// on doit choisir la chaine la plus longue et pas forcément
				// pour le mois A ou Z
				this.calendar.clear();
				this.calendar.set( Calendar.YEAR , 2017 );

				for( int __i = 0; __i < 12; __i++ )
				{
					this.calendar.set( Calendar.MONTH , __i );

					for( int i = 1; i <= 7; i++ )
					{
						this.calendar.set( Calendar.DAY_OF_WEEK , i );

						__text = formatLabel( this.calendar.getTimeInMillis() , getLabelText( unit , state ) );
						if( __longest == null || __text.length() > __longest.length() )
						{
							__longest = __text;
						}
					}
				}
			}
			else
			{
				__longest = formatLabel( 0 , getLabelText( unit , state ) );
			}

			__width = paint.measureText( __longest );
		}

		// on ajoute l'espacement à droite et à gauche (2 fois)
		__width += ChartComponent.LABEL_SPACING * 2;

		return __width;
	}

	/**
	 * Calcule l'unité de temps, le pas et la première graduation de l'échelle
	 */
	public void configure( ChartAxis axisModel , double start , double end , double scale , double gap ,
			TextPaint paint , ChartState state )
	{
		double __tmpStep;

		this.axisModel = axisModel;

		ValueKind valueType = this.axisModel.getValueKind();
		int levelCount = state.getTimeLevelCount();

		// Dans le cas d'une échelle horaire ou de date on va limiter le nombre
		// de niveaux des libellés du temps.
		if( valueType == ValueKind.DATE || valueType == ValueKind.TIME )
		{
			if( levelCount <= 1 )
			{
				this.singleLevel = true;
				this.levelCount = 1;
			}
			else
			{
				this.singleLevel = false;
				this.levelCount = levelCount;
			}
		}
		else
		{
			this.singleLevel = false;

			// on va initialiser un nombre de niveaux du temps par défaut si
			// besoin (nombre de niveaux visibles du temps <=0)
			if( levelCount <= 0 )
			{
				levelCount = 3;
			}

			this.levelCount = levelCount;
		}

		this.topUnit = state.getTopTimeUnit();

		// pour déterminer l'unité de temps on regarde la granularité en
		// fonction de la durée (max - min)
		long __interval = (long)( end - start );

		if( __interval < 1000L )
		{
			this.unit = TimeUnit.MILLISECOND;
		}
		else if( __interval < 300000L )
		{
			this.unit = TimeUnit.SECOND;
		}
		else if( __interval < 21600000L )
		{
			this.unit = TimeUnit.MINUTE;
		}
		else if( __interval < 1296000000L )
		{
			this.unit = TimeUnit.HOUR;
		}
		else if( __interval < 28512000000L )
		{
			this.unit = TimeUnit.DAY_OF_MONTH;
		}
		else if( __interval < 29328480000000L )
		{
			this.unit = TimeUnit.MONTH;
		}
		else
		{
			this.unit = TimeUnit.YEAR;
		}

		// cas particulier pour les valeurs de type date/heure qui sont sur un
		// seul niveau
		if( isSingleLevel() )
		{
			if( valueType == ValueKind.DATE && this.unit.ordinal() < TimeUnit.DAY_OF_MONTH.ordinal() )
			{
				this.unit = TimeUnit.DAY_OF_MONTH;
			}

			if( valueType == ValueKind.TIME && this.unit.ordinal() < TimeUnit.SECOND.ordinal() )
			{
				this.unit = TimeUnit.SECOND;
			}
		}

		// on va voir si notre unité de temps calculée est adaptée en fonction de
		// la largeur du texte qui doit rentrer dedans.
		// on utilise chaque fois l'unité supérieure le temps que ça rentre
		while( this.unit.ordinal() < TimeUnit.YEAR.ordinal() )
		{
			// que l'on compare à la plus grande valeur de graduation
			// possible
			if( Math.abs( measureLabelWidth( this.unit , paint , state ) / toMillis( this.unit , scale ) ) > this.unit
					.getPossibleSteps()[this.unit.getPossibleSteps().length - 1] )
			{
				this.unit = this.unit.next();
			}
			else
			{
				break;
			}
		}

		// on calcule le nombre de niveaux de libellés par rapport à l'unité
		// calculée précédemment
		if( this.topUnit.ordinal() < this.unit.ordinal() )
		{
			// Par sécurité, si l'unité principale est inférieure à celle
			// calculée on repasse à 1 niveau du temps seulement.
			this.topUnit = this.unit;
			this.levelCount = 1;
		}
		else
		{
			this.levelCount = Math.min( this.levelCount , this.topUnit.ordinal() - this.unit.ordinal() + 1 );
		}

		if( !isSingleLevel() )
		{
			// une fois qu'on a l'unité on va pouvoir déterminer les graduations
			// possibles avec le(s) intervalle(s) correspondant(s) à l'unité.
			// selon la taille des libellés (largeur du texte).

			final double __width = measureLabelWidth( this.unit , paint , state );
			// largeur en pixels d'une unité de temps
			__tmpStep = toMillis( this.unit , scale );

			final int[] possibleSteps = this.unit.getPossibleSteps();

			// par défaut on prend le dernier multiplicateur
			int __currentStep = possibleSteps[possibleSteps.length - 1];

			for( int __i = 0, __last = possibleSteps.length - 1; __i < __last; __i++ )
			{
				if( Math.abs( __tmpStep * possibleSteps[__i] ) > __width )
				{
					__currentStep = possibleSteps[__i];
					break;
				}
			}

			__tmpStep = __currentStep * this.unit.getMillisPerUnit();
		}
		else
		{
			// dans le cas d'une échelle horaire ou de date on adapte notre pas
			// pour qu'il soit toujours valide.
			__tmpStep = gap;

			__tmpStep = NumberUtils.roundToMultiple( __tmpStep , this.unit.getMillisPerUnit() );

			// si jamais le pas date/heure n'est pas déterminé (inférieur au
			// pas de notre unité), on va prendre comme pas l'unité.
			if( __tmpStep == 0 )
			{
				__tmpStep = this.unit.getMillisPerUnit();
			}
		}

		this.stepMillis = __tmpStep;

		// une fois le pas calculé on va pouvoir déterminer la première
		// graduation visible sur l'axe en partant de la gauche (min de
		// l'intervalle).
		long __current = (long)start;

		if( isSingleLevel() || this.axisModel.getValueKind() == ValueKind.DURATION || this.unit == TimeUnit.YEAR )
		{
			// dans le cas d'une échelle horaire/date on va simplement
			// déterminer le premier pas par rapport à cette valeur minimale.
			// pour les durées c'est le cas également
			// il en est de même pour les années
			this.firstTick = (long)( __current + this.stepMillis );
		}
		else
		{
			// calcule de la prochaine graduation plus élevée (on prend l'unité
			// supérieure, car si le pas est inférieur à l'unité de temps, il
			// faut ajuster par rapport à l'unité supérieure sinon l'unité n'est
			// jamais visible).
			TimeUnit nextPeak = this.unit.next();

			long __tick = nextTick( __current , nextPeak.ordinal() > this.topUnit.ordinal() ? this.unit : nextPeak );

			this.firstTick = __tick;

			// on recule tant que la graduation reste dans la plage de temps
			// [min, max]
			while( __tick - __current >= 0 )
			{
				this.firstTick = __tick;
				__tick -= this.stepMillis;
			}
		}

		// on calcule l'offset entre le premier pas et la valeur minimale
		this.firstOffset = (int)Math.ceil( ( this.firstTick - __current ) * scale );
	}

	/**
	 * Formate la valeur selon le type de valeur de l'axe
	 */
	private String formatLabel( long value , String text )
	{
		ValueKind valueKind = this.axisModel.getValueKind();

		if( valueKind == null )
		{
			return String.valueOf( value );
		}

		switch( valueKind )
		{
			case DATE:
			{
				WDObjet __cachedValue = this.__cachedValue;
				WDDate __date;

				if( __cachedValue == null )
				{
					__date = new WDDate();
					this.__cachedValue = __date;
				}
				else
				{
					__date = (WDDate)__cachedValue;
				}

				this.calendar.setTimeInMillis( value );

				__date.setFromCalendar( this.calendar );

				return FormatUtils.format( __date , text );
			}
			case TIME:
			{
				WDObjet __cachedValue = this.__cachedValue;
				WDHeure __time;

				if( __cachedValue == null )
				{
					__time = new WDHeure();
					this.__cachedValue = __time;
				}
				else
				{
					__time = (WDHeure)__cachedValue;
				}

				this.calendar.setTimeInMillis( value );
				__time.setFromCalendar( this.calendar );

				return FormatUtils.formatTime( __time , text , false );
			}
			case DURATION:
			{
				WDDuree __duree;
				WDObjet __cachedValue = this.__cachedValue;

				if( __cachedValue == null )
				{
					__duree = new WDDuree();
					this.__cachedValue = __duree;
				}
				else
				{
					__duree = (WDDuree)__cachedValue;
				}

				__duree.setValeur( value );

				return FormatUtils.format( __duree , text );
			}
			default:
			{
				WDObjet __cachedValue = this.__cachedValue;
				WDDateHeure __cachedDate;

				if( __cachedValue == null )
				{
					__cachedDate = new WDDateHeure();
					this.__cachedValue = __cachedDate;
				}
				else
				{
					__cachedDate = (WDDateHeure)__cachedValue;
				}

				this.calendar.setTimeInMillis( value );

				__cachedDate.setFromCalendar( this.calendar );

				return FormatUtils.format( __cachedDate , text );
			}
		}
	}

	public long nextTick( long time , TimeUnit unit )
	{
		this.calendar.setTimeInMillis( time );

		switch( unit )
		{
			case MILLISECOND:
			{
				this.calendar.add( Calendar.MILLISECOND , 1 );
				break;
			}
			case SECOND:
			{
				this.calendar.set( Calendar.MILLISECOND , 0 );
				this.calendar.add( Calendar.SECOND , 1 );
				break;
			}
			case MINUTE:
			{
				this.calendar.set( Calendar.MILLISECOND , 0 );
				this.calendar.set( Calendar.SECOND , 0 );
				this.calendar.add( Calendar.MINUTE , 1 );
				break;
			}
			case HOUR:
			{
				this.calendar.set( Calendar.MILLISECOND , 0 );
				this.calendar.set( Calendar.SECOND , 0 );
				this.calendar.set( Calendar.MINUTE , 0 );
				this.calendar.add( Calendar.HOUR , 1 );
				break;
			}
			case DAY_OF_MONTH:
			{
				this.calendar.set( Calendar.MILLISECOND , 0 );
				this.calendar.set( Calendar.SECOND , 0 );
				this.calendar.set( Calendar.MINUTE , 0 );
				this.calendar.set( Calendar.HOUR_OF_DAY , 0 );
				this.calendar.add( Calendar.DAY_OF_YEAR , 1 );
				break;
			}
			case MONTH:
			{
				this.calendar.set( Calendar.MILLISECOND , 0 );
				this.calendar.set( Calendar.SECOND , 0 );
				this.calendar.set( Calendar.MINUTE , 0 );
				this.calendar.set( Calendar.HOUR_OF_DAY , 0 );
				this.calendar.set( Calendar.DAY_OF_MONTH , 1 );
				this.calendar.add( Calendar.MONTH , 1 );
				break;
			}
			case YEAR:
			{
				this.calendar.set( Calendar.MILLISECOND , 0 );
				this.calendar.set( Calendar.SECOND , 0 );
				this.calendar.set( Calendar.MINUTE , 0 );
				this.calendar.set( Calendar.HOUR_OF_DAY , 0 );
				this.calendar.set( Calendar.DAY_OF_MONTH , 1 );
				this.calendar.set( Calendar.MONTH , 0 );
				this.calendar.add( Calendar.YEAR , 1 );
				break;
			}
		}

		return this.calendar.getTimeInMillis();
	}

	/**
	 * Efface toutes les propriétés de l'objet
	 */
	public final void clear()
	{
		this.axisModel = null;
		this.calendar = null;
		this.__cachedValue = null;
		this.unit = null;
		this.bounds = null;
	}

	/**
	 * Dessine les segments et les libellés des niveaux de temps supérieurs à
	 * l'unité de l'échelle
	 */
	public final void drawGrid( Canvas canvas , int x , int y , int tickCount , int tickWidth , TextPaint paint ,
			ChartState state , float scale )
	{
		final int __axisColor = state.getAxisStyle().getColor();
		final int __labelColor = state.getLabelStyle().getColor();

		// on récupère les valeurs de l'échelle de l'axe
		final ScaleModel scaleModel = this.axisModel.getAxisData().getScaleModel();

		// timestamp correspondant au début de l'axe
		long __scaleMin = state.getScaleMin();
		long __startTick = __scaleMin > 0
				? (long)( ChartUtils.interpolate( scaleModel.getValue( (int)this.axisModel.getEndIndex() - 1 ) ,
						scaleModel.getValue( (int)this.axisModel.getEndIndex() ) , scale ) - __scaleMin )
				: scaleModel.getValue( (int)this.axisModel.getStartIndex() );

		int top = y + this.padding;
		final int right = x + ( tickCount - 1 ) * tickWidth;

		TimeUnit tmpUnit = this.unit;

		// un niveau par unité de temps supérieure à l'unité de l'échelle
		for( int level = 1; level < this.levelCount; level++ )
		{
			tmpUnit = tmpUnit.next();

			// on récupère le libellé du niveau
			final String __label = getLabelText( tmpUnit , state );

			// champ du calendrier comparé d'une graduation à l'autre
			final int currentField = tmpUnit.getCalendarField();

			int left = x;
			long __currentTick = __startTick;
			int __count = 1;

			for( int tick = 1; tick <= tickCount; tick++ )
			{
				this.calendar.setTimeInMillis( __currentTick );
				final int __value = this.calendar.get( currentField );

				// le premier pas va jusqu'à la première graduation
				long tickMillis = tick == 1 ? this.firstTick - __startTick : (long)this.stepMillis;

				// Calendar.add n'accepte qu'un int, on ajoute par tranches
				long __remaining = tickMillis;
				while( __remaining > Integer.MAX_VALUE )
				{
					this.calendar.add( Calendar.MILLISECOND , Integer.MAX_VALUE );
					__remaining -= Integer.MAX_VALUE;
				}

				this.calendar.add( Calendar.MILLISECOND , (int)__remaining );

				if( __value == this.calendar.get( currentField ) && tick != tickCount )
				{
					__count++;
				}
				else
				{
					// changement de valeur du niveau : on trace le segment
					boolean __isFirstSegment = left == x;

					int drawWidth = __count * tickWidth;

					// le premier segment commence au décalage de la première
					// graduation
					if( __isFirstSegment )
					{
						drawWidth -= tickWidth - this.firstOffset;
					}

					if( left + drawWidth > right )
					{
						drawWidth = right - left;

						if( drawWidth <= 0 )
						{
							break;
						}
					}

					// trait horizontal du niveau
					paint.setColor( __axisColor );

					canvas.drawLine( left , top , left + drawWidth , top , paint );

					if( !__isFirstSegment )
					{
						// séparateur vertical
						canvas.drawLine( left , top , left , top + this.padding , paint );
					}

					this.bounds.set( left , top , left + drawWidth , top + this.padding );

					paint.setColor( __labelColor );

					String text = formatLabel( __currentTick , __label );

					left += drawWidth;

					TextDrawUtils.drawTextInRect( canvas , text , this.bounds , 0 , 1 , 1 , paint , false );

					__count = 1;
				}

				__currentTick += tickMillis;
			}

			top += this.padding;
		}
	}

	/**
	 * Retourne le libellé associé à l'unité de temps spécifiée
	 */
	private final String getLabelText( TimeUnit unit , ChartState state )
	{
		String text;

		if( this.isSingleLevel() )
		{
			final ValueKind valueType = this.axisModel.getValueKind();
			if( valueType == ValueKind.DATE )
			{
				text = WDAppelContexte.getContexte().getLanguageSettings().getOptionLinguistique( 0 , 0 ).toString();
			}
			else if( valueType == ValueKind.TIME )
			{
				text = WDAppelContexte.getContexte().getLanguageSettings().getOptionLinguistique( 1 , 0 ).toString();
			}
			else
			{
				DebugLog.log( DEBUG_MESSAGE );
				return "";
			}
		}
		else
		{
			text = state.getTimeFormat( unit );
		}

		return text;
	}

	/**
	 * Retourne le premier offset pour le rendu de la première unité de temps
	 */
	public final int getFirstOffset()
	{
		return this.firstOffset;
	}

	/**
	 * Lecture de l'unité courante de l'échelle du temps
	 */
	public final TimeUnit getUnit()
	{
		return this.unit;
	}

	/**
	 * Retourne la chaine de caractère correspondante à la graduation spécifiée
	 */
	public final String formatTick( int index , long value , ChartState state )
	{
		long tick = value;

		if( index != 0 )
		{
			if( index == 1 )
			{
				tick = this.firstTick;
			}
			else
			{
				tick = (long)( this.firstTick + ( index - 1 ) * this.stepMillis );
			}
		}

		return formatLabel( tick , getLabelText( this.unit , state ) );
	}

	/**
	 * Lecture du pas en millisecondes de l'unité de temps
	 */
	public final double getStepMillis()
	{
		return this.stepMillis;
	}

	/**
	 * Convertit un nombre d'unités de temps en millisecondes
	 */
	private final double toMillis( TimeUnit unit , double counts )
	{
		return counts * unit.getMillisPerUnit();
	}

	/**
	 * Retourne le modèle de l'axe du temps
	 */
	public final ChartAxis getModel()
	{
		return this.axisModel;
	}

	public final boolean isSingleLevel()
	{
		return this.singleLevel;
	}

	/**
	 * Permet de modifier le padding de la timebox (hauteur du temps)
	 */
	public final void setPadding( int padding )
	{
		this.padding = padding;
	}

	/**
	 * Retourne le nombre de niveaux du temps utilisé pour l'échelle
	 */
	public final int getLevelCount()
	{
		return this.levelCount;
	}

	// décode une chaine masquée par XOR
	private static String decode( char[] value )
	{
		for( int __i = 0, __length = value.length; __length > __i; __i++ )
		{
			int __result = 104;

			switch( __i % 5 )
			{
				default:
					break;
				case 0:
					__result = 50;
					break;
				case 1:
					__result = 2;
					break;
				case 2:
					__result = 88;
					break;
				case 3:
					__result = 89;
					break;
			}

			value[__i] = (char)( value[__i] ^ __result );

		}

		return ( new String( value ) ).intern();
	}

	private static char[] toCharArray( String value )
	{
		char[] __tmpKey = value.toCharArray();

		if( __tmpKey.length < 2 )
		{
			__tmpKey[0] ^= 104;
		}

		return __tmpKey;
	}
}
