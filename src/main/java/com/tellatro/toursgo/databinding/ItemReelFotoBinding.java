/*
 * Binds the item_reel_foto layout, a FrameLayout root holding a single image. Both inflate
 * overloads pass the new root to bind. bind requires the image child and otherwise throws, naming
 * its id.
 */
package com.tellatro.toursgo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellatro.toursgo.R;

public final class ItemReelFotoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgReel;

  /**
   * Private so that only bind, after finding imgReel, creates instances.
   */
  private ItemReelFotoBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgReel) {
    this.rootView = rootView;
    this.imgReel = imgReel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReelFotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReelFotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the FrameLayout root rather than parent.
    View root = inflater.inflate(R.layout.item_reel_foto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReelFotoBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, a break here always means imgReel is missing.
    missingId: {
      id = R.id.imgReel;
      ImageView imgReel = ViewBindings.findChildViewById(rootView, id);
      if (imgReel == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new ItemReelFotoBinding((FrameLayout) rootView, imgReel);
    }
    // Converts the id to a resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
