package chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.rd.animation.data.Value;
import com.rd.draw.data.Indicator;

import render.AreaRenderer;
import render.BarRenderer;
import render.BubbleRenderer;
import render.CandleRenderer;
import render.FunnelRenderer;
import render.LineRenderer;
import render.PieRenderer;
import render.RadarRenderer;
import render.RingRenderer;
import render.ScatterRenderer;

/**
 * Holds one renderer per chart type plus the current data range, which the draw calls pass on.
 */
public class ChartRenderer
{
    private AreaRenderer areaRenderer;
    private BarRenderer barRenderer;
    private LineRenderer lineRenderer;
    private PieRenderer pieRenderer;
    private RadarRenderer radarRenderer;
    private ScatterRenderer scatterRenderer;
    private CandleRenderer candleRenderer;
    private BubbleRenderer bubbleRenderer;
    private RingRenderer ringRenderer;
    private FunnelRenderer funnelRenderer;

    /**
     * All zero until setDataRange is called; draw calls read whatever values were last set.
     */
    private int dataIndex;
    private int dataCount;
    private int dataLength;

    /**
     * Builds every renderer up front, so no draw method needs any setup of its own.
     */
    public ChartRenderer(@NonNull Indicator config)
    {
        // All ten renderers receive this same Paint instance, set to fill and antialias, not
        // separate copies.
        Paint basePaint = new Paint();
        basePaint.setStyle(Paint.Style.FILL);
        basePaint.setAntiAlias(true);

        this.areaRenderer = new AreaRenderer(basePaint, config);
        this.barRenderer = new BarRenderer(basePaint, config);
        this.lineRenderer = new LineRenderer(basePaint, config);
        this.pieRenderer = new PieRenderer(basePaint, config);
        this.radarRenderer = new RadarRenderer(basePaint, config);
        this.scatterRenderer = new ScatterRenderer(basePaint, config);
        this.candleRenderer = new CandleRenderer(basePaint, config);
        this.bubbleRenderer = new BubbleRenderer(basePaint, config);
        this.ringRenderer = new RingRenderer(basePaint, config);
        this.funnelRenderer = new FunnelRenderer(basePaint, config);
    }

    /**
     * Unlike the other draws this takes a stacked flag instead of a ChartValue, passed after
     * dataIndex.
     */
    public void drawArea(@NonNull Canvas canvas, boolean stacked)
    {
        if (this.areaRenderer != null)
        {
            this.areaRenderer.draw(canvas, this.dataIndex, stacked, this.dataCount, this.dataLength);
        }
    }

    public void drawBar(@NonNull Canvas canvas, @NonNull Value config)
    {
        if (this.barRenderer != null)
        {
            this.barRenderer.draw(canvas, config, this.dataIndex, this.dataCount, this.dataLength);
        }
    }

    /**
     * Bubble, radar, candle and pie renderers get only count and length, never dataIndex.
     */
    public void drawBubble(@NonNull Canvas canvas, @NonNull Value config)
    {
        if (this.bubbleRenderer != null)
        {
            this.bubbleRenderer.draw(canvas, config, this.dataCount, this.dataLength);
        }
    }

    public void drawScatter(@NonNull Canvas canvas, @NonNull Value config)
    {
        if (this.scatterRenderer != null)
        {
            this.scatterRenderer.draw(canvas, config, this.dataIndex, this.dataCount, this.dataLength);
        }
    }

    public void drawLine(@NonNull Canvas canvas, @NonNull Value config)
    {
        if (this.lineRenderer != null)
        {
            this.lineRenderer.draw(canvas, config, this.dataIndex, this.dataCount, this.dataLength);
        }
    }

    public void drawFunnel(@NonNull Canvas canvas, @NonNull Value config)
    {
        if (this.funnelRenderer != null)
        {
            this.funnelRenderer.draw(canvas, config, this.dataIndex, this.dataCount, this.dataLength);
        }
    }

    public void drawRadar(@NonNull Canvas canvas, @NonNull Value config)
    {
        if (this.radarRenderer != null)
        {
            this.radarRenderer.draw(canvas, config, this.dataCount, this.dataLength);
        }
    }

    public void drawRing(@NonNull Canvas canvas, @NonNull Value config)
    {
        if (this.ringRenderer != null)
        {
            this.ringRenderer.draw(canvas, config, this.dataIndex, this.dataCount, this.dataLength);
        }
    }

    public void drawCandle(@NonNull Canvas canvas, @NonNull Value config)
    {
        if (this.candleRenderer != null)
        {
            this.candleRenderer.draw(canvas, config, this.dataCount, this.dataLength);
        }
    }

    public void drawPie(@NonNull Canvas canvas, @NonNull Value config)
    {
        if (this.pieRenderer != null)
        {
            this.pieRenderer.draw(canvas, config, this.dataCount, this.dataLength);
        }
    }

    /**
     * Stored without checks; these values apply to every later draw call until this is called
     * again.
     */
    public void setDataRange(int dataIndex, int dataCount, int dataLength)
    {
        this.dataIndex = dataIndex;
        this.dataCount = dataCount;
        this.dataLength = dataLength;
    }
}
