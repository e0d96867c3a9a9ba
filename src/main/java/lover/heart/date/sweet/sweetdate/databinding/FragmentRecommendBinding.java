/*
 * Gives typed access to the recommend layout: a FrameLayout root with an ImageView, a
 * swipe-refresh container, a RecyclerView and a ViewStub. inflate inflates the layout unattached,
 * adds it to a parent on request and calls bind. bind finds the four views by id in a fixed order
 * and throws at the first one that is absent.
 */
package lover.heart.date.sweet.sweetdate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import lover.heart.date.sweet.sweetdate.R;

/**
 * View binding of res/layout/fragment_recommend.xml, written by hand in the shape the Android build
 * generates (only the views the code uses).
 */
public final class FragmentRecommendBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backTop;

  @NonNull
  public final SwipeRefreshLayout recommendRefresh;

  @NonNull
  public final RecyclerView recommendRv;

  @NonNull
  public final ViewStub recommendVs;

  private FragmentRecommendBinding(@NonNull FrameLayout rootView, @NonNull ImageView backTop, @NonNull SwipeRefreshLayout recommendRefresh, @NonNull RecyclerView recommendRv, @NonNull ViewStub recommendVs) {
    this.rootView = rootView;
    this.backTop = backTop;
    this.recommendRefresh = recommendRefresh;
    this.recommendRv = recommendRv;
    this.recommendVs = recommendVs;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecommendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecommendBinding bind(@NonNull View rootView) {
    // The code of a generated binding: the first missing view ends the lookup.
    int id;
    // Lookups run back_top, recommend_refresh, recommend_rv, then recommend_vs. If both
    // recommend_refresh and recommend_vs are absent, the exception names recommend_refresh.
    missingId: {
      id = R.id.back_top;
      ImageView backTop = rootView.findViewById(id);
      if (backTop == null) {
        break missingId;
      }

      id = R.id.recommend_refresh;
      SwipeRefreshLayout recommendRefresh = rootView.findViewById(id);
      if (recommendRefresh == null) {
        break missingId;
      }

      // findViewById searches the whole subtree, so the RecyclerView is found even when it sits
      // inside the refresh layout.
      id = R.id.recommend_rv;
      RecyclerView recommendRv = rootView.findViewById(id);
      if (recommendRv == null) {
        break missingId;
      }

      // The field holds the ViewStub itself. Once inflated, the stub leaves the hierarchy, so the
      // inflated view comes from the stub's inflate() result, not from this field.
      id = R.id.recommend_vs;
      ViewStub recommendVs = rootView.findViewById(id);
      if (recommendVs == null) {
        break missingId;
      }

      return new FragmentRecommendBinding((FrameLayout) rootView, backTop, recommendRefresh, recommendRv, recommendVs);
    }
    // The message carries the full resource name of the absent id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
