/*
 * Plays an animation on a clicked item's view, taking a new Animation from the provider on each
 * click.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

/**
 * Click handler which plays an animation on the clicked view.
 */

public class AnimationClickHandler<R> implements ClickHandler<R> {
    interface AnimationProvider {
        Animation createAnimation();
    }

    private final AnimationProvider provider;

    AnimationClickHandler(AnimationProvider provider)
    {
        this.provider = provider;
    }

    @Override
    public boolean handle(R data, ClickHandler.Target holder) {
        View view = holder.getView();
        if(view != null){
            // Clearing first stops an animation still running from an earlier click before the new
            // one starts.
            view.clearAnimation();
            view.startAnimation(provider.createAnimation());
        }
        return false;
    }
}
