/*
 * Gives typed access to the views of the activity_splash layout, including the custom
 * WaveBannerView. Both inflate overloads end in bind, which requires each listed child to be found
 * under the root. Otherwise it throws, naming the first one that is missing. The private
 * constructor then stores the views, so every field of a built binding is filled. splashRoot and
 * the value returned by getRoot are the same ConstraintLayout.
 */
package com.tellatro.toursgo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellatro.toursgo.R;
import com.tellatro.toursgo.ui.splash.WaveBannerView;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout contenidoCentro;

  @NonNull
  public final ImageView imgGifCarga;

  @NonNull
  public final ImageView imgLogoSplash;

  @NonNull
  public final ProgressBar progressSplash;

  /**
   * Filled by casting the root itself rather than by a child lookup, so it aliases rootView.
   */
  @NonNull
  public final ConstraintLayout splashRoot;

  @NonNull
  public final TextView txtSplashBrand;

  @NonNull
  public final TextView txtSplashStatus;

  @NonNull
  public final WaveBannerView waveBanner;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout contenidoCentro, @NonNull ImageView imgGifCarga,
      @NonNull ImageView imgLogoSplash, @NonNull ProgressBar progressSplash,
      @NonNull ConstraintLayout splashRoot, @NonNull TextView txtSplashBrand,
      @NonNull TextView txtSplashStatus, @NonNull WaveBannerView waveBanner) {
    this.rootView = rootView;
    this.contenidoCentro = contenidoCentro;
    this.imgGifCarga = imgGifCarga;
    this.imgLogoSplash = imgLogoSplash;
    this.progressSplash = progressSplash;
    this.splashRoot = splashRoot;
    this.txtSplashBrand = txtSplashBrand;
    this.txtSplashStatus = txtSplashStatus;
    this.waveBanner = waveBanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root, which bind needs, while a
    // non-null parent still supplies its layout params.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    // Attaching requires a non-null parent, otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so a break always leaves it on the view that was not
    // found. Only the first missing view in this order is reported.
    missingId: {
      id = R.id.contenidoCentro;
      LinearLayout contenidoCentro = ViewBindings.findChildViewById(rootView, id);
      if (contenidoCentro == null) {
        break missingId;
      }

      id = R.id.imgGifCarga;
      ImageView imgGifCarga = ViewBindings.findChildViewById(rootView, id);
      if (imgGifCarga == null) {
        break missingId;
      }

      id = R.id.imgLogoSplash;
      ImageView imgLogoSplash = ViewBindings.findChildViewById(rootView, id);
      if (imgLogoSplash == null) {
        break missingId;
      }

      id = R.id.progressSplash;
      ProgressBar progressSplash = ViewBindings.findChildViewById(rootView, id);
      if (progressSplash == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout splashRoot = (ConstraintLayout) rootView;

      id = R.id.txtSplashBrand;
      TextView txtSplashBrand = ViewBindings.findChildViewById(rootView, id);
      if (txtSplashBrand == null) {
        break missingId;
      }

      id = R.id.txtSplashStatus;
      TextView txtSplashStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtSplashStatus == null) {
        break missingId;
      }

      id = R.id.waveBanner;
      // The lookup result is cast to WaveBannerView on assignment, so a view with this id of a
      // different class raises ClassCastException rather than a null.
      WaveBannerView waveBanner = ViewBindings.findChildViewById(rootView, id);
      if (waveBanner == null) {
        break missingId;
      }

      return new ActivitySplashBinding((ConstraintLayout) rootView, contenidoCentro, imgGifCarga,
          imgLogoSplash, progressSplash, splashRoot, txtSplashBrand, txtSplashStatus, waveBanner);
    }
    // Converts the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
