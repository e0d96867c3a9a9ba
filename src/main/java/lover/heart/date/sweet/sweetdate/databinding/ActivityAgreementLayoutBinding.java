/*
 * Gives typed access to the agreement layout: a LinearLayout root holding five TextViews. Both
 * inflate overloads inflate the layout unattached and pass its root to bind, which looks up each
 * view by id. bind returns a binding only when all five views exist and throws otherwise, and the
 * final fields keep pointing at that one view tree.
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
 * View binding of res/layout/activity_agreement_layout.xml, written by hand in the shape the Android build
 * generates (only the views the code uses).
 */
public final class ActivityAgreementLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView agree;

  @NonNull
  public final TextView contentTerms;

  @NonNull
  public final TextView desc1;

  @NonNull
  public final TextView privacyTv;

  @NonNull
  public final TextView refuse;

  /**
   * Private, so instances come only from bind, after every lookup has found its view.
   */
  private ActivityAgreementLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView agree, @NonNull TextView contentTerms, @NonNull TextView desc1, @NonNull TextView privacyTv, @NonNull TextView refuse) {
    this.rootView = rootView;
    this.agree = agree;
    this.contentTerms = contentTerms;
    this.desc1 = desc1;
    this.privacyTv = privacyTv;
    this.refuse = refuse;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAgreementLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAgreementLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached and adds the root by hand, so bind gets the layout's root rather than
    // the parent, while a given parent still supplies the root's LayoutParams. A true flag with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_agreement_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAgreementLayoutBinding bind(@NonNull View rootView) {
    // The code of a generated binding: the first missing view ends the lookup.
    int id;
    // A break from any lookup skips the return and lands on the throw, with id still holding the
    // id that was not found.
    missingId: {
      id = R.id.agree;
      TextView agree = rootView.findViewById(id);
      if (agree == null) {
        break missingId;
      }

      id = R.id.content_terms;
      TextView contentTerms = rootView.findViewById(id);
      if (contentTerms == null) {
        break missingId;
      }

      id = R.id.desc1;
      TextView desc1 = rootView.findViewById(id);
      if (desc1 == null) {
        break missingId;
      }

      id = R.id.privacy_tv;
      TextView privacyTv = rootView.findViewById(id);
      if (privacyTv == null) {
        break missingId;
      }

      id = R.id.refuse;
      TextView refuse = rootView.findViewById(id);
      if (refuse == null) {
        break missingId;
      }

      return new ActivityAgreementLayoutBinding((LinearLayout) rootView, agree, contentTerms, desc1, privacyTv, refuse);
    }
    // getResourceName gives the full package:id/name form, so a missing refuse view yields a
    // message ending in id/refuse.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
