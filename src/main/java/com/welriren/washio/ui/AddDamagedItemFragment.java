/*
 * In add mode the user takes a photo, which goes to the activity's image editor and returns drawn
 * on. Done then uploads it as a new inventory item and, once its id returns, saves the stain,
 * damage and tags. In edit mode the photo and item-type controls are hidden, and done saves tags
 * straight to the given item. Spinner choices map to server ids through parallel id lists, filled
 * when the three tag requests finish together. After the saves, the order's items are reloaded and
 * posted sticky, and the screen closes on success.
 */
package com.welriren.washio.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brademex.washiocore.network.OrderService;
import com.brademex.washiocore.objects.InventoryItem;
import com.brademex.washiocore.objects.ItemV1;
import com.brademex.washiocore.objects.OrderInventoryItem;
import com.brademex.washiocore.objects.OrderInventoryItemList;
import com.brademex.washiocore.objects.OrderTag;
import com.brademex.washiocore.utils.ImageUtils;
import com.welriren.washio.R;
import com.welriren.washio.activities.BaseActivity;
import com.welriren.washio.utils.Utils;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;
import org.jdeferred.multiple.MultipleResults;
import org.jdeferred.multiple.OneReject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Adds a stained or damaged item of an order (the argument "ORDER_ID"): a photo drawn on, the item, its stain or
 * damage, brand and colour. Given an item (forItem), it changes that item's stain, damage and tags.
 */
public class AddDamagedItemFragment extends BaseFragment {
    /**
     * REQUEST_EDIT_IMAGE is public because MainActivity sets it as the image editor's target
     * request code.
     */
    static final int REQUEST_PHOTO = 301;
    public static final int REQUEST_EDIT_IMAGE = 302;

    private String orderId;
    /**
     * Null in add mode. forItem sets it, and onCreateView reads it back from the arguments.
     */
    private OrderInventoryItem item;
    /**
     * Null until an edited photo returns; onCreateView shows it again whenever the view is
     * rebuilt.
     */
    private Bitmap photo;
    private ImageView photoView;
    private Spinner itemTypes, stains, damages, brands, colors;
    private EditText notes;
    /**
     * itemIds.get(i) is the id of the i-th item-type entry, taken from the sticky ItemV1.
     */
    private final List<String> itemIds = new ArrayList<>();
    /**
     * Each list runs parallel to its spinner's entries, with a null id at index 0 for "None".
     */
    private final List<String> stainIds = new ArrayList<>(), damageIds = new ArrayList<>();
    private final List<String> brandIds = new ArrayList<>(), colorIds = new ArrayList<>();
    /**
     * Ids of the BRAND and COLOR inventory-tag categories, sent along with the chosen values; null
     * until the tags load.
     */
    private String brandCategoryId, colorCategoryId;

