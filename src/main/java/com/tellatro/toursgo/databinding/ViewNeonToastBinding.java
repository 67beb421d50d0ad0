/*
 * Binds the view_neon_toast layout: a FrameLayout root containing a card LinearLayout, an icon
 * ImageView with a FrameLayout wrapper, and two TextViews. inflate always creates an unattached
 * root first and hands it to bind. bind resolves the five children by id in a fixed order and
 * throws a NullPointerException naming the first one missing. The root is exposed twice, through
 * getRoot and through neonToastRoot.
 */
package com.tellatro.toursgo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellatro.toursgo.R;

public final class ViewNeonToastBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout neonToastCard;

  @NonNull
  public final ImageView neonToastIcon;

  @NonNull
  public final FrameLayout neonToastIconWrap;

  @NonNull
  public final TextView neonToastLabel;

  /**
   * Same object as rootView, because bind assigns it from the root itself rather than from an id
   * lookup.
   */
  @NonNull
  public final FrameLayout neonToastRoot;

  @NonNull
  public final TextView neonToastText;

  private ViewNeonToastBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout neonToastCard, @NonNull ImageView neonToastIcon,
      @NonNull FrameLayout neonToastIconWrap, @NonNull TextView neonToastLabel,
      @NonNull FrameLayout neonToastRoot, @NonNull TextView neonToastText) {
    this.rootView = rootView;
    this.neonToastCard = neonToastCard;
    this.neonToastIcon = neonToastIcon;
    this.neonToastIconWrap = neonToastIconWrap;
    this.neonToastLabel = neonToastLabel;
    this.neonToastRoot = neonToastRoot;
    this.neonToastText = neonToastText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNeonToastBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNeonToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given false so it returns the layout root itself, and attaching is done
    // afterwards only when requested.
    View root = inflater.inflate(R.layout.view_neon_toast, parent, false);
    // A null parent with attachToParent true cannot be attached, so callers must pass a parent in
    // that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNeonToastBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // id is updated before each lookup so that the failure path after the block can report which
      // view was not found.
      id = R.id.neonToastCard;
      LinearLayout neonToastCard = ViewBindings.findChildViewById(rootView, id);
      if (neonToastCard == null) {
        break missingId;
      }

      id = R.id.neonToastIcon;
      ImageView neonToastIcon = ViewBindings.findChildViewById(rootView, id);
      if (neonToastIcon == null) {
        break missingId;
      }

      id = R.id.neonToastIconWrap;
      FrameLayout neonToastIconWrap = ViewBindings.findChildViewById(rootView, id);
      if (neonToastIconWrap == null) {
        break missingId;
      }

      id = R.id.neonToastLabel;
      TextView neonToastLabel = ViewBindings.findChildViewById(rootView, id);
      if (neonToastLabel == null) {
        break missingId;
      }

      // The root is taken directly rather than by id, so only the five child lookups can reach the
      // missing-id failure; a root that is not a FrameLayout throws ClassCastException here
      // instead.
      FrameLayout neonToastRoot = (FrameLayout) rootView;

      id = R.id.neonToastText;
      TextView neonToastText = ViewBindings.findChildViewById(rootView, id);
      if (neonToastText == null) {
        break missingId;
      }

      return new ViewNeonToastBinding((FrameLayout) rootView, neonToastCard, neonToastIcon,
          neonToastIconWrap, neonToastLabel, neonToastRoot, neonToastText);
    }
    // For example, if neonToastIcon is missing, id still holds R.id.neonToastIcon and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
