/*
 * Binds the views of the activity_main2 layout into typed final fields, so callers reach each view
 * without repeated lookups. A caller gets an instance from inflate, which inflates the layout and
 * passes the root to bind. A caller can also call bind directly on a root that is already
 * inflated. bind looks up all seven child views by ID and either builds the binding or throws on
 * the first one that is absent. The root must be a RelativeLayout, since bind casts it to that
 * type.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.jorgecastilloprz.FABProgressCircle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.belvetec.ang.R;

public final class ActivityMain2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout FrameLayoutAd;

  @NonNull
  public final TextView TextView4;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final FABProgressCircle fabProgressCircle;

  @NonNull
  public final RelativeLayout lottie;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final CircularProgressBar progressads;

  /**
   * Private, so every instance comes through bind, which has already checked that each view is
   * non-null.
   */
  private ActivityMain2Binding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout FrameLayoutAd, @NonNull TextView TextView4,
      @NonNull FloatingActionButton fab, @NonNull FABProgressCircle fabProgressCircle,
      @NonNull RelativeLayout lottie, @NonNull CoordinatorLayout mainContent,
      @NonNull CircularProgressBar progressads) {
    this.rootView = rootView;
    this.FrameLayoutAd = FrameLayoutAd;
    this.TextView4 = TextView4;
    this.fab = fab;
    this.fabProgressCircle = fabProgressCircle;
    this.lottie = lottie;
    this.mainContent = mainContent;
    this.progressads = progressads;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the view is left unattached and the root's layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the view by hand. When attachToParent is true,
    // parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_main2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMain2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its ID in id before searching, and lookups run in field order. A break
    // out of this labeled block therefore leaves id holding the first missing view's ID.
    missingId: {
      id = R.id.FrameLayoutAd;
      FrameLayout FrameLayoutAd = ViewBindings.findChildViewById(rootView, id);
      if (FrameLayoutAd == null) {
        break missingId;
      }

      id = R.id.TextView4;
      TextView TextView4 = ViewBindings.findChildViewById(rootView, id);
      if (TextView4 == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.fabProgressCircle;
      FABProgressCircle fabProgressCircle = ViewBindings.findChildViewById(rootView, id);
      if (fabProgressCircle == null) {
        break missingId;
      }

      id = R.id.lottie;
      RelativeLayout lottie = ViewBindings.findChildViewById(rootView, id);
      if (lottie == null) {
        break missingId;
      }

      id = R.id.main_content;
      CoordinatorLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.progressads;
      CircularProgressBar progressads = ViewBindings.findChildViewById(rootView, id);
      if (progressads == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The cast throws ClassCastException if the
      // layout's root is not a RelativeLayout.
      return new ActivityMain2Binding((RelativeLayout) rootView, FrameLayoutAd, TextView4, fab,
          fabProgressCircle, lottie, mainContent, progressads);
    }
    // Turns the numeric ID into its resource name, such as package:id/fab, so the message names
    // the view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