    public static AddDamagedItemFragment forItem(String orderId, OrderInventoryItem item) {
        AddDamagedItemFragment fragment = new AddDamagedItemFragment();
        Bundle arguments = new Bundle();
        arguments.putString("ORDER_ID", orderId);
        arguments.putSerializable("ITEM", item);
        fragment.setArguments(arguments);
        // Also set directly, though onCreateView takes it again from the Serializable argument,
        // which the framework keeps across recreation.
        fragment.item = item;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_damaged_item_view, container, false);
        orderId = getArguments().getString("ORDER_ID");
        item = (OrderInventoryItem) getArguments().getSerializable("ITEM");
        ((TextView) view.findViewById(R.id.title)).setText(item == null ? R.string.add_item : R.string.edit_item);
        photoView = (ImageView) view.findViewById(R.id.photo);
        itemTypes = (Spinner) view.findViewById(R.id.item_type);
        stains = (Spinner) view.findViewById(R.id.stain);
        damages = (Spinner) view.findViewById(R.id.damage);
        brands = (Spinner) view.findViewById(R.id.brand);
        colors = (Spinner) view.findViewById(R.id.color);
        notes = (EditText) view.findViewById(R.id.notes);
        photoView.setImageBitmap(photo);
        View takePhoto = view.findViewById(R.id.take_photo);
        // Edit mode keeps the item's existing photo and type, so these controls are hidden.
        takePhoto.setVisibility(item == null ? View.VISIBLE : View.GONE);
        itemTypes.setVisibility(item == null ? View.VISIBLE : View.GONE);
        // the camera writes the photo to the core's temporary file, shared through the app's file provider
        takePhoto.setOnClickListener(v -> startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.welriren.washio.files",
                        ImageUtils.getCameraTempFile(activity)))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_PHOTO));
        view.findViewById(R.id.fab_button_done).setOnClickListener(v -> createInventoryItem());

        // With no sticky ItemV1 posted, the type spinner stays empty and createInventoryItem
        // refuses to create an item.
        ItemV1 prices = EventBus.getDefault().getStickyEvent(ItemV1.class);
        List<String> titles = new ArrayList<>();
        itemIds.clear();
        if (prices != null) {
            for (ItemV1.Item price : prices.getItems()) {
                itemIds.add(price.getObjectId());
                titles.add(price.getTitle());
            }
        }
        fill(itemTypes, titles);
        // All three tag requests must succeed before any spinner fills. Brands and colours both
        // come from the inventory tags, split by category. If any request fails, the id lists stay
        // empty and every choice reads as null.
        new AndroidDeferredManager().when(OrderService.GetStainTags(), OrderService.GetDamageTags(), OrderService.GetInventoryTags())
                .done(result -> {
                    // In edit mode, the item's current stain or damage name preselects its entry.
                    showTags(stains, stainIds, (List<?>) result.get(0).getResult(), null, item == null ? null : tagName(item.getOrderStain()));
                    showTags(damages, damageIds, (List<?>) result.get(1).getResult(), null, item == null ? null : tagName(item.getOrderDamage()));
                    showTags(brands, brandIds, (List<?>) result.get(2).getResult(), "BRAND", item == null ? null : item.getBrand());
                    showTags(colors, colorIds, (List<?>) result.get(2).getResult(), "COLOR", item == null ? null : item.getColor());
                });
        return view;
    }

    private void fill(Spinner spinner, List<String> values) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinner_location, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /** The name of an item's stain or damage, if it has one. */
    private static String tagName(Object tag) {
        // Only a Map with a "name" entry yields a name; anything else gives null, which leaves
        // "None" selected.
        return tag instanceof Map ? (String) ((Map<?, ?>) tag).get("name") : null;
    }

    /** "None" and the values of the tags (of one category, when named), the one named selected chosen. */
    private void showTags(Spinner spinner, List<String> ids, List<?> tags, String category, String selected) {
        List<String> names = new ArrayList<>();
        // "None" sits at index 0 with a null id, so choosing it saves nothing for that tag.
        ids.clear();
        ids.add(null);
        names.add(getString(R.string.none));
        for (Object o : tags) {
            OrderTag tag = (OrderTag) o;
            // With a category, only tags whose lookup key matches are listed; without one, every
            // tag's values are listed.
            if (category != null && !category.equals(tag.getLookupKey())) {
                continue;
            }
            // The category ids are recorded whichever spinner is being filled, so either call can
            // set them.
            if ("BRAND".equals(tag.getLookupKey())) brandCategoryId = tag.getId();
            if ("COLOR".equals(tag.getLookupKey())) colorCategoryId = tag.getId();
            for (OrderTag.TagValues value : tag.getTagValues()) {
                ids.add(value.getId());
                names.add(value.getName());
            }
        }
        fill(spinner, names);
        // indexOf returns -1 for a null or unknown name, which max turns into 0 ("None"). For
        // example, "Blue" at names index 3 selects entry 3.
        spinner.setSelection(Math.max(0, names.indexOf(selected)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PHOTO) {
            // The camera wrote to the temporary file. The bitmap read from it goes to the
            // activity's editor, whose result returns here under REQUEST_EDIT_IMAGE.
            Bitmap taken = ImageUtils.takePhotoImage(activity);
            if (taken != null)
                ((OnNewViewRequestListener) activity).onEditImage(taken);
        } else if (requestCode == REQUEST_EDIT_IMAGE) {
            photo = data.getParcelableExtra("IMAGE");
            photoView.setImageBitmap(photo);
        }
    }

    private void createInventoryItem() {
        // Edit mode skips the photo and the upload, and saves tags against the existing item id.
        if (item != null) {
            ((BaseActivity) activity).showLoadingDialog();
            addStainDamage(item.getId());
            return;
        }
        // A new item needs an edited photo and at least one known item type.
        if (photo == null || itemIds.isEmpty()) {
            Utils.showToast(activity, R.string.take_photo_first);
            return;
        }
        ((BaseActivity) activity).showLoadingDialog();
        // The millisecond timestamp gives each saved file a distinct name.
        String path = ImageUtils.saveBitmapImage(activity, photo, "item-" + System.currentTimeMillis() + ".png",
                ImageUtils.createAPP_DIR(activity).getPath());
        // Sends the saved PNG as a file URI together with the chosen type's id. On success, the
        // created item's id leads on to addStainDamage.
        new AndroidDeferredManager().when(OrderService.SetInventoryItem(userIdStr, orderId, itemIds.get(itemTypes.getSelectedItemPosition()), "file://" + path))
                .done(InventoryItemCreatedCallback.create(this))
                .fail(error -> {
                    ((BaseActivity) activity).hideLoadingDialog();
                    Utils.showToast(activity, R.string.failed_add_item);
                });
    }

    final void onInventoryItemCreated(Object response) {
        addStainDamage(((InventoryItem) response).getId());
    }

    /** Saves the item's stain, damage and brand and colour tags together. */
    private void addStainDamage(String itemId) {
        // An empty list means the tags never loaded, so the value is null. Otherwise the spinner
        // position indexes the parallel id list, and "None" gives null.
        String stain = stainIds.isEmpty() ? null : stainIds.get(stains.getSelectedItemPosition());
        String damage = damageIds.isEmpty() ? null : damageIds.get(damages.getSelectedItemPosition());
        String brand = brandIds.isEmpty() ? null : brandIds.get(brands.getSelectedItemPosition());
        String color = colorIds.isEmpty() ? null : colorIds.get(colors.getSelectedItemPosition());
        List<Promise> saves = new ArrayList<>();
        // A stain or damage is saved only when one is chosen; the tag save always runs, even with
        // a null brand and colour.
        if (stain != null) {
            saves.add(OrderService.SetInventoryItemStain(itemId, stain, orderId, notes.getText().toString(), userIdStr));
        }
        if (damage != null) {
            saves.add(OrderService.SetInventoryItemDamage(itemId, damage, orderId, notes.getText().toString(), userIdStr));
        }
        saves.add(OrderService.SetInventoryTags(itemId, userIdStr, brandCategoryId, brand, colorCategoryId, color));
        // when(...) waits for every save, and any single rejection rejects the whole. The done
        // callback therefore runs only if all saves succeeded, while the always callback runs in
        // either case.
        new AndroidDeferredManager().when(saves.toArray(new Promise[0]))
                .done(StainDamageSavedCallback.create(this, stain))
                .always(StainDamageSaveFinishedCallback.create(this));
    }

    /** All saved: the order's items are read again for the list. */
    final void onStainDamageSaved(String stain, MultipleResults results) {
        // The reload is not awaited: the always callback may already have closed the screen before
        // this result arrives.
        new AndroidDeferredManager().when(OrderService.GetDamagedItems(orderId)).done(DamagedItemsLoadedCallback.create(this));
    }

    @SuppressWarnings("unchecked")
    final void onDamagedItemsLoaded(Object items) {
        // Replaces any earlier sticky OrderInventoryItemList.
        EventBus.getDefault().postSticky(new OrderInventoryItemList((ArrayList<OrderInventoryItem>) items));
    }

    /**
     * Hides the loading dialog shown in createInventoryItem on every outcome. On success, the
     * activity's back handling pops this screen off the back stack.
     */
    final void onStainDamageSaveFinished(Promise.State state, MultipleResults results, OneReject rejected) {
        ((BaseActivity) activity).hideLoadingDialog();
        if (state == Promise.State.REJECTED) {
            Utils.showToast(activity, R.string.failed_add_item);
        } else {
            activity.onBackPressed();
        }
    }

    /**
     * These callback classes each hold the fragment and forward jdeferred's results to its
     * package-private handlers; create builds a new instance every time.
     */
    static final class InventoryItemCreatedCallback implements DoneCallback {
        private final AddDamagedItemFragment fragment;

        private InventoryItemCreatedCallback(final AddDamagedItemFragment fragment) {
            this.fragment = fragment;
        }

        private static DoneCallback getInstance(final AddDamagedItemFragment fragment) {
            return new InventoryItemCreatedCallback(fragment);
        }

        public static DoneCallback create(final AddDamagedItemFragment fragment) {
            return new InventoryItemCreatedCallback(fragment);
        }

        @Override
        public void onDone(final Object response) {
            fragment.onInventoryItemCreated(response);
        }
    }

    /**
     * Also carries the chosen stain id through to onStainDamageSaved.
     */
    static final class StainDamageSavedCallback implements DoneCallback {
        private final AddDamagedItemFragment fragment;
        private final String stain;

        private StainDamageSavedCallback(final AddDamagedItemFragment fragment, final String stain) {
            this.fragment = fragment;
            this.stain = stain;
        }

        private static DoneCallback getInstance(final AddDamagedItemFragment fragment, final String stain) {
            return new StainDamageSavedCallback(fragment, stain);
        }

        public static DoneCallback create(final AddDamagedItemFragment fragment, final String stain) {
            return new StainDamageSavedCallback(fragment, stain);
        }

        @Override
        public void onDone(final Object result) {
            fragment.onStainDamageSaved(stain, (MultipleResults) result);
        }
    }

    /**
     * when(...) over several promises resolves with MultipleResults and rejects with OneReject,
     * hence these casts.
     */
    static final class StainDamageSaveFinishedCallback implements AlwaysCallback {
        private final AddDamagedItemFragment fragment;

        private StainDamageSaveFinishedCallback(final AddDamagedItemFragment fragment) {
            this.fragment = fragment;
        }

        private static AlwaysCallback getInstance(final AddDamagedItemFragment fragment) {
            return new StainDamageSaveFinishedCallback(fragment);
        }

        public static AlwaysCallback create(final AddDamagedItemFragment fragment) {
            return new StainDamageSaveFinishedCallback(fragment);
        }

        @Override
        public void onAlways(final Promise.State state, final Object resolved, final Object rejected) {
            fragment.onStainDamageSaveFinished(state, (MultipleResults) resolved, (OneReject) rejected);
        }
    }

    /**
     * Forwards the reloaded list of the order's items to onDamagedItemsLoaded.
     */
    static final class DamagedItemsLoadedCallback implements DoneCallback {
        private final AddDamagedItemFragment fragment;

        private DamagedItemsLoadedCallback(final AddDamagedItemFragment fragment) {
            this.fragment = fragment;
        }

        private static DoneCallback getInstance(final AddDamagedItemFragment fragment) {
            return new DamagedItemsLoadedCallback(fragment);
        }

        public static DoneCallback create(final AddDamagedItemFragment fragment) {
            return new DamagedItemsLoadedCallback(fragment);
        }

        @Override
        public void onDone(final Object items) {
            fragment.onDamagedItemsLoaded(items);
        }
    }
}
