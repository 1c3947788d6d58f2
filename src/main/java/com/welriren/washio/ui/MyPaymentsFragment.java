/*
 * Shows the user's saved payment cards in a swipeable list, with the account credit in the header.
 * onViewCreated builds the header and an add menu whose items pass clicks on to the host activity.
 * onStart subscribes to sticky EventBus events and fetches the balance. Card lists arrive as
 * sticky CreditCardV1 events in onEvent, which rebinds the adapter. Deleting a card refetches the
 * list and posts it as a sticky event, which loops back into onEvent, and onStop ends the
 * subscription.
 */
package com.welriren.washio.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.brademex.washiocore.network.AccountService;
import com.brademex.washiocore.objects.CreditCardV1;
import com.welriren.washio.R;
import com.welriren.washio.activities.BaseActivity;
import com.welriren.washio.adapters.PaymentAdapter;
import com.welriren.washio.applications.WashioApplicationEvents;
import com.welriren.washio.utils.SessionManager;
import com.welriren.washio.utils.Utils;
import com.welriren.washio.views.BlurringView;
import com.welriren.washio.views.DividerItemDecoration;

import de.greenrobot.event.EventBus;

import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;

public class MyPaymentsFragment extends BaseFragment {

    private RecyclerView paymentList;
    private TextView title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, because the fragment manager
        // adds it.
        return inflater.inflate(R.layout.my_payments_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ImageView heroImage = (ImageView) view.findViewById(R.id.hero_image);
        heroImage.setImageResource(R.drawable.payment_hero_info);

        BlurringView imageTitleBackground = (BlurringView) view.findViewById(R.id.blurring_background);
        // The blurring background gets the hero image as its source, so the hero image must be set
        // before this call.
        imageTitleBackground.setBlurredView(heroImage);
        imageTitleBackground.setVisibility(View.VISIBLE);

        title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.payments);
        // A resource id of 0 removes the title's own background, so the header image behind it
        // shows through.
        title.setBackgroundResource(0);

        ImageView leftNavButton = (ImageView) view.findViewById(R.id.left_nav_button);
        leftNavButton.setImageResource(R.drawable.ic_action_back);
        Drawable drawable = leftNavButton.getDrawable();
        // SRC_IN keeps the arrow's shape but paints every visible pixel white.
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        leftNavButton.setImageDrawable(drawable);
        leftNavButton.setVisibility(View.VISIBLE);
        leftNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        paymentList = (RecyclerView) view.findViewById(R.id.payment_list);
        // This tells the RecyclerView that changes to the adapter's contents do not change the
        // list's own size.
        paymentList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        paymentList.setLayoutManager(layoutManager);
        paymentList.addItemDecoration(new DividerItemDecoration(activity));

        FloatingActionsMenu btnPaymentAdd = (FloatingActionsMenu) view.findViewById(R.id.btn_payment_add);
        View redeemCoupon = view.findViewById(R.id.redeem_coupon);
        redeemCoupon.setOnClickListener(v -> {
            // The menu is collapsed first so it does not stay open. If the host does not implement
            // OnNewViewRequestListener, the click only collapses the menu.
            btnPaymentAdd.collapse();
            if (activity instanceof OnNewViewRequestListener) {
                ((OnNewViewRequestListener) activity).onRedeemCouponClicked();
            }
        });

