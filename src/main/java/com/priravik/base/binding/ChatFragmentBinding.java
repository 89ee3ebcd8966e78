/*
 * Binds the eleven views of a chat screen layout to typed fields, starting from a view tree the
 * caller has already inflated, since only bind is offered. Two entries, bound_trip_content and
 * contact_driver_panel, are included layouts. Each is bound by its own class, BoundItemBinding or
 * OrderButtonsBinding, and stored as that binding. The other nine are stored as found, under a
 * LinearLayout root.
 */
package com.priravik.base.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.CustomProgressBar;
import com.priravik.priravik.ui.widgets.PriravikProgressBar;

public final class ChatFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bindRideButton;

  @NonNull
  public final LinearLayout boundTrip;

  /**
   * This field holds the binding of the included layout, not the view. Its child views are reached
   * through the fields of BoundItemBinding.
   */
  @NonNull
  public final BoundItemBinding boundTripContent;

  @NonNull
  public final LinearLayout chatFooter;

  @NonNull
  public final EditText chatMessage;

  @NonNull
  public final RecyclerView chatMessages;

  @NonNull
  public final ImageView chatSend;

  @NonNull
  public final CustomProgressBar chatSending;

  @NonNull
  public final OrderButtonsBinding contactDriverPanel;

  @NonNull
  public final LinearLayout emptyChat;

  @NonNull
  public final PriravikProgressBar loader;

  private ChatFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView bindRideButton,
      @NonNull LinearLayout boundTrip, @NonNull BoundItemBinding boundTripContent,
      @NonNull LinearLayout chatFooter, @NonNull EditText chatMessage,
      @NonNull RecyclerView chatMessages, @NonNull ImageView chatSend,
      @NonNull CustomProgressBar chatSending, @NonNull OrderButtonsBinding contactDriverPanel,
      @NonNull LinearLayout emptyChat, @NonNull PriravikProgressBar loader) {
    this.rootView = rootView;
    this.bindRideButton = bindRideButton;
    this.boundTrip = boundTrip;
    this.boundTripContent = boundTripContent;
    this.chatFooter = chatFooter;
    this.chatMessage = chatMessage;
    this.chatMessages = chatMessages;
    this.chatSend = chatSend;
    this.chatSending = chatSending;
    this.contactDriverPanel = contactDriverPanel;
    this.emptyChat = emptyChat;
    this.loader = loader;
  }

  @NonNull
  public static ChatFragmentBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id left in `id`.
    int id;
    missingId: {
      id = R.id.bind_ride_btn;
      ImageView bindRideButton = rootView.findViewById(id);
      if (bindRideButton == null) {
        break missingId;
      }

      id = R.id.bound_trip;
      LinearLayout boundTrip = rootView.findViewById(id);
      if (boundTrip == null) {
        break missingId;
      }

      // The included layout is first found as a plain View and then bound. The nested bind runs
      // here, before chat_footer and the later views are checked, so any failure it raises comes
      // first.
      id = R.id.bound_trip_content;
      View boundTripContent = rootView.findViewById(id);
      if (boundTripContent == null) {
        break missingId;
      }
      BoundItemBinding boundTripContentBinding = BoundItemBinding.bind(boundTripContent);

      id = R.id.chat_footer;
      LinearLayout chatFooter = rootView.findViewById(id);
      if (chatFooter == null) {
        break missingId;
      }

      // chatMessage (singular) is the EditText and chatMessages (plural) is the RecyclerView
      // below. The ids differ by one letter, and mixing them up fails only as a ClassCastException
      // at runtime.
      id = R.id.chat_message;
      EditText chatMessage = rootView.findViewById(id);
      if (chatMessage == null) {
        break missingId;
      }

      id = R.id.chat_messages;
      RecyclerView chatMessages = rootView.findViewById(id);
      if (chatMessages == null) {
        break missingId;
      }

      id = R.id.chat_send;
      ImageView chatSend = rootView.findViewById(id);
      if (chatSend == null) {
        break missingId;
      }

      // chatSending and loader use two different progress classes, CustomProgressBar and
      // PriravikProgressBar. The declared type of each lookup must match the class used in the
      // layout.
      id = R.id.chat_sending;
      CustomProgressBar chatSending = rootView.findViewById(id);
      if (chatSending == null) {
        break missingId;
      }

      id = R.id.contact_driver_panel;
      View contactDriverPanel = rootView.findViewById(id);
      if (contactDriverPanel == null) {
        break missingId;
      }
      // This is the second nested bind, run after chat_sending is checked and before empty_chat.
      // An error it raises takes priority over a missing empty_chat or loader.
      OrderButtonsBinding contactDriverPanelBinding = OrderButtonsBinding.bind(contactDriverPanel);

      id = R.id.empty_chat;
      LinearLayout emptyChat = rootView.findViewById(id);
      if (emptyChat == null) {
        break missingId;
      }

      id = R.id.loader;
      // ActivityCitiesBinding uses R.id.loader for an included layout, while here it is a
      // PriravikProgressBar. Each binding searches only its own root, so the two uses do not collide
      // unless one layout contains the other.
      PriravikProgressBar loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root. The two include bindings are passed in place of
      // their views.
      return new ChatFragmentBinding((LinearLayout) rootView, bindRideButton, boundTrip,
          boundTripContentBinding, chatFooter, chatMessage, chatMessages, chatSend, chatSending,
          contactDriverPanelBinding, emptyChat, loader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
