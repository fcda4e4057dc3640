/*
 * Draws the shared parts of a chart on an Android Canvas: the title, the legend, series point
 * markers and hover tooltips. Subclasses draw the plot itself through drawContent, and supply
 * colors, counts and labels through getPointColor, getSeriesCount and getCategoryLabel. draw
 * resets the shared TextPaint and sets the working bounds to the view minus CHART_MARGIN on each
 * side. drawTitle and drawLegend then shrink those bounds to reserve their space before
 * drawContent uses what is left, so the call order matters. One TextPaint and one Bounds are
 * shared and changed by every drawing method, which is why several of them save and restore paint
 * style, color or alpha. Tooltips go through hitTest, whose long result is read here as a series
 * index in the low 32 bits and a point index in the high 32 bits, then through buildTooltipText
 * and formatTooltipText, and finally through sizing, clamping and painting in drawTooltip.
 */
package fr.pcsoft.wdjava.ui.champs.chart.axis;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.CoreConstants;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.utils.IntArrayView;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartComponent;
import fr.pcsoft.wdjava.ui.champs.chart.CrosshairMode;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.ChartUtils;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartState;
import fr.pcsoft.wdjava.ui.champs.chart.model.PointStyle;
import fr.pcsoft.wdjava.ui.color.ColorSpec;
import fr.pcsoft.wdjava.ui.color.ColorUtils;
import fr.pcsoft.wdjava.ui.filter.NumericInputFormat;
import fr.pcsoft.wdjava.ui.font.FontHolder;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;
import fr.pcsoft.wdjava.ui.style.degrade.WDDegradeFactory;
import fr.pcsoft.wdjava.ui.utils.Bounds;
import fr.pcsoft.wdjava.ui.utils.DensityUtils;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;

/**
 * Classe mère de tous les moteurs de rendu d'un graphique.
 */
public abstract class BaseChartRenderer implements ChartComponent, ScaleCalculator {

    /**
     * Text table read by index: entry 0 is the message key for an unnamed legend entry, entries 1
     * to 5 are placeholders substituted in tooltip text, entry 6 is the default per-series tooltip
     * format and entry 7 separates tooltip parts.
     */
    static
    private final String[] strings={decodeString(prepareChars("")),
                                     decodeString(prepareChars("")),
                                     decodeString(prepareChars("")),
                                     decodeString(prepareChars("")),
                                     decodeString(prepareChars("")),
                                     decodeString(prepareChars("")),
                                     decodeString(prepareChars("")),
                                     decodeString(prepareChars(""))};


    /**
     * Shared by every drawing method and exposed through getPaint; each method sets the style,
     * color and font it needs before drawing instead of relying on earlier state.
     */
    protected TextPaint paint= new TextPaint();

    /**
     * Working area: set in draw, then reduced by the title and legend so drawContent gets what
     * remains; drawTooltip also uses it as the area tooltips are clamped into.
     */
    protected Bounds bounds= new Bounds();

    protected ChartModel seriesModel;

    /**
     * Factor stored by setScale and returned by getScale.
     */
    protected float scale=1f;

    /**
     * Created for the first tooltip and reused for every later one, so only one tooltip's geometry
     * is held at a time.
     */
    private Bounds tooltipBounds=null;


    /**
     * The model stays referenced until release clears it; draw reads its state and series count on
     * every call.
     */
    public BaseChartRenderer(ChartModel seriesModel) {
        this.seriesModel=seriesModel;
    }

    /**
     * Draws the chart label according to the label mode: 0 draws nothing, and 1024 draws at the
     * bounds stored in the config without reserving space. 256 draws at the top of the working
     * bounds and moves their top edge down by the text height plus TEXT_GAP. Any other nonzero
     * mode draws at the bottom and shortens the height by the same amount. An empty label draws
     * nothing and leaves the bounds unchanged.
     */
    private
    void drawTitle(Canvas canvas,ChartState config) {
        int titleState=config.getLabelMode();
        if (titleState==0) {
            return;
        }

        String libelle=config.getLabelText();
        if(StringUtils.isEmpty(libelle)) {
            return;
        }

        paint.setColor(config.getLabelColor().getArgb());
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        ((FontHolder)config.getLabelFont()).applyTo(paint);

        if (titleState==1024) {
            Bounds bounds2=config.getLabelBounds();
            // A mode-1024 label with no stored bounds is skipped without drawing.
            if(bounds2!=null) {
                TextDrawUtils.drawText(canvas,libelle, bounds2.getCenterX(), bounds2.getTop(), Paint.Align.CENTER, paint);
            }
        } else {
            int textHeight= ChartUtils.getTextHeight(paint);
            if (titleState==256) {
                TextDrawUtils.drawText(canvas,libelle, bounds.getCenterX(), bounds.getTop(), Paint.Align.CENTER, paint);
                // Reserves the title's space, e.g. with bounds top 10 and text height 20 the
                // content area now starts at 30 plus TEXT_GAP.
                bounds.setPosition(bounds.getLeft(), bounds.getTop() + textHeight + TEXT_GAP,false);
            }
            else {
                // Anchored one text height above the bottom edge, inside the strip that the next
                // line removes from the bounds.
                TextDrawUtils.drawText(canvas,libelle, bounds.getCenterX(), bounds.getBottom() - textHeight, Paint.Align.CENTER, paint);
                bounds.setSize(bounds.getWidth(),bounds.getHeight()-textHeight-TEXT_GAP);
            }
        }
    }

