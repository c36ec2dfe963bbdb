package chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.rd.animation.data.Value;
import com.rd.draw.data.Indicator;
import com.rd.draw.drawer.type.BasicDrawer;
import com.rd.draw.drawer.type.ColorDrawer;
import com.rd.draw.drawer.type.DropDrawer;
import com.rd.draw.drawer.type.FillDrawer;
import com.rd.draw.drawer.type.ScaleDownDrawer;
import com.rd.draw.drawer.type.ScaleDrawer;
import com.rd.draw.drawer.type.SlideDrawer;
import com.rd.draw.drawer.type.SwapDrawer;
import com.rd.draw.drawer.type.ThinWormDrawer;
import com.rd.draw.drawer.type.WormDrawer;

/**
 * Holds one drawer per animation type plus the current dot's position and coordinates, which the
 * draw calls pass on.
 */
public class Drawer
{
    private BasicDrawer basicDrawer;
    private ColorDrawer colorDrawer;
    private ScaleDrawer scaleDrawer;
    private WormDrawer wormDrawer;
    private SlideDrawer slideDrawer;
    private FillDrawer fillDrawer;
    private ThinWormDrawer thinWormDrawer;
    private DropDrawer dropDrawer;
    private SwapDrawer swapDrawer;
    private ScaleDownDrawer scaleDownDrawer;

    /**
     * All zero until setup is called; draw calls read whatever values were last set.
     */
    private int position;
    private int coordinateX;
    private int coordinateY;

    /**
     * Builds every drawer up front, so no draw method needs any setup of its own.
     */
    public Drawer(@NonNull Indicator indicator)
    {
        // All ten drawers receive this same Paint instance, set to fill and antialias, not
        // separate copies.
        Paint basePaint = new Paint();
        basePaint.setStyle(Paint.Style.FILL);
        basePaint.setAntiAlias(true);

        this.basicDrawer = new BasicDrawer(basePaint, indicator);
        this.colorDrawer = new ColorDrawer(basePaint, indicator);
        this.scaleDrawer = new ScaleDrawer(basePaint, indicator);
        this.wormDrawer = new WormDrawer(basePaint, indicator);
        this.slideDrawer = new SlideDrawer(basePaint, indicator);
        this.fillDrawer = new FillDrawer(basePaint, indicator);
        this.thinWormDrawer = new ThinWormDrawer(basePaint, indicator);
        this.dropDrawer = new DropDrawer(basePaint, indicator);
        this.swapDrawer = new SwapDrawer(basePaint, indicator);
        this.scaleDownDrawer = new ScaleDownDrawer(basePaint, indicator);
    }

    /**
     * Unlike the other draws this takes a selected flag instead of a Value, passed after position.
     */
    public void drawBasic(@NonNull Canvas canvas, boolean isSelectedItem)
    {
        if (this.basicDrawer != null)
        {
            this.basicDrawer.draw(canvas, this.position, isSelectedItem, this.coordinateX, this.coordinateY);
        }
    }

    public void drawColor(@NonNull Canvas canvas, @NonNull Value value)
    {
        if (this.colorDrawer != null)
        {
            this.colorDrawer.draw(canvas, value, this.position, this.coordinateX, this.coordinateY);
        }
    }

    /**
     * Drop, slide, thin worm and worm drawers get only the coordinates, never position.
     */
    public void drawDrop(@NonNull Canvas canvas, @NonNull Value value)
    {
        if (this.dropDrawer != null)
        {
            this.dropDrawer.draw(canvas, value, this.coordinateX, this.coordinateY);
        }
    }

    public void drawFill(@NonNull Canvas canvas, @NonNull Value value)
    {
        if (this.fillDrawer != null)
        {
            this.fillDrawer.draw(canvas, value, this.position, this.coordinateX, this.coordinateY);
        }
    }

    public void drawScale(@NonNull Canvas canvas, @NonNull Value value)
    {
        if (this.scaleDrawer != null)
        {
            this.scaleDrawer.draw(canvas, value, this.position, this.coordinateX, this.coordinateY);
        }
    }

    public void drawScaleDown(@NonNull Canvas canvas, @NonNull Value value)
    {
        if (this.scaleDownDrawer != null)
        {
            this.scaleDownDrawer.draw(canvas, value, this.position, this.coordinateX, this.coordinateY);
        }
    }

    public void drawSlide(@NonNull Canvas canvas, @NonNull Value value)
    {
        if (this.slideDrawer != null)
        {
            this.slideDrawer.draw(canvas, value, this.coordinateX, this.coordinateY);
        }
    }

    public void drawSwap(@NonNull Canvas canvas, @NonNull Value value)
    {
        if (this.swapDrawer != null)
        {
            this.swapDrawer.draw(canvas, value, this.position, this.coordinateX, this.coordinateY);
        }
    }

    public void drawThinWorm(@NonNull Canvas canvas, @NonNull Value value)
    {
        if (this.thinWormDrawer != null)
        {
            this.thinWormDrawer.draw(canvas, value, this.coordinateX, this.coordinateY);
        }
    }

    public void drawWorm(@NonNull Canvas canvas, @NonNull Value value)
    {
        if (this.wormDrawer != null)
        {
            this.wormDrawer.draw(canvas, value, this.coordinateX, this.coordinateY);
        }
    }

    /**
     * Stored without checks; these values apply to every later draw call until this is called
     * again.
     */
    public void setup(int position, int coordinateX, int coordinateY)
    {
        this.position = position;
        this.coordinateX = coordinateX;
        this.coordinateY = coordinateY;
    }
}
