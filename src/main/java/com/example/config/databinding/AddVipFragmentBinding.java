/*
 * Binds the VIP purchase fragment layout: inflate builds it, and bind finds twelve required views
 * by id. The included button strip is wrapped with AddVipButtomBinding.bind, so the strip's own
 * children are checked too. bind casts the root, so the layout root must be a CoordinatorLayout.
 * The result gives typed access to every view listed.
 */
package com.example.config.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.example.config.R;

/**
 * View binding of res/layout/add_vip_fragment.xml, written by hand in the shape the Android build
 * generates (only the views the code uses).
 */
public final class AddVipFragmentBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView avatarFrame;

  @NonNull
  public final ImageView back;

  /**
   * Typed as a plain View, so any view class may carry this id.
   */
  @NonNull
  public final View bar;

  /**
   * A nested binding, not a view: the strip's root and its five children are reached through it.
   */
  @NonNull
  public final AddVipButtomBinding inVipButtom;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final RecyclerView titleList;

  @NonNull
  public final ViewPager2 viewpager2;

  @NonNull
  public final TextView vipBannerDesc;

  @NonNull
  public final LinearLayout vipBtnCl;

  @NonNull
  public final TextView vipBtnClOne;

  @NonNull
  public final FrameLayout vipBtnClView;

  private AddVipFragmentBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView avatar, @NonNull ImageView avatarFrame, @NonNull ImageView back, @NonNull View bar, @NonNull AddVipButtomBinding inVipButtom, @NonNull TextView nameTv, @NonNull RecyclerView titleList, @NonNull ViewPager2 viewpager2, @NonNull TextView vipBannerDesc, @NonNull LinearLayout vipBtnCl, @NonNull TextView vipBtnClOne, @NonNull FrameLayout vipBtnClView) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarFrame = avatarFrame;
    this.back = back;
    this.bar = bar;
    this.inVipButtom = inVipButtom;
    this.nameTv = nameTv;
    this.titleList = titleList;
    this.viewpager2 = viewpager2;
    this.vipBannerDesc = vipBannerDesc;
    this.vipBtnCl = vipBtnCl;
    this.vipBtnClOne = vipBtnClOne;
    this.vipBtnClView = vipBtnClView;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddVipFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent, so the root's XML layout attributes are not applied as container params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddVipFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached and added afterwards, so the layout root is what gets bound.
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.add_vip_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddVipFragmentBinding bind(@NonNull View rootView) {
    // The code of a generated binding: the first missing view ends the lookup.
    int id;
    // Lookups run in field order. The first null leaves its id in id and breaks out, so only that
    // id is reported.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_frame;
      ImageView avatarFrame = rootView.findViewById(id);
      if (avatarFrame == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.bar;
      View bar = rootView.findViewById(id);
      if (bar == null) {
        break missingId;
      }

      // The strip's root is only checked for presence here; the nested bind checks its children.
      id = R.id.in_vip_buttom;
      View inVipButtom = rootView.findViewById(id);
      if (inVipButtom == null) {
        break missingId;
      }
      // If a child of the strip is missing, this throws its own NullPointerException naming that
      // child, before the remaining outer lookups run.
      AddVipButtomBinding binding_inVipButtom = AddVipButtomBinding.bind(inVipButtom);

      id = R.id.name_tv;
      TextView nameTv = rootView.findViewById(id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.title_list;
      RecyclerView titleList = rootView.findViewById(id);
      if (titleList == null) {
        break missingId;
      }

      id = R.id.viewpager2;
      ViewPager2 viewpager2 = rootView.findViewById(id);
      if (viewpager2 == null) {
        break missingId;
      }

      id = R.id.vip_banner_desc;
      TextView vipBannerDesc = rootView.findViewById(id);
      if (vipBannerDesc == null) {
        break missingId;
      }

      id = R.id.vip_btn_cl;
      LinearLayout vipBtnCl = rootView.findViewById(id);
      if (vipBtnCl == null) {
        break missingId;
      }

      id = R.id.vip_btn_cl_one;
      TextView vipBtnClOne = rootView.findViewById(id);
      if (vipBtnClOne == null) {
        break missingId;
      }

      id = R.id.vip_btn_cl_view;
      FrameLayout vipBtnClView = rootView.findViewById(id);
      if (vipBtnClView == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a CoordinatorLayout, e.g. when bind is
      // called on a child view.
      return new AddVipFragmentBinding((CoordinatorLayout) rootView, avatar, avatarFrame, back, bar, binding_inVipButtom, nameTv, titleList, viewpager2, vipBannerDesc, vipBtnCl, vipBtnClOne, vipBtnClView);
    }
    // The message names the resource, not the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
