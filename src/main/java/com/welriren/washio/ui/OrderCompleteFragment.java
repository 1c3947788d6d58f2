/*
 * Shows the screen for a finished order: once a sticky Order event arrives, it checks whether the
 * order still needs a tip and a rating, then loads the invoices into a line-item list and reveals
 * the rating controls. The tip check runs in stages: first the order's own tip, then the user's
 * default tip, and only if both are absent a tip dialog. Each stage ends by fetching invoices and
 * passing them to createLineItemList. The order field is set by onEvent and read by the submit
 * handler and by every async callback.
 */
package com.welriren.washio.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brademex.washiocore.network.AccountService;
import com.brademex.washiocore.network.OrderService;
import com.brademex.washiocore.network.UserService;
import com.brademex.washiocore.objects.CreditCardV1;
import com.brademex.washiocore.objects.InvoiceV1;
import com.brademex.washiocore.objects.creators.RatingCreator;
import com.brademex.washiocore.objects.firebase.Order;
import com.welriren.washio.R;
import com.welriren.washio.activities.BaseActivity;
import com.welriren.washio.adapters.LineItemAdapter;
import com.welriren.washio.applications.WashioApplicationEvents;
import com.welriren.washio.pojo.OnViewItemActionListener;
import com.welriren.washio.utils.SessionManager;
import com.welriren.washio.utils.Utils;
import com.welriren.washio.views.AppRater;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;
import org.json.JSONObject;

/**
 * The view fields are bound in onViewCreated and must be set before onEvent can reach
 * createLineItemList, which changes their visibility.
 */
public class OrderCompleteFragment extends BaseFragment {
    private Button submitRating;
    private RecyclerView lineItemList;
    EditText commentBox;
    RatingBar ratingBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The header views below sit inside this inflated layout, so they are set up here rather
        // than in onViewCreated.
        View v = inflater.inflate(R.layout.order_complete_view, container, false);

        TextView viewTitle = (TextView) v.findViewById(R.id.title);
        viewTitle.setText(R.string.thank_you);

        ImageView backImage = (ImageView) v.findViewById(R.id.left_nav_button);
        Drawable d = backImage.getDrawable();
        // SRC_IN keeps the icon's shape but paints every opaque pixel white.
        d.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        backImage.setImageDrawable(d);
        backImage.setVisibility(View.VISIBLE);
        // The host activity must implement OnViewItemActionListener; otherwise this cast throws
        // ClassCastException when the icon is tapped.
        backImage.setOnClickListener(navButton -> ((OnViewItemActionListener) activity).onNavIconClicked());

        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        ratingBar = (RatingBar) (v.findViewById(R.id.rtb_rate));
        commentBox = (EditText) v.findViewById(R.id.comment_box);
        lineItemList = (RecyclerView) v.findViewById(R.id.list_line_item);

        // The list uses a vertical LinearLayoutManager, so the single adapter set in
        // createLineItemList shows its line items as one column.
        lineItemList.setHasFixedSize(true);
        RecyclerView.LayoutManager lineItemLayoutManager = new LinearLayoutManager(activity);
        lineItemList.setLayoutManager(lineItemLayoutManager);

