/*
 * Turns the Indicator's current animation type and settings into an animation taken from a lazily
 * caching factory, then either starts it or pins it to a progress value. updateInteraction and
 * endInteraction set the interactive flag and progress before rebuilding through applyAnimation,
 * because the create methods read those fields. Positions, colors, radius and duration are read
 * from the Indicator on every rebuild, so changes to it show on the next call. The last built
 * animation is kept so cancelAnimation can stop it.
 */
package b4;

import androidx.annotation.NonNull;

import com.rd.animation.type.AnimationType;
import com.rd.animation.type.BaseAnimation;
import com.rd.draw.data.Indicator;
import com.rd.draw.data.Orientation;
import com.rd.utils.CoordinatesUtils;

/**
 * Rebuilds the indicator animation from the Indicator on each call. In interactive mode the
 * animation is set to a fixed progress instead of being started.
 */
public class AnimationManager {

    /**
     * Built with the same listener that is stored below, so animation values and the null from the
     * NONE case reach one receiver.
     */
    private AnimationFactory factory;
    private AnimationFactory.Listener listener;

    /**
     * The animation most recently built; null until the first build, and the NONE case leaves it
     * unchanged.
     */
    private BaseAnimation animation;
    private Indicator indicator;

    /**
     * Read by every create method: true pins the animation to progress, false starts it.
     */
    private boolean interactive;
    private float progress;

    public AnimationManager(@NonNull Indicator indicator, @NonNull AnimationFactory.Listener listener) {
        this.factory = new AnimationFactory(listener);
        this.listener = listener;
        this.indicator = indicator;
    }

    private void applyAnimation() {
        AnimationType animationType = indicator.getAnimationType();
        // Each type maps to one create method; NONE only tells the listener null and builds
        // nothing.
        switch (animationType){
            case NONE:
                listener.onValueChanged(null);
                break;
            case COLOR:
                createColorAnimation();
                break;
            case SCALE:
                createScaleAnimation();
                break;
            case WORM:
                createWormAnimation();
                break;
            case FILL:
                createFillAnimation();
                break;
            case SLIDE:
                createSlideAnimation();
                break;
            case THIN_WORM:
                createThinWormAnimation();
                break;
            case DROP:
                createDropAnimation();
                break;
            case SWAP:
                createSwapAnimation();
                break;
            case SCALE_DOWN:
                createScaleDownAnimation();
                break;
        }
    }

    private void createColorAnimation() {
        int selectedColor = indicator.getSelectedColor();
        int unselectedColor = indicator.getUnselectedColor();
        long duration = indicator.getAnimationDuration();

        // The color runs from the unselected to the selected color; since the factory returns one
        // shared instance, with() and duration() are applied to that same object on each rebuild.
        BaseAnimation anim = factory.getColorAnimation().with(unselectedColor, selectedColor).duration(duration);
        if(interactive){
            anim.progress(progress);
        } else {
            anim.start();
        }

        animation = anim;
    }

    private void createDropAnimation() {
        // In right-to-left mode the start becomes the indicator's end position and the end its
        // last position, otherwise start and end positions are used as given; slide, swap and both
        // worm types do the same before turning positions into x coordinates.
        int startPos = indicator.isRtl() ? indicator.getEndPosition() : indicator.getStartPosition();
        int endPos = indicator.isRtl() ? indicator.getLastPosition() : indicator.getEndPosition();

        int startX = CoordinatesUtils.calculateCoordinate(indicator, startPos);
        int endX = CoordinatesUtils.calculateCoordinate(indicator, endPos);

        // The drop rises and falls across the row: the top padding for horizontal layouts and the
        // left padding otherwise.
        int padding = indicator.getOrientation() == Orientation.HORIZONTAL
                ? indicator.getPaddingTop()
                : indicator.getPaddingLeft();

        int radius = indicator.getRadius();
        long duration = indicator.getAnimationDuration();

        // The two vertical values are padding plus three radii and padding plus one radius: with
        // padding 4 and radius 6 they are 22 and 10.
        BaseAnimation anim = factory.getDropAnimation()
                .duration(duration)
                .with(startX, endX, padding + radius * 3, padding + radius, radius);

        if(interactive){
            anim.progress(progress);
        } else {
            anim.start();
        }

        animation = anim;
    }

    private void createFillAnimation() {
        int selectedColor = indicator.getSelectedColor();
        int unselectedColor = indicator.getUnselectedColor();
        int radius = indicator.getRadius();
        int stroke = indicator.getStrokeWidth();
        long duration = indicator.getAnimationDuration();

        // Radius and stroke width go into the fill setup alongside the two colors, so a change to
        // either is picked up on the next rebuild.
        BaseAnimation anim = factory.getFillAnimation()
                .with(unselectedColor, selectedColor, radius, stroke)
                .duration(duration);

        if(interactive){
            anim.progress(progress);
        } else {
            anim.start();
        }

        animation = anim;
    }

