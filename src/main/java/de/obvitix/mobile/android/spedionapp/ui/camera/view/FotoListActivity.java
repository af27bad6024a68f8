/*
 * Lets the user collect a bounded list of pictures from the camera or the gallery, and hands them
 * back to the caller as a FotoListBundle. Settings and any earlier list arrive in
 * restoreFromBundle, either from the intent extras or from saved state. Each picture becomes a row
 * map built by createItem and stored in fotoList; the SimpleAdapter shows these rows, and a view
 * binder fills in the thumbnails. Pictures come in through onActivityResult and leave through the
 * context menu or the preview screen, and after each removal the rows are renumbered, the adapter
 * is notified and the labels are refreshed, in that order.
 */
package de.obvitix.mobile.android.spedionapp.ui.camera.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.FotoListBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AbstractAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IPictureAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.PictureAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedAttachmentConverter;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedPictureAttachment;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.attachment.AttachmentChooser;
import de.obvitix.mobile.android.spedionapp.ui.camera.ImageViewIntent;
import de.obvitix.mobile.android.spedionapp.ui.camera.IntentWithRequestCode;
import de.obvitix.mobile.android.spedionapp.ui.gallery.GalleryHelper;
import de.obvitix.mobile.android.spedionapp.ui.gallery.GalleryListResult;
import de.obvitix.mobile.android.spedionapp.ui.gallery.imageloader.ImageFetcher;
import de.obvitix.mobile.android.spedionapp.ui.gallery.imageloader.PictureAttachmentImageFetcher;
import de.obvitix.mobile.android.spedionapp.ui.gallery.imageloader.SDCardImageFetcher;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Zeigt eine Liste von abgespeicherten Vorgangsfotos an
 * 
 * Folgende Inhalte können über Bundle-Extras gesetzt werden:
 * 
 * <table border="0" cellpadding="5">
 * <tr>
 * <td nowrap><code>FOTO_LIST_MIN</code></td>
 * <td>Minimale Anzahl an Fotos, die in der Liste vorhanden sein müssen <br>
 * (Button Ok wird erst bei Erreichen dieser Anzahl auswählbar)</td>
 * </tr>
 * <tr>
 * <td nowrap><code>FOTO_LIST_MAX</code></td>
 * <td>Maximale Anzahl an Fotos, die in der Liste gespeichert werden können</td>
 * </tr>
 * <tr>
 * <td><code>FOTO_LIST_TEXT</code></td>
 * <td>Zusätzlicher Text, der über der Liste angezeigt wird</td>
 * </tr>
 * </table>
 * 
 * 
 */
public class FotoListActivity extends AbstractDataServiceClient
{

	/**
	 * Public extra keys shared with callers; the min, max, text, gallery and saved-list keys are
	 * reused unchanged as saved-state keys.
	 */
	public final static String FOTO_LIST_RESULT = "FOTO_LIST_RESULT";
	public final static String FOTO_LIST_MIN = "FOTO_LIST_MIN";
	public final static String FOTO_LIST_MAX = "FOTO_LIST_MAX";
	public final static String FOTO_LIST_TEXT = "FOTO_LIST_TEXT";
	public final static String FOTO_LIST_SAVED = "FOTO_LIST_SAVED";
	public final static String FOTO_LIST_OPEN_CAMERA_DIRECTLY = "OPEN_CAMERA_DIRECTLY";
	public final static String FOTO_LIST_GALLERY_ALLOWED = "GALLERY_ALLOWED";
	
	/**
	 * Keys of each row map; initFotoListAdapter binds them in this order to the number, title,
	 * timestamp and picture views, and FOTO_STRING holds the attachment itself.
	 */
	private static final String FOTO_NUMBER = "FOTO_NUMBER";
	private static final String FOTO_STRING = "FOTO_STRING";
	private static final String FOTO_DATE = "FOTO_DATE";
	private static final String FOTO_THUMB = "FOTO_THUMB";

	/**
	 * Dialog ids for showDialog: the first is shown when every new picture was already listed, the
	 * second when only some were.
	 */
	private static final int ID_FOTO_ALREADY_EXISTS_DIALOG = 3110;
	private static final String SHOW_PREVIEW_POSITION = "SHOW_PREVIEW_POSITION";
	/**
	 * Request code of the preview screen; its reply carries SHOW_PREVIEW_POSITION back so the row
	 * can be found.
	 */
	private static final int SHOW_PREVIEW_RESULT = 2102;
	private static final int ID_FOTO_ALREADY_EXISTS_DIALOG_BUT_SOME_ADDED = 3111;

