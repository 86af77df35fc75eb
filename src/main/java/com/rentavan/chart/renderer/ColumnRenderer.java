package com.rentavan.chart.renderer;

import com.rentavan.chart.data.CategoryValueDataSeries;
import com.rentavan.chart.data.item.CategoryValueDataSeriesItem;
import com.rentavan.chart.drawing.BlendMode;
import com.rentavan.chart.drawing.DrawableBatch;
import com.rentavan.chart.drawing.PlainDrawable;
import com.rentavan.chart.drawing.ShaderProgram;
import com.rentavan.chart.drawing.ThickLineBatch;
import com.rentavan.chart.drawing.geometry.Vector3;
import com.rentavan.chart.drawing.shaders.fragment.DefaultFragmentShader;
import com.rentavan.chart.drawing.shaders.vertex.ThickLineVertexShader;
import com.rentavan.chart.drawing.shaders.vertex.ZoomPanVertexShader;
import com.rentavan.chart.drawing.Quad;
import com.rentavan.chart.range.CategoryRange;
import com.rentavan.chart.range.DefaultRange;
import com.rentavan.chart.series.Column;
import com.rentavan.chart.series.FillColourSettings;
import com.rentavan.chart.series.SeriesColourSettings;

/**
 * The {@link Column} renderer.<p/>
 * Uses a {@link ShaderProgram} to render the {@link Column}s.
 * 
 */
public class ColumnRenderer extends ProvidedSeriesRenderer<CategoryValueDataSeries, Column.Settings> {

    /** The program used to render the column fill */
    private final ShaderProgram<ZoomPanVertexShader, DefaultFragmentShader> fillProgram;

    /** The program used to render the column border */
    private final ShaderProgram<ThickLineVertexShader, DefaultFragmentShader> lineProgram;

    /** The base value of the columns */
    private static final float BASE_VALUE = 0.f;

    /**
     * The {@link Column} renderer used in the legend preview.
     * 
     */
    private class ColumnPreviewRenderer extends ColumnRenderer {

        /** The preview category item */
        CategoryItem previewItem = new CategoryItem(null, BASE_VALUE);

        /**
         * The category item for the preview renderer
         */
        private class CategoryItem implements CategoryValueDataSeriesItem {
            /** The category of the item */
            private final String category;
            /** The value of the item */
            private float value;

            protected CategoryItem(String category, float value) {
                this.category = category;
                this.value = value;
            }

            @Override
            public String getCategory() {
                return category;
            }

            @Override
            public float getValue() {
                return value;
            }

            public void setValue(float value) {
                this.value = value;
            }
        }

        /**
         * Creates a new {@link ColumnPreviewRenderer}.
         * 
         * @param renderController
         *            The {@link RenderController} being used by the {@link ColumnPreviewRenderer}
         * @param settings
         *            Settings applied to the {@link Column}s
         */
        protected ColumnPreviewRenderer(RenderController renderController, Column.Settings settings) {
            // The preview series holds a single item on a value range of -1 to 1.
            super(renderController, new CategoryValueDataSeries(settings.getDataSeries(), null, new CategoryRange(), new DefaultRange(-1f, 1f)), settings);
            dataSeries.add(previewItem);
        }

        /* (non-Javadoc)
         * @see com.rentavan.chart.renderer.ColumnRenderer#draw()
         */
        @Override
        public void draw() {
            // Draws twice, at 1 and then at -1, so the preview shows one column above the base
            // line and one below. Each pass adds its own drawables, and prepareData runs only
            // once, before both. The item is left at -1.
            previewItem.setValue(1.f);
            super.draw();
            previewItem.setValue(-1.f);
            super.draw();
        }
    }

    /**
     * Creates a new {@link ColumnRenderer} for rendering {@link Column}s.
     * 
     * @param renderController
     *            The {@link RenderController} being used by the {@link ColumnRenderer}
     * @param dataSeries
     *            Data series being rendered
     * @param settings
     *            Settings applied to the {@link Column}s
     */
    public ColumnRenderer(RenderController renderController, CategoryValueDataSeries dataSeries, Column.Settings settings) {
        super(renderController, dataSeries, settings);
        fillProgram = new ShaderProgram<ZoomPanVertexShader, DefaultFragmentShader>(new ZoomPanVertexShader(), new DefaultFragmentShader());
        addProgram(fillProgram);
        lineProgram = new ShaderProgram<ThickLineVertexShader, DefaultFragmentShader>(new ThickLineVertexShader(), new DefaultFragmentShader());
        addProgram(lineProgram);
    }

