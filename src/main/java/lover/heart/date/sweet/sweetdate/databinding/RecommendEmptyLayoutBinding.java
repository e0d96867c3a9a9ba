/*
 * Gives typed access to the empty-result layout: a LinearLayout root that doubles as emptyTip,
 * with two TextViews inside. inflate inflates the layout unattached, adds it to a parent on
 * request and calls bind. bind resolves the two TextViews by id and throws if either is absent.
 */
package lover.heart.date.sweet.sweetdate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import lover.heart.date.sweet.sweetdate.R;

/**
 * View binding of res/layout/recommend_empty_layout.xml, written by hand in the shape the Android build
 * generates (only the views the code uses).
 */
public final class RecommendEmptyLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout emptyTip;

  @NonNull
  public final TextView noDataTip;

  @NonNull
  public final TextView refreshBtn;

  private RecommendEmptyLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout emptyTip, @NonNull TextView noDataTip, @NonNull TextView refreshBtn) {
    this.rootView = rootView;
    this.emptyTip = emptyTip;
    this.noDataTip = noDataTip;
    this.refreshBtn = refreshBtn;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecommendEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecommendEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.recommend_empty_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecommendEmptyLayoutBinding bind(@NonNull View rootView) {
    // The code of a generated binding: the first missing view ends the lookup.
    int id;
    missingId: {
      // emptyTip is the root itself, so it and getRoot() are one view. The cast runs before any
      // lookup, so a root of another type throws a ClassCastException rather than the missing-view
      // error.
      LinearLayout emptyTip = (LinearLayout) rootView;
      // Only these two lookups can break out; with both ids absent, the message names no_data_tip,
      // the first one checked.
      id = R.id.no_data_tip;
      TextView noDataTip = rootView.findViewById(id);
      if (noDataTip == null) {
        break missingId;
      }

      id = R.id.refresh_btn;
      TextView refreshBtn = rootView.findViewById(id);
      if (refreshBtn == null) {
        break missingId;
      }

      return new RecommendEmptyLayoutBinding((LinearLayout) rootView, emptyTip, noDataTip, refreshBtn);
    }
    // getResourceName turns the absent id into its full package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
