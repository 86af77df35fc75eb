package com.rentavan.chart.renderer;

import com.rentavan.chart.data.XYDataSeries;
import com.rentavan.chart.data.item.DataSeriesItem;
import com.rentavan.chart.data.item.XYDataSeriesItem;
import com.rentavan.chart.drawing.BlendMode;
import com.rentavan.chart.drawing.DrawableBatch;
import com.rentavan.chart.drawing.PlainDrawable;
import com.rentavan.chart.drawing.PointBatch;
import com.rentavan.chart.drawing.ShaderProgram;
import com.rentavan.chart.drawing.geometry.Vector2;
import com.rentavan.chart.drawing.geometry.Vector3;
import com.rentavan.chart.drawing.shaders.fragment.DefaultFragmentShader;
import com.rentavan.chart.drawing.shaders.vertex.PointVertexShader;
import com.rentavan.chart.drawing.shaders.vertex.ZoomPanVertexShader;
import com.rentavan.chart.drawing.transform.GlRange;
import com.rentavan.chart.range.DefaultRange;
import com.rentavan.chart.series.FillColourSettings;
import com.rentavan.chart.series.Line;
import com.rentavan.chart.series.SeriesColourSettings;

import java.util.Arrays;

/**
 * The {@link Line} renderer.<p/>
 * Uses a {@link ShaderProgram} to render the {@link Line}s.
 * 
 */
public class LineRenderer extends ProvidedSeriesRenderer<XYDataSeries, Line.Settings> {
	
	/** Stride of an index */
    private static final short UNIT_STRIDE = 1;
    /** Stride of a pair */
    private static final short PAIR_STRIDE = 2;
    
    /** The lines origin used to fill the fill */
    private static final float ORIGIN = 0.f;
	
    /** Program used to render the lines */
	private final ShaderProgram<ZoomPanVertexShader, DefaultFragmentShader> lineProgram;
	
    /** Program used to render the points */
    private final ShaderProgram<PointVertexShader, DefaultFragmentShader> pointProgram;
    
    /** The {@link Line} renderer used in the legend preview.
     * 
     */
    private class LinePreviewRenderer extends LineRenderer {

        /** A data point used in the preview  */
        private class PreviewPoint implements XYDataSeriesItem {
            float xValue, yValue;
            protected PreviewPoint(float x, float y) {
                this.xValue = x;
                this.yValue = y;
            }
            @Override
            public float getX() {
                return xValue;
            }
            @Override
            public float getY() {
                return yValue;
            }
        }

        /**
         * Creates a new {@link LinePreviewRenderer}.
         * 
         * @param renderController
         *            The {@link RenderController} being used by the {@link LineRenderer}
         * @param settings
         *            Settings applied to the {@link Line}s
         */
        protected LinePreviewRenderer(RenderController renderController, Line.Settings settings) {
            // Four points, two at y 1 and two at y -1, so the preview line crosses the base line.
            super(renderController, new XYDataSeries(settings.getDataSeries(), null, new DefaultRange(0.f, 3.f), new DefaultRange(-1.f, 1.f)), settings);

            dataSeries.add(new PreviewPoint(0, 1));
            dataSeries.add(new PreviewPoint(1, 1));
            dataSeries.add(new PreviewPoint(2, -1));
            dataSeries.add(new PreviewPoint(3, -1));
            
            // Fixed display ranges are applied directly, in place of range metrics from
            // setRanges.
            GlRange xGLDisplayMetrics = new GlRange(-0.8333333f, 0.8333333f);
            GlRange yGLDisplayMetrics = new GlRange(-1.5f, 1.5f);
        	drawingState.getRanges().applyRanges(xGLDisplayMetrics, yGLDisplayMetrics);
        }
    }

    /**
     * Creates a new {@link LineRenderer} for rendering {@link Line}s.
     * 
     * @param renderController
     *            The {@link RenderController} being used by the {@link LineRenderer}
     * @param dataSeries
     *            Data series being rendered
     * @param settings
     *            Settings applied to the {@link Line}s
     */
    public LineRenderer(RenderController renderController, XYDataSeries dataSeries, Line.Settings settings) {
        super(renderController, dataSeries, settings);
        lineProgram = new ShaderProgram<ZoomPanVertexShader, DefaultFragmentShader>(new ZoomPanVertexShader(), new DefaultFragmentShader());
        addProgram(lineProgram);
        pointProgram = new ShaderProgram<PointVertexShader, DefaultFragmentShader>(new PointVertexShader(), new DefaultFragmentShader());
        addProgram(pointProgram);
    }
    
    /**
     * Comparable by distance in data units. Because x and y are mixed unscaled, the axis with
     * larger values weighs more.
     */
    public class HitTestResult implements Comparable {
        public final XYDataSeriesItem item;
        public final int index;
        public final float distance;
        protected HitTestResult(int index, float x, float y) {
            this.item = dataSeries.get(index);
            this.index = index;
            this.distance = (float) Math.hypot(item.getX() - x, item.getY() - y);
        }
        public int compareDistance(HitTestResult o) {
            // A null argument compares as smaller, so null entries would sort first.
            return o == null ? 1 : Float.compare(distance, o.distance);
        }
        @Override
        public int compareTo(Object another) {
            return compareDistance((HitTestResult) another);
        }
    }
    
    /**
     * Returns every item, nearest first. An empty series gives an empty array. Each call sorts the
     * whole series.
     */
    public HitTestResult[] findNearestItems(Vector2 position) {
    	int size = dataSeries.size();
    	HitTestResult[] items = new HitTestResult[size];
        // The touch point, already in OpenGL units, is converted into the series' data ranges so
        // that distances match item values.
        Vector2 dataPosition = new Vector2(xGLRange.convertTo(dataSeries.getXRange(), position.x),
                yGLRange.convertTo(dataSeries.getYRange(), position.y));
        for (int i = 0; i < size; i++) {
            items[i] = new HitTestResult(i, dataPosition.x, dataPosition.y);
        }
        Arrays.sort(items);
        return items;
    }

