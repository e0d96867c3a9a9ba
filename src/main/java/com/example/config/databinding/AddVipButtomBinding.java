/*
 * Binds the purchase button strip: inflate builds the view tree, and bind looks up five required
 * children by id and gives them to the private constructor, so callers get typed, non-null
 * references. bind casts the root, so the layout root must be a LinearLayout.
 * AddVipFragmentBinding reuses bind for the strip it includes.
 */
package com.example.config.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.example.config.R;

/**
 * View binding of res/layout/add_vip_buttom.xml, written by hand in the shape the Android build
 * generates (only the views the code uses).
 */
public final class AddVipButtomBinding {
  /**
   * getRoot returns this, either the inflated layout root or the view that was passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buyVip;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView privacyTv;

  @NonNull
  public final TextView vipBtnBottomTip;

  @NonNull
  public final TextView vipBtnTip;

  private AddVipButtomBinding(@NonNull LinearLayout rootView, @NonNull TextView buyVip, @NonNull ImageView closeIv, @NonNull TextView privacyTv, @NonNull TextView vipBtnBottomTip, @NonNull TextView vipBtnTip) {
    this.rootView = rootView;
    this.buyVip = buyVip;
    this.closeIv = closeIv;
    this.privacyTv = privacyTv;
    this.vipBtnBottomTip = vipBtnBottomTip;
    this.vipBtnTip = vipBtnTip;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddVipButtomBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent, so the root's layout attributes are not turned into layout params for
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddVipButtomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated unattached and added by hand afterwards, so the layout root is returned
    // rather than the parent. attachToParent true with a null parent throws a NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.add_vip_buttom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddVipButtomBinding bind(@NonNull View rootView) {
    // The code of a generated binding: the first missing view ends the lookup.
    int id;
    // Each failed lookup breaks out while id still holds that view's id, so the exception names
    // only the first missing view. E.g. a layout without close_iv reports close_iv, even if later
    // ids are missing too.
    missingId: {
      id = R.id.buy_vip;
      TextView buyVip = rootView.findViewById(id);
      if (buyVip == null) {
        break missingId;
      }

      id = R.id.close_iv;
      ImageView closeIv = rootView.findViewById(id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.privacy_tv;
      TextView privacyTv = rootView.findViewById(id);
      if (privacyTv == null) {
        break missingId;
      }

      id = R.id.vip_btn_bottom_tip;
      TextView vipBtnBottomTip = rootView.findViewById(id);
      if (vipBtnBottomTip == null) {
        break missingId;
      }

      id = R.id.vip_btn_tip;
      TextView vipBtnTip = rootView.findViewById(id);
      if (vipBtnTip == null) {
        break missingId;
      }

      return new AddVipButtomBinding((LinearLayout) rootView, buyVip, closeIv, privacyTv, vipBtnBottomTip, vipBtnTip);
    }
    // getResourceName turns the numeric id back into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
