/*
 * Pie renderer that cuts a hole out of every slice by clipping away a circle around the pie
 * centre; its radius is the donut hole size taken as a percentage of the pie radius, floored, e.g.
 * radius 90 and hole 45 give 40.
 */
package fr.pcsoft.wdjava.ui.champs.chart.axis;

import android.graphics.Path;
import android.graphics.Region;

import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartState;

public class DonutChart extends PieChart {
    private Path circlePath = new Path();

    @Override
    protected Path getClipPath(ChartState chartState) {
        int donutSize = chartState.getDonutHoleSize();
        // A hole size of zero or less turns the clip off, so slices draw as a plain pie.
        if (donutSize <= 0) {
            return null;
        } else {
            this.circlePath.reset();
            this.circlePath.addCircle((float) this.centerX, (float) this.centerY,
                    (float) ((int) Math.floor(
                            (double) this.radius * (double) donutSize / 100.0D)), Path.Direction.CW);
            return this.circlePath;
        }
    }

    @Override
    protected Region.Op getClipOp() {
        return Region.Op.DIFFERENCE;
    }

    public DonutChart(ChartModel model) {
        super(model);
    }
}