	@SuppressWarnings("unchecked")
	@Override
	protected <T extends DataSeriesItem> T getItemAt(Vector2 position) {
		T item = null;
        HitTestResult[] items = findNearestItems(position);
        // An empty series hits nothing.
        if (items.length > 0) {
        	item = (T)items[0].item;
        }
		return item;
	}

	@Override
	public void draw() {
        // Generate drawables to draw the lines
	    PlainDrawable lineDrawable = settings.isShowLine() ? 
	        new PlainDrawable(DrawableBatch.DrawType.LINE_STRIP, dataSeries.size(), 0) : null;
	    if(lineDrawable != null) {
	        lineDrawable.setLineWidth(settings.getLineWidth());
	    }
	    PlainDrawable fillDrawable = settings.isShowFill() ? 
            new PlainDrawable(DrawableBatch.DrawType.TRIANGLES, dataSeries.size() * PAIR_STRIDE, (dataSeries.size() - 1) * 6) : null;
        if(fillDrawable != null) {
            fillDrawable.setBlendFunction(new BlendMode(BlendMode.BlendFactor.SRC_ALPHA, BlendMode.BlendFactor.ONE_MINUS_SRC_ALPHA));
        }
        PointBatch pointDrawable = settings.isShowPoint() ? 
	        new PointBatch(DrawableBatch.DrawType.POINTS, dataSeries.size(), 0) : null;
	    if(pointDrawable != null) {
	        pointDrawable.setPointSize((float) settings.getPointRadius());
	    }
	    
    	// Convert the base line value from data to OpenGL coordinates
		float yBaseLine = dataSeries.getYRange().convertTo(yGLRange, ORIGIN);
        // Get a list of set of colours for the lines
	    FillColourSettings.FillColours fillColours = settings.getFillColour().getColours(ORIGIN, dataSeries.getYRange());
        SeriesColourSettings.Colours lineColours = settings.getLineColour().getColours(ORIGIN);
        SeriesColourSettings.Colours pointColours = settings.getPointColour().getColours(ORIGIN);

	    Vector3 previous = null;
	    // indexPrevious is the top-vertex index of the previous pair, and i is the current one.
	    // Both are shorts, so after 16384 points i += 2 wraps to -32768.
	    short indexPrevious = 0;
        short i = 0;
        for(XYDataSeriesItem item : dataSeries) {
            float xValue = item.getX();
            float yValue = item.getY();
            float x = dataSeries.getXRange().convertTo(xGLRange, xValue);
            float y = dataSeries.getYRange().convertTo(yGLRange, yValue);
            Vector3 current = new Vector3(x, y);

            if(lineDrawable != null) {
                lineDrawable.addVertices(current);
                // Per-vertex colours are added only with below-baseline colouring. Otherwise one
                // colour is added for all vertices after the loop.
                if(lineColours.isUsingBelowBaseline()) {
                    lineDrawable.addColour(lineColours.getColour(yValue));
                }
            }
            if(fillDrawable != null) {
                // Populate the fill
                fillDrawable.addVertices(current);
                fillDrawable.addColour(fillColours.getColour(yValue));
                // The paired base vertex sits at the same x, on the base line.
                fillDrawable.addVertices(current.withYComponent(yBaseLine));
                fillDrawable.addColour(fillColours.getGradientColour(yValue));
                // The first point has no neighbour and adds no triangles. For points 0 and 1 the
                // indices are (0,1,3) and (0,3,2).
                if(previous != null) {
                    short indexCurrent = i;
                    short indexPreviousBase =  (short) (indexPrevious + UNIT_STRIDE);
                    short indexCurrentBase = (short) (indexCurrent + UNIT_STRIDE);
                    // To form a quad between two sets of vertices need 6 vertex indices.
                    fillDrawable.addIndices(new short [] {
                            indexPrevious, indexPreviousBase, indexCurrentBase,     // 1st triangle 
                            indexPrevious, indexCurrentBase, indexCurrent           // 2nd triangle
                    });
                    indexPrevious = indexCurrent;
                }
                previous = current;
                // i advances only when the fill is built, so it counts fill vertices.
                i += PAIR_STRIDE;
            }
            if(pointDrawable != null) {
                pointDrawable.addVertices(current);
                if(pointColours.isUsingBelowBaseline()) {
                	pointDrawable.addColour(pointColours.getColour(yValue));
                }
            }
        }

        // Populate the drawables associated with the program
        if(lineDrawable != null) {
            if(!lineColours.isUsingBelowBaseline()) {
                // One colour for each of the size() vertices.
                lineDrawable.addColours(lineColours.getColour(), dataSeries.size());
            }
            
            lineDrawable.reset();
            lineProgram.addDrawable(lineDrawable);
        }
        if(fillDrawable != null) {
            fillDrawable.reset();
            // The fill shares the line program, and its ZoomPan shaders, with the line.
            lineProgram.addDrawable(fillDrawable);
        }
        if(pointDrawable != null) {
            if(!pointColours.isUsingBelowBaseline()) {
                // One colour for each point vertex.
                pointDrawable.addColours(pointColours.getColour(), dataSeries.size());
            }
    
            pointDrawable.reset();
            pointProgram.addDrawable(pointDrawable);
        }
	}

    @Override
    protected Renderer createRenderer(RenderController renderController) {
        return new LinePreviewRenderer(renderController, settings);
    }
}
