/*
 * Gives code typed, non-null references to the views of the activity_main layout so it needs no
 * lookups of its own. An instance comes from inflate, which builds the tree from
 * R.layout.activity_main and hands its root to bind, or from bind called directly on a tree that
 * already exists. bind finds each required child by id and throws a NullPointerException naming
 * the first id it cannot find, so the private constructor only ever receives views that exist.
 */
package com.tellatro.toursgo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.tellatro.toursgo.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Same object as inicioRoot; it stays private and is reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomCopy;

  @NonNull
  public final MaterialButton btnContinuar;

  @NonNull
  public final TextView btnSaltar;

  /**
   * The three dots are typed as plain View, so a view of any class under these ids binds.
   */
  @NonNull
  public final View dot0;

  @NonNull
  public final View dot1;

  @NonNull
  public final View dot2;

  @NonNull
  public final LinearLayout dots;

  @NonNull
  public final ImageView imgFondo;

  @NonNull
  public final ConstraintLayout inicioRoot;

  @NonNull
  public final View scrimInferior;

  @NonNull
  public final TextView txtDescripcion;

  @NonNull
  public final TextView txtHeadline;

  /**
   * Private, so bind is the only way to get an instance, and every looked-up view is checked
   * non-null before it is stored.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomCopy, @NonNull MaterialButton btnContinuar,
      @NonNull TextView btnSaltar, @NonNull View dot0, @NonNull View dot1, @NonNull View dot2,
      @NonNull LinearLayout dots, @NonNull ImageView imgFondo,
      @NonNull ConstraintLayout inicioRoot, @NonNull View scrimInferior,
      @NonNull TextView txtDescripcion, @NonNull TextView txtHeadline) {
    this.rootView = rootView;
    this.bottomCopy = bottomCopy;
    this.btnContinuar = btnContinuar;
    this.btnSaltar = btnSaltar;
    this.dot0 = dot0;
    this.dot1 = dot1;
    this.dot2 = dot2;
    this.dots = dots;
    this.imgFondo = imgFondo;
    this.inicioRoot = inicioRoot;
    this.scrimInferior = scrimInferior;
    this.txtDescripcion = txtDescripcion;
    this.txtHeadline = txtHeadline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to LayoutInflater with attachToRoot false, so it supplies layout params
    // while attaching stays a separate step; attachToParent true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id sits outside the labeled block so that after any break it still holds the id whose lookup
    // returned null; ids after that one are not checked.
    missingId: {
      id = R.id.bottomCopy;
      LinearLayout bottomCopy = ViewBindings.findChildViewById(rootView, id);
      if (bottomCopy == null) {
        break missingId;
      }

      id = R.id.btnContinuar;
      MaterialButton btnContinuar = ViewBindings.findChildViewById(rootView, id);
      if (btnContinuar == null) {
        break missingId;
      }

      id = R.id.btnSaltar;
      TextView btnSaltar = ViewBindings.findChildViewById(rootView, id);
      if (btnSaltar == null) {
        break missingId;
      }

      id = R.id.dot0;
      View dot0 = ViewBindings.findChildViewById(rootView, id);
      if (dot0 == null) {
        break missingId;
      }

      id = R.id.dot1;
      View dot1 = ViewBindings.findChildViewById(rootView, id);
      if (dot1 == null) {
        break missingId;
      }

      id = R.id.dot2;
      View dot2 = ViewBindings.findChildViewById(rootView, id);
      if (dot2 == null) {
        break missingId;
      }

      id = R.id.dots;
      LinearLayout dots = ViewBindings.findChildViewById(rootView, id);
      if (dots == null) {
        break missingId;
      }

      id = R.id.imgFondo;
      ImageView imgFondo = ViewBindings.findChildViewById(rootView, id);
      if (imgFondo == null) {
        break missingId;
      }

      // A ViewGroup root that is not a ConstraintLayout throws ClassCastException here, after
      // eight lookups; a root that is not a ViewGroup never gets this far, since the first lookup
      // returns null and bottomCopy is reported missing.
      ConstraintLayout inicioRoot = (ConstraintLayout) rootView;

      id = R.id.scrimInferior;
      View scrimInferior = ViewBindings.findChildViewById(rootView, id);
      if (scrimInferior == null) {
        break missingId;
      }

      id = R.id.txtDescripcion;
      TextView txtDescripcion = ViewBindings.findChildViewById(rootView, id);
      if (txtDescripcion == null) {
        break missingId;
      }

      id = R.id.txtHeadline;
      TextView txtHeadline = ViewBindings.findChildViewById(rootView, id);
      if (txtHeadline == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, bottomCopy, btnContinuar,
          btnSaltar, dot0, dot1, dot2, dots, imgFondo, inicioRoot, scrimInferior, txtDescripcion,
          txtHeadline);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so a layout lacking
    // the dots view yields a message ending in id/dots.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