    private void createScaleAnimation() {
        int selectedColor = indicator.getSelectedColor();
        int unselectedColor = indicator.getUnselectedColor();
        int radius = indicator.getRadius();
        // The float scale factor is read fresh each time; the scale-down variant below takes the
        // same four arguments from its own cached instance.
        float scaleFactor = indicator.getScaleFactor();
        long duration = indicator.getAnimationDuration();

        BaseAnimation anim = factory.getScaleAnimation().with(unselectedColor, selectedColor, radius, scaleFactor).duration(duration);
        if(interactive){
            anim.progress(progress);
        } else {
            anim.start();
        }

        animation = anim;
    }

    private void createScaleDownAnimation() {
        int selectedColor = indicator.getSelectedColor();
        int unselectedColor = indicator.getUnselectedColor();
        int radius = indicator.getRadius();
        float scaleFactor = indicator.getScaleFactor();
        long duration = indicator.getAnimationDuration();

        BaseAnimation anim = factory.getScaleDownAnimation()
                .with(unselectedColor, selectedColor, radius, scaleFactor)
                .duration(duration);

        if(interactive){
            anim.progress(progress);
        } else {
            anim.start();
        }

        animation = anim;
    }

    private void createSlideAnimation() {
        int startPos = indicator.isRtl() ? indicator.getEndPosition() : indicator.getStartPosition();
        int endPos = indicator.isRtl() ? indicator.getLastPosition() : indicator.getEndPosition();

        int startX = CoordinatesUtils.calculateCoordinate(indicator, startPos);
        int endX = CoordinatesUtils.calculateCoordinate(indicator, endPos);
        long duration = indicator.getAnimationDuration();

        // Slide and swap take only the two x coordinates and the duration.
        BaseAnimation anim = factory.getSlideAnimation().with(startX, endX).duration(duration);

        if(interactive){
            anim.progress(progress);
        } else {
            anim.start();
        }

        animation = anim;
    }

    private void createSwapAnimation() {
        int startPos = indicator.isRtl() ? indicator.getEndPosition() : indicator.getStartPosition();
        int endPos = indicator.isRtl() ? indicator.getLastPosition() : indicator.getEndPosition();

        int startX = CoordinatesUtils.calculateCoordinate(indicator, startPos);
        int endX = CoordinatesUtils.calculateCoordinate(indicator, endPos);
        long duration = indicator.getAnimationDuration();

        BaseAnimation anim = factory.getSwapAnimation().with(startX, endX).duration(duration);

        if(interactive){
            anim.progress(progress);
        } else {
            anim.start();
        }

        animation = anim;
    }

    private void createThinWormAnimation() {
        int startPos = indicator.isRtl() ? indicator.getEndPosition() : indicator.getStartPosition();
        int endPos = indicator.isRtl() ? indicator.getLastPosition() : indicator.getEndPosition();
        int startX = CoordinatesUtils.calculateCoordinate(indicator, startPos);
        int endX = CoordinatesUtils.calculateCoordinate(indicator, endPos);

        // Direction comes from positions, not coordinates: start 1 and end 3 give true, while
        // start 3 and end 1, or equal positions, give false.
        boolean isRightSide = (endPos > startPos);
        int radius = indicator.getRadius();
        long duration = indicator.getAnimationDuration();

        BaseAnimation anim = factory.getThinWormAnimation()
                .with(startX, endX, radius, isRightSide)
                .duration(duration);

        if(interactive){
            anim.progress(progress);
        } else {
            anim.start();
        }

        animation = anim;
    }

    private void createWormAnimation() {
        int startPos = indicator.isRtl() ? indicator.getEndPosition() : indicator.getStartPosition();
        int endPos = indicator.isRtl() ? indicator.getLastPosition() : indicator.getEndPosition();
        int startX = CoordinatesUtils.calculateCoordinate(indicator, startPos);
        int endX = CoordinatesUtils.calculateCoordinate(indicator, endPos);

        // Computed as for the thin worm: true only when the end position is greater than the
        // start.
        boolean isRightSide = (endPos > startPos);
        int radius = indicator.getRadius();
        long duration = indicator.getAnimationDuration();

        BaseAnimation anim = factory.getWormAnimation().with(startX, endX, radius, isRightSide).duration(duration);

        if(interactive){
            anim.progress(progress);
        } else {
            anim.start();
        }

        animation = anim;
    }

    /**
     * Leaves interactive mode: progress returns to 0 and the rebuilt animation is started rather
     * than pinned.
     */
    public void endInteraction() {
        interactive = false;
        progress = 0;

        applyAnimation();
    }

    /**
     * Only the last built animation is cancelled; before the first build nothing happens.
     */
    public void cancelAnimation() {
        if(animation != null){
            animation.cancel();
        }
    }

    /**
     * Enters interactive mode; the flag and value are stored before applyAnimation because the
     * create methods read them there, and each call rebuilds the animation at the given progress
     * instead of starting it.
     */
    public void updateInteraction(float progress) {
        interactive = true;
        this.progress = progress;
        applyAnimation();
    }
}
