/*
 * Gives typed access to the home layout, whose FrameLayout root is itself the container. The
 * inflate overloads inflate the layout unattached, add it to a parent on request and hand the root
 * to bind.
 */
package lover.heart.date.sweet.sweetdate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import lover.heart.date.sweet.sweetdate.R;

/**
 * View binding of res/layout/activity_home.xml, written by hand in the shape the Android build
 * generates (only the views the code uses).
 */
public final class ActivityHomeBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private ActivityHomeBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // No lookup happens here: container is the root itself, so container and getRoot() return the
    // same view. A root of another type fails the cast with a ClassCastException instead of a
    // missing-view error.
    FrameLayout container = (FrameLayout) rootView;
    return new ActivityHomeBinding((FrameLayout) rootView, container);
  }
}
