/*
 * Records the renderer's full-scale drawing into a Picture and replays it on later draws,
 * switching to live renderer drawing while a ChartAnimation runs. setModel picks the renderer from
 * the chart type and creates the animator once, when the state asks for animation. Bits in flags
 * track whether the view has drawn yet, whether a forced redraw is pending and whether a tooltip
 * should be shown at selectedX/selectedY. Dropping the picture, by clearPicture or a size change,
 * makes the next onDraw record it again.
 */
package fr.pcsoft.wdjava.ui.champs.chart.axis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Picture;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.compat.ScreenUtils;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartState;
import fr.pcsoft.wdjava.ui.champs.image.BaseImageView;

/**
 * Android view that draws a chart through a renderer, animating it when enabled.
 */
public class ChartView extends BaseImageView {

    /**
     * Bits of flags: drawn at least once, restart the animation on the next recording, and a
     * tooltip is pending for the selected point.
     */
    private static final int FLAG_DRAWN = 0x01;
    private static final int FLAG_FORCE_REDRAW = 0x02;
    private static final int FLAG_SELECTION = 0x04;

    private Picture picture;
    private boolean animationEnabled;
    private ChartAnimation animator;
    private int flags;
    private int selectedX;
    private int selectedY;
    private boolean resetRequested;
    BaseChartRenderer renderer;
    private static final String debugMessage =
            decodeString(toXorChars(""));

    // Reverses the rotating XOR key applied to stored strings.
    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            char c = chars[i];
            int key = i % 5;
            chars[i] = (char) (c ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 120 : 54 : 21 : 93 : 103));
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x78;
        }
        return c;
    }

    public ChartView(Context context) {
        super(context);
        this.picture = null;
        this.animationEnabled = false;
        this.animator = null;
        this.flags = 0;
        this.selectedX = 0;
        this.selectedY = 0;
        this.resetRequested = false;
        this.renderer = null;

        ScreenUtils.getInstance().setSoftwareLayer(this);
    }

    public final void requestRebuild() {
        this.resetRequested = true;
    }

    /**
     * Only true sets the flag, and false never clears it; the flag is used up in onDraw when the
     * picture is recorded again while the animator is idle.
     */
    public final void setForceRedraw(boolean force) {
        if (force) {
            this.flags |= FLAG_FORCE_REDRAW;
        }
        invalidate();
    }

    public final boolean isDrawn() {
        return (this.flags & FLAG_DRAWN) == FLAG_DRAWN;
    }

    public final boolean hasSelectedPoint() {
        return (this.flags & FLAG_SELECTION) > 0;
    }

    public final void clearSelectionFlag() {
        if ((this.flags & FLAG_SELECTION) == 0) return;
        this.flags &= ~FLAG_SELECTION;
        invalidate();
    }

    public final void clearPicture() {
        this.picture = null;
    }

    public final void createPicture() {
        this.picture = new Picture();
    }

    public final void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }

    /**
     * The argument becomes the animator's duration as given; without an animator, which only
     * setModel creates for an animated state, the call does nothing.
     */
    public final void setAnimationDelay(int animationType) {
        if (this.animator != null) {
            this.animator.setDuration(animationType);
        }
    }

    public final int getAnimationDuration() {
        return (this.animator != null) ? this.animator.getDuration() : 300;
    }

    /**
     * Releases any previous renderer first. AREA, BAR, LINE and STACKED_BAR share the Cartesian
     * renderer, and unknown types log a warning and fall back to it. The animator is kept across
     * model changes and is not removed here, so a later non-animated model still has one.
     */
    public final void setModel(ChartModel model) {
        if (this.renderer != null) {
            this.renderer.release();
        }
        ChartState chartState = model.getState();
        switch (chartState.getChartType()) {
            case AREA:
            case BAR:
            case LINE:
            case STACKED_BAR:
                this.renderer = new CartesianRenderer(model);
                break;
            case DONUT:
                this.renderer = new DonutChart(model);
                break;
            case RADAR:
                this.renderer = new RadarChart(model);
                break;
            case PIE:
                this.renderer = new PieChart(model);
                break;
            default:
                DebugLog.warn(debugMessage);
                this.renderer = new CartesianRenderer(model);
                break;
        }
        if (chartState.isAnimated() && this.animator == null) {
            this.animator = new ChartAnimation(this);
        }
    }

    public final BaseChartRenderer getRenderer() {
        return this.renderer;
    }

    public final void setSelectedPoint(int px, int py) {
        // Repeating the point that is already selected does nothing, which avoids a needless
        // repaint.
        if ((this.flags & FLAG_SELECTION) > 0) {
            if (this.selectedX == px && this.selectedY == py) return;
        }
        this.selectedX = px;
        this.selectedY = py;
        this.flags |= FLAG_SELECTION;
        invalidate();
    }

    @Override
    public void release() {
        if (this.renderer != null) {
            this.renderer.release();
            this.renderer = null;
        }
        if (this.animator != null) {
            this.animator.release();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A cached picture is dropped only when the dimensions really change, which forces a new
        // recording at the new size.
        if (this.picture != null) {
            if (w != oldw || h != oldh) {
                this.picture = null;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.renderer == null) return;

        boolean needsNewPicture = false;
        if (this.picture == null) {
            ChartModel model = this.renderer.getSeriesModel();
            // Preparation runs once for each enable, because the flag is cleared so later
            // recordings skip it.
            if (!model.isAnimationPrepared() && this.animationEnabled) {
                model.prepareAnimation();
                this.animationEnabled = false;
            }
            if (this.resetRequested) {
                this.resetRequested = false;
            }
            this.picture = new Picture();
            // The picture always records the chart at full scale; the current animation scale is
            // saved and restored in finally, so a draw that throws cannot leave it at 1.
            float scale = this.renderer.getScale();
            try {
                this.renderer.setScale(1.0f);
                Canvas recordingCanvas = this.picture.beginRecording(getWidth(), getHeight());
                this.renderer.draw(recordingCanvas, getWidth(), getHeight());
            } finally {
                this.renderer.setScale(scale);
            }
            this.picture.endRecording();
            // A new recording starts the animation only when the animator is idle and either
            // nothing has been drawn yet or a forced redraw was asked for; the force flag is used
            // up here.
            if (this.animator != null && !this.animator.isRunning()
                    && (!isDrawn() || (this.flags & FLAG_FORCE_REDRAW) == FLAG_FORCE_REDRAW)) {
                this.flags &= ~FLAG_FORCE_REDRAW;
                needsNewPicture = true;
            }
        }

        // While animating, the renderer draws live at the current scale instead of replaying the
        // picture.
        if (this.animator != null && this.animator.isRunning()) {
            this.renderer.draw(canvas, getWidth(), getHeight());
        } else if (needsNewPicture) {
            this.animator.start(isDrawn() ? 0 : 200);
            this.renderer.draw(canvas, getWidth(), getHeight());
        } else {
            this.picture.draw(canvas);
            // The tooltip is drawn only over the replayed picture and never during animation or on
            // the frame that starts it.
            if ((this.flags & FLAG_SELECTION) > 0) {
                this.renderer.drawTooltip(canvas, this.selectedX, this.selectedY,
                        this.renderer.getSeriesModel().getState());
            }
        }
        // Set on every path past the renderer check, so isDrawn stays false only until the first
        // onDraw that has a renderer.
        this.flags |= FLAG_DRAWN;
    }
}
