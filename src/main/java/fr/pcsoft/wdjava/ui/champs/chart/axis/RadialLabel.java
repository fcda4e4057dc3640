package fr.pcsoft.wdjava.ui.champs.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartComponent;
import fr.pcsoft.wdjava.ui.utils.Bounds;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;

final class RadialLabel
{
	final PieChart	owner;

	private int						alignment;
	private int						verticalAlign;
	private String				firstLine	= null;
	private String				secondLine	= null;
	private String				thirdLine	= null;
	private double				maxWidth;
	private double				angle		= 0;

	/**
	 * Calcule le rectangle occupé par le libellé autour du point projeté
	 */
	final public void layout( int lineHeight , int offset , Bounds bounds )
	{
		// recherche du rectangle occupé par le libellé
		int __asideWidth = (int)Math.ceil( this.maxWidth );

		// on calcule la position du point projeté à l'extérieur du cercle
		// avec un offset
		int pointX = (int)Math.round( this.owner.centerX
						+ ( this.owner.radius + ChartComponent.LABEL_MARGIN + offset ) * Math.sin( angle ) );

		// on va gérer à présent l'alignement du libellé, en fonction de la
		// position du point.
		switch( this.alignment )
		{
			case 1:
			{
				// alignement central
				int __left = __asideWidth / 2;

				bounds.setLeft( pointX - __left );
				bounds.setRight( pointX + __left );
				break;
			}
			case 2:
			{
				// alignement à droite
				bounds.setLeft( pointX - __asideWidth );
				bounds.setRight( pointX );
				break;
			}
			default:
			{
				bounds.setLeft( pointX );
				bounds.setRight( pointX + __asideWidth );
				break;
			}
		}

		// on calcule la hauteur occupée par les libellés
		int pointY = (int)Math.round( this.owner.centerY
						+ ( this.owner.radius + ChartComponent.LABEL_MARGIN + offset ) * Math.cos( angle ) );

		int heightOfLabel = countLines() * lineHeight;

		switch( this.verticalAlign )
		{
			case 1:
			{
				// on cherche le début du rectangle en partant du centre du
				// libellé
				int __top = heightOfLabel / 2;

				bounds.setTop( pointY - __top );
				bounds.setBottom( pointY + __top );
				break;
			}
			case 2:
			{
				// on va chercher le début pour l'alignement en bas
				bounds.setTop( pointY - heightOfLabel );
				bounds.setBottom( pointY );
				break;
			}
			default:
			{
				// par défaut on va commencer tout en haut
				bounds.setTop( pointY );
				bounds.setBottom( pointY + heightOfLabel );
				break;
			}
		}
	}

	/**
	 * Le libellé va dessiner sur le canvas, en fonction de son alignement et de
	 * l'offset de début par rapport à la zone de dessin.
	 */
	final void draw( Canvas canvas , int x , int y , int lineHeight )
	{
		Paint.Align align = Paint.Align.LEFT;
		int __alignment = this.alignment;

		// on se place à la bonne position avec le bon alignement
		if( __alignment == 1 )
		{
			align = Paint.Align.CENTER;
			x += this.maxWidth / 2.0;
		}
		else if( __alignment == 2 )
		{
			align = Paint.Align.RIGHT;
			x += this.maxWidth;
		}

		// on descend ligne par ligne
		int yPos = y;

		if( this.secondLine != null )
		{
			TextDrawUtils.drawText( canvas , this.secondLine , x , yPos , align , this.owner.paint );

			yPos += lineHeight;
		}

		if( this.firstLine != null )
		{
			TextDrawUtils.drawText( canvas , this.firstLine , x , yPos , align , this.owner.paint );

			yPos += lineHeight;
		}

		if( this.thirdLine != null )
		{
			TextDrawUtils.drawText( canvas , this.thirdLine , x , yPos , align , this.owner.paint );
		}
	}

	public RadialLabel( PieChart renderer , double start , double degree )
	{
		this.owner = renderer;

		this.firstLine = null;
		this.secondLine = null;
		this.thirdLine = null;

		this.alignment = 0;
		this.verticalAlign = 0;
		this.angle = 0;

		this.maxWidth = 0;
		// on calcule le centre du segment en degré
		final double middleSegment = start + degree / 2;
		// secteur de 45° dans lequel tombe le centre du segment
		final int __segment = (int)Math.round( Math.toRadians( middleSegment % 360 )
						/ 0.7853981633974483 );

		switch( __segment )
		{
			case 0:
			case 8:
			{
				// libellé aligné à gauche, centré verticalement
				this.alignment = 0;
				this.verticalAlign = 1;
				break;
			}
			case 1:
			{
				// libellé aligné à gauche en haut
				this.alignment = 0;
				this.verticalAlign = 0;
				break;
			}
			case 2:
			{
				// libellé centré en haut
				this.alignment = 1;
				this.verticalAlign = 0;
				break;
			}
			case 3:
			case 4:
			{
				// libellé aligné à droite en haut
				this.alignment = 2;
				this.verticalAlign = 0;
				break;
			}
			case 5:
			{
				// libellé aligné à droite en bas
				this.alignment = 2;
				this.verticalAlign = 2;
				break;
			}
			case 6:
			{
				// libellé centré en bas
				this.alignment = 1;
				this.verticalAlign = 2;
				break;
			}
			case 7:
			{
				// libellé aligné à gauche en bas
				this.alignment = 0;
				this.verticalAlign = 2;
				break;
			}
		}

		this.angle = Math.toRadians( 90 - middleSegment );
	}
	
	private final void updateMaxWidth( String value )
	{
		final double __tmpSize = this.owner.paint.measureText( value );
		
		if( __tmpSize > this.maxWidth )
		{
			this.maxWidth = __tmpSize;
		}
	}
	
	final void setFirstLine( String firstLine )
	{
		if( StringUtils.isEmpty( firstLine ) == false ) 
		{
			this.firstLine = firstLine;
			updateMaxWidth( firstLine );
		}
	}

	final void setSecondLine( String secondLine )
	{
		if( StringUtils.isEmpty( secondLine ) == false ) 
		{
			this.secondLine = secondLine;
			updateMaxWidth( secondLine );
		}
	}

	final void setThirdLine( String thirdLine )
	{
		if( StringUtils.isEmpty( thirdLine ) == false ) 
		{
			this.thirdLine = thirdLine;
			updateMaxWidth( thirdLine );
		}
	}
	
	private final int countLines()
	{
		int __finalSize = 0;
		
		if( this.firstLine != null ) 
		{
			__finalSize++;
		}
		
		if( this.secondLine != null ) 
		{
			__finalSize++;
		}
		
		if( this.thirdLine != null ) 
		{
			__finalSize++;
		}
		
		return __finalSize;
	}
}
