/*
 * Gives typed access to the like-list bottom layout: a LinearLayout root, exposed both as
 * getRoot() and as emptyRecTip, with a RecyclerView inside it. inflate inflates the layout
 * unattached, adds it to a parent on request and calls bind.
 */
package lover.heart.date.sweet.sweetdate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import lover.heart.date.sweet.sweetdate.R;

/**
 * View binding of res/layout/recommend_like_bottom.xml, written by hand in the shape the Android build
 * generates (only the views the code uses).
 */
public final class RecommendLikeBottomBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout emptyRecTip;

  @NonNull
  public final RecyclerView recommendGirlList;

  private RecommendLikeBottomBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout emptyRecTip, @NonNull RecyclerView recommendGirlList) {
    this.rootView = rootView;
    this.emptyRecTip = emptyRecTip;
    this.recommendGirlList = recommendGirlList;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecommendLikeBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecommendLikeBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached even when attaching, so bind receives the layout root; a
    // given parent still supplies the root's LayoutParams.
    View root = inflater.inflate(R.layout.recommend_like_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecommendLikeBottomBinding bind(@NonNull View rootView) {
    // The code of a generated binding: the first missing view ends the lookup.
    int id;
    missingId: {
      // There is no lookup for emptyRecTip: it is the root cast to LinearLayout, so a root of
      // another type throws a ClassCastException before the list is searched.
      LinearLayout emptyRecTip = (LinearLayout) rootView;
      // The RecyclerView is the one view that can be missing, so the exception, when thrown, names
      // recommend_girl_list.
      id = R.id.recommend_girl_list;
      RecyclerView recommendGirlList = rootView.findViewById(id);
      if (recommendGirlList == null) {
        break missingId;
      }

      return new RecommendLikeBottomBinding((LinearLayout) rootView, emptyRecTip, recommendGirlList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