    /**
     * Dessine la légende.
     * @param canvas Canvas dans lequel il faut dessiner la légende.
     * @param config Modèle de configuration.
     */
    private
    void drawLegend(Canvas canvas,ChartState config) {
        // Position codes handled below: 0 hides the legend, 1 and 2 are left and right columns, 4
        // and 8 are top and bottom rows, and 16 is a box placed by the user. Any other value draws
        // at the origin without reserving space.
        final int position=config.getLegendPosition();
        if (position==0) {
            return;
        }

        // With no entries nothing is drawn and the bounds are left untouched.
        int nbCategory=getSeriesCount();

        if (nbCategory<=0) {
            return;
        }

        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        ((FontHolder)config.getLegendFont()).applyTo(paint);

        int textHeight=ChartUtils.getTextHeight(paint);

        // Hauteur de la légende sur une colonne et largeur de la légende sur une ligne
        int boxHeight=(2*PADDING)+(2*MARGIN);
        // Both start from padding and margin on each side; the loop then adds each entry to get
        // the full size of a one-row layout (boxWidth) and of a one-column layout (boxHeight).
        int boxWidth=(2*PADDING)+(2*MARGIN);

        int[] txtWidth=new int[nbCategory];
        String[] baseLegend=new String[nbCategory];
        int maxTextWidth=0;

        for(int i=0;i<nbCategory;i++) {
            String libelle =getCategoryLabel(i);
            if (StringUtils.isEmpty(libelle)) {
                // Unnamed entries get a message built from entry 0 of the table and their 1-based
                // position, e.g. the third entry gets the argument "3".
                libelle =Messages.getPrimaryMessage(strings[0],String.valueOf(i+1));
            }

            int textWidth=(int)Math.ceil(paint.measureText(libelle));

            if (textWidth>maxTextWidth) {
                maxTextWidth=textWidth;
            }

            txtWidth[i]=textWidth;

            // Each entry adds a color box, a margin between box and text, and its text, plus one
            // more margin before it when it is not the first. Example: two entries with text
            // widths 40 and 60 give 2*PADDING+2*MARGIN + (COLOR_BOX_WIDTH+MARGIN+40) +
            // (COLOR_BOX_WIDTH+2*MARGIN+60).
            boxWidth+=COLOR_BOX_WIDTH+MARGIN*(i>0?2:1)+textWidth;
            boxHeight+=textHeight+MARGIN*(i>0?1:0);

            baseLegend[i]=libelle;
        }

        // Largeur de la légende sur une colonne et hauteur de la légende sur une ligne
        int columnWidth=COLOR_BOX_WIDTH+MARGIN+maxTextWidth+(2*PADDING)+(2*MARGIN);
        // Single-column width uses the widest text; single-row height is one text line plus
        // padding and margins.
        int rowHeight=(2*PADDING)+(2*MARGIN)+textHeight;

        boolean horizontal;

        // Si positionnement manuel de la légende
        if (position==16) {
            // Manual placement follows the orientation stored in the config.
            horizontal=!config.isVerticalLegend();
        } else if (position==4 || position==8) {
            // Top and bottom legends stay on one row while that row fits the available width, and
            // stack vertically otherwise.
            horizontal=boxWidth<=bounds.getWidth();
        } else {
            // Side legends, and unknown codes, stay a single column unless that column is taller
            // than the available height, in which case they switch to a row.
            horizontal=boxHeight>bounds.getHeight();
        }

        int width;
        int height;
        int currentPosX;
        int currentPosY;

        // Si position de la légende définie par l'utilisateur
        if (position==16) {
            Bounds tmp=config.getCurrentBounds();
            currentPosX=tmp.getLeft();
            currentPosY=tmp.getTop();

            // With auto layout the computed size is used at the user's position; otherwise the
            // stored box size is used as is.
            if (config.isAutoLayout()) {
                width=horizontal?boxWidth:columnWidth;
                height=horizontal?rowHeight:boxHeight;
            } else {
                width=tmp.getWidth();
                height=tmp.getHeight();
            }

        } else { // Placement automatique
            width=horizontal?boxWidth:columnWidth;
            height=horizontal?rowHeight:boxHeight;

            // Calcul de l'emplacement de la légende
            switch (position) {

                // Colonne de gauche
                case 1:
                    // Left column, centred vertically; Math.max keeps it at the top when it is
                    // taller than the area. The bounds' left edge then moves right by the legend
                    // width so the content starts after it.
                    currentPosX=bounds.getLeft();
                    currentPosY=bounds.getTop() + Math.max(0,(bounds.getHeight() - height) / 2);

                    // On réserve l'espace
                    bounds.setPosition(currentPosX + width, bounds.getTop(),false);
                    break;

                // Colonne de droite
                case 2:
                    // Right column: same vertical centring, and the bounds lose the legend width
                    // from their right side.
                    currentPosX=bounds.getRight() - width;
                    currentPosY=bounds.getTop() + Math.max(0,(bounds.getHeight() - height) / 2);

                    // On réserve l'espace
                    bounds.setSize(bounds.getWidth() - width,bounds.getHeight());
                    break;

                // Ligne du haut
                case 4:
                    // Top row: centred horizontally, and the bounds' top moves to just below the
                    // legend.
                    currentPosX=bounds.getLeft() + Math.max(0,(bounds.getWidth() - width) / 2);
                    currentPosY=bounds.getTop();

                    // On réserve l'espace
                    bounds.setPosition(bounds.getLeft(),currentPosY + height,false);
                    break;

                // Ligne du bas
                case 8:
                    currentPosX=bounds.getLeft() + Math.max(0,(bounds.getWidth() - width) / 2);
                    // Bottom row: anchored to the bottom edge, and its height is removed from the
                    // bounds.
                    currentPosY=bounds.getBottom() - height;

                    // On réserve l'espace
                    bounds.setSize(bounds.getWidth(),bounds.getHeight()-height);
                    break;

                default:
                    // No space is reserved here, so the content area still covers the legend.
                    currentPosX=0;
                    currentPosY=0;
                    break;
            }
        }

        // La coordonnée X de début du cadre est
        // la coordonnée X de l'emplacement + padding

        int blocStartX=currentPosX+PADDING;
        // From here on, width and height describe the visible box, inset by PADDING on every side;
        // entries are laid out from its top-left corner plus MARGIN.
        int blocStartY=currentPosY+PADDING;

        // On enléve de la taille de la boite les marges claires
        width-=2*PADDING;
        height-=2*PADDING;

        ColorSpec borderColor= config.getBorderColor();

        // On dessine le fond de la boite (éventuellement)
        ColorSpec backgroundColor= config.getBackgroundColor();
        // The fill and the border are each skipped when their color is fully transparent.
        if (ColorUtils.getAlpha(backgroundColor.getArgb())>0) {
            // Dessin du fond de la boite de légende
            paint.setColor(backgroundColor.getArgb());
            paint.setStyle(Paint.Style.FILL);
            if (config.isRounded()) {
                int cornerRadius = DensityUtils.CORNER_RADIUS;
                canvas.drawRoundRect(new RectF(blocStartX,blocStartY ,blocStartX  + width ,blocStartY + height), cornerRadius, cornerRadius, paint);
            } else {
                canvas.drawRect(blocStartX, blocStartY, blocStartX + width, blocStartY + height,paint);
            }
        }

        if(ColorUtils.getAlpha(borderColor.getArgb())>0) {
            paint.setColor(borderColor.getArgb());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);

            if (config.isRounded()) {
                int cornerRadius = DensityUtils.CORNER_RADIUS;
                canvas.drawRoundRect(new RectF(blocStartX,blocStartY ,blocStartX  + width ,blocStartY + height), cornerRadius, cornerRadius, paint);
            } else {
                canvas.drawRect(blocStartX, blocStartY, blocStartX + width ,blocStartY + height,paint);
            }
        }

