/*
 * Creates each indicator animation type lazily on first request and keeps it, so repeated getter
 * calls return one shared instance per type. Every instance receives the listener passed to the
 * constructor, which is how animation values reach the caller; a null listener is accepted and
 * handed on as it is. Callers reconfigure the returned instance rather than getting a fresh one.
 */
package b4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rd.animation.data.Value;
import com.rd.animation.type.ColorAnimation;
import com.rd.animation.type.DropAnimation;
import com.rd.animation.type.FillAnimation;
import com.rd.animation.type.ScaleAnimation;
import com.rd.animation.type.ScaleDownAnimation;
import com.rd.animation.type.SlideAnimation;
import com.rd.animation.type.SwapAnimation;
import com.rd.animation.type.ThinWormAnimation;
import com.rd.animation.type.WormAnimation;

public class AnimationFactory {

    /**
     * Each animation field stays null until its getter first runs, then holds that instance for
     * the factory's lifetime.
     */
    private ThinWormAnimation thinWormAnimation;
    private WormAnimation wormAnimation;
    private ColorAnimation colorAnimation;
    private DropAnimation dropAnimation;
    private FillAnimation fillAnimation;
    private ScaleAnimation scaleAnimation;
    private ScaleDownAnimation scaleDownAnimation;
    private SlideAnimation slideAnimation;
    private SwapAnimation swapAnimation;
    /**
     * Fixed at construction; every animation built later reports to it.
     */
    private Listener listener;

    public AnimationFactory(@Nullable Listener listener) {
        this.listener = listener;
    }

    @NonNull
    public ColorAnimation getColorAnimation() {
        // The first call builds the animation and later calls skip this branch and return the same
        // object, so any state it holds from an earlier use carries over.
        if(this.colorAnimation == null){
            this.colorAnimation = new ColorAnimation(listener);
        }
        return colorAnimation;
    }

    @NonNull
    public DropAnimation getDropAnimation() {
        if(this.dropAnimation == null){
            this.dropAnimation = new DropAnimation(listener);
        }
        return dropAnimation;
    }

    @NonNull
    public FillAnimation getFillAnimation() {
        if(this.fillAnimation == null){
            this.fillAnimation = new FillAnimation(listener);
        }
        return fillAnimation;
    }

    @NonNull
    public ScaleAnimation getScaleAnimation() {
        if(this.scaleAnimation == null){
            this.scaleAnimation = new ScaleAnimation(listener);
        }
        return scaleAnimation;
    }

    @NonNull
    public ScaleDownAnimation getScaleDownAnimation() {
        if(this.scaleDownAnimation == null){
            this.scaleDownAnimation = new ScaleDownAnimation(listener);
        }
        return scaleDownAnimation;
    }

    @NonNull
    public SlideAnimation getSlideAnimation() {
        if(this.slideAnimation == null){
            this.slideAnimation = new SlideAnimation(listener);
        }
        return slideAnimation;
    }

    @NonNull
    public SwapAnimation getSwapAnimation() {
        if(this.swapAnimation == null){
            this.swapAnimation = new SwapAnimation(listener);
        }
        return swapAnimation;
    }

    @NonNull
    public ThinWormAnimation getThinWormAnimation() {
        if(this.thinWormAnimation == null){
            this.thinWormAnimation = new ThinWormAnimation(listener);
        }
        return thinWormAnimation;
    }

    @NonNull
    public WormAnimation getWormAnimation() {
        if(this.wormAnimation == null){
            this.wormAnimation = new WormAnimation(listener);
        }
        return wormAnimation;
    }

    /**
     * Receives each value an animation produces; null is allowed, and the manager sends null when
     * the NONE type is chosen.
     */
    public interface Listener {
        void onValueChanged(@Nullable Value value);
    }
}
