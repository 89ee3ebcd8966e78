/*
 * Binds the fragment_payment_details layout, a LinearLayout root with a saved-cards section, a
 * history section, a section named premial, a section named real, and a replenishment text. The
 * cards section has a list, a panel and a title. Each of the other three sections has at least a
 * panel, a divider and a title. inflate creates the layout and passes the root to bind, which
 * looks up all sixteen ids in a fixed order and builds the binding only if every one is found. The
 * first missing id ends binding with a NullPointerException naming it.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priravik.base.R;

public final class FragmentPaymentDetailsBinding {
  private final LinearLayout rootView;

  public final RecyclerView cardsList;

  public final LinearLayout cardsPanel;

  public final TextView cardsTitle;

  /**
   * Typed only as View, so bind accepts a view of any type with this id.
   */
  public final View historyDivider;

  public final LinearLayout historyPanel;

  public final TextView historyTitle;

  public final TextView premialDescription;

  public final View premialDivider;

  public final LinearLayout premialPanel;

  public final TextView premialSubtitle;

  public final TextView premialTitle;

  public final View realDivider;

  public final LinearLayout realPanel;

  public final TextView realSubtitle;

  public final TextView realTitle;

  public final TextView replenishment;

  /**
   * Seventeen positional parameters, several sharing a type: three View dividers, eight TextViews,
   * and five LinearLayouts counting the root. The call in bind must keep this order, because
   * swapping two parameters of the same type compiles and binds the wrong view.
   */
  private FragmentPaymentDetailsBinding(LinearLayout rootView, RecyclerView cardsList,
      LinearLayout cardsPanel, TextView cardsTitle, View historyDivider, LinearLayout historyPanel,
      TextView historyTitle, TextView premialDescription, View premialDivider,
      LinearLayout premialPanel, TextView premialSubtitle, TextView premialTitle, View realDivider,
      LinearLayout realPanel, TextView realSubtitle, TextView realTitle, TextView replenishment) {
    this.rootView = rootView;
    this.cardsList = cardsList;
    this.cardsPanel = cardsPanel;
    this.cardsTitle = cardsTitle;
    this.historyDivider = historyDivider;
    this.historyPanel = historyPanel;
    this.historyTitle = historyTitle;
    this.premialDescription = premialDescription;
    this.premialDivider = premialDivider;
    this.premialPanel = premialPanel;
    this.premialSubtitle = premialSubtitle;
    this.premialTitle = premialTitle;
    this.realDivider = realDivider;
    this.realPanel = realPanel;
    this.realSubtitle = realSubtitle;
    this.realTitle = realTitle;
    this.replenishment = replenishment;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentPaymentDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_payment_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentPaymentDetailsBinding bind(View rootView) {
    int id;
    // Lookups run in declaration order. For example, if premial_panel is missing, the eight views
    // before it are found, the break skips the remaining seven lookups, and the message names
    // premial_panel.
    missingId: {
      RecyclerView cardsList = rootView.findViewById(R.id.cards_list);
      if (cardsList == null) {
        id = R.id.cards_list;
        break missingId;
      }

      LinearLayout cardsPanel = rootView.findViewById(R.id.cards_panel);
      if (cardsPanel == null) {
        id = R.id.cards_panel;
        break missingId;
      }

      // If cards_title exists but is not a TextView, the implicit cast of findViewById's generic
      // result throws ClassCastException rather than the NullPointerException below.
      TextView cardsTitle = rootView.findViewById(R.id.cards_title);
      if (cardsTitle == null) {
        id = R.id.cards_title;
        break missingId;
      }

      View historyDivider = rootView.findViewById(R.id.history_divider);
      if (historyDivider == null) {
        id = R.id.history_divider;
        break missingId;
      }

      LinearLayout historyPanel = rootView.findViewById(R.id.history_panel);
      if (historyPanel == null) {
        id = R.id.history_panel;
        break missingId;
      }

      TextView historyTitle = rootView.findViewById(R.id.history_title);
      if (historyTitle == null) {
        id = R.id.history_title;
        break missingId;
      }

      TextView premialDescription = rootView.findViewById(R.id.premial_description);
      if (premialDescription == null) {
        id = R.id.premial_description;
        break missingId;
      }

      View premialDivider = rootView.findViewById(R.id.premial_divider);
      if (premialDivider == null) {
        id = R.id.premial_divider;
        break missingId;
      }

      LinearLayout premialPanel = rootView.findViewById(R.id.premial_panel);
      if (premialPanel == null) {
        id = R.id.premial_panel;
        break missingId;
      }

      TextView premialSubtitle = rootView.findViewById(R.id.premial_subtitle);
      if (premialSubtitle == null) {
        id = R.id.premial_subtitle;
        break missingId;
      }

      TextView premialTitle = rootView.findViewById(R.id.premial_title);
      if (premialTitle == null) {
        id = R.id.premial_title;
        break missingId;
      }

      View realDivider = rootView.findViewById(R.id.real_divider);
      if (realDivider == null) {
        id = R.id.real_divider;
        break missingId;
      }

      LinearLayout realPanel = rootView.findViewById(R.id.real_panel);
      if (realPanel == null) {
        id = R.id.real_panel;
        break missingId;
      }

      TextView realSubtitle = rootView.findViewById(R.id.real_subtitle);
      if (realSubtitle == null) {
        id = R.id.real_subtitle;
        break missingId;
      }

      TextView realTitle = rootView.findViewById(R.id.real_title);
      if (realTitle == null) {
        id = R.id.real_title;
        break missingId;
      }

      TextView replenishment = rootView.findViewById(R.id.replenishment);
      if (replenishment == null) {
        id = R.id.replenishment;
        break missingId;
      }

      // The root must be a LinearLayout; this cast is checked only after all sixteen children are
      // found.
      return new FragmentPaymentDetailsBinding((LinearLayout) rootView, cardsList, cardsPanel,
          cardsTitle, historyDivider, historyPanel, historyTitle, premialDescription, premialDivider,
          premialPanel, premialSubtitle, premialTitle, realDivider, realPanel, realSubtitle,
          realTitle, replenishment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
