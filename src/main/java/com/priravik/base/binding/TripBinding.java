/*
 * Binds the views of the activity_trip layout to typed final fields, so callers reach each view
 * without doing their own lookups. A caller either inflates the layout through one of the two
 * inflate methods, which both end in bind, or passes an already inflated root straight to bind.
 * bind looks up each required child id in a fixed order and wraps the three included sub-layouts
 * in their own binding objects. It then passes every result to the private constructor. The first
 * id it cannot find stops the lookup and raises a NullPointerException naming that resource, so a
 * binding exists only when every view was found.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.CustomProgressBar;
import com.priravik.priravik.ui.widgets.LoadingFloatingActionButton;
import com.priravik.priravik.ui.widgets.LogoImageVIew;
import com.priravik.priravik.ui.widgets.TextAccentButton;
import com.priravik.priravik.ui.widgets.TypefacedChip;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Instances come only from bind, because the constructor is private, so every field of a given
 * instance refers to a view in the same inflated tree. The class only stores references: no
 * adapter, listener, text or visibility is set anywhere in it, so all behaviour of these views is
 * configured by callers.
 */
public final class TripBinding {
  /**
   * Barrier and Guideline fields hold ConstraintLayout helper views that draw nothing, but bind
   * still requires them. Removing one from the layout XML therefore makes bind throw, even though
   * nothing visible depends on this field.
   */
  @NonNull
  public final Barrier auctionBottomBarrier;

  @NonNull
  public final RecyclerView auctionOffers;

  @NonNull
  public final TextView auctionTitle;

  @NonNull
  public final Barrier auctionTitleBottomBarrier;

  @NonNull
  public final TextAccentButton bFooter;

  @NonNull
  public final TextAccentButton bPay2DriverFloating;

  @NonNull
  public final FloatingActionButton backButton;

  @NonNull
  public final AppCompatImageView commentImage;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final AppCompatImageView deliveryInfoImage;

  @NonNull
  public final TextView deliveryInfoText;

  @NonNull
  public final TextView driverEvp;

  @NonNull
  public final CircleImageView driverPhoto;

  @NonNull
  public final FrameLayout driverPhotoFrame;

  @NonNull
  public final AppCompatImageView extraOptionsInfoImage;

  @NonNull
  public final TextView extraOptionsInfoText;

  @NonNull
  public final LoadingFloatingActionButton fabAuction;

  @NonNull
  public final FrameLayout fabAuctionContainer;

  @NonNull
  public final TextView fabAuctionTitle;

  @NonNull
  public final FloatingActionButton fabCall;

  @NonNull
  public final CustomProgressBar fabCallLoader;

  @NonNull
  public final TextView fabCallTitle;

  @NonNull
  public final FloatingActionButton fabCancel;

  @NonNull
  public final TextView fabCancelTitle;

  @NonNull
  public final TextView fabChatTitle;

  @NonNull
  public final FloatingActionButton fabChatToDriver;

  @NonNull
  public final FrameLayout fabChatToDriverContainer;

  @NonNull
  public final FloatingActionButton fabEdit;

  @NonNull
  public final TextView fabEditTitle;

  @NonNull
  public final FloatingActionButton fabFeedback;

  @NonNull
  public final CustomProgressBar fabFeedbackLoader;

  @NonNull
  public final TextView fabFeedbackTitle;

  @NonNull
  public final FloatingActionButton fabSaveTemplate;

  @NonNull
  public final CustomProgressBar fabSaveTemplateLoader;

  @NonNull
  public final FloatingActionButton fabShare;

  @NonNull
  public final TextView fabShareTitle;

  @NonNull
  public final MaterialButton fabSos;

  @NonNull
  public final FrameLayout fabSosContainer;

  /**
   * Typed as plain View because bind looks it up without a narrower type, so only View methods are
   * available here without a cast; the same holds for informationPanelTopDivider and
   * orderPaymentDivider.
   */
  @NonNull
  public final View halfStateLineView;

  @NonNull
  public final ConstraintLayout informationPanel;

  @NonNull
  public final View informationPanelTopDivider;

  /**
   * Not a view but a nested binding, built by LoaderBinding.bind from the view found under
   * R.id.loader. The included layout's own children are reached through this object rather than
   * through fields of this class.
   */
  @NonNull
  public final LoaderBinding loader;

