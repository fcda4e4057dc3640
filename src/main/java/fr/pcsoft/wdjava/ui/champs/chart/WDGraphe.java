/*
 * Builds a chart field from a ChartState: the model holds series and labels, the view draws it and
 * tracks the touched point, and dessiner pushes the model back to the view and forces a fresh
 * draw.
 */
package fr.pcsoft.wdjava.ui.champs.chart;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import fr.pcsoft.wdjava.ui.champs.ChampBase;
import fr.pcsoft.wdjava.ui.champs.chart.axis.ChartView;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartState;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;

/**
 * Chart field: its series and settings (a ChartModel) drawn by a ChartView; touching the chart shows the tooltip
 * of the point under the finger while the finger stays.
 */
public class WDGraphe extends ChampBase {
	private final ChartModel modele;
	private final ChartView vue;

	public WDGraphe(Context context, ChartState etat) {
		modele = new ChartModel(etat);
		vue = new ChartView(context);
		vue.setAnimationEnabled(etat.isAnimated());
		vue.setModel(modele);
		// Returning true on ACTION_DOWN is what makes Android send the later MOVE and UP events to
		// this listener; other actions return false and pass on.
		vue.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						vue.setSelectedPoint((int) event.getX(), (int) event.getY());
						return true;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Lifting or cancelling the touch clears the selection flag, which ends
						// the tooltip shown while the finger stayed.
						vue.clearSelectionFlag();
						return true;
					default:
						return false;
				}
			}
		});
	}

	@Override
	public View getCompPrincipal() {
		return vue;
	}

	public final ChartModel getModele() {
		return modele;
	}

	public final void ajouterSerie(WDChartSeries serie) {
		modele.addSeries(serie);
	}

	public final void ajouterLibelle(String libelle) {
		modele.addLabel(libelle);
	}

	/** Draws the chart again from its data (with its entry animation when it has one). */
	public final void dessiner() {
		vue.setModel(modele);
		vue.clearPicture();
		vue.setForceRedraw(true);
	}

	@Override
	public void release() {
		vue.release();
		super.release();
	}
}