        View addCard= view.findViewById(R.id.add_card);
        addCard.setOnClickListener(v -> {
            btnPaymentAdd.collapse();
            if (activity instanceof OnNewViewRequestListener) {
                ((OnNewViewRequestListener) activity).onAddCardClicked();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // registerSticky at once delivers the most recent sticky CreditCardV1, if one has been
        // posted, so the list fills from cached data before any network call. It must stay paired
        // with the unregister in onStop.
        EventBus.getDefault().registerSticky(this);

        ((BaseActivity)activity).showLoadingDialog();
        // The loading dialog shown above is hidden in always(), so it closes whether the balance
        // request resolves or fails.
        Promise promiseAccountBalance = AccountService.GetBalance(SessionManager.getSessionManager().getUserIdStr(activity));
        new AndroidDeferredManager().when(promiseAccountBalance)
                .done(result -> {
                    // isAdded guards against a result that arrives after the fragment is detached,
                    // when getString would throw. A result that is not a Number leaves the title
                    // as "payments".
                    if (result instanceof Number && isAdded()) {
                        title.setText(String.format(getString(R.string.current_credit), ((Number) result).doubleValue()));
                    }
                }).always((state, resolved, rejected) -> {
                    ((BaseActivity)activity).hideLoadingDialog();
                });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering stops event delivery to a fragment that is no longer visible.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each call builds a fresh adapter that replaces the old one. The method is also called
     * directly to restore the cached list after a cancelled or failed delete.
     */
    public void onEvent(final CreditCardV1 cardList) {
        final PaymentAdapter mAdapter = new PaymentAdapter(activity, cardList.getCards().getData());
        paymentList.setAdapter(mAdapter);
        // position indexes cardList's data, the same list passed to the adapter, so it names the
        // swiped card.
        mAdapter.setSwipeListener((view, position) -> {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.confirm_delete_card)
                    .setTitle(R.string.delete_credit_card)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((BaseActivity) activity).showLoadingDialog();
                            // The card at the swiped position is deleted by its id under the
                            // session's Stripe id.
                            Promise promise = AccountService.DeleteCreditCard(SessionManager.getSessionManager().getStripeId(),
                                    cardList.getCards().getData().get(position).getId());
                            new AndroidDeferredManager().when(promise)
                                    .done(result -> {
                                        // cardList is still the list from before the delete, so
                                        // position still points at the deleted card's type and
                                        // last four digits.
                                        WashioApplicationEvents.deleteCard(activity,
                                                cardList.getCards().getData().get(position).getType(),
                                                cardList.getCards().getData().get(position).getLast4());
                                        // The refreshed list is posted as a sticky event. It
                                        // reaches onEvent while the fragment is registered, and
                                        // otherwise on the next registerSticky.
                                        Promise promisePaymentList = AccountService.GetCreditCards(SessionManager.getSessionManager().getStripeId());
                                        new AndroidDeferredManager().when(promisePaymentList)
                                                .done(cardsResult -> {
                                                    CreditCardV1 cards = (CreditCardV1)cardsResult;
                                                    // Android Pay cards are left out of the list
                                                    if (cards.getCards() != null && cards.getCards().getData() != null && cards.getCards().getData().size() > 0) {
                                                        // Removing from the list shifts the later cards down
                                                        // one place, so i-- makes the loop check index i
                                                        // again. For android_pay cards at 0 and 1, removing
                                                        // index 0 sets i to -1, and the loop then checks the
                                                        // former card 1 at index 0.
                                                        for (int i = 0; i < cards.getCards().getData().size(); i++) {
                                                            String tokenizationMethod = cards.getCards().getData().get(i).getTokenization_method();
                                                            if (!TextUtils.isEmpty(tokenizationMethod) && tokenizationMethod.equals("android_pay")) {
                                                                cards.getCards().getData().remove(i);
                                                                i--;
                                                            }
                                                        }
                                                    }
                                                    // postSticky also replaces the cached event that
                                                    // later rebinds read through getStickyEvent.
                                                    EventBus.getDefault().postSticky(cards);
                                                });
                                    })
                                    .fail(error -> {
                                        Utils.showToast(activity, R.string.failed_card_delete);
                                        // Rebinding from the cached list brings back the row that
                                        // was swiped away.
                                        onEvent(EventBus.getDefault().getStickyEvent(CreditCardV1.class));
                                    })
                                    .always((state, resolved, rejected) -> {
                                        ((BaseActivity) activity).hideLoadingDialog();
                                    });
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Rebind the list so the swiped card shows again
                            onEvent(EventBus.getDefault().getStickyEvent(CreditCardV1.class));
                        }
                    }).show();
        });
    }
}
