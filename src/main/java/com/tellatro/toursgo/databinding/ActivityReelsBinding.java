/*
 * Wraps the activity_reels layout so its views can be reached as typed final fields instead of
 * repeated id lookups. Callers either inflate the layout through one of the two inflate overloads
 * or pass an existing root to bind. Both paths end in bind, which resolves each required child in
 * a fixed order and hands the results to the private constructor. A binding is therefore built
 * only when every field can be filled. getRoot returns the same ConstraintLayout object that
 * reelsRoot refers to.
 */
package com.tellatro.toursgo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.tellatro.toursgo.R;

public final class ActivityReelsBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout barraProgreso;

  @NonNull
  public final ImageButton btnCerrarReels;

  @NonNull
  public final MaterialButton btnIrMapa;

  @NonNull
  public final LinearLayout footerReels;

  @NonNull
  public final LinearLayout headerReels;

  @NonNull
  public final ViewPager2 pagerReels;

  /**
   * Not looked up by id: bind casts the root view itself into this field, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout reelsRoot;

  @NonNull
  public final View scrimBottom;

  @NonNull
  public final View scrimTop;

  @NonNull
  public final TextView txtReelsContador;

  @NonNull
  public final TextView txtReelsDesc;

  @NonNull
  public final TextView txtReelsNombre;

  @NonNull
  public final TextView txtReelsOrden;

  @NonNull
  public final TextView txtReelsUbicacion;

  /**
   * Private so that instances can only come from bind, after every view has been found.
   */
  private ActivityReelsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout barraProgreso, @NonNull ImageButton btnCerrarReels,
      @NonNull MaterialButton btnIrMapa, @NonNull LinearLayout footerReels,
      @NonNull LinearLayout headerReels, @NonNull ViewPager2 pagerReels,
      @NonNull ConstraintLayout reelsRoot, @NonNull View scrimBottom, @NonNull View scrimTop,
      @NonNull TextView txtReelsContador, @NonNull TextView txtReelsDesc,
      @NonNull TextView txtReelsNombre, @NonNull TextView txtReelsOrden,
      @NonNull TextView txtReelsUbicacion) {
    this.rootView = rootView;
    this.barraProgreso = barraProgreso;
    this.btnCerrarReels = btnCerrarReels;
    this.btnIrMapa = btnIrMapa;
    this.footerReels = footerReels;
    this.headerReels = headerReels;
    this.pagerReels = pagerReels;
    this.reelsRoot = reelsRoot;
    this.scrimBottom = scrimBottom;
    this.scrimTop = scrimTop;
    this.txtReelsContador = txtReelsContador;
    this.txtReelsDesc = txtReelsDesc;
    this.txtReelsNombre = txtReelsNombre;
    this.txtReelsOrden = txtReelsOrden;
    this.txtReelsUbicacion = txtReelsUbicacion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReelsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is attached to
    // nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root rather than
    // parent, which is what bind needs. The parent still supplies the layout params for that root.
    View root = inflater.inflate(R.layout.activity_reels, parent, false);
    // A true attachToParent needs a non-null parent, or the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReelsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before searching, so when a lookup returns null the break
    // leaves id naming that view. Lookups run in a fixed order and the first absent view ends the
    // search. For example, if btnIrMapa and txtReelsDesc were both absent, id would hold
    // R.id.btnIrMapa and only that name would be reported.
    missingId: {
      id = R.id.barraProgreso;
      LinearLayout barraProgreso = ViewBindings.findChildViewById(rootView, id);
      if (barraProgreso == null) {
        break missingId;
      }

      id = R.id.btnCerrarReels;
      ImageButton btnCerrarReels = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarReels == null) {
        break missingId;
      }

      id = R.id.btnIrMapa;
      MaterialButton btnIrMapa = ViewBindings.findChildViewById(rootView, id);
      if (btnIrMapa == null) {
        break missingId;
      }

      id = R.id.footerReels;
      LinearLayout footerReels = ViewBindings.findChildViewById(rootView, id);
      if (footerReels == null) {
        break missingId;
      }

      id = R.id.headerReels;
      LinearLayout headerReels = ViewBindings.findChildViewById(rootView, id);
      if (headerReels == null) {
        break missingId;
      }

      id = R.id.pagerReels;
      ViewPager2 pagerReels = ViewBindings.findChildViewById(rootView, id);
      if (pagerReels == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's top element is not a ConstraintLayout,
      // before any of the remaining lookups run.
      ConstraintLayout reelsRoot = (ConstraintLayout) rootView;

      id = R.id.scrimBottom;
      View scrimBottom = ViewBindings.findChildViewById(rootView, id);
      if (scrimBottom == null) {
        break missingId;
      }

      id = R.id.scrimTop;
      View scrimTop = ViewBindings.findChildViewById(rootView, id);
      if (scrimTop == null) {
        break missingId;
      }

      id = R.id.txtReelsContador;
      TextView txtReelsContador = ViewBindings.findChildViewById(rootView, id);
      if (txtReelsContador == null) {
        break missingId;
      }

      id = R.id.txtReelsDesc;
      TextView txtReelsDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtReelsDesc == null) {
        break missingId;
      }

      id = R.id.txtReelsNombre;
      TextView txtReelsNombre = ViewBindings.findChildViewById(rootView, id);
      if (txtReelsNombre == null) {
        break missingId;
      }

      id = R.id.txtReelsOrden;
      TextView txtReelsOrden = ViewBindings.findChildViewById(rootView, id);
      if (txtReelsOrden == null) {
        break missingId;
      }

      id = R.id.txtReelsUbicacion;
      TextView txtReelsUbicacion = ViewBindings.findChildViewById(rootView, id);
      if (txtReelsUbicacion == null) {
        break missingId;
      }

      return new ActivityReelsBinding((ConstraintLayout) rootView, barraProgreso, btnCerrarReels,
          btnIrMapa, footerReels, headerReels, pagerReels, reelsRoot, scrimBottom, scrimTop,
          txtReelsContador, txtReelsDesc, txtReelsNombre, txtReelsOrden, txtReelsUbicacion);
    }
    // Reached only through a break. The numeric id is turned into its resource name so the
    // exception message identifies the missing view instead of showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