        submitRating = (Button) v.findViewById(R.id.submit_rating);
        submitRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // order stays null until the sticky Order event is delivered after onStart; with
                // no order there is nothing to rate, so the activity is recreated instead.
                if (order != null) {
                    // A rating of zero means no star was chosen, so the request is refused with a
                    // toast.
                    if (ratingBar.getRating() > 0) {
                        String comment = commentBox.getText().toString().trim();
                        if (TextUtils.isEmpty(comment)) {
                            // A blank or whitespace-only comment is replaced by a fixed string, so
                            // the rating request always carries a comment.
                            comment = getString(R.string.no_comments);
                        }
                        ((BaseActivity) activity).showLoadingDialog();
                        // The rating is sent as a whole-number string; for example, 4.0 stars
                        // becomes "4".
                        RatingCreator rc = new RatingCreator(String.format("%.0f", ratingBar.getRating()), comment);
                        Promise promiseRating = OrderService.CreateRating(order.getId(), rc);
                        new AndroidDeferredManager().when(promiseRating)
                                .done(result -> {
                                    // The event gets the rating cast to int, so 4.0 stars is
                                    // reported as 4.
                                    WashioApplicationEvents.orderWasRated((int) ratingBar.getRating());

                                    // Only a full five-star rating leads on to the app-rating
                                    // prompt.
                                    if (ratingBar.getRating() == 5) {
                                        AppRater.showRateDialog(activity);
                                    }
                                })
                                .fail(result -> Utils.showToast(activity, R.string.failed_rating))
                                .always((state, resolved, rejected) -> ((BaseActivity) activity).hideLoadingDialog());

                    } else {
                        Utils.showToast(activity, R.string.please_rate);

                    }
                } else {
                    activity.recreate();
                }
            }
        });

        // The rating controls and the list stay hidden until createLineItemList receives at least
        // one invoice.
        lineItemList.setVisibility(View.GONE);
        ratingBar.setVisibility(View.GONE);
        commentBox.setVisibility(View.GONE);
        submitRating.setVisibility(View.GONE);

        //De-linking and deleting android pay cards
        Promise promisePaymentList = AccountService.GetCreditCards(SessionManager.getSessionManager().getStripeId());
        // Looks up the saved cards for the session's Stripe id. The first card whose tokenization
        // method is "android_pay" is deleted, and then the loop stops, so at most one card is
        // removed per view creation.
        new AndroidDeferredManager().when(promisePaymentList)
                .done(result -> {
                    CreditCardV1 cards = (CreditCardV1) result;

                    // Each level of the card response is checked for null before the list is
                    // walked, so a missing or empty card list skips the deletion.
                    if (cards.getCards() != null && cards.getCards().getData() != null && cards.getCards().getData().size() > 0) {

                        for (int i = 0; i < cards.getCards().getData().size(); i++) {
                            String tokenizationMethod = cards.getCards().getData().get(i).getTokenization_method();

                            if (!TextUtils.isEmpty(tokenizationMethod) && tokenizationMethod.equals("android_pay")) {
                                //de-link the first android pay card

                                Promise promiseModifyCreditCard = AccountService.DeleteCreditCard(SessionManager.getSessionManager().getStripeId(), cards.getCards().getData().get(i).getId());
                                // The deletion result is ignored; a failure leaves the card in
                                // place without telling the user.
                                new AndroidDeferredManager().when(promiseModifyCreditCard)
                                        .done(ignored -> {
                                        });
                                // Stops after the first match, so any other "android_pay" cards
                                // remain.
                                break;
                            }
                        }
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // registerSticky delivers the last posted Order at once, so onEvent can run right here
        // without waiting for a new post.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering in onStop pairs with onStart, so no events reach the fragment while it is
        // stopped.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Set by onEvent and read later by the submit handler and the tip and invoice callbacks.
     */
    Order order;

    /**
     * Called by EventBus for each Order posted, and for the sticky one on registration.
     */
    public void onEvent(Order order) {
        this.order = order;

        if (order != null) {

            // The tip and invoice flow runs only for orders that have no rating yet and whose
            // status lookup is "ORDER_DELIVERED" or "CUSTOMER_BILLED". Any other order is passed
            // back to the activity through the else branch below.
            if (order.getRatingScore() == 0 && (order.getStatus().getStatusLookup().equals("ORDER_DELIVERED") ||
                    order.getStatus().getStatusLookup().equals("CUSTOMER_BILLED"))) {

                Promise promiseTip = OrderService.GetTip(order.getId());
                new AndroidDeferredManager().when(promiseTip)
                        .always((state, resolved, rejected) -> {
                            // Each async callback first checks that the fragment is still
                            // attached, because the user may have left the screen before the
                            // response arrived.
                            if (isAdded() && getActivity() != null) {
                                // If the order has a non-null tip, the tip is already settled and
                                // the invoices can be loaded directly.
                                if (state == Promise.State.RESOLVED && resolved != JSONObject.NULL) {

                                    Promise promiseInvoice = OrderService.GetInvoices(order.getId());
                                    new AndroidDeferredManager().when(promiseInvoice)
                                            .done(result -> {
                                                if (isAdded() && getActivity() != null) {
                                                    createLineItemList((ArrayList<InvoiceV1>) result);
                                                }

                                            });

                                } else {
                                    // With no order tip, the user's default tip is checked next;
                                    // userIdStr and activity come from BaseFragment.
                                    Promise promiseSetDefaultTip = UserService.GetTip(userIdStr);
                                    new AndroidDeferredManager().when(promiseSetDefaultTip)
                                            .always((state1, resolved1, rejected1) -> {
                                                if (isAdded() && getActivity() != null) {
                                                    // A non-null default tip also counts as settled, so
                                                    // the invoices load without asking the user.
                                                    if (state1 == Promise.State.RESOLVED && resolved1 != JSONObject.NULL) {

                                                        Promise promiseInvoice = OrderService.GetInvoices(order.getId());
                                                        new AndroidDeferredManager().when(promiseInvoice)
                                                                .done(result -> {
                                                                    if (isAdded() && getActivity() != null) {
                                                                        createLineItemList((ArrayList<InvoiceV1>) result);
                                                                    }
                                                                });

                                                    } else {
                                                        // With neither an order tip nor a default tip, a
                                                        // bottom dialog asks for one. Because it is not
                                                        // cancelable, the finish button is the only way to
                                                        // close it.
                                                        final DialogPlus dialog = DialogPlus.newDialog(activity)
                                                                .setHeader(R.layout.header_tip_dialog)
                                                                .setContentHolder(new ViewHolder(R.layout.dialog_tip_view))
                                                                .setGravity(android.view.Gravity.BOTTOM)
                                                                .setCancelable(false)
                                                                .create();
                                                        View tipLayout = dialog.findViewById(R.id.user_preference_tip);
                                                        // TipFragment is placed into the container inside
                                                        // the dialog's content view. commitAllowingStateLoss
                                                        // lets the transaction go through even if state has
                                                        // already been saved when this callback fires.
                                                        getFragmentManager().beginTransaction()
                                                                .replace(tipLayout.getId(), new TipFragment())
                                                                .commitAllowingStateLoss();

                                                        // The pickup user's profile URL sets the first
                                                        // image, and it is compared with the dropoff URL
                                                        // below.
                                                        String ninjaUrlDropoffPickup = (order.getPickupShiftActual().getUser().getProfileUrl());

                                                        ImageView imageNinjaPickup = (ImageView) dialog.findViewById(R.id.img_pickup_ninja);
                                                        Glide.with(activity)
                                                                .load(ninjaUrlDropoffPickup)
                                                                .thumbnail(0.1f)
                                                                .into(imageNinjaPickup);

                                                        TextView ninjaTipQuestionDialog = (TextView) dialog.findViewById(R.id.txt_tip_ninjas);

                                                        String dropoffNinjaUrl = order.getDropoffShiftActual().getUser().getProfileUrl();

                                                        // Equal profile URLs are treated as one person: the
                                                        // dropoff frame and description are hidden, and the
                                                        // question names only the pickup user.
                                                        if (ninjaUrlDropoffPickup.equals(dropoffNinjaUrl)) {
                                                            View framelayoutDropoff = dialog.findViewById(R.id.frame_drop_off_ninja);
                                                            framelayoutDropoff.setVisibility(View.GONE);

                                                            ninjaTipQuestionDialog.setText(String.format(getString(R.string.tip_ninja_question), order.getPickupShiftActual().getUser().getFirstName()));
                                                            TextView tipTextDescription = (TextView) dialog.findViewById(R.id.tip_description);
                                                            tipTextDescription.setVisibility(View.GONE);

                                                        } else {
                                                            ImageView imageDropoffNinja = (ImageView) dialog.findViewById(R.id.img_dropoff_ninja);
                                                            Glide.with(activity)
                                                                    .load(dropoffNinjaUrl)
                                                                    .thumbnail(0.1f)
                                                                    .into(imageDropoffNinja);
                                                            // Different URLs mean two people, so both images are
                                                            // shown and the question is formatted with both
                                                            // first names, pickup first.
                                                            ninjaTipQuestionDialog.setText(String.format(getString(R.string.tip_ninjas_question), order.getPickupShiftActual().getUser().getFirstName(), order.getDropoffShiftActual().getUser().getFirstName()));
                                                        }


                                                        Button finish = (Button) dialog.findViewById(R.id.finish);
                                                        finish.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // After the dialog closes, the fragment waits 3000
                                                                // ms before requesting the invoices, and then builds
                                                                // the list from them.
                                                                dialog.dismiss();
                                                                Handler handle = new Handler();
                                                                handle.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Promise promiseInvoice = OrderService.GetInvoices(order.getId());
                                                                        new AndroidDeferredManager().when(promiseInvoice)
                                                                                .done(result -> createLineItemList((ArrayList<InvoiceV1>) result));
                                                                    }
                                                                }, 3000);
                                                            }
                                                        });
                                                        dialog.show();
                                                    }
                                                }
                                            });
                                }
                            }
                        });
            } else if (activity instanceof OnNewViewRequestListener) {
                ((OnNewViewRequestListener) activity).onOrderStatusChanged();
            }
        }
    }

    /**
     * Shows the first invoice that is not tip-only. Any tip-only invoices that come before it in
     * list order supply the tip that is folded into its totals, so list order matters.
     */
    final void createLineItemList(ArrayList<InvoiceV1> invoics) {
        boolean ispercent = false;
        double tipAmount = 0.0;

        // An empty invoice list hides the rating controls again, since there is no order summary
        // to show.
        if (invoics.size() > 0) {
            lineItemList.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.VISIBLE);
            commentBox.setVisibility(View.VISIBLE);
            submitRating.setVisibility(View.VISIBLE);

            for (InvoiceV1 invoice : invoics) {
                if (invoice.isTipOnly()) {
                    // A later tip-only invoice overwrites the values from an earlier one, so the
                    // last one before the shown invoice wins.
                    ispercent = invoice.getInvoiceTip().isPercent();
                    if (ispercent) {
                        tipAmount = invoice.getInvoiceTip().getPercent();
                    } else {
                        tipAmount = invoice.getInvoiceTip().getAmount();
                    }

                } else {
                    // A zero tip leaves the shown invoice's totals unchanged.
                    if (tipAmount != 0.0) {
                        invoice.getInvoiceTip().setIsPercent(ispercent);

                        if (ispercent) {
                            // The percent itself is stored first, and only then is tipAmount
                            // turned into money. For example, 15 percent on a total of 40.0 stores
                            // percent 15, gives a tip of 6.0, and sets the total to 46.0.
                            invoice.getInvoiceTip().setPercent(tipAmount);
                            tipAmount = invoice.getInvoiceTotals().getTotal() * (tipAmount / 100);
                        } else {
                            // A flat tip is added as it is; for example, 5.0 on 40.0 gives a total
                            // of 45.0.
                            invoice.getInvoiceTip().setAmount(tipAmount);
                        }

                        // These setters change the invoice objects from the response, so the
                        // adapter sees the totals with the tip included.
                        invoice.getInvoiceTotals().setTip(tipAmount);
                        invoice.getInvoiceTotals().setTotal(invoice.getInvoiceTotals().getTotal() + tipAmount);
                    }
                    LineItemAdapter lineItemAdapter = new LineItemAdapter(activity, invoice);
                    lineItemList.setAdapter(lineItemAdapter);
                    // Only one invoice is shown; the break skips every invoice after the first one
                    // that is not tip-only.
                    break;
                }

            }
        } else {
            // Resets the controls to the hidden state set in onViewCreated.
            lineItemList.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
            commentBox.setVisibility(View.GONE);
            submitRating.setVisibility(View.GONE);
        }
    }
}