	/**
	 * Defaults that extras or saved state may override; the maxFotos default also serves as the
	 * fallback in restoreFromBundle.
	 */
	private int minFotos = 0;
	private int maxFotos = 5;
	private String text = "";
	/**
	 * Backing list of the adapter; change it only together with notifyDataSetChanged, and its
	 * order defines the row numbers.
	 */
	private List<Map<String,?>> fotoList;
	private boolean galleryAllowed = true;
	private boolean openCameraDirectly = false;
	private boolean saveImageIntoGallery = true;
	private SimpleAdapter fotoListAdapter = null;
	private LanguageTranslator translator = null;

	@Override
	protected String getActionBarTitle()
	{
		return getString(R.string.lbl_foto_list_activity_title);
	}

	@Override
	public List<DataType> getDataTypes()
	{
		// nichts
		return null;
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor()
	{
		// nichts
		return null;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor()
	{
		// nichts
		return null;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		LogEx.v("onActivityResult1");
		// After setIntent(data), later getIntent() calls, such as the picture_changed check below,
		// read this result's extras instead of the starting intent.
		setIntent(data);
		// Only the gallery and photo request codes with RESULT_OK add pictures. Each new picture is
		// checked by name against the list, and duplicates are collected instead of added.
		if ((requestCode == AttachmentChooser.REQUEST_CODE_GALLERY || requestCode == AttachmentChooser.REQUEST_CODE_TAKE_PHOTO)
				&& resultCode == RESULT_OK)
		{
			LogEx.v("onActivityResult3");
			final List<IPictureAttachment> newPictures = getPicture(data);
			final List<IPictureAttachment> alreadyInList = new ArrayList<IPictureAttachment>();
			// isPictureInList reads fotoList, which grows inside this loop, so a name repeated
			// within one batch also counts as already listed.
			for (final IPictureAttachment p : newPictures)
			{
				if (!isPictureInList(p))
				{
					fotoList.add(createItem(p));
				}
				else
				{
					alreadyInList.add(p);
				}
			}

			// A dialog is shown only while the activity is alive; for example, 2 duplicates out of
			// 2 show the first dialog, and 1 out of 3 shows the second.
			if (!isFinishing() && alreadyInList.size() > 0)
			{
				if (alreadyInList.size() == newPictures.size())
				{
					showDialog(ID_FOTO_ALREADY_EXISTS_DIALOG);
				}
				else
				{
					showDialog(ID_FOTO_ALREADY_EXISTS_DIALOG_BUT_SOME_ADDED);
				}
			}
			fotoListAdapter.notifyDataSetChanged();
			refreshLabels();
		}
		if (requestCode == SHOW_PREVIEW_RESULT && resultCode == FotoSavePreviewActivity.RESULT_DELETE)
		{
			LogEx.v("FotoList: delete");
			// -1 marks a missing extra; the position is the adapter index recorded when the
			// preview was opened.
			int position = data.getIntExtra(SHOW_PREVIEW_POSITION, -1);
			if (position > -1)
			{
				AbstractAttachment a = (AbstractAttachment)(fotoList.get(position).get(FOTO_STRING));
				// The row is removed before its file is deleted, and then the rest are renumbered:
				// deleting row 2 of 3 turns the old row 3 into number 2.
				fotoList.remove(position);
				LogEx.v("ActionChooser delete: " + a.getName());
				a.delete(this);
				updateListItemNumbers();
				fotoListAdapter.notifyDataSetChanged();
				refreshLabels();
			}
		}	
		else if (requestCode == SHOW_PREVIEW_RESULT && resultCode == FotoSavePreviewActivity.RESULT_SAVE)
		{
			LogEx.v("FotoList: changed");
			// Only a result with a non-null picture_changed extra refreshes the thumbnail.
			if (getIntent().getStringExtra("picture_changed") != null)
			{
				int position = data.getIntExtra(SHOW_PREVIEW_POSITION, -1);	
				if (position > -1)
				{
					IPictureAttachment a = (IPictureAttachment)(fotoList.get(position).get(FOTO_STRING));
					((Map)(fotoList.get(position))).put(FOTO_THUMB, getIdentifierForPicture(a));
					fotoListAdapter.notifyDataSetChanged();
				}
			}
									
		}
		// The base class receives every result, including the ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// Back behaves like cancel, so the caller still gets the current list, with
		// RESULT_CANCELED.
		onCancelClick(null);
	}

	public void onCancelClick(final View view)
	{
		setResult(RESULT_CANCELED, createBundleIntent());
		finish();
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item)
	{
		// info.position is the index of the long-pressed row, and the item is the same row map
		// that fotoList holds.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		HashMap<String, ?> map = (HashMap<String, ?>)fotoListAdapter.getItem(info.position);
		switch (item.getItemId())
		{

			case R.id.context_menu_barcode_scan_list_delete:
				AbstractAttachment a = (AbstractAttachment)(map.get(FOTO_STRING));
				LogEx.v("ActionChooser delete: " + a.getName());
				a.delete(this);
				// remove(map) finds the row by map equality; renumbering follows so the numbers
				// stay consecutive.
				fotoList.remove(map);
				updateListItemNumbers();
				fotoListAdapter.notifyDataSetChanged();
				refreshLabels();
				break;
			case R.id.context_menu_barcode_scan_list_delete_all:
				// The files are deleted while the adapter still lists them.
				deleteAllFotos();
				fotoList.clear();
				fotoListAdapter.notifyDataSetChanged();
				refreshLabels();
				break;
		}
		return true;
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		LogEx.v("onCreate");
		// The layout is set first because restoreFromBundle writes the header view and
		// refreshLabels looks up the buttons.
		setContentView(R.layout.layout_foto_list_activity);
		
		translator = new LanguageTranslator(this);
		fotoList = new LinkedList<Map<String,?>>();

		// Saved state takes precedence over the starting extras, so a recreated screen restores
		// its list.
		restoreFromBundle((savedInstanceState != null ? savedInstanceState : getIntent().getExtras()));

		// The adapter is created after the restore, so it starts over the already filled fotoList.
		initFotoListAdapter();
		disableAllActionbarButtons();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		// The barcode scan list menu is reused; its two delete items are handled in
		// onContextItemSelected.
		inflater.inflate(R.menu.context_menu_barcode_scan_list_activity, menu);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		if (id == ID_FOTO_ALREADY_EXISTS_DIALOG)
		{
			return TextDialog.get(this,
					getString(R.string.lbl_foto_list_already_in_list_title),
					getString(R.string.lbl_foto_list_already_in_list), getString(R.string.ok));
		}
		else if (id == ID_FOTO_ALREADY_EXISTS_DIALOG_BUT_SOME_ADDED)
		{
			return TextDialog.get(this,
					getString(R.string.lbl_foto_list_already_in_list_title),
					getString(R.string.lbl_foto_list_already_in_list_but_some_added), getString(R.string.ok));
		}
		return super.onCreateDialog(id);
	}


	@Override
	public void onDataServiceConnected()
	{
		// nichts
	}

	public void onOkClick(final View view)
	{
		setResult(RESULT_OK, createBundleIntent());
		finish();
	}

	@Override
	protected void onResume()
	{
		refreshLabels();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState)
	{
		FotoListBundle b = new FotoListBundle();
		// Only the attachments are saved, and createItem rebuilds the numbers, dates and
		// thumbnails on restore; openCameraDirectly is not stored, so after a restore it reads as
		// false.
		b.setContentList(getPictureAttachments());
		outState.putSerializable(FOTO_LIST_SAVED, b);
		outState.putInt(FOTO_LIST_MIN, minFotos);
		outState.putInt(FOTO_LIST_MAX, maxFotos);
		outState.putString(FOTO_LIST_TEXT, text);		
		outState.putBoolean(FOTO_LIST_GALLERY_ALLOWED, galleryAllowed);
		// The gallery-save flag uses a literal key, which restoreFromBundle reads back.
		outState.putBoolean("EXTRA_SAVE_IMAGE_INTO_GALLERY", saveImageIntoGallery);
		super.onSaveInstanceState(outState);
	}

	public void onTakeFotoClick(final View view)
	{
		// With the gallery allowed, the AttachmentChooser dialog is shown, limited to the
		// remaining count; otherwise the camera starts at once. In both cases onActivityResult
		// adds the picture only for the gallery or take-photo request codes.
		if (galleryAllowed)
		{
			LogEx.v("FotoList: start AttachmentChooser");
			final AttachmentChooser attch = new AttachmentChooser(this);
			final Dialog picChoose = attch.getFotoChooserDialog(galleryAllowed, saveImageIntoGallery, getRemainingAllowedFotoCount());
			picChoose.show();

		}
		else
		{
			LogEx.v("FotoList: start Camera");
			IntentWithRequestCode intent = AttachmentChooser.getTakePhotoIntent(getContext(), saveImageIntoGallery);
			startActivityForResult(intent, intent.getRequestCode());
		}

	}

	private Intent createBundleIntent()
	{
		// The list is rebuilt from fotoList on each call, so the result shows the rows present
		// when OK or cancel is pressed.
		LogEx.v("FotoListResult: attachment count:" + getPictureAttachments().size());
		final Intent result = new Intent();
		final FotoListBundle bundle = new FotoListBundle();
		bundle.getContentList().clear();
		bundle.setContentList(getPictureAttachments());
		result.putExtra(FOTO_LIST_RESULT, bundle);
		return result;
	}

	private void deleteAllFotos()
	{
		// Walks the adapter rather than fotoList; both read the same list, so every row's
		// attachment is deleted.
		for (int i = 0; i < fotoListAdapter.getCount(); i++)
		{
			AbstractAttachment a = (AbstractAttachment)(((HashMap<String, ?>)fotoListAdapter.getItem(i)).get(FOTO_STRING));
			LogEx.v("ActionChooser delete: " + a.getName());
			a.delete(this);	
		}
	}

	private Object getIdentifierForPicture(IPictureAttachment pic)
	{
		// SD-card pictures are identified by their URL string, others by the attachment object;
		// the view binder picks the image fetcher from this type.
		return pic instanceof SDCardBasedPictureAttachment ? ((SDCardBasedPictureAttachment)pic).getUrl() : pic;
	}

	private List<IPictureAttachment> getPicture(final Intent data)
	{
		final List<IPictureAttachment> fotos = new ArrayList<IPictureAttachment>();
		// A gallery multi-selection arrives as a GalleryListResult under EXTRA_SELECTED_ITEMS;
		// otherwise the single picture from the ImageViewIntent is copied to a temporary SD-card
		// attachment, giving a list of one.
		if (data.hasExtra("EXTRA_SELECTED_ITEMS"))
		{
			final GalleryListResult result = (GalleryListResult)data.getSerializableExtra("EXTRA_SELECTED_ITEMS");
			return result.getPictureAttachments(this);
		}
		else
		{
			final ImageViewIntent intent = new ImageViewIntent(data);
			LogEx.v("FotoList: getPicture: " + intent.getPicture());
			fotos.add((IPictureAttachment)SDCardBasedAttachmentConverter.copyToTemp(intent.getPicture()));
			return fotos;
		}

	}

	private ArrayList<IAttachment> getPictureAttachments()
	{
		ArrayList<IAttachment> list = new ArrayList<IAttachment>();
		for (final Map<String,?> item : fotoList)
		{
			list.add((IAttachment)item.get(FOTO_STRING));
		}
		return list;
	}

	private int getRemainingAllowedFotoCount()
	{
		// Example: a max of 5 with 3 rows gives 2; the count reaches 0 at the limit and goes
		// negative if more rows were restored.
		return maxFotos - fotoList.size();
	}

	private void initFotoListAdapter()
	{
		fotoListAdapter = new SimpleAdapter(
			this,
			fotoList,
			R.layout.layout_foto_list_item,
			new String[] { FOTO_NUMBER, FOTO_STRING, FOTO_DATE, FOTO_THUMB },
			new int[] { R.id.list_foto_entry_number, R.id.list_foto_entry_title, R.id.list_foto_entry_timestamp, R.id.picture });

		final ListView listView = (ListView)findViewById(R.id.foto_list);

		// Thumbnails are requested at a fifth of the display width and a third of its height; a
		// 1080x1920 display gives 216x640 pixels.
		final Display display = getWindowManager().getDefaultDisplay();
		final int width = (display.getWidth() / 5);
		final int height = (display.getHeight() / 3);

		final ImageFetcher sdCardImageFetcher = new SDCardImageFetcher(this, width, height);
		final ImageFetcher pictureAttachmentImageFetcher = new PictureAttachmentImageFetcher(this, width, height);

		fotoListAdapter.setViewBinder(new SimpleAdapter.ViewBinder()
		{

			@Override
			public boolean setViewValue(final View view, final Object data, final String textRepresentation)
			{
				// String data is an SD-card URL and PictureAttachment data is the attachment
				// itself, and each is loaded by its own fetcher; returning true stops
				// SimpleAdapter from binding the view itself.
				if ((view instanceof ImageView) && (data instanceof String))
				{
					final ImageView iv = (ImageView)view;
					final String url = (String)data;
					sdCardImageFetcher.loadImage(url, iv);
					return true;
				} 
				else if ((view instanceof ImageView) && (data instanceof PictureAttachment))
				{
					LogEx.v("ExifRotation: " + ((PictureAttachment)data).getExifRotationInDegrees(FotoListActivity.this));
					final ImageView iv = (ImageView)view;
					pictureAttachmentImageFetcher.loadImage(data, iv);
					return true;
				}
				else
				{
					if (view.getId() == R.id.list_foto_entry_title)
					{
						LogEx.v("setTitle");
					}
				}
				// Returning false leaves the view to SimpleAdapter's default binding, which shows
				// the string form of the attachment in the title view.
				return false;
			}
		});

		listView.setAdapter(fotoListAdapter);
		
		// A long press on a row opens the context menu inflated in onCreateContextMenu.
		registerForContextMenu(listView);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The adapter position is passed on so that the preview result can address this
				// row.
				HashMap<String, ?> item = (HashMap<String, ?>)fotoListAdapter.getItem(position);
				if (item != null)
				{
					IAttachment a = (IAttachment)item.get(FOTO_STRING);
					showFotoPreview(a, position);
				}
			}

		});				
	}

	private boolean isPictureInList(final IPictureAttachment picture)
	{
		// Duplicates are found by name alone, so two attachments with the same name count as one.
		for (final IAttachment pic : getPictureAttachments())
		{
			if (pic.getName().equals(picture.getName()))
			{
				return true;
			}
		}
		return false;
	}

	private void refreshLabels()
	{
		Button ok = (Button)findViewById(R.id.btn_foto_list_activity_ok);
		TextView takeFotos = (TextView)findViewById(R.id.foto_list_fotos_to_take);
		// Example with min 2 and max 5: with 1 row, toTakeMin is 1, so the one-to-minimum text
		// shows on orange and OK stays disabled; with 3 rows, toTakeMin is -1 and toTakeMax is 2,
		// so the to-maximum text shows on gray.
		int toTakeMin = minFotos - fotoList.size();
		int toTakeMax = getRemainingAllowedFotoCount();
		if (toTakeMin > 1)
		{
			takeFotos.setText(MessageFormatWithQuoteEscaping.format(
				getString(R.string.lbl_foto_list_activity_fotos_to_minimum), toTakeMin));
			takeFotos.setBackgroundColor(ContextCompat.getColor(this, DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.darkOrange)));
		}
		else if (toTakeMin == 1)
		{
			takeFotos.setText(getString(R.string.lbl_foto_list_activity_one_foto_to_minimum));
			takeFotos.setBackgroundColor(ContextCompat.getColor(this, DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.darkOrange)));
		}
		else if (toTakeMax == 1)
		{
			takeFotos.setText(getString(R.string.lbl_foto_list_activity_one_foto_to_maximum));
			takeFotos.setBackgroundColor(ContextCompat.getColor(this, DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.mediumGray)));
		}
		else if (toTakeMax > 1)
		{
			takeFotos.setText(MessageFormatWithQuoteEscaping.format(
				getString(R.string.lbl_foto_list_activity_fotos_to_maximum),
				toTakeMax));
			takeFotos.setBackgroundColor(ContextCompat.getColor(this, DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.mediumGray)));
		}

		// OK is enabled once the minimum is met; with minFotos 0 it is always enabled.
		if (toTakeMin <= 0)
		{
			ok.setEnabled(true);
		}
		else
		{
			ok.setEnabled(false);
		}
		Button takeFoto = (Button)findViewById(R.id.btn_foto_list_activity_take_foto);
		// Reaching the maximum replaces any text set above and disables the take button; for
		// example, a max of 5 with 5 rows.
		if (maxFotos <= fotoList.size())
		{
			takeFotos.setText(getString(R.string.lbl_foto_list_activity_take_foto_maximum_reached));
			takeFotos.setBackgroundColor(ContextCompat.getColor(this, DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.darkOrange)));
			takeFoto.setEnabled(false);
		}
		else
		{
			takeFoto.setEnabled(true);
		}
	}

	private void restoreFromBundle(final Bundle savedInstanceState)
	{
		// One method serves both intent extras and saved state, so both use the same keys and
		// defaults.
		minFotos = savedInstanceState.getInt(FOTO_LIST_MIN, 0);
		maxFotos = savedInstanceState.getInt(FOTO_LIST_MAX, maxFotos);
		// The header text is translated; when the result is null, the header is hidden.
		text = translator.translate(savedInstanceState.getString(FOTO_LIST_TEXT));
		galleryAllowed = savedInstanceState.getBoolean(FOTO_LIST_GALLERY_ALLOWED, true);
		openCameraDirectly = savedInstanceState.getBoolean(FOTO_LIST_OPEN_CAMERA_DIRECTLY, false);
		saveImageIntoGallery = savedInstanceState.getBoolean("EXTRA_SAVE_IMAGE_INTO_GALLERY", true);
		if (text != null)
		{
			((TextView)findViewById(R.id.foto_list_header)).setText(text);
		}
		else
		{
			findViewById(R.id.foto_list_header).setVisibility(View.GONE);
		}
		final FotoListBundle saved = (FotoListBundle)savedInstanceState.getSerializable(FOTO_LIST_SAVED);
		if (saved != null)
		{
			// createItem numbers each row by the current list size, so items are added one at a
			// time in order: the third restored picture gets number 3.
			for (IAttachment a : saved.getContentList())
			{
				final Map<String, ?> item = createItem(a);
				fotoList.add(item);
				refreshLabels();
			}
			// During onCreate the adapter does not exist yet, so this notify is skipped and the
			// adapter later reads the filled list.
			if (fotoListAdapter != null)
			{
				fotoListAdapter.notifyDataSetChanged();
			}
		}
		else if(openCameraDirectly)
		{
			// Reached only when no saved list exists, so the camera opens directly on a first
			// start but not after a restore that carried the list.
			LogEx.v("FotoList: start Camera");    
			IntentWithRequestCode intent = AttachmentChooser.getTakePhotoIntent(getContext(), saveImageIntoGallery);
			startActivityForResult(intent, intent.getRequestCode());
		}
		
	}

	private void updateListItemNumbers()
	{
		// Rewrites each row number from its index, so index 0 becomes number 1; the raw Map cast
		// allows put.
		for (int i = 0 ; i < fotoList.size(); i++)
		{
			((Map)(fotoList.get(i))).put(FOTO_NUMBER, MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_foto_list_nr_foto), (i+1)));
		}
	}

	/**
	 * Builds a row map, and a non-picture attachment yields an empty map. The number is
	 * fotoList.size()+1, so the item must be added to fotoList right after this call: a list of 2
	 * gives number 3.
	 */
	public Map<String, Object> createItem(final IAttachment attachment)
	{
		Map<String, Object> item = new HashMap<String, Object>();
		if (attachment instanceof IPictureAttachment)
		{
			IPictureAttachment picture = (IPictureAttachment)attachment;
			item.put(FOTO_STRING, picture);
			
			item.put(FOTO_NUMBER, MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_foto_list_nr_foto), fotoList.size() + 1));
			// The date shown is parsed from the file name by GalleryHelper.
			item.put(FOTO_DATE, DateUtilities.toString(GalleryHelper.getDateFromFileName(picture.getName())));
			item.put(FOTO_THUMB, getIdentifierForPicture(picture));
		}
		
		return item;
	}

	protected void showFotoPreview(IAttachment attachment, int position)
	{
		// The preview receives the row position and the list settings; FotoSavePreviewActivity
		// returns this same intent, so the position comes back in onActivityResult.
		final Intent intent = new ImageViewIntent(attachment, true, false);
		intent.putExtra(SHOW_PREVIEW_POSITION, position);
		intent.putExtra(FotoListActivity.FOTO_LIST_MIN, minFotos);
		intent.putExtra(FotoListActivity.FOTO_LIST_MAX, maxFotos);
		intent.putExtra(FotoListActivity.FOTO_LIST_TEXT, text);		
		intent.putExtra(FotoListActivity.FOTO_LIST_GALLERY_ALLOWED, galleryAllowed);
		intent.putExtra("DISABLE_ACTION_BAR_BUTTONS", true);
		intent.setClass(this, FotoSavePreviewActivity.class);
		startActivityForResult(intent, SHOW_PREVIEW_RESULT);
	}
}