  @NonNull
  public final LogoImageVIew logotype;

  @NonNull
  public final FrameLayout mapPanel;

  @NonNull
  public final CustomProgressBar mapProgress;

  @NonNull
  public final Barrier orderButtonsBottomBarrier;

  @NonNull
  public final Barrier orderButtonsLabelsBottomBarrier;

  /**
   * orderPayment, a LinearLayout, and orderPayments, a RecyclerView, differ by one letter but come
   * from separate ids and have different types.
   */
  @NonNull
  public final LinearLayout orderPayment;

  @NonNull
  public final TextView orderPaymentDescription;

  @NonNull
  public final View orderPaymentDivider;

  @NonNull
  public final TextView orderPaymentPrice;

  @NonNull
  public final RecyclerView orderPayments;

  @NonNull
  public final MaterialButton pay2DriverButton;

  @NonNull
  public final LinearLayout pay2DriverPanel;

  @NonNull
  public final LinearLayout popupPanel;

  @NonNull
  public final AppCompatImageView purchasePriceImage;

  @NonNull
  public final TextView purchasePriceText;

  @NonNull
  public final LinearLayout receiptPanel;

  @NonNull
  public final Barrier routeBottomBarrier;

  @NonNull
  public final LinearLayout routeInfoContainer;

  @NonNull
  public final MaterialButton sendReceiptButton;

  @NonNull
  public final TypefacedChip servicesButton1;

  @NonNull
  public final TypefacedChip servicesButton2;

  @NonNull
  public final Barrier servicesButtonsBottomBarrier;

  @NonNull
  public final Barrier statusBottomBarrier;

  @NonNull
  public final Barrier statusWithDriverPhotoBottomBarrier;

  @NonNull
  public final ImageView strip;

  @NonNull
  public final Barrier toolbarBottomBarrier;

  @NonNull
  public final Guideline toolbarTopGuideline;

  @NonNull
  public final CoordinatorLayout tripContainer;

  @NonNull
  public final NestedScrollView tripContent;

  @NonNull
  public final TextView tripDate;

  @NonNull
  public final TextView tripStatus;

  /**
   * A nested TextViewBinding built from the view found under R.id.tv_osm_copyright, not the view
   * itself.
   */
  @NonNull
  public final TextViewBinding tvOsmCopyright;

  /**
   * A nested MapControlsBinding built from the view found under R.id.zoom_controls; the individual
   * map controls live inside it.
   */
  @NonNull
  public final MapControlsBinding zoomControls;

