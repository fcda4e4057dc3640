/*
 * Drives the chart's grow-in animation by moving the renderer's scale from 0 to the interpolated
 * fraction on each step and repainting the view; reset puts the scale back to 1.
 */
package fr.pcsoft.wdjava.ui.champs.chart.axis;

import fr.pcsoft.wdjava.ui.animation.TimedInterpolator;

final class ChartAnimation extends TimedInterpolator {

    final ChartView view;

    public ChartAnimation(ChartView chartView) {
        this.view = chartView;
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // With no duration the series model finishes its animation at once, so there is no
        // zero-scale frame.
        if (!hasDuration()) {
            view.renderer.getSeriesModel().finishAnimation();
        } else {
            // With no series there is nothing to grow, so the scale is left as it is.
            if (view.renderer.getSeriesModel().getNbSeries() == 0) return;
            view.renderer.setScale(0.0f);
        }
    }

    @Override
    protected boolean onStep(float fraction) {
        view.renderer.setScale(fraction);
        view.invalidate();
        return true;
    }

    @Override
    protected final void reset() {
        super.reset();
        if (view.renderer != null) {
            view.renderer.getSeriesModel().finishAnimation();
            view.renderer.setScale(1.0f);
            view.invalidate();
        }
    }
}