        // Drawing cursor for the current entry's color box; it moves right in a row layout or down
        // in a column layout.
        int colorX=MARGIN+blocStartX;
        int colorY=blocStartY+MARGIN;

        for(int i=0;i<nbCategory;i++) {

            ColorSpec couleur= getPointColor(i);
            // The lighter shade is both the gradient end color and the outline color of the box.
            ColorSpec degradeColor= ColorUtils.getLighter(couleur.getArgb());

            int blocSize=COLOR_BOX_WIDTH;

            int mode=config.getGradientMode();
            if (mode!=0) {
                // Seuls les dégradés gauche-droite et haut-bas sont remplis
                if (mode==1048576 || mode==2097152) {
                    IWDDegrade degrade= WDDegradeFactory.create(new int[]{couleur.getArgb(), degradeColor.getArgb()}, mode == 1048576 ? 90 : 0,null);
                    paint.setShader(degrade.getShader(colorX,colorY, blocSize,textHeight));
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(colorX,colorY,colorX+blocSize,colorY+textHeight,paint);
                    // The shader is cleared so later fills with this shared paint use plain colors
                    // again.
                    paint.setShader(null);
                }
            } else {
                paint.setColor(couleur.getArgb());
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(colorX,colorY,colorX+blocSize,colorY+textHeight,paint);
            }

            // The outline is drawn in every mode, including when the fill was skipped.
            paint.setColor(degradeColor.getArgb());
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(colorX,colorY,colorX+blocSize,colorY+textHeight,paint);

            int textX=colorX+(blocSize+MARGIN);

            // La légende
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(config.getLegendTextColor().getArgb());

            TextDrawUtils.drawText(canvas,baseLegend[i], textX, colorY, Paint.Align.LEFT, paint);

            if (horizontal) {
                // Row layout: the next box starts after this text plus MARGIN; e.g. a box at x=10
                // with COLOR_BOX_WIDTH 12, MARGIN 4 and a text width of 40 puts the text at 26 and
                // the next box at 70.
                colorX=textX+(txtWidth[i]+MARGIN);
            } else {
                colorX=MARGIN+blocStartX;
                // Column layout: back to the left margin, one text line plus MARGIN lower.
                colorY+=textHeight+MARGIN;
            }
        }
    }

    /**
     * Dessine les valeurs associées à une série de données.
     *
     * @param canvas Canvas dans lequel il faut tracer les valeurs
     * @param serie la série de données à partir desquelles il faut tracer les points.
     * @param indices liste des indices des points à tracer.
     * @param coords liste des coordonnées X et Y (à la suite) des points à tracer.
     * @param model Modèle de configuration
     * @param path Path pour le tracé où sera tracé les tracés.
     */
    protected
    final void drawSeriesPoints(Canvas canvas,WDChartSeries serie, IntArrayView indices, IntArrayView coords, ChartState model, Path path) {
        final boolean drawValue=model.isShowValues();
        final NumericInputFormat format=model.getValueFormat();

        final int seriesColor=serie.getColor().getArgb();
        final int fillColor=ColorUtils.getLighter(seriesColor).getArgb();

        // The value labels share the font and color set once here; filled markers restore style,
        // color and stroke width after drawing, so these settings hold for the whole loop.
        if (drawValue) {
            ((FontHolder)model.getSeriesLabelFont()).applyTo(paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(model.getValueColor().getArgb());
            paint.setStrokeWidth(1);
        }

        // Area series always draw their markers fully opaque; other series use the series alpha.
        int alpha=serie.getChartType()==ChartType.AREA?255:serie.getAlpha();

        // Created only when a point has its own fill color, then rewound and reused for each such
        // point.
        Path tmpPath=null;
        int px;
        int py;

        final int size=coords.size();
        boolean pathToRepaint=false;
        // coords holds x,y pairs, but a point whose x is Integer.MIN_VALUE takes only one slot. It
        // is skipped before a y is read, while indice still moves on by one. Example: coords
        // [5,7,MIN,9,3] with indices [0,1,2] draws point 0 at (5,7), skips point 1 and draws point
        // 2 at (9,3).
        for(int i=0,indice=-1;i<size;i++) {
            indice++;
            int pointIndex=indices.get(indice);
            px=coords.get(i);

            if (px==Integer.MIN_VALUE) {
                continue;
            }

            int pointSize=serie.getPointSize(pointIndex,model.getPointSizeMode());

            i++;
            py=coords.get(i);
            if(drawValue) {
                String valueToDraw= ChartUtils.formatValue(serie.getValueAt(pointIndex),format,true);
                // After y is read, i reaches size-1 only for the final pair, so that point's value
                // is right-aligned to the left of the marker. Every other value is left-aligned to
                // its right, and all of them sit pointSize+1 below the point.
                if (i>=size-1) {
                    TextDrawUtils.drawText(canvas,valueToDraw, px - pointSize - 1, py + pointSize + 1, Paint.Align.RIGHT, paint);
                } else {
                    TextDrawUtils.drawText(canvas,valueToDraw, px + pointSize + 1, py + pointSize + 1, Paint.Align.LEFT, paint);
                }
            }

            // On dessine le point.
            PointStyle style=serie.getPointStyle(pointIndex);

            // NONE draws no marker, though the value label may already have been drawn.
            if(style==PointStyle.NONE) {
                continue;
            }

            ColorSpec pointColor=serie.getPointFillColor(pointIndex);

            Paint.Style oldStyle;
            // A point with its own fill color is drawn at once on its own path. Other markers are
            // collected into the caller's path and painted together at the end with the series
            // colors.
            boolean isFilledShape =pointColor!=null;
            int oldPointColor= -1;
            float oldStrokeWidth=0;

            if (isFilledShape) {
                oldStyle = paint.getStyle();
                oldPointColor =paint.getColor();
                oldStrokeWidth=paint.getStrokeWidth();
                ColorSpec borderColor= serie.getPointBorderColor(pointIndex);
                if (borderColor ==null) {
                    // Without an explicit border color, the border is a darker shade of the
                    // point's fill.
                    borderColor = ColorUtils.getDarker(pointColor.getArgb());
                }

                if (tmpPath==null) {
                    tmpPath=new Path();
                } else {
                    tmpPath.rewind();
                }

                addPointShape(tmpPath,style,pointSize,px,py);

                drawPathWithFill(canvas,tmpPath, borderColor.getArgb(),pointColor.getArgb(),serie.getLineThickness(),alpha);

                // Puts back the value-label settings that drawPathWithFill changed.
                paint.setStyle(oldStyle);
                paint.setColor(oldPointColor);
                paint.setStrokeWidth(oldStrokeWidth);
            } else {
                addPointShape(path,style,pointSize,px,py);
                pathToRepaint=true;
            }
        }

        // Dessin des points sans couleur de remplissage propre
        if (pathToRepaint) {
            // The caller's path, now also holding these markers, is filled with the lighter series
            // color and stroked with the series color in one pass.
            drawPathWithFill(canvas,path,seriesColor, fillColor, serie.getLineThickness(), alpha);
        }
    }


    /**
     * Appends one marker centred on (px,py) to path. size is a half-extent: square, cross, diamond
     * and triangle span 2*size, and the circle uses size as its radius. The case is looked up in
     * EnumStyleMaps.markerShapeMap by the style's ordinal; case 1 adds nothing, and unlisted
     * values fall back to the circle.
     */
    protected
    void addPointShape(Path path,PointStyle style,int size,int px, int py) {
        switch (EnumStyleMaps.markerShapeMap[style.ordinal()]) {
            case 1:
                break;
            case 3:
                // Two separate diagonal strokes, so this shape has no enclosed area to fill.
                path.moveTo(px-size,py-size);
                path.lineTo(px+size,py+size);
                path.moveTo(px-size,py+size);
                path.lineTo(px+size,py-size);
                break;
            case 4:
                // Diamond through the four points at distance size above, right, below and left of
                // the centre.
                path.moveTo(px,py-size);
                path.lineTo(px+size,py);
                path.lineTo(px,py+size);
                path.lineTo(px-size,py);
                path.close();
                break;
            case 5:
                path.addRect(px - size, py - size, px + size, py + size, Path.Direction.CW);
                break;
            case 6:
                // Triangle with its apex above and its base below the centre.
                path.moveTo(px,py-size);
                path.lineTo(px+size,py+size);
                path.lineTo(px-size,py+size);
                path.close();
                break;
            default:
                // Cercle par défaut
                path.addCircle(px,py,size, Path.Direction.CW);
                break;
        }
    }

    /**
     * Generates the string to display as a tooltip.
     * @param strFmt Text format of the tooltip.
     * @param indice Point index
     * @param idSeries Series index
     * @return Generated text.
     */
    protected
    String formatTooltipText(String strFmt,int indice,int idSeries) {
        // On vérifie si la série existe
        WDChartSeries serie = idSeries >= 0 ? seriesModel.getSeries(idSeries, false) : null;
        String libSerie=null;

        // A negative idSeries means no series: only the category placeholders are replaced and the
        // series checks are skipped, as for the header line.
        if (serie!=null) {
            if (indice>=serie.getNbValues()) {
                // An out-of-range point yields an empty string, which buildTooltipText then drops.
                return "";
            }

            libSerie = serie.getLabel();

            // Dans le cas où la série ne possède pas de libellé.
            if (libSerie==null && strFmt.equals(strings[6])) {
                // A series without a label that uses the default series format falls back to entry
                // 5 of the table, the same text that is replaced by the value below.
                strFmt=strings[5];
            }
        }

        // A per-point tooltip text, when present, replaces the format entirely but still goes
        // through the same substitutions.
        String tooltip=serie!=null?serie.getPointTooltipText(indice):null;

        if (tooltip==null) {
            tooltip=strFmt;
        }

        StringBuilder sb= new StringBuilder(tooltip);

        // Each placeholder is replaced at its first occurrence only; entries 1 and 4 both become
        // the category label at the point index.
        int index = sb.indexOf(strings[1]);
        if (index>=0) {
            sb.replace(index,index+strings[1].length(), seriesModel.getLabelAt(indice));
        }

        index = sb.indexOf(strings[4]);
        if (index>=0) {
            sb.replace(index,index+strings[4].length(), seriesModel.getLabelAt(indice));
        }

        if (serie!=null) {

            index = sb.indexOf(strings[2]);

            if (index >= 0) {
                // Entries 2 and 3 both become the series label, or nothing when the series has
                // none.
                sb.replace(index, index + strings[2].length(), libSerie != null ? libSerie : "");
            }

            index = sb.indexOf(strings[3]);

            if (index >= 0) {
                sb.replace(index, index + strings[3].length(), libSerie != null ? libSerie : "");
            }

            index = sb.indexOf(strings[5]);

            if (index >= 0) {
                // Entry 5 becomes the point value formatted by Base64Codec.formatDouble with 6;
                // the second search that follows replaces a second occurrence as well.
                sb.replace(index, index + strings[5].length(), Base64Codec.formatDouble(serie.getValueAt(indice), 6));
            }

            index = sb.indexOf(strings[5]);

            if (index >= 0) {
                sb.replace(index, index + strings[5].length(), Base64Codec.formatDouble(serie.getValueAt(indice), 6));
            }
        }

        return sb.toString();
    }


    /**
     * Generates the string to display as a tooltip.
     * @param indice Index of the concerned point.
     * @param serie Index of the curve currently on the mouse cursor.
     * @param config Configuration model.
     * @return Generated text.
     */
    protected
    String buildTooltipText(int indice, int serie, ChartState config) {
        StringBuilder sb=new StringBuilder();

        String syntaxeInfo=config.getTooltipTitle();
        if (StringUtils.isEmpty(syntaxeInfo)) {
            // An empty title format defaults to the category placeholder alone, so the header
            // shows only the category label.
            syntaxeInfo=strings[1];
        }

        String syntaxeSerie=config.getTooltipFormat();
        if (StringUtils.isEmpty(syntaxeSerie)) {
            // An empty series format defaults to entry 6 of the table, the format that
            // formatTooltipText checks for unlabelled series.
            syntaxeSerie=strings[6];
        }

        // Scan mode applies to multiple crosshairs when at least one series is not a bar; it lists
        // every series for the hovered point instead of only the one that was hit.
        boolean bisScan=getChartMode(config)==CrosshairMode.MULTIPLE_CROSSHAIRS && seriesModel.getCountByType(ChartType.BAR)!=seriesModel.getSeriesCount();

        if (bisScan) {
            serie=0;
        }
        // The first pass formats the header with series -1 and later passes format series lines;
        // empty results are skipped, so no separator is added for them.
        boolean tooltipInfo=true;
        do {
            String txt=formatTooltipText(tooltipInfo?syntaxeInfo:syntaxeSerie,indice,tooltipInfo ?-1:serie);

            if (!StringUtils.isEmpty(txt)) {
                if (sb.length()>0) {
                    sb.append(strings[7]);
                }
                if (bisScan && !tooltipInfo) {
                    // In scan mode each series line gets a SEPARATOR, index, SEPARATOR prefix, and
                    // any entry-7 separators inside it become spaces, so it stays one line.
                    // drawTooltip reads that prefix to paint a coloured dot; e.g. series 2 gives
                    // SEPARATOR+"2"+SEPARATOR+text.
                    txt=CoreConstants.SEPARATOR+serie+CoreConstants.SEPARATOR+StringUtils.replace(txt,strings[7]," ");
                }
                sb.append(txt);
            }

            if (tooltipInfo) {
                tooltipInfo=false;
                continue;
            }
            // Without scan mode the loop stops after one series line; with it, the loop ends once
            // the index passes the last series.
            if (bisScan) {
                if (++serie>=seriesModel.getSeriesCount()) {
                    break;
                }
            } else {
                break;
            }
        } while(true);

        return sb.toString();
    }


    @Override
    public
    final void setScale(float scale) {
        this.scale=scale;
    }

    /**
     * Returns the live shared paint, so any change a caller makes carries over into the next
     * drawing done here.
     */
    @Override
    public
    final Paint getPaint() {
        return paint;
    }

    @Override
    public
    final Bounds getBounds() {
        return bounds;
    }

    /**
     * Hook that subclasses can override to report a crosshair mode other than the config's;
     * buildTooltipText and drawTooltip both read the mode through it.
     */
    protected
    CrosshairMode getChartMode(ChartState config) {
        return config.getCrosshairMode();
    }

    /**
     * Fills the path with fillColor, then strokes it with lineColor at lineThickness, leaving the
     * paint in STROKE style at that width. Because setColor also sets alpha, the requested alpha
     * is reapplied after each setColor and the earlier alpha restored at the end. This happens
     * only when the paint's alpha before the call differs from alpha; e.g. paint alpha 255 with
     * alpha 128 draws both passes at 128 and then returns to 255.
     */
    protected
    void drawPathWithFill(Canvas canvas,Path tmpPath,int lineColor, int fillColor,int lineThickness,int alpha) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);

        final int oldAlpha=paint.getAlpha();
        if (oldAlpha!=alpha) {
            paint.setAlpha(alpha);
        }

        canvas.drawPath(tmpPath,paint);

        paint.setStrokeWidth(lineThickness);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);

        if (oldAlpha!=alpha) {
            paint.setAlpha(alpha);
        }

        canvas.drawPath(tmpPath,paint);

        if (oldAlpha!=alpha) {
            paint.setAlpha(oldAlpha);
        }
    }

    /**
     * Initialise le style de tracé lié à la série.
     * @param series la série en cours de traitement.
     */
    protected
    final void applyLineStyle(WDChartSeries series) {
        // Dash lengths scale with the current stroke width, so the width must be set before this
        // call; e.g. width 2 gives 6 on and 2 off in the first case.
        float lineWidth = paint.getStrokeWidth();

        // Any other mapped value leaves the paint's path effect as it is.
        switch (EnumStyleMaps.lineStyleMap[series.getLineStyle().ordinal()]) {
            case 1:
                paint.setPathEffect(new DashPathEffect(new float[]{3.0f * lineWidth, lineWidth}, 0));
                break;
            case 2:
                paint.setPathEffect(new DashPathEffect(new float[]{lineWidth, lineWidth}, 0));
                break;
            case 3:
                paint.setPathEffect(new DashPathEffect(new float[]{3.0f * lineWidth, lineWidth, lineWidth, lineWidth}, 0));
                break;
        }
    }

    /**
     * Retourne la couleur du point traité.
     *
     * @param indice l'indice du point.
     * @return la couleur du point.
     */
    protected
    abstract ColorSpec getPointColor(int indice);

    /**
     * Retourne le nombre de séries de données.
     *
     * @return le nombre de séries traitées.
     */
    abstract
    protected int getSeriesCount();

    public
    final float getScale() {
        return scale;
    }

    /**
     * Retourne le libellé associée à la catégorie ou à la série.
     *
     * @param idSerie l'indice de la série concernée.
     * @return le libellé de la série ou la catégorie.
     */
    protected abstract
    String getCategoryLabel(int idSerie);

    /**
     * Returns the value of the series point under (x,y), found by hitTest with true, or 0 when
     * either unpacked index is negative.
     */
    @Override
    public
    double getValue(int x,int y) {
        final long l = hitTest(x,y,true);

        // Low 32 bits hold the series index and high 32 bits the point index; e.g. (3L<<32)|1
        // means point 3 of series 1.
        int serieIdx=(int)l;

        // On extrait les index point et série
        int pointIdx=(int)(l>>32);

        // On récupère la série suivant son index
        if (serieIdx>=0 && pointIdx>=0) {
            return seriesModel.getSeries(serieIdx,false).getValueAt(pointIdx);
        }
        return 0;
    }

    /**
     * Draws the plot inside the bounds left after the title and legend; draw calls it only when
     * the model has at least one series.
     */
    protected abstract
    void drawContent(Canvas canvas,ChartState config);

    @Override
    public
    void draw(Canvas canvas, int width, int height) {
        // Clears settings left on the shared paint by earlier frames or tooltips before
        // anti-aliasing is set from the config.
        paint.reset();

        final ChartState config= seriesModel.getState();

        // E.g. a 400x300 view gives a rectangle starting at CHART_MARGIN with a size of
        // 400-2*CHART_MARGIN by 300-2*CHART_MARGIN.
        bounds.setRect(CHART_MARGIN, CHART_MARGIN, width-CHART_MARGIN*2, height-CHART_MARGIN*2);

        paint.setAntiAlias(config.isAntiAlias());

        // The title goes before the legend because each one shrinks the bounds, so the legend is
        // placed in the area the title leaves.
        drawTitle(canvas,config);

        drawLegend(canvas,config);

        // With no series the title and legend still draw, but the plot does not.
        if (seriesModel.getSeriesCount()>0) {
            drawContent(canvas,config);
        }
    }

    @Override
    public
    void drawTooltip(Canvas canvas,int mX, int mY, ChartState config) {
        if (!config.isTooltipEnabled()) {
            return;
        }

        // hitTest gets true only in SIMPLE crosshair mode; the indices are unpacked as in
        // getValue.
        final long l = hitTest(mX,mY,getChartMode(config)==CrosshairMode.SIMPLE);

        // On extrait les index point et série
        int serie=(int)l;
        int indice=(int)(l>>32);

        // On vérifie si la série existe
        if (serie>=0 && indice>=0) {

            String libel = buildTooltipText(indice, serie, config);

            if (StringUtils.isEmpty(libel)) {
                return;
            }


            if (tooltipBounds==null){
                tooltipBounds=new Bounds();
            }

            tooltipBounds.setLeft(mX);
            tooltipBounds.setTop(mY);

            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);
            ((FontHolder)config.getTooltipFont()).applyTo(paint);

            // Lines come from StringUtils.split; empty lines are neither measured nor counted.
            final String[] lignesInfo =StringUtils.split(libel);
            final int nbLignes=lignesInfo.length;

            // Calcul du nombre de lignes réel (non vides)
            int i,nbLignesRelles=0,width=0;

            for(i=0;i<nbLignes;i++) {
                if (lignesInfo[i].length()>0) {
                    int w=(int)paint.measureText(lignesInfo[i]);
                    if (w>width) {
                        width=w;
                    }
                    nbLignesRelles++;
                }
            }

            // Calcul de la dimension de la bulle
            int wBulle= width+(TOOLTIP_PADDING*2);
            int hTexte= ChartUtils.getTextHeight(paint);

            int hBulle=nbLignesRelles*hTexte + ((nbLignesRelles-1)*TOOLTIP_PADDING) + (TOOLTIP_PADDING*2);

            tooltipBounds.setSize(wBulle,hBulle);

            // On calcule où afficher la tooltip par rapport au point de mousehover
            if (!positionTooltip(tooltipBounds,indice, serie,config)) {
                return;
            }

            int startX=tooltipBounds.getLeft();
            int startY=tooltipBounds.getTop();

            // Clamped into the chart bounds, one side per axis: a box above the top moves down to
            // it, otherwise one past the bottom moves up. E.g. a bottom edge of 300 with top 280
            // and height 76 gives top 224; left and right are handled the same way.
            if (tooltipBounds.getTop()<bounds.getTop()) {
                startY=bounds.getTop();
            } else if (tooltipBounds.getBottom()>bounds.getBottom()) {
                startY=bounds.getBottom()-tooltipBounds.getHeight();
            }

            if (tooltipBounds.getLeft()<bounds.getLeft()) {
                startX=bounds.getLeft();
            } else if (tooltipBounds.getRight()>bounds.getRight()) {
                startX=bounds.getRight()-tooltipBounds.getWidth();
            }

            tooltipBounds.setPosition(startX,startY,true);

            // Traitement particulier éventuel des classes dérivées
            drawExtra(canvas,serie,indice,config);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            // Semi-transparent white background, alpha 191 of 255.
            paint.setAlpha(191);

            canvas.drawRect(tooltipBounds.getLeft(), tooltipBounds.getTop(), tooltipBounds.getRight(), tooltipBounds.getBottom(), paint);

            paint.setStrokeWidth(DensityUtils.STROKE_WIDTH);
            paint.setStyle(Paint.Style.STROKE);
            // Pie and donut charts colour by point, so the border uses the point index; other
            // types use the series colour.
            int pserie=config.getChartType()==ChartType.PIE || config.getChartType()==ChartType.DONUT? indice:serie;
            paint.setColor(getPointColor(pserie).getArgb());
            paint.setAlpha(255);
            canvas.drawRect(tooltipBounds.getLeft(), tooltipBounds.getTop(), tooltipBounds.getRight(), tooltipBounds.getBottom(), paint);

            paint.setStyle(Paint.Style.FILL_AND_STROKE);

            startX=tooltipBounds.getLeft()+TOOLTIP_PADDING;
            startY=tooltipBounds.getTop() + TOOLTIP_PADDING;

            for(i=0;i<nbLignes;i++) {
                String txt=lignesInfo[i];
                if (txt.length()>0) {
                    int textX=startX;
                    // Lines built in scan mode start with SEPARATOR, series index, SEPARATOR. The
                    // index is read back, a dot is drawn in that series' colour or the point's own
                    // fill colour, and the text after the prefix is drawn beside it. A line with
                    // no closing separator is drawn as it is.
                    if (txt.startsWith(CoreConstants.SEPARATOR)) {
                        int sep=txt.indexOf(CoreConstants.SEPARATOR,1);
                        if (sep>0) {
                            // On peint le point dans la bonne couleur
                            serie=Base64Codec.decodeInt(txt.substring(1,sep));
                            int c= getPointColor(serie).getArgb();

                            ColorSpec fillColor = seriesModel.getSeries(serie,false).getPointFillColor(indice);

                            if (fillColor!=null) {
                                c=fillColor.getArgb();
                            }

                            paint.setColor(c);

                            int radius= DensityUtils.POINT_RADIUS;
                            // The dot is centred on the line's text height.
                            canvas.drawCircle(startX+radius,startY+(hTexte/2),radius,paint);

                            textX=startX+radius*2+TOOLTIP_PADDING;
                            txt=txt.substring(sep+1);
                        }
                    }
                    // Text is always black, whatever dot comes before it.
                    paint.setColor(Color.BLACK);
                    TextDrawUtils.drawText(canvas,txt,textX,startY,Paint.Align.LEFT,paint);
                    startY+=TOOLTIP_PADDING+hTexte;
                }
            }
        }
    }

    /**
     * Hook called by drawTooltip after the bubble is positioned and before it is painted; it does
     * nothing here.
     */
    protected
    void drawExtra(Canvas canvas,int serie,int indice,ChartState config) {
    }

    /**
     * Drops the paint, model and bounds; draw and drawTooltip use these fields, so neither may be
     * called afterwards.
     */
    @Override
    public
    void release() {
        paint=null;
        seriesModel=null;
        bounds=null;
    }

    /**
     * For a one-character payload the first char is XORed with 0x19 before decodeString runs;
     * longer payloads are passed on unchanged.
     */
    private static
    char[] prepareChars(String payload) {
        final char[] data = payload.toCharArray();
        if (data.length < 2) {
            data[0]^=0x19;
        }
        return data;
    }

    /**
     * Each char is XORed with a key picked by its position modulo 5, cycling through 0x53, 0x25,
     * 0x3D, 0x78 and 0x19. The array is changed in place and the result is interned, so equal
     * results share one instance.
     */
    private static
    String decodeString(char[] data) {
        final int size = data.length;
        char ch;
        for (int i = 0; size > i; i++) {
            ch = data[i];
            switch ((i % 5)) {
                case 0 -> ch ^= 0x53;
                case 1 -> ch ^= 0x25;
                case 2 -> ch ^= 0x3D;
                case 3 -> ch ^= 0x78;
                default -> ch ^= 0x19;
            }
            data[i] = ch;
        }

        return new String(data).intern();
    }

    /**
     * Package-private access to the model; it returns null after release.
     */
    final
    ChartModel getSeriesModel() {
        return seriesModel;
    }
}
