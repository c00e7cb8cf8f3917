/*
 * Animates a ConstraintLayout between the constraints it had when attached and a variant in which
 * content_zone spans from the parent top down to control_zone and edit_bar sits past the bottom.
 * attach must come first: it snapshots the base constraints and sets a 300 ms duration, and
 * showBars or restoreBaseLayout throw if it has not run. Both go through applyConstraints, which
 * animates the change with one shared FadeBoundsTransition, and excludeViews keeps chosen subtrees
 * out of that transition.
 */
package com.smart.qrcode.module.edit.controller;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.transition.TransitionSet;

import com.smart.qrcode.pro.R;

public class LayoutTransitionHelper {

  /**
   * Snapshot of the constraints from the first attach; later attach calls return early, so it is
   * never retaken for another layout.
   */
  private ConstraintSet baseConstraints = new ConstraintSet();
  private ConstraintLayout layout;
  private FadeBoundsTransition transition = new FadeBoundsTransition();
  private boolean attached;

  public void attach(ConstraintLayout layout) {
    if (attached) {
      return;
    }
    this.layout = layout;
    baseConstraints.clone(layout);
    transition.setDuration(300);
    attached = true;
  }

  public void showBars() {
    if (!attached) {
      throw new IllegalArgumentException("must first call attach!");
    }
    // Cloning the current constraints keeps every other connection as it is now and changes only
    // the four below.
    ConstraintSet constraints = new ConstraintSet();
    constraints.clone(layout);

    // Tying edit_bar's top to the parent's bottom places it just below the visible area.
    constraints.connect(R.id.content_zone, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
    constraints.connect(R.id.content_zone, ConstraintSet.BOTTOM, R.id.control_zone, ConstraintSet.TOP);
    constraints.connect(R.id.control_zone, ConstraintSet.TOP, R.id.content_zone, ConstraintSet.BOTTOM);
    constraints.connect(R.id.edit_bar, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
    applyConstraints(constraints);
  }

  public void excludeViews(int[] exclude) {
    if (exclude == null) {
      return;
    }
    for (int id : exclude) {
      // The second argument true excludes the children of the view with this id from the
      // animation.
      transition.excludeChildren(id, true);
    }
  }

  public void restoreBaseLayout() {
    if (!attached) {
      throw new IllegalArgumentException("must first call attach!");
    }
    applyConstraints(baseConstraints);
  }

  private void applyConstraints(ConstraintSet constraints) {
    // beginDelayedTransition must run before applyTo so the framework records the old positions
    // and animates toward the new ones.
    TransitionManager.beginDelayedTransition(layout, transition);
    constraints.applyTo(layout);
  }

  public static class FadeBoundsTransition extends TransitionSet {
    private Fade fadeOut, fadeIn;
    private ChangeBounds changeBounds;

    public FadeBoundsTransition() {
      fadeOut = new Fade(Fade.OUT);
      fadeIn = new Fade(Fade.IN);
      changeBounds = new ChangeBounds();
      configure();
    }

    private void configure() {
      //依次执行变换
      setOrdering(ORDERING_SEQUENTIAL);
      // Sequential ordering makes the bounds change finish before the fade-out starts.
      addTransition(changeBounds).addTransition(fadeOut);
    }
  }

}
