/*
 * Binds the views of the lista layout. inflate creates the layout and hands its root to bind,
 * which looks up each required child by id and stops at the first one missing. When all are found,
 * they go to the private constructor and are kept in final fields. Otherwise bind throws
 * NullPointerException with the resource name of the missing id. The root must be a
 * LinearLayoutCompat, because bind casts it.
 */
package it.calmerel.interventi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import it.calmerel.interventi.R;

/**
 * Holds the views of R.layout.lista. Once bind returns, every field is non-null.
 */
public final class ListaBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialButton buttonScan;

  @NonNull
  public final Chip filterCheckAccettate;

  @NonNull
  public final Chip filterCheckCompletate;

  @NonNull
  public final Chip filterCheckDaAccettare;

  @NonNull
  public final ChipGroup filterCheckLayout;

  @NonNull
  public final Chip filterCheckRifiutate;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final EditText searchInput;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ListaBinding(@NonNull LinearLayoutCompat rootView, @NonNull MaterialButton buttonScan,
      @NonNull Chip filterCheckAccettate, @NonNull Chip filterCheckCompletate,
      @NonNull Chip filterCheckDaAccettare, @NonNull ChipGroup filterCheckLayout,
      @NonNull Chip filterCheckRifiutate, @NonNull RecyclerView list,
      @NonNull EditText searchInput) {
    this.rootView = rootView;
    this.buttonScan = buttonScan;
    this.filterCheckAccettate = filterCheckAccettate;
    this.filterCheckCompletate = filterCheckCompletate;
    this.filterCheckDaAccettare = filterCheckDaAccettare;
    this.filterCheckLayout = filterCheckLayout;
    this.filterCheckRifiutate = filterCheckRifiutate;
    this.list = list;
    this.searchInput = searchInput;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ListaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false so that bind gets the layout's own root, while parent still
   * supplies its layout params. With attachToParent true, the root is then added by hand, which
   * needs a non-null parent.
   */
  @NonNull
  public static ListaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lista, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListaBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it names the view that was missing.
    int id;
    // Every lookup breaks out of this labelled block on null; only reaching the end returns a
    // binding.
    missingId: {
      id = R.id.buttonScan;
      MaterialButton buttonScan = ViewBindings.findChildViewById(rootView, id);
      if (buttonScan == null) {
        break missingId;
      }

      id = R.id.filterCheckAccettate;
      Chip filterCheckAccettate = ViewBindings.findChildViewById(rootView, id);
      if (filterCheckAccettate == null) {
        break missingId;
      }

      id = R.id.filterCheckCompletate;
      Chip filterCheckCompletate = ViewBindings.findChildViewById(rootView, id);
      if (filterCheckCompletate == null) {
        break missingId;
      }

      id = R.id.filterCheckDaAccettare;
      Chip filterCheckDaAccettare = ViewBindings.findChildViewById(rootView, id);
      if (filterCheckDaAccettare == null) {
        break missingId;
      }

      id = R.id.filterCheckLayout;
      ChipGroup filterCheckLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterCheckLayout == null) {
        break missingId;
      }

      id = R.id.filterCheckRifiutate;
      Chip filterCheckRifiutate = ViewBindings.findChildViewById(rootView, id);
      if (filterCheckRifiutate == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.searchInput;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is some other view type.
      return new ListaBinding((LinearLayoutCompat) rootView, buttonScan, filterCheckAccettate,
          filterCheckCompletate, filterCheckDaAccettare, filterCheckLayout, filterCheckRifiutate,
          list, searchInput);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