  /**
   * Private and exposed only through getRoot. bind casts the same root view for both this field
   * and rootLayout, so the two always refer to one object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Public alias of the root; it holds the same reference that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Called only from bind, with arguments in exactly this order: rootView and rootLayout first,
   * then the rest alphabetically by field name. Adding a view means adding a field, a parameter,
   * an assignment and an argument in matching positions. Many neighbouring parameters share a
   * type, such as consecutive Barrier or TextView parameters, so a misplaced argument still
   * compiles but binds a view to the wrong field.
   */
  private TripBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout rootLayout,
      @NonNull Barrier auctionBottomBarrier, @NonNull RecyclerView auctionOffers,
      @NonNull TextView auctionTitle, @NonNull Barrier auctionTitleBottomBarrier,
      @NonNull TextAccentButton bFooter, @NonNull TextAccentButton bPay2DriverFloating,
      @NonNull FloatingActionButton backButton, @NonNull AppCompatImageView commentImage,
      @NonNull TextView commentText, @NonNull AppCompatImageView deliveryInfoImage,
      @NonNull TextView deliveryInfoText, @NonNull TextView driverEvp,
      @NonNull CircleImageView driverPhoto, @NonNull FrameLayout driverPhotoFrame,
      @NonNull AppCompatImageView extraOptionsInfoImage, @NonNull TextView extraOptionsInfoText,
      @NonNull LoadingFloatingActionButton fabAuction, @NonNull FrameLayout fabAuctionContainer,
      @NonNull TextView fabAuctionTitle, @NonNull FloatingActionButton fabCall,
      @NonNull CustomProgressBar fabCallLoader, @NonNull TextView fabCallTitle,
      @NonNull FloatingActionButton fabCancel, @NonNull TextView fabCancelTitle,
      @NonNull TextView fabChatTitle, @NonNull FloatingActionButton fabChatToDriver,
      @NonNull FrameLayout fabChatToDriverContainer, @NonNull FloatingActionButton fabEdit,
      @NonNull TextView fabEditTitle, @NonNull FloatingActionButton fabFeedback,
      @NonNull CustomProgressBar fabFeedbackLoader, @NonNull TextView fabFeedbackTitle,
      @NonNull FloatingActionButton fabSaveTemplate,
      @NonNull CustomProgressBar fabSaveTemplateLoader, @NonNull FloatingActionButton fabShare,
      @NonNull TextView fabShareTitle, @NonNull MaterialButton fabSos,
      @NonNull FrameLayout fabSosContainer,
      @NonNull View halfStateLineView, @NonNull ConstraintLayout informationPanel,
      @NonNull View informationPanelTopDivider, @NonNull LoaderBinding loader,
      @NonNull LogoImageVIew logotype, @NonNull FrameLayout mapPanel,
      @NonNull CustomProgressBar mapProgress, @NonNull Barrier orderButtonsBottomBarrier,
      @NonNull Barrier orderButtonsLabelsBottomBarrier, @NonNull LinearLayout orderPayment,
      @NonNull TextView orderPaymentDescription, @NonNull View orderPaymentDivider,
      @NonNull TextView orderPaymentPrice, @NonNull RecyclerView orderPayments,
      @NonNull MaterialButton pay2DriverButton, @NonNull LinearLayout pay2DriverPanel,
      @NonNull LinearLayout popupPanel, @NonNull AppCompatImageView purchasePriceImage,
      @NonNull TextView purchasePriceText, @NonNull LinearLayout receiptPanel,
      @NonNull Barrier routeBottomBarrier, @NonNull LinearLayout routeInfoContainer,
      @NonNull MaterialButton sendReceiptButton, @NonNull TypefacedChip servicesButton1,
      @NonNull TypefacedChip servicesButton2, @NonNull Barrier servicesButtonsBottomBarrier,
      @NonNull Barrier statusBottomBarrier, @NonNull Barrier statusWithDriverPhotoBottomBarrier,
      @NonNull ImageView strip, @NonNull Barrier toolbarBottomBarrier,
      @NonNull Guideline toolbarTopGuideline, @NonNull CoordinatorLayout tripContainer,
      @NonNull NestedScrollView tripContent, @NonNull TextView tripDate,
      @NonNull TextView tripStatus, @NonNull TextViewBinding tvOsmCopyright,
      @NonNull MapControlsBinding zoomControls) {
    // Only references are copied here; the constructor does no null or type checks itself and
    // relies on bind having done them.
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.auctionBottomBarrier = auctionBottomBarrier;
    this.auctionOffers = auctionOffers;
    this.auctionTitle = auctionTitle;
    this.auctionTitleBottomBarrier = auctionTitleBottomBarrier;
    this.bFooter = bFooter;
    this.bPay2DriverFloating = bPay2DriverFloating;
    this.backButton = backButton;
    this.commentImage = commentImage;
    this.commentText = commentText;
    this.deliveryInfoImage = deliveryInfoImage;
    this.deliveryInfoText = deliveryInfoText;
    this.driverEvp = driverEvp;
    this.driverPhoto = driverPhoto;
    this.driverPhotoFrame = driverPhotoFrame;
    this.extraOptionsInfoImage = extraOptionsInfoImage;
    this.extraOptionsInfoText = extraOptionsInfoText;
    this.fabAuction = fabAuction;
    this.fabAuctionContainer = fabAuctionContainer;
    this.fabAuctionTitle = fabAuctionTitle;
    this.fabCall = fabCall;
    this.fabCallLoader = fabCallLoader;
    this.fabCallTitle = fabCallTitle;
    this.fabCancel = fabCancel;
    this.fabCancelTitle = fabCancelTitle;
    this.fabChatTitle = fabChatTitle;
    this.fabChatToDriver = fabChatToDriver;
    this.fabChatToDriverContainer = fabChatToDriverContainer;
    this.fabEdit = fabEdit;
    this.fabEditTitle = fabEditTitle;
    this.fabFeedback = fabFeedback;
    this.fabFeedbackLoader = fabFeedbackLoader;
    this.fabFeedbackTitle = fabFeedbackTitle;
    this.fabSaveTemplate = fabSaveTemplate;
    this.fabSaveTemplateLoader = fabSaveTemplateLoader;
    this.fabShare = fabShare;
    this.fabShareTitle = fabShareTitle;
    this.fabSos = fabSos;
    this.fabSosContainer = fabSosContainer;
    this.halfStateLineView = halfStateLineView;
    this.informationPanel = informationPanel;
    this.informationPanelTopDivider = informationPanelTopDivider;
    this.loader = loader;
    this.logotype = logotype;
    this.mapPanel = mapPanel;
    this.mapProgress = mapProgress;
    this.orderButtonsBottomBarrier = orderButtonsBottomBarrier;
    this.orderButtonsLabelsBottomBarrier = orderButtonsLabelsBottomBarrier;
    this.orderPayment = orderPayment;
    this.orderPaymentDescription = orderPaymentDescription;
    this.orderPaymentDivider = orderPaymentDivider;
    this.orderPaymentPrice = orderPaymentPrice;
    this.orderPayments = orderPayments;
    this.pay2DriverButton = pay2DriverButton;
    this.pay2DriverPanel = pay2DriverPanel;
    this.popupPanel = popupPanel;
    this.purchasePriceImage = purchasePriceImage;
    this.purchasePriceText = purchasePriceText;
    this.receiptPanel = receiptPanel;
    this.routeBottomBarrier = routeBottomBarrier;
    this.routeInfoContainer = routeInfoContainer;
    this.sendReceiptButton = sendReceiptButton;
    this.servicesButton1 = servicesButton1;
    this.servicesButton2 = servicesButton2;
    this.servicesButtonsBottomBarrier = servicesButtonsBottomBarrier;
    this.statusBottomBarrier = statusBottomBarrier;
    this.statusWithDriverPhotoBottomBarrier = statusWithDriverPhotoBottomBarrier;
    this.strip = strip;
    this.toolbarBottomBarrier = toolbarBottomBarrier;
    this.toolbarTopGuideline = toolbarTopGuideline;
    this.tripContainer = tripContainer;
    this.tripContent = tripContent;
    this.tripDate = tripDate;
    this.tripStatus = tripStatus;
    this.tvOsmCopyright = tvOsmCopyright;
    this.zoomControls = zoomControls;
  }

  /**
   * Returns the root passed to bind, which is the same object as rootLayout. Callers use this to
   * add or set the whole inflated tree.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With a null parent, LayoutInflater ignores the
   * layout_ attributes on the XML root, so whoever adds the returned root later supplies its
   * LayoutParams.
   */
  @NonNull
  public static TripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called
   * directly. When parent is given but attachToParent is false, the parent is used only to build
   * the root's LayoutParams, and the root is not added.
   */
  @NonNull
  public static TripBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always passed as false so that inflate returns the inflated layout root
    // itself. With true, LayoutInflater would return the parent instead, and bind would then
    // search the wrong view and cast it to ConstraintLayout.
    View root = inflater.inflate(R.layout.activity_trip, parent, false);
    if (attachToParent) {
      // Attaching happens before bind runs. If bind then throws because an id is missing, the root
      // has already been added to parent, and the caller must remove it when recovering.
      parent.addView(root);
    }
    // Every lookup starts from root, so the result does not depend on whether the tree was
    // attached to parent.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, or the cast below throws ClassCastException before any id
   * is checked. Each lookup runs findViewById on rootView, which searches rootView and all its
   * descendants, so the first match in the tree wins when an id appears more than once.
   */
  @NonNull
  public static TripBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one ends the lookup and is reported
    // by its resource name.
    int id;
    // The block ends in a return, so the statements after it are reached only through a break.
    // Each break therefore means that the id currently held in id was not found.
    missingId: {
      // Cast once and reused as the rootLayout constructor argument; the same view is cast again
      // when the constructor is called.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;
      // id is set before each lookup, so that after a break it still holds the failing id. For
      // example, if only fabCall is missing, id becomes R.id.fabCall, the check breaks, and the
      // lookups from fabCallLoader onward never run.
      id = R.id.auction_bottomBarrier;
      // findViewById takes its return type from the local variable. A view that exists under this
      // id but has a different class raises ClassCastException here, not the missing-view
      // exception.
      Barrier auctionBottomBarrier = rootView.findViewById(id);
      if (auctionBottomBarrier == null) {
        break missingId;
      }

      id = R.id.auction_offers;
      RecyclerView auctionOffers = rootView.findViewById(id);
      if (auctionOffers == null) {
        break missingId;
      }

      id = R.id.auction_title;
      TextView auctionTitle = rootView.findViewById(id);
      if (auctionTitle == null) {
        break missingId;
      }

      id = R.id.auction_title_bottomBarrier;
      Barrier auctionTitleBottomBarrier = rootView.findViewById(id);
      if (auctionTitleBottomBarrier == null) {
        break missingId;
      }

      // Lookups run in the same alphabetical order as the constructor parameters. When several ids
      // are missing, only the earliest in this order is reported; for example, with bFooter and
      // tripDate both missing, the message names bFooter.
      id = R.id.bFooter;
      TextAccentButton bFooter = rootView.findViewById(id);
      if (bFooter == null) {
        break missingId;
      }

      id = R.id.bPay2DriverFloating;
      TextAccentButton bPay2DriverFloating = rootView.findViewById(id);
      if (bPay2DriverFloating == null) {
        break missingId;
      }

      id = R.id.back_button;
      FloatingActionButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.comment_image;
      AppCompatImageView commentImage = rootView.findViewById(id);
      if (commentImage == null) {
        break missingId;
      }

      id = R.id.comment_text;
      TextView commentText = rootView.findViewById(id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.delivery_info_image;
      AppCompatImageView deliveryInfoImage = rootView.findViewById(id);
      if (deliveryInfoImage == null) {
        break missingId;
      }

      id = R.id.delivery_info_text;
      TextView deliveryInfoText = rootView.findViewById(id);
      if (deliveryInfoText == null) {
        break missingId;
      }

      id = R.id.driver_evp;
      TextView driverEvp = rootView.findViewById(id);
      if (driverEvp == null) {
        break missingId;
      }

      id = R.id.driver_photo;
      CircleImageView driverPhoto = rootView.findViewById(id);
      if (driverPhoto == null) {
        break missingId;
      }

      id = R.id.driver_photo_frame;
      FrameLayout driverPhotoFrame = rootView.findViewById(id);
      if (driverPhotoFrame == null) {
        break missingId;
      }

      id = R.id.extra_options_info_image;
      AppCompatImageView extraOptionsInfoImage = rootView.findViewById(id);
      if (extraOptionsInfoImage == null) {
        break missingId;
      }

      id = R.id.extra_options_info_text;
      TextView extraOptionsInfoText = rootView.findViewById(id);
      if (extraOptionsInfoText == null) {
        break missingId;
      }

      // Unlike the other fab fields, fabAuction is looked up as LoadingFloatingActionButton, so
      // the view under this id in the layout must be of that class.
      id = R.id.fabAuction;
      LoadingFloatingActionButton fabAuction = rootView.findViewById(id);
      if (fabAuction == null) {
        break missingId;
      }

      id = R.id.fabAuctionContainer;
      FrameLayout fabAuctionContainer = rootView.findViewById(id);
      if (fabAuctionContainer == null) {
        break missingId;
      }

      id = R.id.fabAuctionTitle;
      TextView fabAuctionTitle = rootView.findViewById(id);
      if (fabAuctionTitle == null) {
        break missingId;
      }

      id = R.id.fabCall;
      FloatingActionButton fabCall = rootView.findViewById(id);
      if (fabCall == null) {
        break missingId;
      }

      // The loader and title views paired with fabCall have their own ids and are checked
      // separately. A layout that keeps the button but drops its loader still fails here.
      id = R.id.fabCallLoader;
      CustomProgressBar fabCallLoader = rootView.findViewById(id);
      if (fabCallLoader == null) {
        break missingId;
      }

      id = R.id.fabCallTitle;
      TextView fabCallTitle = rootView.findViewById(id);
      if (fabCallTitle == null) {
        break missingId;
      }

      id = R.id.fabCancel;
      FloatingActionButton fabCancel = rootView.findViewById(id);
      if (fabCancel == null) {
        break missingId;
      }

      id = R.id.fabCancelTitle;
      TextView fabCancelTitle = rootView.findViewById(id);
      if (fabCancelTitle == null) {
        break missingId;
      }

      id = R.id.fabChatTitle;
      TextView fabChatTitle = rootView.findViewById(id);
      if (fabChatTitle == null) {
        break missingId;
      }

      id = R.id.fabChatToDriver;
      FloatingActionButton fabChatToDriver = rootView.findViewById(id);
      if (fabChatToDriver == null) {
        break missingId;
      }

      id = R.id.fabChatToDriverContainer;
      FrameLayout fabChatToDriverContainer = rootView.findViewById(id);
      if (fabChatToDriverContainer == null) {
        break missingId;
      }

      id = R.id.fabEdit;
      FloatingActionButton fabEdit = rootView.findViewById(id);
      if (fabEdit == null) {
        break missingId;
      }

      id = R.id.fabEditTitle;
      TextView fabEditTitle = rootView.findViewById(id);
      if (fabEditTitle == null) {
        break missingId;
      }

      id = R.id.fabFeedback;
      FloatingActionButton fabFeedback = rootView.findViewById(id);
      if (fabFeedback == null) {
        break missingId;
      }

      id = R.id.fabFeedbackLoader;
      CustomProgressBar fabFeedbackLoader = rootView.findViewById(id);
      if (fabFeedbackLoader == null) {
        break missingId;
      }

      id = R.id.fabFeedbackTitle;
      TextView fabFeedbackTitle = rootView.findViewById(id);
      if (fabFeedbackTitle == null) {
        break missingId;
      }

      id = R.id.fabSaveTemplate;
      FloatingActionButton fabSaveTemplate = rootView.findViewById(id);
      if (fabSaveTemplate == null) {
        break missingId;
      }

      id = R.id.fabSaveTemplateLoader;
      CustomProgressBar fabSaveTemplateLoader = rootView.findViewById(id);
      if (fabSaveTemplateLoader == null) {
        break missingId;
      }

      id = R.id.fabShare;
      FloatingActionButton fabShare = rootView.findViewById(id);
      if (fabShare == null) {
        break missingId;
      }

      id = R.id.fabShareTitle;
      TextView fabShareTitle = rootView.findViewById(id);
      if (fabShareTitle == null) {
        break missingId;
      }

      // Despite the fab prefix, fabSos is typed as MaterialButton, not FloatingActionButton. The
      // layout view under this id must match this type, not the prefix.
      id = R.id.fabSos;
      MaterialButton fabSos = rootView.findViewById(id);
      if (fabSos == null) {
        break missingId;
      }

      id = R.id.fabSosContainer;
      FrameLayout fabSosContainer = rootView.findViewById(id);
      if (fabSosContainer == null) {
        break missingId;
      }

      id = R.id.half_state_line_view;
      View halfStateLineView = rootView.findViewById(id);
      if (halfStateLineView == null) {
        break missingId;
      }

      id = R.id.information_panel;
      ConstraintLayout informationPanel = rootView.findViewById(id);
      if (informationPanel == null) {
        break missingId;
      }

      id = R.id.information_panel_topDivider;
      View informationPanelTopDivider = rootView.findViewById(id);
      if (informationPanelTopDivider == null) {
        break missingId;
      }

      // The id here belongs to the include element, so the view returned is the included layout's
      // root, not one of its children.
      id = R.id.loader;
      View loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }
      // The nested bind runs right away, before the remaining lookups. It therefore runs even when
      // a later id turns out to be missing and the whole bind fails.
      LoaderBinding binding_loader = LoaderBinding.bind(loader);

      id = R.id.logotype;
      LogoImageVIew logotype = rootView.findViewById(id);
      if (logotype == null) {
        break missingId;
      }

      id = R.id.map_panel;
      FrameLayout mapPanel = rootView.findViewById(id);
      if (mapPanel == null) {
        break missingId;
      }

      id = R.id.map_progress;
      CustomProgressBar mapProgress = rootView.findViewById(id);
      if (mapProgress == null) {
        break missingId;
      }

      id = R.id.order_buttons_bottomBarrier;
      Barrier orderButtonsBottomBarrier = rootView.findViewById(id);
      if (orderButtonsBottomBarrier == null) {
        break missingId;
      }

      id = R.id.order_buttons_labels_bottomBarrier;
      Barrier orderButtonsLabelsBottomBarrier = rootView.findViewById(id);
      if (orderButtonsLabelsBottomBarrier == null) {
        break missingId;
      }

      id = R.id.order_payment;
      LinearLayout orderPayment = rootView.findViewById(id);
      if (orderPayment == null) {
        break missingId;
      }

      id = R.id.order_payment_description;
      TextView orderPaymentDescription = rootView.findViewById(id);
      if (orderPaymentDescription == null) {
        break missingId;
      }

      id = R.id.order_payment_divider;
      View orderPaymentDivider = rootView.findViewById(id);
      if (orderPaymentDivider == null) {
        break missingId;
      }

      id = R.id.order_payment_price;
      TextView orderPaymentPrice = rootView.findViewById(id);
      if (orderPaymentPrice == null) {
        break missingId;
      }

      id = R.id.order_payments;
      RecyclerView orderPayments = rootView.findViewById(id);
      if (orderPayments == null) {
        break missingId;
      }

      // The resource id is spelled pay2driver_button while the field is pay2DriverButton, so a
      // rename must be searched for under both spellings; pay2driver_panel follows the same
      // pattern.
      id = R.id.pay2driver_button;
      MaterialButton pay2DriverButton = rootView.findViewById(id);
      if (pay2DriverButton == null) {
        break missingId;
      }

      id = R.id.pay2driver_panel;
      LinearLayout pay2DriverPanel = rootView.findViewById(id);
      if (pay2DriverPanel == null) {
        break missingId;
      }

      id = R.id.popup_panel;
      LinearLayout popupPanel = rootView.findViewById(id);
      if (popupPanel == null) {
        break missingId;
      }

      id = R.id.purchase_price_image;
      AppCompatImageView purchasePriceImage = rootView.findViewById(id);
      if (purchasePriceImage == null) {
        break missingId;
      }

      id = R.id.purchase_price_text;
      TextView purchasePriceText = rootView.findViewById(id);
      if (purchasePriceText == null) {
        break missingId;
      }

      id = R.id.receipt_panel;
      LinearLayout receiptPanel = rootView.findViewById(id);
      if (receiptPanel == null) {
        break missingId;
      }

      id = R.id.route_bottomBarrier;
      Barrier routeBottomBarrier = rootView.findViewById(id);
      if (routeBottomBarrier == null) {
        break missingId;
      }

      id = R.id.route_info_container;
      LinearLayout routeInfoContainer = rootView.findViewById(id);
      if (routeInfoContainer == null) {
        break missingId;
      }

      id = R.id.send_receipt_button;
      MaterialButton sendReceiptButton = rootView.findViewById(id);
      if (sendReceiptButton == null) {
        break missingId;
      }

      // The two service chips are separate TypefacedChip views with distinct ids. Both must be
      // present, even if only one is shown.
      id = R.id.services_button1;
      TypefacedChip servicesButton1 = rootView.findViewById(id);
      if (servicesButton1 == null) {
        break missingId;
      }

      id = R.id.services_button2;
      TypefacedChip servicesButton2 = rootView.findViewById(id);
      if (servicesButton2 == null) {
        break missingId;
      }

      id = R.id.services_buttons_bottomBarrier;
      Barrier servicesButtonsBottomBarrier = rootView.findViewById(id);
      if (servicesButtonsBottomBarrier == null) {
        break missingId;
      }

      id = R.id.status_bottomBarrier;
      Barrier statusBottomBarrier = rootView.findViewById(id);
      if (statusBottomBarrier == null) {
        break missingId;
      }

      id = R.id.status_with_driver_photo_bottomBarrier;
      Barrier statusWithDriverPhotoBottomBarrier = rootView.findViewById(id);
      if (statusWithDriverPhotoBottomBarrier == null) {
        break missingId;
      }

      id = R.id.strip;
      ImageView strip = rootView.findViewById(id);
      if (strip == null) {
        break missingId;
      }

      // The toolbar barrier and the guideline that follows are ConstraintLayout helpers; they are
      // required here like any visible view.
      id = R.id.toolbar_bottomBarrier;
      Barrier toolbarBottomBarrier = rootView.findViewById(id);
      if (toolbarBottomBarrier == null) {
        break missingId;
      }

      id = R.id.toolbar_topGuideline;
      Guideline toolbarTopGuideline = rootView.findViewById(id);
      if (toolbarTopGuideline == null) {
        break missingId;
      }

      id = R.id.trip_container;
      CoordinatorLayout tripContainer = rootView.findViewById(id);
      if (tripContainer == null) {
        break missingId;
      }

      id = R.id.trip_content;
      NestedScrollView tripContent = rootView.findViewById(id);
      if (tripContent == null) {
        break missingId;
      }

      id = R.id.trip_date;
      TextView tripDate = rootView.findViewById(id);
      if (tripDate == null) {
        break missingId;
      }

      id = R.id.trip_status;
      TextView tripStatus = rootView.findViewById(id);
      if (tripStatus == null) {
        break missingId;
      }

      id = R.id.tv_osm_copyright;
      // Looked up as plain View, because it is wrapped by TextViewBinding.bind below rather than
      // used directly.
      View tvOsmCopyright = rootView.findViewById(id);
      if (tvOsmCopyright == null) {
        break missingId;
      }
      TextViewBinding binding_tvOsmCopyright = TextViewBinding.bind(tvOsmCopyright);

      id = R.id.zoom_controls;
      // The include root for the map controls is found first, then wrapped, following the same
      // pattern used for loader and tvOsmCopyright.
      View zoomControls = rootView.findViewById(id);
      if (zoomControls == null) {
        break missingId;
      }
      MapControlsBinding binding_zoomControls = MapControlsBinding.bind(zoomControls);

      // rootView and rootLayout receive the same object, which is why getRoot and the rootLayout
      // field refer to one view. The three nested bindings are passed in place of the raw include
      // views.
      return new TripBinding((ConstraintLayout) rootView, rootLayout, auctionBottomBarrier,
          auctionOffers, auctionTitle, auctionTitleBottomBarrier, bFooter, bPay2DriverFloating,
          backButton, commentImage, commentText, deliveryInfoImage, deliveryInfoText, driverEvp,
          driverPhoto, driverPhotoFrame, extraOptionsInfoImage, extraOptionsInfoText, fabAuction,
          fabAuctionContainer, fabAuctionTitle, fabCall, fabCallLoader, fabCallTitle, fabCancel,
          fabCancelTitle, fabChatTitle, fabChatToDriver, fabChatToDriverContainer, fabEdit,
          fabEditTitle, fabFeedback, fabFeedbackLoader, fabFeedbackTitle, fabSaveTemplate,
          fabSaveTemplateLoader, fabShare, fabShareTitle, fabSos, fabSosContainer, halfStateLineView,
          informationPanel, informationPanelTopDivider, binding_loader, logotype, mapPanel,
          mapProgress, orderButtonsBottomBarrier, orderButtonsLabelsBottomBarrier, orderPayment,
          orderPaymentDescription, orderPaymentDivider, orderPaymentPrice, orderPayments,
          pay2DriverButton, pay2DriverPanel, popupPanel, purchasePriceImage, purchasePriceText,
          receiptPanel, routeBottomBarrier, routeInfoContainer, sendReceiptButton, servicesButton1,
          servicesButton2, servicesButtonsBottomBarrier, statusBottomBarrier,
          statusWithDriverPhotoBottomBarrier, strip, toolbarBottomBarrier, toolbarTopGuideline,
          tripContainer, tripContent, tripDate, tripStatus, binding_tvOsmCopyright,
          binding_zoomControls);
    }
    // getResourceName gives the full package:type/entry form. A missing fabCall, for example, is
    // reported as "com.priravik.base:id/fabCall". This is easier to trace than the bare integer held
    // in id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException rather than a checked exception, so a caller
    // that wants to recover from a mismatched layout must catch that type around inflate or bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
