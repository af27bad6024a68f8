/*
 * Lists the pictures in the gallery folder in a RecyclerView and lets the user view, delete or
 * pick them. onCreate creates the binding and GalleryViewModel, then initAdapter builds the
 * orientation-specific thumbnail caches, prunes old files and attaches an adapter that shares the
 * view model's item list. onResume reloads and sorts that list and re-marks the selection kept in
 * the view model. When started with EXTRA_WITH_RESULT and a maximum above one, it runs in
 * multi-selection mode: picks are collected in the view model and the use button returns them as a
 * GalleryListResult. Otherwise a picture confirmed in the chooser is passed straight back to the
 * caller.
 */
package de.obvitix.mobile.android.spedionapp.ui.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.obvitix.mobile.android.base.util.file.IOnFileDeleteListener;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutGalleryActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedPictureAttachment;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.camera.ImageViewIntent;
import de.obvitix.mobile.android.spedionapp.ui.camera.view.GalleryImageChooserActivity;
import de.obvitix.mobile.android.spedionapp.ui.camera.view.ImageViewerActivity;
import de.obvitix.mobile.android.spedionapp.ui.gallery.imageloader.ImageCache;
import de.obvitix.mobile.android.spedionapp.ui.gallery.imageloader.ImageFetcher;
import de.obvitix.mobile.android.spedionapp.ui.gallery.imageloader.SDCardImageFetcher;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GalleryActivity extends AbstractDataServiceClient implements IGalleryItemLongClickListener {

    /**
     * Boolean extra: when true, showing an item opens the chooser instead of the viewer, and
     * together with a maximum above one it turns on multi-selection.
     */
    public static final String EXTRA_WITH_RESULT = "withResult";
    /**
     * Optional extra: Maximale Anzahl an Bildern, die ausgewählt werden dürfen
     * <p/>
     * Bei mehr als einer Auswahl (zusammen mit EXTRA_WITH_RESULT) wird die Galerie im "Mehrfachauswahl-Modus" geöffnet
     */
    public static final String EXTRA_IMAGE_SELECTION_MAX_NUMBER = "EXTRA_IMAGE_SELECTION_MAX_NUMBER";
    /**
     * Extra im RESULT_OK Intent: GalleryListResult mit den ausgewählten Einträgen
     */
    public static final String EXTRA_SELECTED_ITEMS = "EXTRA_SELECTED_ITEMS";


    /**
     * Names of the two thumbnail caches; only the one matching the display orientation is given to
     * the fetcher, but deletions are applied to both.
     */
    public final static String ObvitixLandscapeImageCache = "ObvitixLandscapeImageCache";
    public final static String ObvitixPortraitImageCache = "ObvitixPortraitImageCache";

    /**
     * Request code for the viewer or chooser started by showGalleryItem; onActivityResult uses it
     * to evict a changed picture from the caches.
     */
    private static final int REQUEST_SELECT_PICTURE = 3011;
    private ImageCache portraitImageCache;
    private ImageCache landscapeImageCache;

    private ImageFetcher imageFetcher;
    private GalleryListAdapter galleryListAdapter = null;
    private LayoutGalleryActivityBinding binding;
    /**
     * Item the last context menu was opened for, set in onCreateContextMenu and read in
     * onContextItemSelected.
     */
    private GalleryListItem selectedGalleryListItem;
    private GalleryViewModel viewModel;

    /**
     * Keeps the view model's selected list in step with the adapter's checkboxes. Deselection
     * matches by name rather than identity and removes every entry with that name.
     */
    private final IGallerySelectionEventListener selectionEventListener = new IGallerySelectionEventListener() {
        @Override
        public void onItemSelection(boolean selected, GalleryListItem galleryListItem) {
            if (selected) {
                viewModel.getSelectedItems().add(galleryListItem);
            } else {
                Iterator<GalleryListItem> iterator = viewModel.getSelectedItems().iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getName().equals(galleryListItem.getName())) {
                        iterator.remove();
                    }
                }
            }
        }
    };

    /**
     * Evicts from both caches because the thumbnail may have been stored under either orientation.
     */
    private void deleteFromCache(String _name) {
        this.portraitImageCache.deleteFromCache(_name, this);
        this.landscapeImageCache.deleteFromCache(_name, this);
    }

    /**
     * Missing intent or extra gives 0, which keeps multi-selection off.
     */
    private int getMaxSelectionNumber() {
        return getIntent() != null ? getIntent().getIntExtra(EXTRA_IMAGE_SELECTION_MAX_NUMBER, 0) : 0;
    }

    /**
     * The adapter holds the view model's list itself, so later sorting and removals on that list
     * only need a notify call. The caches must exist before deleteOldImages, because its callback
     * evicts from them.
     */
    private void initAdapter() {
        initImageCacheAndImageFetcher();

        deleteOldImages();

        galleryListAdapter = new GalleryListAdapter(
                this,
                viewModel.getGalleryListItemArrayList(),
                imageFetcher,
                isMultiSelectionMode(),
                getMaxSelectionNumber(),
                this,
                selectionEventListener);

        RecyclerView.LayoutManager myLayoutManager = new LinearLayoutManager(this);
        RecyclerView.ItemDecoration itemDecoration =
                new DividerItemDecoration(this, ((LinearLayoutManager) myLayoutManager).getOrientation());
        binding.galleryListView.addItemDecoration(itemDecoration);
        binding.galleryListView.setLayoutManager(myLayoutManager);

        binding.galleryListView.setAdapter(galleryListAdapter);
        updateEmptyListTextVisibility();
    }

    /**
     * Loescht Bilder aus der Gallerie, die ueber die per Preferenz vorgegebene Maximalanzahl hinausgehen,
     * und entfernt sie aus den Caches.
     */
    protected void deleteOldImages() {
        // Each file the helper removes to stay within the preference limit is also evicted from
        // both caches by its name.
        GalleryHelper.deleteOldFilesInGallery(this, new IOnFileDeleteListener() {
            @Override
            public void onDelete(File file) {
                deleteFromCache(file.getName());
            }
        });
    }

    /**
     * Leert die Caches, sortiert die Liste neu und informiert den Adapter.
     */
    public void clearCachesAndNotifyDatasetChanged() {
        // Only the fetcher's active cache is cleared, which is the one chosen by orientation in
        // initImageCacheAndImageFetcher.
        imageFetcher.getImageCache().clearCaches();
        sortList();
        galleryListAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteGalleryItem(GalleryListItem _item) {
        LogEx.v("Gallery: delete Picture wird aufgerufen");
        try {
            LogEx.v("Gallery: delete Picture " + _item.getName());

            // The position is read before the removal so the adapter removes the correct row. The
            // file is deleted only after the list is updated, and any exception is logged rather
            // than rethrown.
            int position = viewModel.getGalleryListItemArrayList().indexOf(_item);
            viewModel.getGalleryListItemArrayList().remove(_item);
            galleryListAdapter.notifyItemRemoved(position);
            GalleryHelper.deleteImage(_item, this);

            updateEmptyListTextVisibility();
        } catch (Exception ex) {
            LogEx.e("Picture " + _item + " konnte nicht gelöscht werden", ex);
        }
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_toolbox_gallery);
    }

    /**
     * This client requests no data types and supplies no bundle visitors, so all three methods
     * return null.
     */
    @Override
    public List<DataType> getDataTypes() {
        return null;
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    protected void initImageCacheAndImageFetcher() {
        Display display = getWindowManager().getDefaultDisplay();

        // Thumbnails are a fifth of the display width and a third of its height; for example,
        // 1080x1920 gives 216x640.
        final int imageThumbWidth = display.getWidth() / 5;
        final int imageThumbHeight = display.getHeight() / 3;

        this.portraitImageCache = new ImageCache(this, ObvitixPortraitImageCache);
        this.landscapeImageCache = new ImageCache(this, ObvitixLandscapeImageCache);

        this.imageFetcher = new SDCardImageFetcher(this, imageThumbWidth, imageThumbHeight);

        // The display counts as landscape only when its width exceeds its height, so a square
        // display uses the portrait cache.
        this.imageFetcher.setImageCache(display.getWidth() > display.getHeight() ? this.landscapeImageCache : this.portraitImageCache);
    }

    /**
     * A maximum of 1 together with the result flag still means single selection, where the
     * confirmed picture is returned directly.
     */
    boolean isMultiSelectionMode() {
        return getIntent() != null
                &&
                getIntent().getBooleanExtra(EXTRA_WITH_RESULT, false)
                &&
                getMaxSelectionNumber() > 1;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A viewer or chooser may report a changed picture's name under picture_changed; its stale
        // thumbnails are evicted and the list is redrawn.
        if (requestCode == REQUEST_SELECT_PICTURE && data != null && data.getExtras() != null) {
            String name = data.getExtras().getString("picture_changed");
            if (name != null) {
                LogEx.v("Gallery: deletefromCache: " + name);
                deleteFromCache(name);
                galleryListAdapter.notifyDataSetChanged();
            } else {
                LogEx.v("Gallery: deletefromCache: noChanges");
            }

        }

        // The result code is handled for any request code. In multi-selection mode, the returned
        // picture attachment is looked up by URL after a reload. It is added only while the
        // adapter still allows more selections; otherwise the limit warning is shown.
        switch (resultCode) {
            case RESULT_OK:

                LogEx.v("imageview: resultok");
                if (isMultiSelectionMode()) {
                    SDCardBasedAttachment sdCardBasedAttachment = (SDCardBasedAttachment) data.getSerializableExtra("picture");

                    reloadList();

                    GalleryListItem listItem = galleryListAdapter.getListItem(sdCardBasedAttachment.getUrl());
                    if (listItem != null) {
                        if (galleryListAdapter.getRemainingAllowedSelections() > 0) {
                            viewModel.getSelectedItems().add(listItem);
                        } else {
                            this.onMaximumSelectionReached();
                        }
                    } else {
                        LogEx.e("Selection of single picture failed");
                    }


                } else {
                    // In single mode the chooser's result intent is forwarded unchanged to this
                    // activity's caller.
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;

            case RESULT_CANCELED:
                LogEx.v("Gallery: ResultCanceled");
                // A cancel triggers a reload only for request code 3857, not for
                // REQUEST_SELECT_PICTURE.
                if (requestCode == 3857) {
                    reloadList();
                }
                break;

            default:
                LogEx.v("Gallery: ResultDefault");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Performs the same refresh as onResume but does not restore the selection: it prunes,
     * reloads, clears the active cache, re-sorts and notifies.
     */
    private void reloadList() {
        LogEx.v("Gallery: reloadList");
        deleteOldImages();
        viewModel.reloadPictures();
        clearCachesAndNotifyDatasetChanged();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Items are matched by title text against the delete and show strings. Other titles return
        // false as unhandled, and when no item is remembered the result is true.
        boolean superResult = true;
        if (this.selectedGalleryListItem != null) {
            LogEx.v("Gallery: ClickOnContext : " + item.getTitle());
            if (item.getTitle().equals(getString(R.string.delete))) {
                LogEx.v("Gallery: ClickOnContext : delete");
                this.deleteGalleryItem(this.selectedGalleryListItem);
            } else if (item.getTitle().equals(getString(R.string.action_show))) {
                this.showGalleryItem(this.selectedGalleryListItem);
            } else {
                superResult = false;
            }
        }

        return superResult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initAdapter needs both the binding and the view model, so they are created before the
        // rest of onCreate runs.
        binding = LayoutGalleryActivityBinding.inflate(getLayoutInflater());
        viewModel = new ViewModelProvider(this).get(GalleryViewModel.class);

        setContentView(binding.getRoot());

        super.onCreate(savedInstanceState);

        checkAndDisableActionBarButtonsViaIntent();

        initAdapter();

        if (isMultiSelectionMode()) {
            binding.buttonUseFoto.setVisibility(View.VISIBLE);
            binding.textViewNumberOfFotos.setVisibility(View.VISIBLE);
            // The header shows the maximum number of pictures that can be selected, formatted into
            // the localized text.
            String text = MessageFormatWithQuoteEscaping.format(getString(R.string.gallery_multi_selection_header), getMaxSelectionNumber());
            binding.textViewNumberOfFotos.setText(text);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        // menuInfo is cast straight to GalleryListItem, so a view registered for this menu must
        // supply the item itself as its context menu info.
        this.selectedGalleryListItem = (GalleryListItem) menuInfo;
        inflater.inflate(R.menu.context_menu_gallery, menu);
    }

    @Override
    public void onDataServiceConnected() {
    }

    public void onMaximumSelectionReached() {
        // Turns the counter's background to the theme's orange and repeats its text in a toast.
        binding.textViewNumberOfFotos.setBackgroundColor(getResources().getColor(DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.orange)));
        Toast toast = Toast.makeText(this, binding.textViewNumberOfFotos.getText(), Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        deleteOldImages();
        viewModel.reloadPictures();
        sortList();
        galleryListAdapter.notifyDataSetChanged();
        updateEmptyListTextVisibility();

        // The selection kept in the view model is re-applied to the reloaded items by looking each
        // one up by URL; selected items no longer in the list are skipped.
        if (viewModel.getSelectedItems().size() > 0) {
            for (GalleryListItem selectedItem : viewModel.getSelectedItems()) {
                GalleryListItem listItem = galleryListAdapter.getListItem(selectedItem.getUrl());
                if (listItem != null) {
                    listItem.setSelection(true);
                }
            }
        }

        galleryListAdapter.notifyDataSetChanged();
    }

    public void onUseButtonClicked(View view) {
        // The result is taken from the adapter's selection, not from the view model's list.
        ArrayList<GalleryListItem> result = galleryListAdapter.getSelectedItems();
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_SELECTED_ITEMS, new GalleryListResult(result));

        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void showGalleryItem(GalleryListItem _item) {
        Intent parentIntent = this.getIntent();
        if (_item != null) {
            SDCardBasedPictureAttachment attachment = _item.generatePictureAttachment(this);
            Intent myIntent = new ImageViewIntent(
                    attachment,
                    true,
                    true
            );
            // DISABLE_ACTION_BAR_BUTTONS is forwarded from this activity's intent. With
            // EXTRA_WITH_RESULT set, the chooser opens so a picture can be returned; otherwise the
            // plain viewer opens. A null item opens nothing.
            myIntent.putExtra("DISABLE_ACTION_BAR_BUTTONS", getIntent() != null && getIntent().getBooleanExtra("DISABLE_ACTION_BAR_BUTTONS", false));
            if (parentIntent.getExtras() != null && parentIntent.getExtras().getBoolean(EXTRA_WITH_RESULT)) {
                myIntent.setClass(this, GalleryImageChooserActivity.class);
            } else {
                myIntent.setClass(this, ImageViewerActivity.class);
            }

            startActivityForResult(myIntent, REQUEST_SELECT_PICTURE);
        }
    }

    public void sortList() {
        // Neueste zuerst, bei gleichem Datum absteigend nach Name
        Collections.sort(viewModel.getGalleryListItemArrayList(), new Comparator<GalleryListItem>() {
            public int compare(GalleryListItem object1, GalleryListItem object2) {
                int result;
                // Items without a date sort to the end. On equal dates, names compare in reverse
                // order and null names go last; for example, the same date with names a and b
                // orders b before a.
                if (object2.getDate() == null) {
                    result = object1.getDate() == null ? 0 : -1;
                } else if (object1.getDate() == null) {
                    result = 1;
                } else {
                    // The arguments are swapped to get descending order, so newer dates come
                    // first.
                    result = object2.getDate().compareTo(object1.getDate());
                    if (result == 0) {
                        if (object2.getName() == null) {
                            return object1.getName() == null ? 0 : -1;
                        } else if (object1.getName() == null) {
                            return 1;
                        } else {
                            return object2.getName().compareTo(object1.getName());
                        }
                    }
                }
                return result;
            }
        });
    }

    protected void updateEmptyListTextVisibility() {
        // This is called after each list change so the empty-list hint shows only when the adapter
        // has no items.
        if (galleryListAdapter.getItemCount() == 0) {
            findViewById(R.id.gallery_no_entry).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.gallery_no_entry).setVisibility(View.GONE);
        }
    }
}