    @Override
    public synchronized void draw() {
        // Generate drawables to draw the columns
        PlainDrawable fillDrawable = settings.isShowFill() ? 
            new PlainDrawable(DrawableBatch.DrawType.TRIANGLES, dataSeries.size() * Quad.VERTEX_COUNT, dataSeries.size() * Quad.TRIANGLE_INDEX_COUNT) : null;
        if(fillDrawable != null) {
            // Alpha blending, so fill colours with transparency let what is behind them show
            // through.
            fillDrawable.setBlendFunction(new BlendMode(BlendMode.BlendFactor.SRC_ALPHA, BlendMode.BlendFactor.ONE_MINUS_SRC_ALPHA));
        }
        ThickLineBatch lineDrawable = settings.hasLine() ? 
            new ThickLineBatch(DrawableBatch.DrawType.LINES, dataSeries.size() * Quad.VERTEX_COUNT, dataSeries.size() * Quad.LINE_INDEX_COUNT) : null;
        if(lineDrawable != null) {
            lineDrawable.setLineWidth(settings.getLineWidth());
        }

        // Convert the base line value from data to OpenGL coordinates
        float yGLBaseLine = dataSeries.getValueRange().convertTo(yGLRange, BASE_VALUE);

        // Get a list of set of colours for the columns
        FillColourSettings.FillColours fillColours = settings.getFillColour().getColours(BASE_VALUE);
        SeriesColourSettings.Colours lineColours = settings.getLineColour().getColours(BASE_VALUE);

        // Get the width of the columns
        float widthGL = xGLRange.range() / dataSeries.size();
        // First column position. With min -1, width 0.5 and width factor 0.8 it is -1 + 0.25 + 0.2
        // = -0.55.
        float xGL = xGLRange.getMin() + widthGL / 2 + widthGL * settings.getWidthFactor() / 2;

        for (CategoryValueDataSeriesItem item : dataSeries) {

            // The column origin in OpenGL coordinates
            Vector3 origin = new Vector3(xGL, yGLBaseLine);

            // Create a quad for the column using the column position, width and height
            Quad<Vector3> column = new Quad<Vector3>(origin, widthGL * settings.getWidthFactor(), item.getValue() * yGLRange.range() / dataSeries.getValueRange().range());

            // Add the column to the drawables associated with the series
            if (fillDrawable != null) {
                fillDrawable.addVerticesWithIndices(column, column.getTriangleIndices());
                // Following the quad's vertex order: the gradient colour at the base line, the
                // plain colour at the value end.
                fillDrawable.addColour(fillColours.getGradientColour(item.getValue()));
                fillDrawable.addColours(fillColours.getColour(item.getValue()), 2);
                fillDrawable.addColour(fillColours.getGradientColour(item.getValue()));
            }
            if (lineDrawable != null) {
                lineDrawable.addVerticesWithIndices(column, column.getLineIndices());
                // All 4 border vertices share one colour.
                lineDrawable.addColours(lineColours.getColour(item.getValue()), 4);
                // The offsets come from the quad's vertex buffer.
                lineDrawable.fillOffsets(column.getBuffer());
            }

            // Moves one slot to the right, so columns appear in series iteration order.
            xGL += widthGL;
        }

        // Add the drawables to the associated program
        if (fillDrawable != null) {
            // Reset before the drawable is handed to its program.
            fillDrawable.reset();
            fillProgram.addDrawable(fillDrawable);
        }
        if (lineDrawable != null) {
            lineDrawable.reset();
            lineProgram.addDrawable(lineDrawable);
        }
    }

    @Override
    protected Renderer createRenderer(RenderController renderController) {
        return new ColumnPreviewRenderer(renderController, settings);
    }

}
